/*
 * Service layer that joins the local task table with the remote stitching client. The constructor
 * builds one client from the StitchConf credentials and domain, shared by a PhotoUploadProcess and
 * by every video upload Observable. Tasks are inserted to obtain an id, then given a folder with
 * video, request and response subfolders. The task list is refreshed from the server and written
 * back only where status or time changed. Results are queried by server task id, turned into a
 * QueryResultResponse, and saved as indented JSON in the task's response folder.
 */
package com.daltevia.ailinggong.montage.service;

import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.os.Environment;
import android.util.Log;

import com.baidu.ai.http.base.exception.ApiRequestException;
import com.baidu.ai.http.base.exception.ApiResponseException;
import com.baidu.ai.imagestitch.IStitchTaskStatus;
import com.baidu.ai.imagestitch.StitchTask;
import com.baidu.ai.imagestitch.request.CommonStitchRequest;
import com.baidu.ai.imagestitch.request.ListStitchRequest;
import com.baidu.ai.imagestitch.response.CommonStitchResponse;
import com.baidu.ai.imagestitch.response.QueryStitchReponse;
import com.baidu.ai.imagestitch.response.list.TaskInfo;
import com.baidu.ai.imagestitch.response.query.SkuStatInfo;
import com.baidu.ai.imagestitch.response.query.TaskResult;
import com.baidu.ai.utils.FileUtil;
import com.daltevia.ailinggong.montage.database.TaskDao;
import com.daltevia.ailinggong.montage.database.TaskDatabase;
import com.daltevia.ailinggong.montage.database.entity.RoomTask;
import com.daltevia.ailinggong.montage.model.QueryResultResponse;
import com.daltevia.ailinggong.montage.model.ResultItem;
import com.daltevia.ailinggong.montage.model.Task;
import com.daltevia.ailinggong.montage.model.Video;
import com.daltevia.ailinggong.montage.service.observable.VideoObservableOnSub;
import com.daltevia.ailinggong.montage.service.observable.VideoUploadProcess;
import com.daltevia.ailinggong.montage.utils.MtpUtil;

import io.reactivex.Observable;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.logging.Logger;

import org.json.JSONException;

/**
 * task运行操作类
 */

public class TaskServices implements IStitchTaskStatus {

    /**
     * Type codes for video and photo tasks; getTaskList sends only these two types to the server.
     */
    public static final int TASK_TYPE_VIDEO = 0;
    public static final int TASK_TYPE_PHOTO = 1;
    private static Logger logger = Logger.getLogger("app.TaskServices");
    private StitchConf conf;
    private StitchTask client;
    private PhotoUploadProcess uploadProcess;
    private Context context;


    private TaskDatabase taskDatabase;
    private TaskDao taskDao;

    public TaskServices(Context context) {
        // The application context is kept so this object does not hold on to an activity.
        this.context = context.getApplicationContext();

        this.taskDatabase = TaskDatabase.getInstance(context);
        this.taskDao = taskDatabase.taskDao();

        this.conf = StitchConf.getInstance(context);
        // StitchConf.getInstance throws unchecked if the config asset is missing or invalid, so
        // construction fails in that case.
        this.client = new StitchTask(conf.getAppKey(), conf.getSecretKey());
        this.client.setDomainUrl(conf.getDomainUrl());
        // The upload process shares this client, so photo uploads, video uploads and terminate all
        // act on the same client instance.
        this.uploadProcess = new PhotoUploadProcess(client, taskDao, conf);

        logger.info("domain url is " + conf.getDomainUrl());
    }

    /**
     * create a task with given taskType
     *
     * @param taskType the target type of task, could be TASK_TYPE_PHOTO or TASK_TYPE_VIDEO
     * @return the task object
     */
    public Task createTask(int taskType) throws SQLiteException {
        final RoomTask roomTask = new RoomTask();
        roomTask.setTaskType(taskType);

        // 1.create task by given taskType
        final long taskId = taskDao.insert(roomTask);
        roomTask.setId(taskId);

        // 2.create the path of task
        String savePath = createDir(taskId);
        // 3.update the task
        roomTask.setSavePath(savePath);
        taskDao.update(roomTask);
        Log.i("TaskServices", "task created:" + taskId);
        return new Task(roomTask);
    }

    /**
     * find task by the taskId
     *
     * @param taskId task's id
     * @return task, return null if can not find
     */
    public Task findTask(int taskId) {
        // Each call builds a new Task from the current row; nothing is cached.
        RoomTask task = taskDao.getById(taskId);
        if (task != null) {
            return new Task(task);
        } else {
            return null;
        }
    }

    /**
     * show all tasks
     *
     * @return a list of tasks
     */
    public List<Task> getTaskList() throws IOException, SQLiteException, ApiResponseException, ApiRequestException {
        // 查询数据库中的数据
        List<RoomTask> roomTaskList = taskDao.getAll();
        List<String> taskIdList = new ArrayList<>();
        Map<String, RoomTask> taskIdRoomTaskMap = new HashMap<>();
        for (RoomTask task : roomTaskList) {
            // Rows are keyed by server task id, so rows without one can overwrite each other under
            // the same key. Only rows with a non-empty id and type 0 or 1 are sent, so only those
            // are looked up again.
            taskIdRoomTaskMap.put(task.getRealTaskId(), task);

            // 创建ListTaskRequest的参数
            String realTaskId = task.getRealTaskId();
            if (realTaskId != null && !realTaskId.isEmpty()) {
                if (task.getTaskType() == TASK_TYPE_PHOTO || task.getTaskType() == TASK_TYPE_VIDEO) {
                    taskIdList.add(task.getRealTaskId());
                }
            }
        }
        // 发起接口获取task列表
        List<Task> taskList = new ArrayList<>();
        // No network call is made when there is nothing to ask about.
        if (taskIdList.isEmpty()) {
            return taskList;
        }

        ListStitchRequest request = new ListStitchRequest();
        request.setTaskIds(taskIdList);
        // 获取服务器的响应
        List<TaskInfo> taskInfoList = client.listAll(request).getTasksInfo();
        // 同步准备status
        List<String> statusList = Arrays.asList("Queued", "Running", "Failure", "Success", "Terminated");
        // 取得每个task的状态
        for (TaskInfo taskInfo : taskInfoList) {
            RoomTask roomTask = taskIdRoomTaskMap.get(taskInfo.getTaskId());
            // 根据返回的task list更新task数据
            if (roomTask.getCreateTime() != taskInfo.getCreateTime()
                    || !Objects.equals(roomTask.getStatus(), taskInfo.getTaskStatus())) { // 当接口返回的数据有更新时才进行更新
                roomTask.setCreateTime(taskInfo.getCreateTime());
                roomTask.setStatus(taskInfo.getTaskStatus());
                taskDao.update(roomTask);
            }
            Task task = new Task(roomTask);
            task.setApiLogTaskId(taskInfo.getLogTaskId()); // 设置服务器侧的taskid
            // 只保留已知状态的任务
            if (statusList.indexOf(roomTask.getStatus()) >= 0) {
                taskList.add(task);
            }
        }
        return taskList;
    }

    /**
     * start to upload the images of task
     *
     * @param task task
     */
    public Observable<VideoUploadProcess> startVideoFrameUpload(Task task, List<Video> videoList) {
        // Observable.create defers the work, so nothing is uploaded until the returned Observable
        // is subscribed.
        return Observable.create(new VideoObservableOnSub(client, task.getRoomTask(), videoList, conf, taskDao));
    }

    /**
     * continute to last uploading
     *
     * @param task the unfinished task
     */
    public Observable<VideoUploadProcess> continueVideoFrameUpload(Task task, List<Video> videoList) {
        // The row is reread first so the upload continues from the stored state rather than from
        // the in-memory copy.
        reload(task);
        return startVideoFrameUpload(task, videoList);
    }

    /**
     * terminate the task
     *
     * @param task the task to be terminated
     */
    public void terminate(Task task) throws ApiResponseException, ApiRequestException, IOException {
        // 终止线程池的请求
        client.clearAysncQueue();
        // 获取任务信息
        CommonStitchRequest commonStitchRequest = new CommonStitchRequest();
        // Queued async client requests are cleared before the terminate call, and the status the
        // server returns is then stored on the row.
        commonStitchRequest.setTaskId(task.getApiTaskId());
        CommonStitchResponse response = client.getApi().terminate(commonStitchRequest);
        // 更新task
        RoomTask roomTask = task.getRoomTask();
        roomTask.setStatus(response.getTaskStatus());
        taskDao.update(roomTask);
    }

    /**
     * reload task by id
     *
     * @param task task
     */
    protected void reload(Task task) {
        RoomTask roomTask = task.getRoomTask();
        // If the row has been deleted, getById returns null and the task is left with a null
        // RoomTask.
        RoomTask newroomTask = taskDao.getById(roomTask.getId());
        task.setRoomTask(newroomTask);
    }

    public void uploadPhotos(Task task, PhotoUploadProcess.OnUploadImageListener listener) throws ApiResponseException, ApiRequestException, IOException, JSONException {
        // Runs create, upload and start on the calling thread and returns only when they finish or
        // one of them throws.
        uploadProcess.run(task.getRoomTask(), listener);
    }

    public QueryResultResponse getResultList(Task task) throws IOException, SQLiteException, ApiResponseException, ApiRequestException {
        // 获取query结果的响应
        QueryStitchReponse response = client.query(task.getApiTaskId());
        String taskStatus = response.getTaskStatus();
        // 获取需要生成ResultActivity数据结构
        QueryResultResponse result = null;
        // Only "Failure" and "Success" produce a result. Any other status returns null, though the
        // response JSON is still saved.
        if ("Failure".equals(taskStatus)) {
            result = new QueryResultResponse(response.getLogId(), response.getFailMsg());
        } else if ("Success".equals(taskStatus)) {
            // 获得成功的结果
            TaskResult taskResult = response.getResult();
            List<ResultItem> resultSkuList = new ArrayList<>();
            for(SkuStatInfo statInfo : taskResult.getSkuStatInfos()){
                resultSkuList.add(new ResultItem(statInfo.getSkuCode(),
                        statInfo.getName(),
                        statInfo.getCount(),
                        statInfo.getProportion()));
            }
            result = new QueryResultResponse(taskResult.getImageUrl(),
                    taskResult.getPreviewImageUrl(),
                    resultSkuList);
        }

        // 将响应结果以JSON文件的形式保存到手机中
        try {
            // 生成JSON文件
            String resultJsonPath = task.getPackPath() + "/" + "response" + "/" + "result.json";
            // toString(4) indents by four spaces. A JSONException here is only printed, and the
            // built result is still returned.
            String jsonStr = response.getOriginalJson().toString(4);
            FileUtil.writeFileContent(resultJsonPath, jsonStr);
            MtpUtil.scanFileAsync(context, new File(resultJsonPath));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }


    /*-------------------------------------- 私有方法 ----------------------------------------*/
    private String createDir(long taskid) {

        // The folder is <external storage>/<package>/<id>. Any existing folder for that id is
        // deleted first so files from an earlier task with the same id do not mix in.
        String sdcardPath = Environment.getExternalStorageDirectory().toString();
        String packageName = context.getPackageName();
        // 通过包名计算内置存储介质的文件夹路径
        String packagePathSdcard = sdcardPath + "/" + packageName;

        // 清除旧的任务文件夹
        String taskPathSdcard = packagePathSdcard + "/" + taskid;
        FileUtil.deleteDir(taskPathSdcard);

        // 创建文件夹
        FileUtil.makeDir(packagePathSdcard);
        // The package folder is made first, then the task folder inside it.
        FileUtil.makeDir(taskPathSdcard);

        // 用于存放视频文件的父文件夹
        String videoPath = taskPathSdcard + "/" + "video";
        FileUtil.makeDir(videoPath);

        // 创建请求输入文件夹
        String requestPathSdcard = taskPathSdcard + "/" + "request";
        // PhotoUploadProcess reads images from request/<slot>/<n>.jpg and writes server replies
        // into response, both under this task folder.
        FileUtil.makeDir(requestPathSdcard);

        // 创建响应文件夹
        FileUtil.makeDir(taskPathSdcard + "/" + "response");

        Log.i("TaskServices", "dir clear and created: " + taskPathSdcard);
        return taskPathSdcard;
    }
}
