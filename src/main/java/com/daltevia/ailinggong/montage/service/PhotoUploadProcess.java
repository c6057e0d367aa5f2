/*
 * Runs one stitching job for a task whose images already sit on disk under
 * savePath/request/<slot>/<n>.jpg. run counts the images in each slot, asks the server to create a
 * task with those row sizes, uploads each image with its row and column, then sends the start
 * request, in that order. After the create step the task row gets the server status, task id and a
 * creation time, and is saved through the DAO. Each server response is also written as JSON under
 * savePath/response, and an optional listener is told after create, after each upload and after
 * start.
 */
package com.daltevia.ailinggong.montage.service;

import android.util.Log;

import com.baidu.ai.http.base.exception.ApiRequestException;
import com.baidu.ai.http.base.exception.ApiResponseException;
import com.baidu.ai.imagestitch.StitchTask;
import com.baidu.ai.imagestitch.request.CreateStitchRequest;
import com.baidu.ai.imagestitch.request.UploadImageRequest;
import com.baidu.ai.imagestitch.response.CommonStitchResponse;
import com.baidu.ai.imagestitch.response.CreateStitchResponse;
import com.baidu.ai.utils.FileUtil;
import com.daltevia.ailinggong.montage.database.TaskDao;
import com.daltevia.ailinggong.montage.database.entity.RoomTask;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;

/**
 * 每份任务执行上传操作的处理类
 */
public class PhotoUploadProcess {

    private static final String TAG = "PhotoUploadProcess";
    /**
     * Used only to save the task row after the create step.
     */
    private TaskDao taskDao;
    /**
     * Only supplies the API URL set on the create request.
     */
    private StitchConf conf;
    /**
     * Create, upload and start are all sent through this one client, and start is given no task id
     * of its own.
     */
    private StitchTask client;

    public PhotoUploadProcess(StitchTask client, TaskDao taskDao, StitchConf conf) {
        this.taskDao = taskDao;
        this.conf = conf;
        this.client = client;
    }

    /**
     * Any exception stops the sequence where it happens, so a listener may have seen onCreated and
     * some uploads but never onStartedOnServer. The same slot counts drive both the create request
     * and the uploads, so the declared row sizes match what is sent.
     */
    public void run(RoomTask task, OnUploadImageListener listener) throws ApiResponseException, ApiRequestException, IOException, JSONException {
        /** 1. 获取每个slot有多少张 */
        ArrayList<Integer> slotImageCounts = getSlotImageNums(task);

        /** 2. 创建任务 */
        CreateStitchResponse createStitchResponse = createRequest(task, slotImageCounts);
        // The id passed here is the one createRequest has just stored on the task.
        if (listener != null) {
            listener.onCreated(task.getRealTaskId(), createStitchResponse);
        }

        /** 3. 上传每张图片*/
        uploadImages(task, slotImageCounts, listener);

        /** 4. 发起处理请求 */
        CommonStitchResponse commonStitchResponse = startRequest(task);
        if (listener != null) {
            listener.onStartedOnServer(commonStitchResponse);
        }
    }

    /**
     * Called only after every upload has finished; the raw response is saved before it is
     * returned.
     */
    private CommonStitchResponse startRequest(RoomTask task) throws ApiResponseException, ApiRequestException, IOException {
        // 手动触发处理请求
        CommonStitchResponse startResponse = client.start();
        // 获取start阶段的响应
        writeFileContent(task, "upload_photo_start.json", startResponse.getOriginalJson().toString());
        return startResponse;
    }

    //上传图片
    private void uploadImages(RoomTask task, ArrayList<Integer> slotImageCounts, OnUploadImageListener listener) throws ApiResponseException, ApiRequestException, IOException {


        // 计算总图片数量
        int sum = 0;
        // For example, counts [5, 3, 0] give a total of 8, which every progress callback reports
        // as the denominator.
        for (Integer imageCount : slotImageCounts) {
            sum += imageCount.intValue();
        }

        // 上传所有图片
        int row = 0; // 实际上传的行数
        // uploadedCount only grows, so progress runs from 1 to sum across all slots.
        int uploadedCount = 0; // 已经上传的图片数量
        // getSlotImageNums stops at the first empty slot, so a zero count can only be the last
        // entry and row ends up equal to slotIndex for every slot that uploads.
        for (int slotIndex = 0; slotIndex < slotImageCounts.size(); slotIndex++) {

            // 上传某行的所有图片
            String slotDir = task.getSavePath() + "/request/" + slotIndex;
            int slotImageCount = slotImageCounts.get(slotIndex).intValue();
            for (int column = 0; column < slotImageCount; column++) {
                //图片路径
                String imageUrl = slotDir + "/" + column + ".jpg";

                // 发起图片上传请求
                UploadImageRequest uploadRequest = new UploadImageRequest();
                uploadRequest.setImageFile(imageUrl);
                uploadRequest.setRow(row);
                uploadRequest.setColumn(column);

                // Row and column must match the shape declared at create time. The result file is
                // named from slot and column, so slot 1, column 2 becomes "upload_photo 1_2.json".
                CommonStitchResponse uploadResponse = client.upload(uploadRequest);
                uploadedCount++;

                // 将图片的返回的响应写入结果文件
                writeFileContent(task, "upload_photo " + slotIndex + "_" + column + ".json",
                        uploadResponse.getOriginalJson().toString());

                if (listener != null) {
                    listener.onImageUploaded(uploadedCount, sum, uploadResponse);
                }
            }

            // 跳到下一行
            if (slotImageCount > 0)
                row++;
        }
    }

    private CreateStitchResponse createRequest(RoomTask task, ArrayList<Integer> slotImageCounts) throws
            ApiResponseException, ApiRequestException, IOException, JSONException {

        // 生产createRequest的rowImageNums参数
        ArrayList<Integer> imageCounts = new ArrayList<>();
        // Only positive counts become rows, so [5, 3, 0] yields a two-element array.
        for (Integer count : slotImageCounts) {
            if (count > 0)
                imageCounts.add(count);
        }
        int[] rowImageNums = new int[imageCounts.size()];
        for (int i = 0; i < imageCounts.size(); i++) {
            // Indexing slotImageCounts gives the same values as imageCounts, because any zero sits
            // after all the positive counts.
            rowImageNums[i] = slotImageCounts.get(i).intValue();
        }


        // create阶段的请求
        CreateStitchRequest createRequest = new CreateStitchRequest();
        createRequest.setRowImageNums(rowImageNums);

        // 发起创建请求
        createRequest.setApiUrl(conf.getApiUrl());

        CreateStitchResponse createResponse = client.create(createRequest);

        // 获取create阶段的响应
        task.setStatus(createResponse.getTaskStatus());
        // The server task id is kept on the row for the listener and for later server lookups. The
        // creation time set here is in milliseconds.
        task.setRealTaskId(createResponse.getTaskId());
        task.setCreateTime(System.currentTimeMillis());
        // The row is saved before any upload, so a failed upload still leaves the server id
        // recorded.
        taskDao.update(task);
        writeFileContent(task, "create_task_id.json", createResponse.getOriginalJson().toString());

        return createResponse;
    }


    /**
     * 从request目录中获取得到3个卡槽中分别有多少张照片(按卡槽编号升序排列)
     */
    private ArrayList<Integer> getSlotImageNums(RoomTask task) {
        // Slots 0 to 2 are checked in order, and a slot counts only if 0.jpg exists. Its count is
        // the highest index from 1 to 59 whose file exists, plus one. For example, with 0.jpg,
        // 1.jpg and 3.jpg present the count is 4, and no slot can exceed 60.
        String requestDir = task.getSavePath() + "/request";

        ArrayList<Integer> slotImageCounts = new ArrayList<>();
        for (int slot = 0; slot < 3; slot++) { //固定3个卡槽
            if (new File(requestDir + "/" + slot + "/0.jpg").exists()) {
                int n = 1;

                for (int i = 1; i < 60; i++) {
                    if (new File(requestDir + "/" + slot + "/" + i + ".jpg").exists()) {
                        n = i + 1;
                    }
                }
                slotImageCounts.add(n);
            } else {
                slotImageCounts.add(0);
                // The first empty slot ends the scan. Files 0.jpg to 4.jpg in slot 0 and none in
                // slot 1 give [5, 0], and slot 2 is never examined.
                break;
            }
        }
        // An empty first slot fails with an unchecked exception before anything is sent to the
        // server.
        if (slotImageCounts.size() == 0 || slotImageCounts.get(0).intValue() == 0) {
            throw new RuntimeException("requestDir has no images");
        }
        return slotImageCounts;
    }

    private void writeFileContent(RoomTask task, String path, String fileContent) throws IOException {

        // path is a bare file name placed in the task's response folder.
        String responseFilePath = task.getSavePath() + "/response/" + path;
        Log.i(TAG, "write file " + responseFilePath);
        FileUtil.writeFileContent(responseFilePath, fileContent);
    }

    /**
     * Callbacks arrive on the thread that calls run, in order: onCreated once, onImageUploaded
     * once per image, then onStartedOnServer once.
     */
    public interface OnUploadImageListener {
        void onCreated(String taskId, CommonStitchResponse createResponse);

        void onImageUploaded(int uploadCount, int totalCount, CommonStitchResponse uploadResponse);

        void onStartedOnServer(CommonStitchResponse startResponse);
    }
}
