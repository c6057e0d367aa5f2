/*
 * Holds one task step's answer: the step id and index, a text or single-choice answer,
 * multi-choice and merged-picture option ids, per-question text results, a pass flag with an error
 * message, and the photo, video, recording and QR-code file lists plus a map of files by upload
 * type. Each file bean's static localToOnLineData reads its typed list from here to build the
 * server step result, and onLineToLocalData fills a fresh instance's list back from server data.
 * Every collection starts empty and each getter hands back the bean's own object, so callers edit
 * it in place.
 */
package com.daltevia.ailinggong.manager.task.beans;

import com.daltevia.ailinggong.manager.enums.FileUploadTypeEnum;
import com.daltevia.ailinggong.manager.task.beans.file.TaskImageUploadFileBean;
import com.daltevia.ailinggong.manager.task.beans.file.TaskQrCodeUploadFileBean;
import com.daltevia.ailinggong.manager.task.beans.file.TaskRecordUploadFileBean;
import com.daltevia.ailinggong.manager.task.beans.file.TaskUploadFileBean;
import com.daltevia.ailinggong.manager.task.beans.file.TaskVideoUploadFileBean;
import com.daltevia.ailinggong.net.model.TabTaskResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 每一步的答案(包括答案信息和文件上传信息)
 */
public class TaskStepDataBean implements Serializable {

    private String stepId;

    private Integer stepIndex;

    // 自填答案
    private String textAnswer;

    // 选择答案 radio button 类型
    private String selectedOptionId;

    public String getStepId()
    {
        return stepId;
    }

    public void setStepId(String stepId)
    {
        this.stepId = stepId;
    }

    public void setStepIndex(Integer index)
    {
        this.stepIndex = index;
    }

    public Integer getStepIndex()
    {
        return stepIndex;
    }

    public String getTextAnswer()
    {
        return textAnswer;
    }

    public void setTextAnswer(String textAnswer)
    {
        this.textAnswer = textAnswer;
    }

    public String getSelectedOptionId()
    {
        return selectedOptionId;
    }

    public void setSelectedOptionId(String selectedOptionId)
    {
        this.selectedOptionId = selectedOptionId;
    }

    /**
     * Defaults to "10", so a bean nobody has judged reads as passed under the codes noted beside
     * the field; the value is a string, not a number or boolean.
     */
    public String getIsPassed() {
        return isPassed;
    }

    public void setIsPassed(String isPassed) {
        this.isPassed = isPassed;
    }

    // 0 失败
    // 10 通过
    private String isPassed = "10";

    // checkbox 类型 多选题 选项columnId
    private List<String> mOptionIds = new ArrayList<>();

    // 填合并图题目 中间是使用;链接的字符串 多个问题答案 key是问题columnId value中间是使用;链接的字符串
    private Map<String, TabTaskResult> mTextAnswer = new HashMap<>();

    private String errorMessage;

    public List<String> getmOptionIds() {
        return mOptionIds;
    }

    /**
     * Stores the given list itself; passing null makes getmOptionIds return null, whereas the
     * field's own default is an empty list.
     */
    public void setmOptionIds(List<String> mOptionIds) {
        this.mOptionIds = mOptionIds;
    }

    public Map<String, TabTaskResult> getmTextAnswer() {
        return mTextAnswer;
    }

    public void setmTextAnswer(Map<String, TabTaskResult> mTextAnswer) {
        this.mTextAnswer = mTextAnswer;
    }

    /**
     * 合并图选项
     * 问题columnId-选项value
     */
    private List<String>  pictureMultipleOptionIds = new ArrayList<>();

    public List<String> getPictureMultipleOptionIds() {
        return pictureMultipleOptionIds;
    }

    public void setPictureMultipleOptionIds(List<String> pictureMultipleOptionIds) {
        this.pictureMultipleOptionIds = pictureMultipleOptionIds;
    }

    private List<TaskImageUploadFileBean> photoList = new ArrayList<>();

    private List<TaskVideoUploadFileBean> videoList = new ArrayList<>();

    private List<TaskRecordUploadFileBean> recordList = new ArrayList<>();

    private List<TaskQrCodeUploadFileBean> qrCodeList = new ArrayList<>();

    /**
     * Keyed by upload type, so each type holds at most one list; putting a second list under the
     * same type replaces the first.
     */
    private HashMap<FileUploadTypeEnum, List<TaskUploadFileBean>> fileMap = new HashMap<>();

    public List<TaskImageUploadFileBean> getPhotoList()
    {
        return photoList;
    }

    /**
     * The image bean's localToOnLineData returns early when this list is null, so setting null
     * here leaves the server step's photo fields as they were.
     */
    public void setPhotoList(List<TaskImageUploadFileBean> photoList)
    {
        this.photoList = photoList;
    }

    public List<TaskVideoUploadFileBean> getVideoList()
    {
        return videoList;
    }

    public void setVideoList(List<TaskVideoUploadFileBean> videoList)
    {
        this.videoList = videoList;
    }

    public List<TaskRecordUploadFileBean> getRecordList()
    {
        return recordList;
    }

    public void setRecordList(List<TaskRecordUploadFileBean> recordList)
    {
        this.recordList = recordList;
    }

    public HashMap<FileUploadTypeEnum, List<TaskUploadFileBean>> getFileMap()
    {
        return fileMap;
    }

    public void setFileMap(HashMap<FileUploadTypeEnum, List<TaskUploadFileBean>> fileMap)
    {
        this.fileMap = fileMap;
    }

    public List<TaskQrCodeUploadFileBean> getQrCodeList() {
        return qrCodeList;
    }

    public void setQrCodeList(List<TaskQrCodeUploadFileBean> qrCodeList) {
        this.qrCodeList = qrCodeList;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
