/*
 * Holds shared page titles, several with the same text, and a four-step progress code.
 */
package com.daltevia.ailinggong.pano.consts;

public class Const {
    /**
     * 【拼接】
     */
    public final static String TITLE_PORTAL = "货架拼接";
    /**
     * 【任务列表】
     */
    public final static String TITLE_TASK_LIST_PAGE = "任务列表";
    /**
     * 【拼接指南】
     */
    public final static String TITLE_GUIDE_PAGE = "拼接指南";
    /**
     * 【货架拼接】
     */
    public final static String TITLE_DISPLAY_PAGE = "货架拼接";
    /**
     * [照片列表]
     */
    public static final String TITLE_PHOTO_LIST = "货架拼接";

    public static final String TITLE_VIDEO_LIST = "货架拼接";

    /**
     * 非完成数目
     */
    public static final int STATUS_NOT_PREPARED = 0;//尚未准备完整（未有拼接任务完成）
    /**
     * 完成待上传
     */
    public static final int STATUS_READY = 1;//有可上传的内容
    /**
     * 录制状态
     */
    public static final int STATUS_RECORDING = 2;//正在录制中
    /**
     * 录制完成
     */
    public static final int STATUS_FINISH = 3;//录制完成
}
