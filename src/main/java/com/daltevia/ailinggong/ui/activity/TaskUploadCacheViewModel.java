/*
 * Runs the final upload of one cached task: initData reads the task, its counters and its step
 * results from an Intent (or from preferences under the order id), then asks the per-order
 * TaskOptionsManager to build the list of files to upload. startUploadFileList and startUploadFile
 * pass that list or a single file to the manager. uploadResultJsonFile then checks every file and
 * submits the converted, signed step results through one of two endpoints. currentUploadProgress
 * is state shared by the check methods and the network callbacks; a successful submit posts a
 * status event and deletes the task's local cache. initData must run first, because the other
 * methods read the task, result list and Gson instance it sets.
 */
package com.daltevia.ailinggong.ui.activity;

import android.content.Intent;
import android.text.TextUtils;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.daltevia.ailinggong.app.AppEvent;
import com.daltevia.ailinggong.app.BizLogic;
import com.daltevia.ailinggong.app.SliceApp;
import com.daltevia.ailinggong.manager.base.log.SjLogUtil;
import com.daltevia.ailinggong.manager.enums.LogTagEnum;
import com.daltevia.ailinggong.manager.task.TaskOptionsManager;
import com.daltevia.ailinggong.manager.task.TaskStepDataConverter;
import com.daltevia.ailinggong.manager.task.TaskUploadCallback;
import com.daltevia.ailinggong.manager.task.beans.TaskUploadInfoBean;
import com.daltevia.ailinggong.manager.task.beans.UploadResultBean;
import com.daltevia.ailinggong.manager.task.beans.file.TaskUploadFileBean;
import com.daltevia.ailinggong.manager.task.interfaces.GetAllTaskStepResultListCallback;
import com.daltevia.ailinggong.manager.task.interfaces.GetTaskUploadInfoCallback;
import com.daltevia.ailinggong.net.Api;
import com.daltevia.ailinggong.net.AppConfig;
import com.daltevia.ailinggong.net.ISODateAdapter;
import com.daltevia.ailinggong.net.RestClient;
import com.daltevia.ailinggong.net.SignUtil;
import com.daltevia.ailinggong.net.model.MiniTask;
import com.daltevia.ailinggong.net.model.MiniTaskStep;
import com.daltevia.ailinggong.net.model.TaskStepResult;
import com.daltevia.ailinggong.net.model.User;
import com.daltevia.ailinggong.util.BusProvider;
import com.daltevia.ailinggong.util.DateUtil;
import com.daltevia.ailinggong.util.SjThreadUtil;
import com.daltevia.ailinggong.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Plain class with no Android superclass; one instance holds the upload state for a single task,
 * and that state is written from manager callbacks and main-thread Rx subscribers.
 */
public class TaskUploadCacheViewModel {

    /**
     * Stages of the upload screen. checkIsUploading counts only UPLOAD_FILE_LIST and UPLOAD_RESULT
     * as in progress. This class never sets UPLOAD_FILE_LIST_SUCCESS itself; it is reached only
     * through setCurrentUploadProgress.
     */
    public enum TaskUploadProgressEnum {
        READY,//上传准备
        UPLOAD_FILE_LIST,//开始上传文件列表
        UPLOAD_FILE_LIST_SUCCESS,//文件列表上传成功
        UPLOAD_RESULT,//提交结果文件
        UPLOAD_FAIL,//上传失败
        UPLOAD_SUCCESS,//上传成功
        UPLOAD_CANCEL//上传取消
    }

    private MiniTask miniTask;
    private Gson gson;
    private List<TaskStepResult> resultList;
    /**
     * Starts at READY, so a fresh instance reports that nothing is uploading.
     */
    private TaskUploadProgressEnum currentUploadProgress = TaskUploadProgressEnum.READY;

    /**
     * Sent twice in both submit paths, once as a signed field and once as a request argument, so
     * the signed value and the sent value agree.
     */
    private final String cacheUploadStatus = "0";

    /**
     * Intent extra keys; initData reads EXTRA_TASK, TASK_LOCATION, TASK_DURATION, the two counter
     * keys, TASK_MARKET_INFO and TASK_RESULT.
     */
    public static final String TASK_RESULT = "current_task_result";
    public static final String EXTRA_TASK = "extra_task";
    public static final String TASK_LOCATION = "current_task_location";
    public static final String TASK_DURATION = "taskDuration";
    public static final String TASK_INTERRUPTED_TIMES = "interrupted_times";
    public static final String TASK_OUT_OF_RANGE_TIMES = "outrange_times";
    public static final String TASK_MARKET_INFO = "marketInfo";
    public static final String RECORD_FLAGS = "recordFlags";
    public static final int RESUNT_CODE_TASKDETAIL = 22222;

    /**
     * initData overwrites this with the raw extra, which can be null; both submit paths then fall
     * back to "0,0" for the check-in location.
     */
    private String taskLocationInfo = "0,0"; //0，0 定位失败的默认值

    /**
     * Seconds spent on the task, passed on as sec_consumed; like the two counters below, it
     * becomes null after initData if the extra is missing and is sent as it is.
     */
    private String taskDuration = "0";

    private String interruptedTimes = "0";

    private String outOfRangeTimes = "0";

    /**
     * When non-blank, newFinishTask signs it as market_gatherinfo and uses the newFinishOrder
     * overload that carries it.
     */
    private String marketGatherinfo = "";

    /**
     * Holds the file list built by the manager; null until the getUploadFileList callback fires.
     * updateUploadFileInfo edits its list in place, so readers of getNeedUploadFileList see the
     * replaced entries.
     */
    private TaskUploadInfoBean taskUploadInfoBean;

    /**
     * Finish coordinates as strings, written by setFinishLocation; "0" marks a missing fix. They
     * are read only when the server answers code 345.
     */
    private String mFinishLocationLat;

    private String mFinishLocationLon;

    /**
     * Created by startLocating and cleared by stopLocation; the listener is kept so it can be
     * unregistered before the client stops.
     */
    private LocationClient locationClient;
    private BDAbstractLocationListener locationListener;

    /**
     * Throws RuntimeException when the Intent has no task, or when a manager exists but no step
     * results could be read. The callback gets the manager's upload info whenever the manager
     * delivers it, or null right away if there is no manager for this order.
     */
    public void initData(Intent intent, final GetTaskUploadInfoCallback callback) {
        SjLogUtil.i(LogTagEnum.UPLOAD_TASK_INFO.getTag(), "initData 开始");
        miniTask = (MiniTask) intent.getSerializableExtra(EXTRA_TASK);

        if (miniTask == null) {
            SjLogUtil.e(LogTagEnum.UPLOAD_TASK_INFO.getTag(), "任务信息为空");
            throw new RuntimeException("任务信息为空");
        }

        SjLogUtil.i(LogTagEnum.UPLOAD_TASK_INFO.getTag(), "initData 获取任务 orderId:" + miniTask.getOrderid());
        // getStringExtra returns null for a missing key, which replaces the "0,0" default set at
        // construction.
        taskLocationInfo = intent.getStringExtra(TASK_LOCATION);

        taskDuration = intent.getStringExtra(TASK_DURATION);
        interruptedTimes = intent.getStringExtra(TASK_INTERRUPTED_TIMES);
        outOfRangeTimes = intent.getStringExtra(TASK_OUT_OF_RANGE_TIMES);
        marketGatherinfo = intent.getStringExtra(TASK_MARKET_INFO);

        String resultJson = intent.getStringExtra(TASK_RESULT);

        // Intent无resultJson时，从PREF中读取
        if (StringUtil.isBlank(resultJson)) {
            SjLogUtil.i(LogTagEnum.UPLOAD_TASK_INFO.getTag(), "initData Intent无resultJson，从PREF读取 orderId:" + miniTask.getOrderid());
            // The preference key is the order id with a prefix; for order id 77 it is
            // "resultData_77".
            resultJson = SliceApp.PREF.getString("resultData_" + miniTask.getOrderid());
            if (StringUtil.isNotBlank(resultJson)) {
                // The stored copy is cleared once read, so a second initData for the same order
                // with no Intent JSON finds nothing there.
                SliceApp.PREF.putString("resultData_" + miniTask.getOrderid(), null); // 使用后清除
                SjLogUtil.i(LogTagEnum.UPLOAD_TASK_INFO.getTag(), "initData PREF读取resultJson length:" + resultJson.length());
            } else {
                SjLogUtil.w(LogTagEnum.UPLOAD_TASK_INFO.getTag(), "PREF中无resultJson");
            }
        }

        if (StringUtil.isNotBlank(resultJson)) {
            SjLogUtil.d(LogTagEnum.UPLOAD_TASK_INFO.getTag(), "上传页获取到的resultJson orderId:" + (miniTask != null ? miniTask.getOrderid() : "null") + " length:" + (resultJson != null ? resultJson.length() : 0));
            // 使用不美化的Gson实例，避免JSON被美化打印
            gson = new GsonBuilder()
                .registerTypeAdapter(Date.class, new ISODateAdapter())
                .create();

            // The anonymous TypeToken subclass captures the generic List<TaskStepResult> type,
            // which a plain class literal could not express.
            resultList = gson.fromJson(resultJson, new TypeToken<List<TaskStepResult>>() {}.getType());
        }

        TaskOptionsManager manager = TaskOptionsManager.getInstance(miniTask.getOrderid());
        SjLogUtil.i(LogTagEnum.UPLOAD_TASK_INFO.getTag(), "initData Manager " + (manager != null ? "成功" : "失败null") + " orderId:" + miniTask.getOrderid() +
            " resultListSize:" + (resultList != null ? resultList.size() : 0));
        if (manager != null) {
            // Empty results are rejected only when a manager exists; without one, initData reports
            // null to the callback and resultList may stay null.
            if (resultList == null || resultList.isEmpty()) {
                SjLogUtil.e(LogTagEnum.UPLOAD_TASK_INFO.getTag(), "任务上传列表为空");
                throw new RuntimeException("任务上传列表为空");
            }
            SjLogUtil.i(LogTagEnum.UPLOAD_TASK_INFO.getTag(), "initData 调用getUploadFileList");
            // The manager calls back with the built file list; storing it here is what later lets
            // startUploadFileList and the check methods work.
            manager.getUploadFileList(miniTask, resultList, data -> {
                SjLogUtil.i(LogTagEnum.UPLOAD_TASK_INFO.getTag(), "getUploadFileList 回调 fileCount:" + (data != null && data.getUploadFiles() != null ? data.getUploadFiles().size() : 0));

                taskUploadInfoBean = data;

                if (callback != null) {
                    callback.finish(taskUploadInfoBean);
                }
            });

        } else {
            SjLogUtil.e(LogTagEnum.UPLOAD_TASK_INFO.getTag(), "Manager为null orderId:" + miniTask.getOrderid());
            if (callback != null) {
                callback.finish(null);
            }
        }
    }

    /**
     * Returns null both when no info has arrived yet and when the info has no file list; otherwise
     * it returns the live list, not a copy.
     */
    public List<TaskUploadFileBean> getNeedUploadFileList() {
        if(taskUploadInfoBean==null){
            return null;
        }
        return null != taskUploadInfoBean.getUploadFiles() ? taskUploadInfoBean.getUploadFiles() : null;
    }

    public MiniTask getMiniTask() {
        return miniTask;
    }

    /**
     * Progress becomes UPLOAD_CANCEL at once on the caller's thread, so checkIsUploading is false
     * before the manager has stopped. The actual stop runs on a background thread with the task
     * captured in a local, so later changes to miniTask do not affect it.
     */
    public void stopUploadAllFile() {
        currentUploadProgress = TaskUploadProgressEnum.UPLOAD_CANCEL;
        final MiniTask task = this.miniTask;
        SjThreadUtil.runOnBackgroundThread(() -> {
            if (task == null) {
                SjLogUtil.w(LogTagEnum.UPLOAD_TASK_INFO.getTag(), "停止上传失败：任务信息为空");
                return;
            }

            TaskOptionsManager manager = TaskOptionsManager.getInstance(task.getOrderid());
            if (manager != null) {
                manager.stopUpload();
                SjLogUtil.i(LogTagEnum.UPLOAD_TASK_INFO.getTag(), "已停止任务上传：" + task.getOrderid());
            } else {
                SjLogUtil.w(LogTagEnum.UPLOAD_TASK_INFO.getTag(), "停止上传失败：Manager实例为空");
            }
        });
    }

    /**
     * Rebuilds the file list from the same resultList, replaces taskUploadInfoBean with the
     * result, and then chains into startUploadFileList with the same callback.
     */
    public void retryUploadFileList(TaskUploadCallback callback) {
        TaskOptionsManager manager = TaskOptionsManager.getInstance(miniTask.getOrderid());
        manager.getUploadFileList(miniTask, resultList, data -> {
            SjLogUtil.i(LogTagEnum.UPLOAD_TASK_INFO.getTag(), "getUploadFileList 回调 fileCount:" + (data != null && data.getUploadFiles() != null ? data.getUploadFiles().size() : 0));
            taskUploadInfoBean = data;
            startUploadFileList(callback);
        });
    }

    /**
     * Has four outcomes. Missing task, results or info gives a failure with all counts zero. An
     * empty or null file list is reported as full success with nothing sent. A missing manager
     * gives a failure whose total is the file count; five files give fail(0, 0, 0, 5). Otherwise
     * progress becomes UPLOAD_FILE_LIST and the manager takes over and reports through the
     * callback.
     */
    public void startUploadFileList(TaskUploadCallback callback) {
        if (resultList == null || miniTask == null || taskUploadInfoBean == null) {
            if (null != callback) {
                SjLogUtil.w(LogTagEnum.UPLOAD_TASK_INFO.getTag(), "文件列表上传失败：数据为空");
                callback.onUploadAllFinish(buildFailResult(0, 0, 0, 0));
            }
            return;
        }

        if (taskUploadInfoBean.getUploadFiles() == null || taskUploadInfoBean.getUploadFiles().isEmpty()) {
            if (null != callback) {
                SjLogUtil.i(LogTagEnum.UPLOAD_TASK_INFO.getTag(), "文件列表上传结束：无待上传文件");
                UploadResultBean bean = new UploadResultBean();
                bean.setAllSuccess(true);
                bean.setCancelCount(0);
                bean.setTaskId(miniTask.getOrderid());
                // This passes along the same empty or null list, so callers see no success files.
                bean.setSuccessFiles(taskUploadInfoBean.getUploadFiles());
                callback.onUploadAllFinish(bean);
            }
            return;
        }


        TaskOptionsManager manager = TaskOptionsManager.getInstance(miniTask.getOrderid());
        if (manager != null) {
            setCurrentUploadProgress(TaskUploadProgressEnum.UPLOAD_FILE_LIST);
            manager.startUpload(taskUploadInfoBean, callback);
        } else {
            if (null != callback) {
                SjLogUtil.w(LogTagEnum.UPLOAD_TASK_INFO.getTag(), "文件列表上传失败：上传管理器为空");
                callback.onUploadAllFinish(buildFailResult(0, 0, 0, taskUploadInfoBean.getUploadFiles() != null ? taskUploadInfoBean.getUploadFiles().size() : 0));
            }
        }
    }

    /**
     * Re-sends one file, for example after a failure. errorPosition is checked against the size of
     * resultList, not of the file list. An out-of-range index or a missing manager is reported as
     * one failed file out of one, through both callback methods. Progress is left unchanged.
     */
    public void startUploadFile(int errorPosition, TaskUploadFileBean bean, TaskUploadCallback callback) {
        if (resultList == null || errorPosition >= resultList.size()) {
            if (null != callback) {
                SjLogUtil.w(LogTagEnum.UPLOAD_TASK_INFO.getTag(), "单文件上传失败：待上传列表为空或越界，index=" + errorPosition);
                callback.onFileUploadFailure(bean, "待上传列表为空");
                callback.onUploadAllFinish(buildFailResult(0, 1, 0, 1));
            }
            return;
        }

        TaskOptionsManager manager = TaskOptionsManager.getInstance(miniTask.getOrderid());
        if (manager != null) {
            manager.startUpload(bean, callback);
        } else {
            if (null != callback) {
                SjLogUtil.w(LogTagEnum.UPLOAD_TASK_INFO.getTag(), "单文件上传失败：上传管理器为空");
                callback.onFileUploadFailure(bean, "上传管理器为空");
                callback.onUploadAllFinish(buildFailResult(0, 1, 0, 1));
            }
        }
    }

    /**
     * Builds a failure summary with the given counts; the task id is filled in only when a task is
     * loaded.
     */
    private UploadResultBean buildFailResult(int successCount, int failCount, int cancelCount, int totalCount) {
        UploadResultBean result = new UploadResultBean();
        result.setAllSuccess(false);
        result.setSuccessCount(successCount);
        result.setFailCount(failCount);
        result.setCancelCount(cancelCount);
        result.setTotalCount(totalCount);
        if (miniTask != null) {
            result.setTaskId(miniTask.getOrderid());
        }
        return result;
    }

    /**
     * Replaces the first entry whose fileId equals the bean's, at the same index. It does nothing
     * when there is no info or list, when the bean is null or has an empty id, or when no entry
     * matches.
     */
    public void updateUploadFileInfo(TaskUploadFileBean bean) {
        if (taskUploadInfoBean == null) {
            return;
        }
        List<TaskUploadFileBean> uploadFileList = taskUploadInfoBean.getUploadFiles();
        if (bean == null || uploadFileList == null) {
            return;
        }
        String fileId = bean.getFileId();
        if (TextUtils.isEmpty(fileId)) {
            return;
        }
        for (int i = 0; i < uploadFileList.size(); i++) {
            TaskUploadFileBean fileBean = uploadFileList.get(i);
            if (fileBean == null || !fileId.equals(fileBean.getFileId())) {
                continue;
            }
            uploadFileList.set(i, bean);
            return;
        }
    }

    public void setCurrentUploadProgress(TaskUploadProgressEnum progress) {
        this.currentUploadProgress = progress;
    }


    public TaskUploadProgressEnum getCurrentUploadProgress() {
        return currentUploadProgress;
    }

    /**
     * True only during UPLOAD_FILE_LIST or UPLOAD_RESULT, the two stages during which a request is
     * still running.
     */
    public boolean checkIsUploading() {
        return (!(TaskUploadProgressEnum.READY == currentUploadProgress
                || TaskUploadProgressEnum.UPLOAD_FAIL == currentUploadProgress
                || TaskUploadProgressEnum.UPLOAD_FILE_LIST_SUCCESS == currentUploadProgress
                || TaskUploadProgressEnum.UPLOAD_SUCCESS == currentUploadProgress
                || TaskUploadProgressEnum.UPLOAD_CANCEL == currentUploadProgress)
        );
    }

    /**
     * Both conditions must hold: the stage must have been set to UPLOAD_FILE_LIST_SUCCESS from
     * outside, and the result must report all success. The bean must not be null.
     */
    public boolean checkFileListIsFinish(UploadResultBean bean) {
        return TaskUploadProgressEnum.UPLOAD_FILE_LIST_SUCCESS == currentUploadProgress && bean.isAllSuccess();
    }

    public boolean checkIsUploadResult() {
        return TaskUploadProgressEnum.UPLOAD_RESULT == currentUploadProgress;
    }

    /**
     * True when the task has a latitude or a longitude that is not blank; one coordinate is
     * enough.
     */
    public boolean checkIsShowUploadNotice() {
        if (miniTask != null && (StringUtil.isNotBlank(miniTask.getLatitude()) || StringUtil.isNotBlank(miniTask.getLongitude()))) {
            return true;
        }
        return false;
    }

    /**
     * Compares the task type with the literal "23"; a null type gives false.
     */
    public boolean checkIsShowEditList() {
        return miniTask != null && miniTask.getType() != null && miniTask.getType().equals("23");
    }

    /**
     * recordFlags decides the answer only when stepId matches one of the task's steps. For
     * example, a matching step with flags 1 gives true, a matching step with flags 0 gives false,
     * and an unknown step gives false whatever the flags are.
     */
    public boolean checkIsFullRecord(String stepId, int recordFlags) {
        if (miniTask != null && miniTask.getTaskSteps() != null) {
            List<MiniTaskStep> taskStepList = miniTask.getTaskSteps();
            for (MiniTaskStep step : taskStepList) {
                if (step.getStepId().equals(stepId)) {
                    return recordFlags == 1 ? true : false;
                }
            }
        }
        return false;
    }

    /**
     * Collects files that cannot be submitted: those with a local path that no longer exists on
     * disk, and those whose remote URL is set but does not start with "http". Entries with empty
     * paths and URLs pass. Returns an empty list, never null, when there is no info.
     */
    public List<TaskUploadFileBean> getUploadFileListErrorInfo() {
        List<TaskUploadFileBean> errorList = new ArrayList<>();
        if (taskUploadInfoBean == null || taskUploadInfoBean.getUploadFiles() == null) {
            return errorList;
        }
        List<TaskUploadFileBean> fileList = taskUploadInfoBean.getUploadFiles();
        for (TaskUploadFileBean bean : fileList) {
            if ((!TextUtils.isEmpty(bean.getLocalPath()) && !new File(bean.getLocalPath()).exists()) || checkFileIsNetError(bean)) {
                errorList.add(bean);
            }
        }
        return errorList;
    }

    /**
     * The "http" prefix also matches "https"; a value such as "/sdcard/a.jpg" counts as an error,
     * while a null or empty URL does not.
     */
    public boolean checkFileIsNetError(TaskUploadFileBean bean) {
        if (bean != null && !TextUtils.isEmpty(bean.getRemoteUrl())) {
            return !bean.getRemoteUrl().startsWith("http");
        }
        return false;
    }

    /**
     * Gate for the final submit. Both checks run before the stage changes, so a rejected call
     * leaves progress as it was. The log upload is started next. The stage becomes UPLOAD_RESULT
     * before the request is made, so checkIsUploading is true while the request runs. rfversion
     * "1" selects the order-id endpoint; any other value, or a blank one, selects the task-id
     * endpoint.
     */
    public void uploadResultJsonFile(String locationInfo, final TaskResultUploadCallback callback) {
        if (miniTask == null) {
            SjLogUtil.w(LogTagEnum.UPLOAD_TASK_INFO.getTag(), "结果文件上传失败：任务信息为空");
            if (null != callback) {
                callback.fail("任务信息为空，无法提交结果文件");
            }
            return;
        }

        if (!getUploadFileListErrorInfo().isEmpty()) {
            SjLogUtil.i(LogTagEnum.UPLOAD_TASK_INFO.getTag(), "存在异常的文件，无法提交结果文件");
            if (null != callback) {
                callback.fail("存在异常的文件，无法提交结果文件");
            }
            return;
        }

        SjLogUtil.uploadLogFile();

        currentUploadProgress = TaskUploadProgressEnum.UPLOAD_RESULT;

        // Any rfversion other than exactly "1", including blank, takes the older task-id request.
        if (StringUtil.isNotBlank(miniTask.getRfversion()) && miniTask.getRfversion().equals("1")) {
            newFinishTask(locationInfo, callback);
        } else {
            oldFinishTask(locationInfo, callback);
        }

    }

    /**
     * Double.MIN_VALUE is the smallest positive double and is treated like zero as a missing fix.
     * If either coordinate is bad, both fields become "0". A null location leaves the previous
     * values in place.
     */
    public void setFinishLocation(BDLocation location) {
        if (location == null){
            return;
        }
        if( location.getLongitude() == Double.MIN_VALUE ||
                location.getLatitude() == Double.MIN_VALUE  ||
                location.getLongitude() == 0 ||
                location.getLatitude() == 0 ){
            mFinishLocationLon = "0";
            mFinishLocationLat = "0";
        }else{
            mFinishLocationLon = location.getLongitude() +"";
            mFinishLocationLat = location.getLatitude() + "";
        }
    }

    /**
     * Sets up the Baidu client to use bd09ll coordinates, high-accuracy mode, GPS and address
     * lookup. If the constructor throws, the listener receives null at once and no client is kept,
     * so the listener must handle a null location; setFinishLocation ignores it.
     */
    public void startLocating(BDAbstractLocationListener listener) {
        LocationClientOption option = new LocationClientOption();
        option.setCoorType("bd09ll");
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        option.setLocationNotify(true);
        try {
            locationClient = new LocationClient(SliceApp.getInstance());
        } catch (Exception e) {
            SjLogUtil.e(LogTagEnum.UPLOAD_TASK_INFO.getTag(), "定位客户端创建失败：" + e.getMessage());
            listener.onReceiveLocation(null);
            return;
        }
        locationClient.setLocOption(option);
        locationListener = listener;
        locationClient.registerLocationListener(listener);
        locationClient.start();
    }

    /**
     * Safe to call repeatedly: after the first call the client is null and later calls do nothing.
     */
    public void stopLocation() {
        if (locationClient != null) {
            if (locationListener != null) {
                locationClient.unRegisterLocationListener(locationListener);
            }
            locationClient.stop();
            locationClient = null;
            locationListener = null;
        }
    }

    /**
     * The manager is released on a background thread with the task captured in a local. Location
     * is stopped right away on the caller's thread.
     */
    public void release() {
        final MiniTask task = this.miniTask;
        SjThreadUtil.runOnBackgroundThread(() -> {
            if (task != null) {
                TaskOptionsManager manager = TaskOptionsManager.getInstance(task.getOrderid());
                if (manager != null) {
                    manager.release();
                }
            }
        });
        stopLocation();
    }

    /**
     * Converts the step results into the full template list, serializes it with the Gson from
     * initData, signs it and posts it to updateCacheTemplateTaskStatus keyed by task id. The
     * outcomes are: success, a server error message, a network error, or a report of data not yet
     * uploaded. Each outcome except success sets UPLOAD_FAIL.
     */
    private void oldFinishTask(String locationInfo, final TaskResultUploadCallback callback) {
        TaskStepDataConverter.getInstance().getAllTaskStepResultList(miniTask, resultList, new GetAllTaskStepResultListCallback() {
            @Override
            public void finish(List<TaskStepResult> results) {
                String templateResultsJson = results != null ? gson.toJson(results) : null;
                // A null or empty conversion fails without a network call; the stage moves to
                // UPLOAD_FAIL only inside the callback check.
                if (TextUtils.isEmpty(templateResultsJson)) {

                    SjLogUtil.e(LogTagEnum.UPLOAD_TASK_INFO.getTag(), "数据上传数据转换失败");

                    if (null != callback) {
                        setCurrentUploadProgress(TaskUploadProgressEnum.UPLOAD_FAIL);
                        callback.fail("数据转换失败");
                    }

                    return;
                }

                User user = BizLogic.getCurrentUser();


                if (user != null && miniTask != null) {

                    SjLogUtil.d(LogTagEnum.UPLOAD_TASK_INFO.getTag(), "准备上传，数据：" + templateResultsJson);

                    String timestamp = DateUtil.getCurrentTime();
                    // The signature covers these exact key/value pairs. Each value must equal the
                    // matching argument sent below, so any change to one side must be made to the
                    // other.
                    SignUtil.SignBuilder signBuilder = new SignUtil.SignBuilder();
                    signBuilder.put("userid", user.userid)
                            .put("taskid", miniTask.getTaskid())
                            .put("templateresultjson", templateResultsJson)
                            .put("cacheuploadstatus", cacheUploadStatus)
                            .put("op", "finish");
                    if (taskLocationInfo != null ) {
                        signBuilder.put("checkinlocation",taskLocationInfo);
                    }else {
                        signBuilder.put("checkinlocation","0,0");
                    }
                    signBuilder.put("location", locationInfo);
                    signBuilder.put("timestamp", timestamp);
                    signBuilder.put("sec_consumed", taskDuration);
                    signBuilder.put("interrupted_times", interruptedTimes);
                    signBuilder.put("outrange_times", outOfRangeTimes);
                    String sign = signBuilder.build();
                    // Arguments are positional and must follow the Api method's parameter order;
                    // the null check on the check-in location repeats the fallback used in the
                    // signature.
                    RestClient.getInstance().provideApi()
                        .updateCacheTemplateTaskStatus(
                            user.userid,
                                "finish", //op
                            miniTask.getTaskid(),
                            templateResultsJson,
                            locationInfo,
                            taskLocationInfo != null ? taskLocationInfo : "0,0",
                            cacheUploadStatus,
                                timestamp,
                                taskDuration,
                                interruptedTimes,
                                outOfRangeTimes,//离岗
                            sign)//sign
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(response -> {
                            // ret 0 is success: the stage is set, a TaskStatusEvent with status
                            // "4" goes on the bus, cache deletion starts in the background, and
                            // then the caller is told.
                            if (response.ret == 0) {
                                currentUploadProgress = TaskUploadProgressEnum.UPLOAD_SUCCESS;
                                BusProvider.getInstance().post(new AppEvent.TaskStatusEvent(miniTask.getTaskid(), "4"));

                                SjLogUtil.i(LogTagEnum.UPLOAD_TASK_INFO.getTag(), "任务上传成功");

                                deleteTaskCache();

                                if(callback !=null){
                                    callback.success();
                                }
                            } else {
                                currentUploadProgress = TaskUploadProgressEnum.UPLOAD_FAIL;

                                SjLogUtil.e(LogTagEnum.UPLOAD_TASK_INFO.getTag(), "任务上传失败：" + response.msg);
                                if (null != callback) {
                                    callback.fail(response.msg);
                                }
                            }

                        }, new Action1<Throwable>() {
                            // Any transport error, such as no network, is reported with a fixed
                            // network message rather than the exception text.
                            @Override
                            public void call(Throwable throwable) {

                                currentUploadProgress = TaskUploadProgressEnum.UPLOAD_FAIL;
                                SjLogUtil.e(LogTagEnum.UPLOAD_TASK_INFO.getTag(), "任务上传失败，请检查当前网络环境是否正常");
                                if (null != callback) {
                                    callback.fail("任务上传失败，请检查当前网络环境是否正常");
                                }
                            }
                        });

                } else {
                    String msg = "新版数据上传用户信息：" + (user == null) + "，任务信息：" + (miniTask == null);
                    SjLogUtil.e(LogTagEnum.UPLOAD_TASK_INFO.getTag(), msg);
                    if (null != callback) {
                        callback.fail("新版数据上传用户信息：" + (user == null) + "，任务信息：" + (miniTask == null));
                    }
                    setCurrentUploadProgress(TaskUploadProgressEnum.UPLOAD_FAIL);
                }
            }

            // The converter calls this instead of finish when some data is still waiting to be
            // uploaded; the submit is abandoned as a failure.
            @Override
            public void haveNeedUploadData(TaskUploadInfoBean informationList) {
            SjLogUtil.e(LogTagEnum.UPLOAD_TASK_INFO.getTag(), "存在未上传数据，重新开始上传");
            if (null != callback) {
                callback.fail("新版数据上传,任务信息：" + (miniTask == null));
            }
            setCurrentUploadProgress(TaskUploadProgressEnum.UPLOAD_FAIL);
        }
        });
    }

    /**
     * Same flow as oldFinishTask, with three differences: it signs and sends orderid instead of
     * taskid, it adds market_gatherinfo when present, and it handles code 345 for a position the
     * server rejects.
     */
    private void newFinishTask(String locationInfo, final TaskResultUploadCallback callback) {
        TaskStepDataConverter.getInstance().getAllTaskStepResultList(miniTask, resultList, new GetAllTaskStepResultListCallback() {
            @Override
            public void finish(List<TaskStepResult> results) {
                String templateResultsJson = results != null ? gson.toJson(results) : null;
                if (TextUtils.isEmpty(templateResultsJson)) {
                    SjLogUtil.e(LogTagEnum.UPLOAD_TASK_INFO.getTag(), "新版数据上传数据转换失败");
                    if (null != callback) {
                        setCurrentUploadProgress(TaskUploadProgressEnum.UPLOAD_FAIL);
                        callback.fail("数据转换失败");
                    }

                    return;
                }

                User user = BizLogic.getCurrentUser();
                if (user != null && miniTask != null) {

                    SjLogUtil.d(LogTagEnum.UPLOAD_TASK_INFO.getTag(), "准备上传，数据：" + templateResultsJson);

                    String timestamp = DateUtil.getCurrentTime();
                    SignUtil.SignBuilder signBuilder = new SignUtil.SignBuilder();
                    signBuilder.put("userid", user.userid)
                            .put("orderid", miniTask.getOrderid())
                            .put("templateresultjson", templateResultsJson)
                            .put("cacheuploadstatus", cacheUploadStatus)
                            .put("op", "finish");
                    if (taskLocationInfo != null) {
                        signBuilder.put("checkinlocation",taskLocationInfo);
                    } else {
                        signBuilder.put("checkinlocation","0,0");
                    }
                    signBuilder.put("location", locationInfo);
                    signBuilder.put("timestamp", timestamp);
                    signBuilder.put("sec_consumed", taskDuration);
                    signBuilder.put("interrupted_times", interruptedTimes);
                    signBuilder.put("outrange_times", outOfRangeTimes);

                    // The extra field enters the signature under the same condition that picks the
                    // longer newFinishOrder overload below, so signed and sent fields match.
                    if (StringUtil.isNotBlank(marketGatherinfo)) {
                        signBuilder.put("market_gatherinfo", marketGatherinfo);
                    }

                    String sign = signBuilder.build();
                    Api api = RestClient.getInstance().provideApi();

                    (StringUtil.isNotBlank(marketGatherinfo) ? api.newFinishOrder(
                            user.userid,
                            "finish",
                            miniTask.getOrderid(),
                            templateResultsJson,
                            locationInfo,
                            taskLocationInfo != null ? taskLocationInfo : "0,0",
                            cacheUploadStatus,
                            timestamp,
                            taskDuration,
                            interruptedTimes,
                            outOfRangeTimes,
                            marketGatherinfo,
                            sign) : api.newFinishOrder(
                            user.userid,
                            "finish",
                            miniTask.getOrderid(),
                            templateResultsJson,
                            locationInfo,
                            taskLocationInfo != null ? taskLocationInfo : "0,0",
                            cacheUploadStatus,
                            timestamp,
                            taskDuration,
                            interruptedTimes,
                            outOfRangeTimes,//离岗
                            sign))
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(response -> {
                                // Success handling matches the older path, including the status
                                // event keyed by task id.
                                if (response.ret == 0) {
                                    currentUploadProgress = TaskUploadProgressEnum.UPLOAD_SUCCESS;
                                    BusProvider.getInstance().post(new AppEvent.TaskStatusEvent(miniTask.getTaskid(), "4"));

                                    SjLogUtil.i(LogTagEnum.UPLOAD_TASK_INFO.getTag(), "任务上传成功");

                                    deleteTaskCache();

                                    if (callback != null) {
                                        callback.success();
                                    }
                                } else if (response.ret== 345) {
                                    //位置错误
                                    SjLogUtil.e(LogTagEnum.UPLOAD_TASK_INFO.getTag(), "任务上传失败，位置信息异常");

                                    // Both finish fields exactly "0" means no usable fix, which is
                                    // reported as gpsError. Any other values, including fields
                                    // setFinishLocation never set, go to the distance branch.
                                    if(StringUtil.isNotBlank(mFinishLocationLon)
                                            && mFinishLocationLon.equals("0")
                                            && StringUtil.isNotBlank(mFinishLocationLat)
                                            && mFinishLocationLat.equals("0") ){
                                        currentUploadProgress = TaskUploadProgressEnum.UPLOAD_FAIL;
                                        if (null != callback) {
                                            callback.gpsError();
                                        }
                                    }else {
                                        // Distance from the task's stored coordinates to the
                                        // finish coordinates, passed to the callback together with
                                        // those coordinates so the caller can show how far off the
                                        // user was.
                                        double distance  =  BizLogic.coordinate2Distance(miniTask.getLatitude(),miniTask.getLongitude(),mFinishLocationLat,mFinishLocationLon);
                                        currentUploadProgress = TaskUploadProgressEnum.UPLOAD_FAIL;
                                        if (null != callback) {
                                            callback.submitLocRangError(distance,mFinishLocationLat,mFinishLocationLon);
                                        }
                                    }

                                } else {
                                    currentUploadProgress = TaskUploadProgressEnum.UPLOAD_FAIL;

                                    SjLogUtil.e(LogTagEnum.UPLOAD_TASK_INFO.getTag(), "任务上传失败:" + response.msg);
                                    if (null != callback) {
                                        callback.fail(response.msg);
                                    }
                                }

                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {

                                    currentUploadProgress = TaskUploadProgressEnum.UPLOAD_FAIL;
                                    SjLogUtil.e(LogTagEnum.UPLOAD_TASK_INFO.getTag(), "任务上传失败，请检查当前网络环境是否正常");
                                    if (null != callback) {
                                        callback.fail("任务上传失败，请检查当前网络环境是否正常");
                                    }
                                }
                            });

                } else {
                    SjLogUtil.e(LogTagEnum.UPLOAD_TASK_INFO.getTag(), "新版数据上传用户信息：" + (user == null) + "，任务信息：" + (miniTask == null));
                    if (null != callback) {
                        callback.fail("新版数据上传用户信息：" + (user == null) + "，任务信息：" + (miniTask == null));
                    }
                    setCurrentUploadProgress(TaskUploadProgressEnum.UPLOAD_FAIL);
                }
            }

            @Override
            public void haveNeedUploadData(TaskUploadInfoBean informationList) {
                SjLogUtil.e(LogTagEnum.UPLOAD_TASK_INFO.getTag(), "存在未上传数据，重新开始上传");
                if (null != callback) {
                    callback.fail("新版数据上传，任务信息：" + (miniTask == null));
                }
                setCurrentUploadProgress(TaskUploadProgressEnum.UPLOAD_FAIL);
            }
        });
    }


    /**
     * Removes the local result JSON through the manager first; if that removal returns false, the
     * directories are kept. Without a manager the directory step still runs. Directory deletion
     * runs on the io scheduler and its outcome is not observed.
     */
    public void deleteTaskCache() {
        TaskOptionsManager manager = TaskOptionsManager.getInstance(miniTask.getOrderid());
        if (manager != null) {
            if (!manager.removeLocalJsonFile()) {
                return; // 删除失败，不删除后续缓存
            }
        }

        User user = BizLogic.getCurrentUser();
		// Cache directories are the task's, named "<userid>-<taskid>" as the step pages make them, so
		// user 12 and task 345 give "12-345". The temporary directory is used when it exists,
		// otherwise the long-term one.
		String tempFilePath = AppConfig.TEMP_CACHE_DIR + File.separator + user.userid + "-" + miniTask.getTaskid();

        SjLogUtil.d(LogTagEnum.UPLOAD_TASK_INFO.getTag(), "删除任务缓存 tempFile:" + tempFilePath);
        String longFilePath = AppConfig.LONG_CACHE_DIR + File.separator + user.userid + "-" + miniTask.getTaskid();
        File tempFile = new File(tempFilePath);
        File longFile = new File(longFilePath);
        final File file;
        // Only one directory is removed: the temporary one when it exists, otherwise the long-term
        // one.
        if (tempFile.exists()) {
            file = tempFile;
        } else {
            file = longFile;
        }

        if (file.exists()) {
            // subscribe() without handlers means the true or false emitted here is discarded; the
            // work runs on Schedulers.io().
            Observable.create(subscriber -> {
                try {
                    // Only a directory is deleted; if a plain file sits at that path, it is left
                    // in place and true is still emitted.
                    if (file.isDirectory()) {
                        deleteRecursively(file);

                    }
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onNext(true);
                        subscriber.onCompleted();
                    }
                } catch (Exception e) {
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onNext(false);
                        subscriber.onCompleted();
                    }
                }
            }).subscribeOn(Schedulers.io()).subscribe();
        }
    }
    /**
     * Depth-first deletion: children go before their parent because File.delete fails on a
     * directory that is not empty. listFiles returns null on I/O errors, in which case only the
     * delete of this entry is tried. Results of delete are ignored.
     */
    private void deleteRecursively(File file) {
        if (!file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File child : files) {
                    if (child != null) {
                        deleteRecursively(child);
                    }
                }
            }
        }
        file.delete();
    }

    /**
     * Outcome of the final submit. success comes after ret 0, once cache deletion has been
     * started. fail carries a message. gpsError and submitLocRangError come only from the order-id
     * path on code 345.
     */
    public interface TaskResultUploadCallback {
        void success();
        void fail(String msg);

        void gpsError();
        void submitLocRangError(double distance,String lat,String lon);
    }
}
