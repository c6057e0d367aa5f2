/*
 * Uploads a task's locally stored evidence files, then submits the task's results and location to
 * the server. initWedgets gathers the result JSON from the intent, a preference or an on-disk
 * package, and createUploadTask turns each local path in it into an Upload row. A background
 * UploadTaskThread posts a message each second, and the handler turns it into one OSS upload
 * whenever none is in flight. Each success writes the returned URL into resultJson and listTasks;
 * once every row has one, a location fix is taken and newFinishTask or olaFinishTask sends the
 * finish request.
 */
package com.daltevia.ailinggong.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.TrafficStats;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.app.AppEvent;
import com.daltevia.ailinggong.app.BizLogic;
import com.daltevia.ailinggong.app.SliceApp;
import com.daltevia.ailinggong.net.Api;
import com.daltevia.ailinggong.net.AppConfig;
import com.daltevia.ailinggong.net.ISODateAdapter;
import com.daltevia.ailinggong.net.RestClient;
import com.daltevia.ailinggong.net.SignUtil;
import com.daltevia.ailinggong.net.model.LocalLog;
import com.daltevia.ailinggong.net.model.MiniTask;
import com.daltevia.ailinggong.net.model.MiniTaskStep;
import com.daltevia.ailinggong.net.model.QrcodeContent;
import com.daltevia.ailinggong.net.model.ResultVideo;
import com.daltevia.ailinggong.net.model.SellersPhoto;
import com.daltevia.ailinggong.net.model.SellersQrcode;
import com.daltevia.ailinggong.net.model.SellersRecord;
import com.daltevia.ailinggong.net.model.SellersVideo;
import com.daltevia.ailinggong.net.model.Task;
import com.daltevia.ailinggong.net.model.TaskStepResult;
import com.daltevia.ailinggong.net.model.Upload;
import com.daltevia.ailinggong.net.model.UploadError;
import com.daltevia.ailinggong.net.model.User;
import com.daltevia.ailinggong.net.oss.OnUploadListener;
import com.daltevia.ailinggong.net.oss.OssUploader;
import com.daltevia.ailinggong.net.response.Response;
import com.daltevia.ailinggong.ui.adapter.UploadCacheAdapter;
import com.daltevia.ailinggong.ui.adapter.UploadCacheErrorAdapter;
import com.daltevia.ailinggong.ui.base.BaseActivity;
import com.daltevia.ailinggong.util.BusProvider;
import com.daltevia.ailinggong.util.DateUtil;
import com.daltevia.ailinggong.util.FileUtil;
import com.daltevia.ailinggong.util.NetWorkUtil;
import com.daltevia.ailinggong.util.StringUtil;
import com.daltevia.ailinggong.view.IJsRenderListener;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 缓存证据上传页
 */

public class UploadCacheActivity extends BaseActivity implements IJsRenderListener {

    /**
     * Intent extra keys that initWedgets reads; the getStartIntent and getRecordIntent factories
     * write them.
     */
    public static final String EXTRA_TASK = "extra_task";
    public static final String TASK_RESULT = "current_task_result";
    public static final String TASK_LOCATION = "current_task_location";
    public static final String TASK_DURATION = "taskDuration";
    public static final String TASK_INTERRUPTED_TIMES = "interrupted_times";
    public static final String TASK_OUTRANGE_TIMES = "outrange_times";
    public static final String TASK_MARKET_INFO = "marketInfo";

    /**
     * Result code set when the user confirms the tv_clear_cache dialog, so the caller can tell
     * that exit apart from the RESULT_OK a successful finish returns.
     */
    public static final int RESUNT_CODE_TASKDETAIL=22222;

    /**
     * Step results parsed from resultJson by createUploadTask; taskStepResultMap indexes the same
     * objects by step id so each MiniTaskStep can look up its own result.
     */
    private List<TaskStepResult> resultList;
    private Map<String, TaskStepResult> taskStepResultMap = new HashMap<>();

    /**
     * listTasks holds every row built for this screen and is where returned URLs are stored, which
     * checkUploadFinlish reads. currentTasks holds the rows of the current pass, and its indexes
     * are the ones shared by the polling thread, the handler, the adapter and MyItemClickListener.
     */
    private List<Upload> listTasks;
    private List<Upload> currentTasks = new ArrayList<>();
    private List<MiniTaskStep> taskSteps;
    /**
     * Entries for evidence whose local file is gone or whose path is still local; rebuilt by
     * createUploadTask and checkHaveEvidence and listed by errorHintDialog.
     */
    private List<UploadError> uploadErrorList;

    private Gson gson;
    private UploadCacheAdapter uploadCacheAdapter;
    private UploadTaskThread uploadTaskThread;

    /**
     * Running number used as each row's title. It is never reset, so rows built by a later
     * createUploadTask call continue the count, e.g. rows titled 4 and 5 after a first build of 1
     * to 3.
     */
    private int id = 1;
    /**
     * currUploadNumber counts uploads in flight, currUploadMax is the next currentTasks index the
     * polling pass will start, and currentSuccessSum counts successes in the pass; the retry paths
     * reset these three. successProgress counts every success and is compared with
     * currentTasks.size() by backDown.
     */
    private int currUploadNumber = 0;
    private int currUploadMax = 0;
    private int successProgress = 0;
    private int currentSuccessSum = 0;
    /**
     * True while a polling pass runs; UploadTaskThread loops on it, clears it when the pass ends,
     * and backDown clears it to stop the loop early.
     */
    private boolean isStop = false;
    /**
     * Check-in location as "lon,lat" text; null when the cache package holds "null", in which case
     * both finish requests sign and send "0,0" instead.
     */
    private String location = "0,0";
    private String taskDuration="0";
    private String interruptedTimes="0";
    private String outrangeTimes="0";
    /**
     * Set while the commit dialog is open, so uploadFinlishDialog does not start an automatic
     * finish over it.
     */
    private boolean isShowCommitDialog = false;
    /**
     * Last upload error message reported. A failure with the same text is not reported, logged or
     * shown again; it starts as "default" so the first real message counts as new.
     */
    private String uploadErrMsg = "default";
    private User user;
    /**
     * Finish-time coordinates from the last location fix, set to "0" when the fix is unusable;
     * newFinishTask reads them when the server answers with ret 345.
     */
    String mFinishLocationLat;
    String mFinishLocationLon;

    MiniTask task;
    /**
     * Rewritten as uploads succeed, each local path giving way to its URL, and sent as
     * templateresultjson by both finish requests; checkHaveEvidence parses it again before
     * sending.
     */
    private String resultJson;
    /**
     * Sent unchanged as cacheuploadstatus in both the signature and the call of each finish
     * request.
     */
    private String cacheUploadStatus="0";

    /**
     * Carries the task only, so initWedgets falls back to the preference or the cache package for
     * results, and location stays null unless the package supplies it.
     */
    public static Intent getStartIntent(Context context, Task task) {
        Intent intent = new Intent(context, UploadCacheActivity.class);
        intent.putExtra(EXTRA_TASK, task);
        return intent;
    }

    public static Intent getStartIntent(Context context, Task task, String resultJson, String location) {
        Intent intent = new Intent(context, UploadCacheActivity.class);
        intent.putExtra(EXTRA_TASK, task);
        intent.putExtra(TASK_RESULT, resultJson);
        intent.putExtra(TASK_LOCATION, location);
        return intent;
    }

    /**
     * Adds the run statistics that the finish requests send as sec_consumed, interrupted_times and
     * outrange_times.
     */
    public static Intent getStartIntent(Context context, MiniTask task, String resultJson, String location
            , String taskDuration, String interruptedTimes, String outrangeTimes) {
        Intent intent = new Intent(context, UploadCacheActivity.class);
        intent.putExtra(EXTRA_TASK, task);
        intent.putExtra(TASK_RESULT, resultJson);
        intent.putExtra(TASK_LOCATION, location);
        intent.putExtra(TASK_DURATION, taskDuration);
        intent.putExtra(TASK_INTERRUPTED_TIMES, interruptedTimes);
        intent.putExtra(TASK_OUTRANGE_TIMES, outrangeTimes);
        return intent;
    }

    /**
     * Also carries market info, which newFinishTask signs and sends only when it is not blank.
     */
    public static Intent getStartIntent(Context context, MiniTask task, String resultJson, String location
            , String taskDuration, String interruptedTimes, String outrangeTimes,String marketInfo) {
        Intent intent = new Intent(context, UploadCacheActivity.class);
        intent.putExtra(EXTRA_TASK, task);
        intent.putExtra(TASK_RESULT, resultJson);
        intent.putExtra(TASK_LOCATION, location);
        intent.putExtra(TASK_DURATION, taskDuration);
        intent.putExtra(TASK_INTERRUPTED_TIMES, interruptedTimes);
        intent.putExtra(TASK_OUTRANGE_TIMES, outrangeTimes);
        intent.putExtra(TASK_MARKET_INFO,marketInfo);
        return intent;
    }

    public static final String RECORD_FLAGS="recordFlags";
    /**
     * Carries no result JSON, so initWedgets takes the results from the preference or the cache
     * package; recordFlags is stored under RECORD_FLAGS.
     */
    public static Intent getRecordIntent(Context context, MiniTask task, String location
            , String taskDuration, String interruptedTimes, String outrangeTimes,String recordFlags) {
        Intent intent = new Intent(context, UploadCacheActivity.class);
        intent.putExtra(EXTRA_TASK, task);
        intent.putExtra(TASK_LOCATION, location);
        intent.putExtra(TASK_DURATION, taskDuration);
        intent.putExtra(TASK_INTERRUPTED_TIMES, interruptedTimes);
        intent.putExtra(TASK_OUTRANGE_TIMES, outrangeTimes);
        intent.putExtra(RECORD_FLAGS,recordFlags);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are injected before initWedgets, which uses them, and performClick comes last so
        // the pass starts only after the row list exists. It fires the button's click, which
        // starts the pass when handled by the btn_onkey_upload case of OnClick.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_taskcache);

        //每次初始化时候清一次图片上传签名
        SliceApp.PREF.putObject("oss_token_key",null);

        ButterKnife.inject(this);
        initWedgets();
        Log.d("test-video-time","task-start-time:"+System.currentTimeMillis());
        btStartUpload.performClick();
    }

    @Override
    protected void onDestroy() {
        // Stops any location client that startLocating left running before the activity is torn
        // down.
        if (locationClient != null)
            locationClient.stop();
        super.onDestroy();
    }

    @InjectView(R.id.tv_upload_xtitle)
    TextView tvUploadTitle;
    @InjectView(R.id.tv_clear_cache)
    TextView tvClearCache;
    @InjectView(R.id.rv_upload_task_list)
    RecyclerView uploadTaskList;
    @InjectView(R.id.btn_onkey_upload)
    Button btStartUpload;
    @InjectView(R.id.tv_upload_notice)
    TextView uploadNotice;
    @InjectView(R.id.action_go_back)
    LinearLayout tvActionGoBack;

    private void initWedgets() {
        // The extra is cast to MiniTask; its steps and first-commit flag feed every Upload row
        // that createUploadTask builds.
        task = (MiniTask) getIntent().getSerializableExtra(EXTRA_TASK);
        user = BizLogic.getCurrentUser();
        ifFirstCommit=task.isIfFirstCommit();

        taskSteps = task.getTaskSteps();
        location = getIntent().getStringExtra(TASK_LOCATION);
        resultJson = getIntent().getStringExtra(TASK_RESULT);
        // Results come from the intent first, then from the preference keyed by order id, which is
        // set to null once read so it is used a single time, then from the cache package below.
        if (StringUtil.isBlank(resultJson)) {
            resultJson = SliceApp.PREF.getString("resultData_" + task.getOrderid());
            if (StringUtil.isNotBlank(resultJson))
                SliceApp.PREF.putString("resultData_" + task.getOrderid(),null);
        }
        // The task detail page's start for an offline-cached task carries the task alone: the check-in
        // location and the results come from the package the cache step page wrote.
        File cachePackage = new File(AppConfig.LONG_CACHE_DIR + File.separator + user.userid + "-" + task.getTaskid(),
                TaskStepsCacheActivity.CACHE_FILE_NAME);
        if (StringUtil.isBlank(resultJson) && cachePackage.isFile()) {
            try {
                String[] headerAndResult = FileUtil.readFileSdcardFile(cachePackage.getPath()).split(TaskStepsCacheActivity.CACHE_SPACE);
                location = "null".equals(headerAndResult[0]) ? null : headerAndResult[0];
                resultJson = headerAndResult[1];
            } catch (IOException e) {
                Log.e("UploadCacheActivity", "cache package unreadable", e);
            }
        }
        // getStringExtra returns null for an absent extra, so these replace the "0" defaults with
        // null when the intent lacks them.
        taskDuration=getIntent().getStringExtra(TASK_DURATION);
        interruptedTimes=getIntent().getStringExtra(TASK_INTERRUPTED_TIMES);
        outrangeTimes=getIntent().getStringExtra(TASK_OUTRANGE_TIMES);
        marketGatherinfo = getIntent().getStringExtra(TASK_MARKET_INFO);
        tvClearCache.setVisibility(View.GONE);

        //经纬度都为空时隐藏提示
        if(!StringUtil.isNotBlank(task.getLatitude())&&!StringUtil.isNotBlank(task.getLongitude())){
            uploadNotice.setVisibility(View.GONE);
        }else {
            uploadNotice.setVisibility(View.VISIBLE);
        }

        uploadCacheAdapter = new UploadCacheAdapter(new MyItemClickListener(),uploadTaskList);
        uploadTaskList.setAdapter(uploadCacheAdapter);
        uploadTaskList.setLayoutManager(new LinearLayoutManager(this));
        uploadTaskList.setItemAnimator(new DefaultItemAnimator());

        // Task type "23" calls changeUI on the adapter; createUploadTask also words record notes
        // differently for that type.
        if (task.getType().equals("23")) {
            uploadCacheAdapter.changeUI();
        }
        listTasks = createUploadTask();
        // Missing files found while building rows open the error dialog in its return mode, whose
        // button finishes this activity; the remaining rows are still handed to the adapter below.
        if (uploadErrorList.size() > 0) {//缓存任务把损坏的图片排除在待上传列表中
            errorHintDialog(true);
        }
        //去除重复上传的路径
        for (int i = 0; i < listTasks.size() - 1; i++) {
            for (int j = listTasks.size() - 1; j > i; j--) {
                if (listTasks.get(j).getPath().equals(listTasks.get(i).getPath())) {
                    listTasks.remove(j);
                }
            }
        }
        // currentTasks was cleared in createUploadTask, so the first pass covers every
        // deduplicated row, and the adapter shows the same list the polling thread indexes.
        currentTasks.addAll(listTasks);
        uploadCacheAdapter.setUploadTask(currentTasks);
    }

    /**
     * 创建上传任务的集合
     *
     * @return
     */
    public List<Upload> createUploadTask() {
        // Both collections are emptied first so a rebuild from errorHintDialog starts clean; the
        // caller then refills currentTasks from the returned list.
        taskStepResultMap.clear();
        currentTasks.clear();
        // A blank resultJson leaves the map empty, so no step finds a result and the returned list
        // is empty. gson is only assigned here, and checkHaveEvidence skips its check while gson
        // is null.
        if (StringUtil.isNotBlank(resultJson)) {
            Log.d( "----------------", "上传页获取到的:" + resultJson);
            gson = new GsonBuilder().registerTypeAdapter(Date.class, new ISODateAdapter()).create();
            resultList = gson.fromJson(resultJson, new TypeToken<List<TaskStepResult>>() {
            }.getType());
            for (int i = 0; i < resultList.size(); i++) {
                TaskStepResult taskStepResult = resultList.get(i);
                taskStepResultMap.put(taskStepResult.getStepId(), taskStepResult);
            }
        }
        Upload task;
        List<Upload> taskList = new ArrayList<>();
        uploadErrorList = new ArrayList<>();
        // Each step's result is matched by step id, and its local items, ones whose path lacks
        // "http", become rows. stepIndex is the step's 1-based position, used in the upload and in
        // error text. A row is marked cache when the step's detailed list has an entry with the
        // same local path and isReplenish true.
        if (taskSteps != null) {
            for (int i = 0; i < taskSteps.size(); i++) {
                MiniTaskStep taskStep = taskSteps.get(i);

                if (taskStep != null) {
                    TaskStepResult stepResult = taskStepResultMap.get(taskStep.getStepId());
                    if (stepResult != null) {

                        if (taskStep.getEvidenceType().equals("video")) {

                            List<SellersVideo> videoList = stepResult.getVideoList();
                            List<ResultVideo> videos = stepResult.getVideos();
                            // Each video gives up to two rows: its thumbnail, uploaded as a photo,
                            // and the video itself. A thumbnail whose file is absent is left out
                            // without an error entry, while an absent video file adds one.
                            for (int t = 0; t < videos.size(); t++) {
                                ResultVideo videoBean = videos.get(t);
                                String thumbPath=videoBean.getThumbUrl();
                                if (!thumbPath.contains("http")) {
                                    task = new Upload();
                                    task.setStepIndex(i + 1);
                                    task.setType(EVIDENCE_TYPE_PHOTO);
                                    task.setPath(thumbPath);
                                    task.setProgress(0);
                                    task.setTitle(id + "");
                                    id++;
                                    task.setStepId(taskStep.getStepId());
                                    task.setFirstCommit(ifFirstCommit);
                                    for (SellersVideo stepPhoto : videoList) {
                                        if (StringUtil.isNotBlank(stepPhoto.getThumbLocalPath())) {
                                            if (videoBean.getThumbUrl().equals(stepPhoto.getThumbLocalPath())) {
                                                if (stepPhoto.isReplenish())
                                                    task.setCache(true);
                                            }
                                        }
                                    }
                                    if(new File(task.getPath()).exists()) {
                                        taskList.add(task);
                                    }
                                }

                                String videoPath=videoBean.getVideoUrl();
                                if (!videoPath.contains("http")) {
                                    task = new Upload();
                                    task.setStepIndex(i + 1);
                                    task.setType(EVIDENCE_TYPE_VIDEO);
                                    task.setPath(videoPath);
                                    task.setProgress(0);
                                    task.setTitle(id + "");
                                    id++;
                                    task.setStepId(taskStep.getStepId());
                                    task.setFirstCommit(ifFirstCommit);
                                    for (SellersVideo stepPhoto : videoList) {
                                        if (StringUtil.isNotBlank(stepPhoto.getLocalPath())) {
                                            if (videoBean.getVideoUrl().equals(stepPhoto.getLocalPath())) {
                                                if (stepPhoto.isReplenish())
                                                    task.setCache(true);
                                            }
                                        }
                                    }
                                    if(new File(task.getPath()).exists()) {
                                        taskList.add(task);
                                    }else{
                                        uploadErrorList.add(new UploadError("您第" + (i + 1) + "题第" + (t + 1) + "个证据上传异常"
                                                , EVIDENCE_TYPE_VIDEO, 0));
                                    }
                                }
                            }
                        }


                        // 录音
                        else if (taskStep.getEvidenceType().equals("record")) {

                            List<String> records = stepResult.getRecords();
                            for (int j = 0; j < records.size(); j++) {
                                String element = records.get(j);
                                if (!element.contains("http")) {
                                    task = new Upload();
                                    task.setStepIndex(i + 1);
                                    task.setType(EVIDENCE_TYPE_RECORD);
                                    task.setPath(element);
                                    task.setProgress(0);
                                    task.setTitle(id + "");
                                    id++;
                                    task.setStepId(taskStep.getStepId());
                                    task.setFirstCommit(ifFirstCommit);
                                    for ( SellersRecord nextPhoto : stepResult.getRecordList()) {
                                        if (StringUtil.isNotBlank(nextPhoto.getLocalPath())) {
                                            if (element.equals(nextPhoto.getLocalPath())) {
                                                if (nextPhoto.isReplenish())
                                                    task.setCache(true);
                                            }
                                        }
                                    }
                                    if(new File(task.getPath()).exists()) {
                                        taskList.add(task);
                                    }else{
                                        uploadErrorList.add(new UploadError("您第" + (i + 1) + "题第" + (j + 1) + "个证据上传异常"
                                                , EVIDENCE_TYPE_RECORD, 0));
                                    }
                                }
                            }
                        }

                        // 图片
                        else if (taskStep.getEvidenceType().equals("photo")) {

                            List<String> photos = stepResult.getPhotos();
                            for (int j = 0; j < photos.size(); j++) {
                                String element = photos.get(j);
                                if (!element.contains("http")) {
                                    // Thumbnail paths are switched to the full photo in the row
                                    // and in resultJson alike, so the later replace of the row
                                    // path with its URL finds it; e.g. "/c/Thumbnail/a.jpg"
                                    // becomes "/c/Photo/a.jpg". String.replace changes every
                                    // occurrence in resultJson.
                                    if(element.contains("Thumbnail")){
                                        String newResultJson = element.replace("/Thumbnail","/Photo");
                                        resultJson=resultJson.replace(element,newResultJson);
                                        element=newResultJson;
                                    }
                                    task = new Upload();
                                    task.setStepIndex(i + 1);
                                    task.setType(EVIDENCE_TYPE_PHOTO);
                                    task.setPath(element);
                                    task.setProgress(0);
                                    task.setTitle(id + "");
                                    id++;
                                    task.setStepId(taskStep.getStepId());
                                    task.setFirstCommit(ifFirstCommit);
                                    for (SellersPhoto nextPhoto : stepResult.getPhotoList()) {
                                        if (StringUtil.isNotBlank(nextPhoto.getLocalPath())) {
                                            if (element.equals(nextPhoto.getLocalPath())) {
                                                if (nextPhoto.isReplenish())
                                                    task.setCache(true);
                                            }
                                        }
                                    }
                                    if(new File(task.getPath()).exists()) {
                                        taskList.add(task);
                                    }else{
                                        uploadErrorList.add(new UploadError("您第" + (i + 1) + "题第" + (j + 1) + "个证据上传异常"
                                                , EVIDENCE_TYPE_PHOTO, 0));
                                    }
                                }
                            }

                        }

                        // 二维码
                        else if (taskStep.getEvidenceType().equals("qrcode")) {
                            // Qrcode images upload as photo rows, so the handler sends them
                            // through startUpload; their error entries carry "qrcode" as the type.
                            List<QrcodeContent> qrcodes = stepResult.getQrcodes();
                            Log.d("SellersQrcode","1");
                            for (int j = 0; j < qrcodes.size(); j++) {
                                Log.d("SellersQrcode","2");
                                String element = qrcodes.get(j).getImage_url();
                                if (!element.contains("http")) {
                                    Log.d("SellersQrcode","3");
                                    Log.d("SellersQrcode", String.valueOf(stepResult.getQrcodeList().size()));
                                    task = new Upload();
                                    task.setStepIndex(i + 1);
                                    task.setType(EVIDENCE_TYPE_PHOTO);
                                    task.setPath(element);
                                    task.setProgress(0);
                                    task.setTitle(id + "");
                                    id++;
                                    task.setStepId(taskStep.getStepId());
                                    task.setFirstCommit(ifFirstCommit);
                                    for (SellersQrcode nextPhoto : stepResult.getQrcodeList()) {
                                        Log.d("SellersQrcode", JSONObject.toJSONString(nextPhoto));
                                        if (StringUtil.isNotBlank(nextPhoto.getLocalPath())) {
                                            if (element.equals(nextPhoto.getLocalPath())) {
                                                if (nextPhoto.isReplenish())
                                                    task.setCache(true);
                                            }
                                        }
                                    }
                                    if(new File(task.getPath()).exists()) {
                                        taskList.add(task);
                                    }else{
                                        uploadErrorList.add(new UploadError("您第" + (i + 1) + "题第" + (j + 1) + "个证据上传异常"
                                                , "qrcode", 0));
                                    }
                                }
                            }
                        }

                        // For the first step only, when its own evidence is not a recording, the
                        // step's records are queued as well, with notes numbered from 1 whose
                        // wording depends on whether the task type is "23".
                        if(i==0){
                            if (!taskStep.getEvidenceType().equals("record")) {
                                List<String> records = stepResult.getRecords();
                                Log.d("-------------","添加了"+records.size()+"个录音进去");
                                for (int j = 0; j < records.size(); j++) {
                                    String element = records.get(j);
                                    if (!element.contains("http")) {
                                        task = new Upload();
                                        task.setStepIndex(i + 1);
                                        task.setType(EVIDENCE_TYPE_RECORD);
                                        task.setPath(element);
                                        task.setProgress(0);
                                        task.setTitle(id + "");
                                        if (this.task.getType().equals("23"))
                                            task.setNotes("证据文件-" + (j + 1));
                                        else
                                            task.setNotes("全程录音文件-" + (j + 1));
                                        id++;
                                        task.setStepId(taskStep.getStepId());
                                        task.setFirstCommit(ifFirstCommit);
                                        for ( SellersRecord nextPhoto : stepResult.getRecordList()) {
                                            if (StringUtil.isNotBlank(nextPhoto.getLocalPath())) {
                                                if (element.equals(nextPhoto.getLocalPath())) {
                                                    if (nextPhoto.isReplenish())
                                                        task.setCache(true);
                                                }
                                            }
                                        }
                                        if(new File(task.getPath()).exists()) {
                                            taskList.add(task);
                                        }else{
                                            uploadErrorList.add(new UploadError("您第" + (j + 1) + "个全程录音上传异常"
                                                    , EVIDENCE_TYPE_RECORD, 0));
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // With nothing to upload the go-back control is shown; the polling pass then stops on its
        // first check without sending a finish message.
        if (taskList.size() == 0) {
            tvActionGoBack.setVisibility(View.VISIBLE);
        }
        return taskList;
    }

    /**
     * 创建新的上传任务列表 重传时用
     *
     * @return
     */
    public List<Upload> multipleCreateUploadTask() {
        // Keeps only rows that have no URL yet, so a retry pass indexes from 0 over the failed
        // ones; e.g. four rows with the second and fourth failed give a two-row list.
        currentTasks.clear();
        for (Upload upload : listTasks) {
            if (upload.getUrl() == null) {
                currentTasks.add(upload);
            }
        }
        return currentTasks;
    }

    public void OnClick(View v) {
        // Views are dispatched by id. The upload case sets isStop before starting the thread,
        // since the thread's loop ends as soon as isStop is false.
        switch (v.getId()) {
            case R.id.action_go_back:
                backDown();
                break;
            case R.id.btn_onkey_upload:
                btStartUpload.setText("正在上传");
                btStartUpload.setEnabled(false);
                tvClearCache.setVisibility(View.GONE);
                isStop = true;
                uploadTaskThread = new UploadTaskThread();
                uploadTaskThread.start();

                // Records a Umeng analytics event that depends on whether Wi-Fi is active when the
                // upload starts.
                if (NetWorkUtil.isWifiActive()) {
                    MobclickAgent.onEvent(SliceApp.CONTEXT, "um_function_use_wifi");
                } else {
                    MobclickAgent.onEvent(SliceApp.CONTEXT, "um_function_not_use_wifi");
                }
                break;
            case R.id.tv_clear_cache:
                showHintDialog(new DialogClickLinear() {
                    @Override
                    public void cancelClick() {

                    }

                    @Override
                    public void defineClick() {
                        // Confirming ends the screen with RESUNT_CODE_TASKDETAIL instead of
                        // RESULT_OK; cancelling does nothing.
                        setResult(RESUNT_CODE_TASKDETAIL);
                        finish();
                    }
                }, SliceApp.CONTEXT.getString(R.string.text_daltevia_hint), SliceApp.CONTEXT.getString(R.string.hint_isdelete_cache)
                        , SliceApp.CONTEXT.getString(R.string.cancel), SliceApp.CONTEXT.getString(R.string.confirm), true);
                break;
        }
    }

    /**
     * Sends today's local log file under the user id and a yyyy-MM-dd date. finishTask calls it
     * just before a finish request, and a failure is only logged.
     */
    private void uploadLog() {
        String userId = user.userid;
        String time = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        OssUploader uploader = new OssUploader(SliceApp.CONTEXT);
        uploader.uploadLogFile(userId, time, LocalLog.getTodayFilePath(), new OnUploadListener() {
            @java.lang.Override
            public void onUploadSuccess(String url) {
                Log.d("log", "日志上传成功" + url);
            }

            @java.lang.Override
            public void onUploadProgress(int progress) {
            }

            @java.lang.Override
            public void onUploadFail(String errMsg) {
                Log.d("log", "日志上传失败" + errMsg);
                LocalLog.push(Thread.currentThread().getStackTrace(), "日志上传失败:" + errMsg);
            }
        });
    }

    /**
     * Polls once a second while isStop is true and posts START_UPLOAD only when no upload is in
     * flight, so a pass starts rows one after another. With three rows, the first tick sends and
     * startUpload sets currUploadMax and currUploadNumber to 1; later ticks wait until the
     * callback drops currUploadNumber to 0. Once currUploadMax reaches 3 the loop ends, and
     * FINISH_DIALOG is sent only if fewer than 3 succeeded.
     */
    class UploadTaskThread extends Thread {//由于主线程是 handler 创建的，handler会自动绑定当前主线程所属的looper，所以handler执行的方法代码是在主线程中

        @Override
        public void run() {
            while (isStop) {
                try {
                    if (currUploadNumber < 1) {
                        if (currUploadMax >= currentTasks.size()) {
                            isStop = false;
                            uploadTaskThread = null;
                            // A full success sends nothing here; the last success callback's
                            // checkUploadFinlish leads on to the finish flow instead.
                            if (currentSuccessSum < currentTasks.size()) {//判断全部上传是否成功
                                Message msg = Message.obtain();
                                msg.what = FINISH_DIALOG;
                                handler.sendMessage(msg);
                            }
                            break;
                        }
                        Message msg = Message.obtain();
                        msg.what = START_UPLOAD;
                        msg.arg1 = currUploadNumber;
                        handler.sendMessage(msg);
                    }
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            super.run();
        }
    }

    /**
     * marketGatherinfo is the optional market info extra; ifFirstCommit comes from the task and is
     * copied into every Upload row.
     */
    private String marketGatherinfo="";
    private boolean ifFirstCommit=true;
    /**
     * Created on the thread that constructs the activity, so handleMessage runs there and may
     * touch views; the polling thread only sends messages to it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            if (message.what == FINISH_DIALOG) {
                // Turns the button into a retry that rebuilds currentTasks from rows without a
                // URL, resets the three pass counters and starts a fresh thread; the stored OSS
                // token preference is cleared first, as in onCreate.
                btStartUpload.setText("再次上传");
                btStartUpload.setEnabled(true);
                btStartUpload.setOnClickListener(new View.OnClickListener() {
                    @java.lang.Override
                    public void onClick(View view) {
                        //重新上传前清一次图片上传签名
                        SliceApp.PREF.putObject("oss_token_key",null);

                        uploadNotice.setVisibility(View.GONE);
                        btStartUpload.setText("正在上传");
                        btStartUpload.setEnabled(false);
                        uploadCacheAdapter.setUploadTask(multipleCreateUploadTask());
                        currentSuccessSum = 0;
                        currUploadNumber = 0;
                        currUploadMax = 0;
                        isStop = true;
                        uploadTaskThread = new UploadTaskThread();
                        uploadTaskThread.start();
                    }
                });
            } else if (message.what == GPS_TASK) {
                showProgressDialog();
                // Takes one fix and finishes the task with it; the listener unregisters itself and
                // stops the client on its first callback. A fix counts only when neither
                // coordinate is Double.MIN_VALUE or 0, and is sent as "lon,lat". Otherwise "0,0"
                // is sent and the finish coordinates become "0"; a null fix also sends "0,0" but
                // leaves mFinishLocationLon and mFinishLocationLat as they were.
                startLocating(new BDAbstractLocationListener() {
                    @Override
                    public void onReceiveLocation(BDLocation location) {
                        if (locationClient != null) {
                            locationClient.unRegisterLocationListener(this);
                            locationClient.stop();
                        }
                        if (location != null) {
                            if ((location.getLongitude() != Double.MIN_VALUE) && (location.getLatitude() != Double.MIN_VALUE)
                                    && (location.getLongitude() != 0) && (location.getLatitude() != 0)) {
                                mFinishLocationLon=location.getLongitude()+"";
                                mFinishLocationLat=location.getLatitude()+"";
                                finishTask(location.getLongitude() + "," + location.getLatitude());
                            } else {
                                // 未获取到精准位置，上传0，0
                                mFinishLocationLon="0";
                                mFinishLocationLat="0";
                                finishTask("0,0");
                            }
                        } else {
                            // 未获取到精准位置，上传0，0
                            finishTask("0,0");
                        }
                    }
                });//开始定位
            } else {
                // START_UPLOAD and any other code start the row at currUploadMax, dispatched by
                // row type; the bound check returns when the cursor is already past the last row.
                if (currUploadMax >= currentTasks.size())
                    return;
                final Upload upload = currentTasks.get(currUploadMax);
                if (upload.getType().equals(EVIDENCE_TYPE_PHOTO))
                    startUpload(upload.getStepIndex(), upload.getStepId(), upload.isFirstCommit(),upload.isCache(), upload.getPath(), upload, currUploadMax);
                else if (upload.getType().equals(EVIDENCE_TYPE_VIDEO))
                    startUploadVideo(upload.getStepIndex(), upload.getStepId(), upload.isFirstCommit(),upload.isCache(), upload.getPath(), upload, currUploadMax);
                else if (upload.getType().equals(EVIDENCE_TYPE_RECORD)) {
                    startUploadRecord(upload.getStepIndex(), upload.getStepId(), upload.isFirstCommit(),upload.isCache(), upload.getPath(), upload, currUploadMax);
                }
            }
            super.handleMessage(message);
        }
    };

    /**
     * 上传图片
     *
     * @param stepIndex
     * @param stepId
     * @param filePath
     */
    private void startUpload(int stepIndex, String stepId, boolean ifFirstCommit,boolean isCache,String filePath, final Upload upload, final int currUploadIndex) {
        // currUploadNumber counts uploads in flight and currUploadMax is the next index for the
        // polling pass; both rise before the request starts, currUploadMax only when this row is
        // the one at the cursor. currUploadIndex is the adapter row that progress and status
        // updates go to.
        currUploadNumber++;
        if (currUploadIndex == currUploadMax)
            currUploadMax++;
        OssUploader uploader = new OssUploader(SliceApp.CONTEXT);
        uploader.uploadTaskPhotoCert(stepIndex, ifFirstCommit,isCache, task, filePath, new OnUploadListener() {
            @java.lang.Override
            public void onUploadSuccess(String url) {
                currUploadNumber--;
                successProgress++;
                currentSuccessSum++;
                showProgress();
                uploadCacheAdapter.updateTaskStatus(filePath, UPLOAD_SUCCESS, currUploadIndex);

                // The local path is replaced by the URL throughout resultJson, and every listTasks
                // row with that path gets the URL, which is what checkUploadFinlish counts.
                if (resultJson.contains(upload.getPath()))
                    resultJson = resultJson.replace(upload.getPath(), url);
                for (Upload upload1 : listTasks) {
                    if (upload1 != null && upload1.getPath().equals(upload.getPath()))
                        upload1.setUrl(url);
                }
                checkUploadFinlish();
            }

            @java.lang.Override
            public void onUploadProgress(int progress) {
                try {
                    uploadCacheAdapter.updateTaskStatus(filePath, progress, currUploadIndex);
                } catch (Exception e) {
                }
            }

            @java.lang.Override
            public void onUploadFail(String errMsg) {
                // Only a message different from the last one is reported to analytics, logged and
                // shown in red in the notice. The in-flight count drops either way and -1 marks
                // the adapter row failed; currUploadMax was already advanced, so the polling pass
                // moves on to the next row.
                if (!uploadErrMsg.equals(errMsg)) {
                    uploadErrMsg = errMsg;
                    MobclickAgent.reportError(SliceApp.CONTEXT, "上传失败：用户id：" + user.userid + "失败原因" + uploadErrMsg);
                    LocalLog.push(Thread.currentThread().getStackTrace(), "日志上传失败：用户id：" + user.userid + "失败原因" + uploadErrMsg);
                    uploadNotice.setVisibility(View.VISIBLE);
                    uploadNotice.setTextColor(Color.RED);
                    uploadNotice.setText("当前网络信号不稳定，请稍后重试");
                }
                try {
                    currUploadNumber--;
                    uploadCacheAdapter.updateTaskStatus(filePath, -1, currUploadIndex);
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * 上传视频
     *
     * @param stepIndex
     * @param stepId
     * @param filePath
     */
    private void startUploadVideo(int stepIndex, String stepId, boolean ifFirstCommit,final boolean isCache,
                                  String filePath, final Upload upload, final int currUploadIndex) {
        currUploadNumber++;
        if (currUploadIndex == currUploadMax)
            currUploadMax++;
        OssUploader uploader = new OssUploader(SliceApp.CONTEXT);
        // Captured before the call so the success callback can log the elapsed milliseconds, e.g.
        // 12000 for a twelve-second upload.
        final long startTime=System.currentTimeMillis();
        Log.d("test-video-time","video-upload-start-time:"+startTime);
        LocalLog.push(Thread.currentThread().getStackTrace(), "视频oss开始上传");
        uploader.uploadTaskVideoCert(stepIndex,ifFirstCommit,isCache, task,filePath, new OnUploadListener() {
            @java.lang.Override
            public void onUploadSuccess(String url) {
                long endTime=System.currentTimeMillis();
                Log.d("test-video-time","video-upload-end-time:"+(endTime-startTime));
                LocalLog.push(Thread.currentThread().getStackTrace(), "视频上传花费时长:"+(endTime-startTime));
                currUploadNumber--;
                successProgress++;
                currentSuccessSum++;
                showProgress();
                uploadCacheAdapter.updateTaskStatus(filePath, UPLOAD_SUCCESS, currUploadIndex);
                if (resultJson.contains(upload.getPath()))
                    resultJson = resultJson.replace(upload.getPath(), url);
                for (Upload upload1 : listTasks) {
                    if (upload1 != null && upload1.getPath().equals(upload.getPath()))
                        upload1.setUrl(url);
                }
                checkUploadFinlish();
            }

            @java.lang.Override
            public void onUploadProgress(int progress) {
                try {
                    uploadCacheAdapter.updateTaskStatus(filePath, progress, currUploadIndex);
                } catch (Exception e) {
                }
            }

            @java.lang.Override
            public void onUploadFail(String errMsg) {
                if (!uploadErrMsg.equals(errMsg)) {
                    uploadErrMsg = errMsg;
                    MobclickAgent.reportError(SliceApp.CONTEXT, "上传失败：用户id：" + user.userid + "失败原因" + uploadErrMsg);
                    LocalLog.push(Thread.currentThread().getStackTrace(), "日志上传失败：用户id：" + user.userid + "失败原因" + uploadErrMsg);
                    uploadNotice.setVisibility(View.VISIBLE);
                    uploadNotice.setTextColor(Color.RED);
                    uploadNotice.setText("当前网络信号不稳定，请稍后重试");
                }
                try {
                    currUploadNumber--;
                    uploadCacheAdapter.updateTaskStatus(filePath, -1, currUploadIndex);
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * 上传录音
     *
     * @param stepIndex
     * @param stepId
     * @param isCache
     * @param filePath
     * @param upload
     * @param currUploadIndex
     */
    private void startUploadRecord(int stepIndex, String stepId, boolean ifFirstCommit, boolean isCache, String filePath, final Upload upload, final int currUploadIndex) {
        currUploadNumber++;
        if (currUploadIndex == currUploadMax)
            currUploadMax++;
        OssUploader uploader = new OssUploader(SliceApp.CONTEXT);
        // Besides the steps the photo and video successes share, a recording's success uploads its
        // two sidecar JSON files, linked to the recording URL, before checking for completion.
        uploader.uploadTaskRecordCert(stepIndex, ifFirstCommit, isCache, task, filePath, new OnUploadListener() {
            @java.lang.Override
            public void onUploadSuccess(String url) {
                currUploadNumber--;
                successProgress++;
                currentSuccessSum++;
                showProgress();
                uploadCacheAdapter.updateTaskStatus(filePath, UPLOAD_SUCCESS, currUploadIndex);
                if (resultJson.contains(upload.getPath()))
                    resultJson = resultJson.replace(upload.getPath(), url);
                for (Upload upload1 : listTasks) {
                    if (upload1 != null && upload1.getPath().equals(upload.getPath()))
                        upload1.setUrl(url);
                }

                //发送录音关键日志文件
                startRecordKeypointJson(filePath, url);

                //发送录音标记打点记录
                startRecordFlagsJson(filePath,url);

                checkUploadFinlish();
            }

            @java.lang.Override
            public void onUploadProgress(int progress) {
                try {
                    uploadCacheAdapter.updateTaskStatus(filePath, progress, currUploadIndex);
                } catch (Exception e) {
                }
            }

            @java.lang.Override
            public void onUploadFail(String errMsg) {
                if (!uploadErrMsg.equals(errMsg)) {
                    uploadErrMsg = errMsg;
                    MobclickAgent.reportError(SliceApp.CONTEXT, "上传失败：用户id：" + user.userid + "失败原因" + uploadErrMsg);
                    LocalLog.push(Thread.currentThread().getStackTrace(), "日志上传失败：用户id：" + user.userid + "失败原因" + uploadErrMsg);
                    uploadNotice.setVisibility(View.VISIBLE);
                    uploadNotice.setTextColor(Color.RED);
                    uploadNotice.setText("当前网络信号不稳定，请稍后重试");
                }
                try {
                    currUploadNumber--;
                    uploadCacheAdapter.updateTaskStatus(filePath, -1, currUploadIndex);
                } catch (Exception e) {
                }
            }
        });
    }


    /**
     * Derives the sidecar path by replacing ".mp3" with "_throughRecord.json", e.g. "/r/a.mp3"
     * gives "/r/a_throughRecord.json", and uploads it only when that file exists; a failure is
     * ignored.
     */
    private void startRecordKeypointJson(String filePath, String url) {
        //发送录音关键日志文件
        String jsonPath = filePath.replace(".mp3","_throughRecord.json");
        File jsonFile = new File(jsonPath);
        if (jsonFile.exists()) {
            OssUploader uploader = new OssUploader(SliceApp.CONTEXT);
            uploader.uploadTaskRecordKeypoint(jsonPath, url, new OnUploadListener() {
                @Override
                public void onUploadSuccess(String ossUrl) {
                    Log.d("UploadCacheActivity","录音关键日志上传成功:"+ossUrl);
                }

                @Override
                public void onUploadFail(String errMsg) {

                }

                @Override
                public void onUploadProgress(int progress) {

                }
            });
        }
    }

    /**
     * 实时录音打点文件
     * @param filePath
     * @param url
     */
    private void startRecordFlagsJson(String filePath, String url) {
        //发送录音标记日志文件
        String jsonPath = filePath.replace(".mp3","_app_marker.json");
        // Same as startRecordKeypointJson with the "_app_marker.json" suffix, e.g. "/r/a.mp3"
        // gives "/r/a_app_marker.json"; nothing is sent when that file is absent.
        File jsonFile = new File(jsonPath);
        if (jsonFile.exists()) {
            OssUploader uploader = new OssUploader(SliceApp.CONTEXT);
            uploader.uploadTaskRecordFlags(jsonPath, url, new OnUploadListener() {
                @Override
                public void onUploadSuccess(String ossUrl) {
                    Log.d("UploadCacheActivity","录音关键日志上传成功:"+ossUrl);
                }

                @Override
                public void onUploadFail(String errMsg) {

                }

                @Override
                public void onUploadProgress(int progress) {

                }
            });
        }
    }

    /**
     * Row type names matched against Upload.getType; qrcode and video thumbnail rows reuse
     * EVIDENCE_TYPE_PHOTO.
     */
    private static final String EVIDENCE_TYPE_PHOTO = "photo";
    private static final String EVIDENCE_TYPE_VIDEO = "video";
    private static final String EVIDENCE_TYPE_RECORD = "record";
    /**
     * Handler message codes, each distinct. UPLOAD_SUCCESS is the status passed to
     * updateTaskStatus on success, where failures pass -1 and progress callbacks pass the
     * uploader's progress.
     */
    private static final int START_UPLOAD = 65538;
    private static final int UPLOAD_SUCCESS = 101;
    private static final int GPS_TASK = 65541;
    private static final int FINISH_DIALOG = 65537;

    /**
     * Done only when every listTasks row has a non-blank URL; a row still without one, including
     * one that failed in an earlier pass, keeps it false.
     */
    public void checkUploadFinlish() {
        boolean isFinlish = true;
        for (Upload task : listTasks) {
            if (StringUtil.isBlank(task.getUrl()))
                isFinlish = false;
        }
        if (isFinlish)
            uploadFinlishDialog();
    }

    /**
     * Turns the button into the submit control and, unless the commit dialog is open, posts
     * GPS_TASK so the finish request starts without a tap. A later tap opens the commit dialog,
     * falling back to the parent activity as context and then to a toast when building the dialog
     * throws.
     */
    public void uploadFinlishDialog() {
        btStartUpload.setEnabled(true);
        btStartUpload.setText("提交结果");
        btStartUpload.setOnClickListener(new View.OnClickListener() {
            @java.lang.Override
            public void onClick(View view) {
                try {
                    showCommitDialog(UploadCacheActivity.this);
                } catch (Exception e) {
                    try {
                        showCommitDialog(getParent());
                    } catch (Exception e1) {
                        toast("请重新提交");
                    }
                }
            }
        });
        if (!isShowCommitDialog) {
            Message message = Message.obtain();
            message.what = GPS_TASK;
            handler.sendMessage(message);
        }
    }

    /**
     * Needs an activity context, since the dialog needs a window; isShowCommitDialog stays true
     * while it is open. Confirming runs the same location-then-finishTask flow as GPS_TASK, and
     * cancelling only shows a toast.
     */
    public void showCommitDialog(final Context context) throws Exception {//参数 application不能创建dialog
        isShowCommitDialog = true;
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        final View dialogView = inflater.inflate(R.layout.dialog_base_hint, null);

        TextView dialogTitle = ((TextView) dialogView.findViewById(com.daltevia.ailinggong.R.id.dialog_title));
        dialogTitle.setText(getString(com.daltevia.ailinggong.R.string.text_daltevia_hint));

        TextView dialogMsg = ((TextView) dialogView.findViewById(com.daltevia.ailinggong.R.id.dialog_msg));
        dialogMsg.setText(getString(R.string.text_cache_finlish));

        ((TextView) dialogView.findViewById(com.daltevia.ailinggong.R.id.dialog_bt_hint)).setVisibility(View.GONE);
        ((LinearLayout) dialogView.findViewById(com.daltevia.ailinggong.R.id.dialog_bt_layout)).setVisibility(View.VISIBLE);

        Button dialogCancel = (Button) dialogView.findViewById(com.daltevia.ailinggong.R.id.dialog_cancel);
        dialogCancel.setText(getString(R.string.cancel));
        Button dialogDefine = (Button) dialogView.findViewById(com.daltevia.ailinggong.R.id.dialog_define);
        dialogDefine.setText(getString(R.string.hint_submit));
        builder.setCancelable(false);
        builder.setView(dialogView);
        final AlertDialog dialog = builder.create();
        dialog.show();
        dialogCancel.setOnClickListener(new View.OnClickListener() {
            @java.lang.Override
            public void onClick(View view) {
                dialog.dismiss();
                isShowCommitDialog = false;
                toast("请尽快完成任务");
            }
        });
        dialogDefine.setOnClickListener(new View.OnClickListener() {
            @java.lang.Override
            public void onClick(View view) {
                dialog.dismiss();
                isShowCommitDialog = false;
                showProgressDialog();
                startLocating(new BDAbstractLocationListener() {
                    @Override
                    public void onReceiveLocation(BDLocation location) {
                        if (locationClient != null) {
                            locationClient.unRegisterLocationListener(this);
                            locationClient.stop();
                        }
                        if (location != null) {
                            if ((location.getLongitude() != Double.MIN_VALUE) && (location.getLatitude() != Double.MIN_VALUE)
                                    && (location.getLongitude() != 0) && (location.getLatitude() != 0)) {
                                mFinishLocationLon=location.getLongitude()+"";
                                mFinishLocationLat=location.getLatitude()+"";
                                finishTask(location.getLongitude() + "," + location.getLatitude());
                            } else {
                                // 未获取到精准位置，上传0，0
                                mFinishLocationLon="0";
                                mFinishLocationLat="0";
                                finishTask("0,0");
                            }
                        } else {
                            // 未获取到精准位置，上传0，0
                            finishTask("0,0");
                        }
                    }
                });//开始定位
            }
        });
        // Sizes the dialog after show() to 80% of the display width, e.g. 864 px on a 1080 px
        // screen.
        Window dialogWindow = dialog.getWindow();
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        p.width = (int) (display.getWidth() * 0.8); // 宽度为屏幕宽度*0.8
        dialogWindow.setAttributes(p);
    }

    /**
     * 结束任务
     *
     * @param lontitude 定位坐标（经度,纬度）
     */
    private void finishTask(String lontitude) {
        // Results are checked again just before sending; any path still local opens the retry
        // dialog, is reported, and stops the request. Otherwise the log is uploaded and rfversion
        // "1" selects newFinishTask, any other value olaFinishTask.
        checkHaveEvidence();
        if (uploadErrorList.size() > 0) {
            errorHintDialog(false);
            MobclickAgent.reportError(SliceApp.CONTEXT, "照片丢失：用户id：" + user.userid + "json:" + resultJson);
            LocalLog.push(Thread.currentThread().getStackTrace(), "照片丢失：用户id：" + user.userid + "json:" + resultJson);
            return;
        }
        Log.d("test-video-time","task-end-time:"+System.currentTimeMillis());
        LocalLog.push(Thread.currentThread().getStackTrace(), "resultJson:" + resultJson);
        LocalLog.push(Thread.currentThread().getStackTrace(), "order_id:" + task.getOrderid() + "------任务完成------");
        uploadLog();
        if(StringUtil.isNotBlank(task.getRfversion())&&task.getRfversion().equals("1")){
            newFinishTask(lontitude);
        }else{
            olaFinishTask(lontitude);
        }
    }

    /**
     * 检查资料是否丢失
     * 1、照片 2、录音文件 3、视频
     */
    private void checkHaveEvidence(){
        // Rebuilds uploadErrorList from resultJson alone, and the list stays empty while gson is
        // null. For each step only the first non-empty group of photos, records or videos is
        // checked, in that order, and a path counts as uploaded only when it starts with "http";
        // qrcodes are not checked.
        uploadErrorList=new ArrayList<UploadError>();
        if(gson!=null) {
            List<TaskStepResult> stepResultList = gson.fromJson(resultJson, new TypeToken<List<TaskStepResult>>() {
            }.getType());
            for (int i = 0; i < stepResultList.size(); i++) {
                TaskStepResult taskStepResult = stepResultList.get(i);
                if ((taskStepResult!=null)&&taskStepResult.getPhotos().size() > 0) {
                    for (int j = 0; j < taskStepResult.getPhotos().size(); j++) {
                        if (!taskStepResult.getPhotos().get(j).startsWith("http"))
                            uploadErrorList.add(new UploadError("您第" + (i + 1) + "题第" + (j + 1) + "个证据上传异常", EVIDENCE_TYPE_PHOTO, 1));
                    }
                }else if ((taskStepResult!=null)&&taskStepResult.getRecords().size() > 0) {
                    for (int j = 0; j < taskStepResult.getRecords().size(); j++) {
                        if (!taskStepResult.getRecords().get(j).startsWith("http"))
                            uploadErrorList.add(new UploadError("您第" + (i + 1) + "题第" + (j + 1) + "个证据上传异常", EVIDENCE_TYPE_RECORD, 1));
                    }
                }else if ((taskStepResult!=null)&&taskStepResult.getVideos().size() > 0) {
                    for (int j = 0; j < taskStepResult.getVideos().size(); j++) {
                        if (!taskStepResult.getVideos().get(j).getVideoUrl().startsWith("http"))
                            uploadErrorList.add(new UploadError("您第" + (i + 1) + "题第" + (j + 1) + "个证据上传异常", EVIDENCE_TYPE_VIDEO, 1));
                    }
                }
            }
        }
    }

    /**
     * 结束任务网络请求
     * @param lontitude
     */
    private void olaFinishTask(String lontitude){
        // Signs the same values it sends, with the check-in location replaced by "0,0" when null
        // in both the signature and the call. A ret of 0 posts status event "4" for the task,
        // returns RESULT_OK, finishes and deletes the cache; any other ret shows the server's
        // message.
        String timestamp = DateUtil.getCurrentTime();
        SignUtil.SignBuilder builder = new SignUtil.SignBuilder();
        builder.put("userid", user.userid)
                .put("taskid", task.getTaskid())
                .put("templateresultjson", resultJson)
                .put("cacheuploadstatus", cacheUploadStatus)
                .put("op", "finish");
        if (location != null)
            builder.put("checkinlocation", location);
        else
            builder.put("checkinlocation", "0,0");
        builder.put("location", lontitude);
        builder.put("timestamp", timestamp);
        builder.put("sec_consumed",taskDuration);
        builder.put("interrupted_times",interruptedTimes);
        builder.put("outrange_times",outrangeTimes);
        String sign = builder.build();
        Api api = RestClient.getInstance().provideApi();
        Observable<Response<Task>> agent;
        if (location == null)
            agent = api.updateCacheTemplateTaskStatus(user.userid, "finish", task.getTaskid(), resultJson, lontitude, "0,0", cacheUploadStatus, timestamp,taskDuration,interruptedTimes,outrangeTimes, sign);
        else
            agent = api.updateCacheTemplateTaskStatus(user.userid, "finish", task.getTaskid(), resultJson, lontitude, this.location, cacheUploadStatus, timestamp,taskDuration,interruptedTimes,outrangeTimes, sign);
        agent.observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Response<Task>>() {
            @Override
            public void call(Response<Task> response) {
                dismissProgressDialog();
                if (response.ret == 0) {
                    BusProvider.getInstance().post(new AppEvent.TaskStatusEvent(task.getTaskid(), "4"));
                    setResult(RESULT_OK);
                    toast(getString(R.string.upload_success));
                    finish();
                    deleteTaskCache();
                } else {
                    toast(response.msg);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                toast("任务上传失败，请检查当前网络环境是否正常");
                dismissProgressDialog();
            }
        });
    }

    /**
     * 结束任务网络请求
     * @param location
     */
    private void newFinishTask(String location) {
        // Keyed by order id; the parameter is the finish fix and this.location the check-in.
        // market_gatherinfo enters both the signature and the request only when it is not blank,
        // so the two always agree, giving four call forms.
        String timestamp= DateUtil.getCurrentTime();
        SignUtil.SignBuilder builder = new SignUtil.SignBuilder();
        builder.put("userid", user.userid)
                .put("orderid",task.getOrderid())
                .put("templateresultjson", resultJson)
                .put("cacheuploadstatus", cacheUploadStatus)
                .put("op", "finish");
        if(this.location!=null)
            builder.put("checkinlocation",this.location);
        else
            builder.put("checkinlocation","0,0");
        builder.put("location", location);
        builder.put("timestamp",timestamp);
        builder.put("sec_consumed",taskDuration);
        builder.put("interrupted_times",interruptedTimes);
        builder.put("outrange_times",outrangeTimes);
        if (StringUtil.isNotBlank(marketGatherinfo)) {
            builder.put("market_gatherinfo",marketGatherinfo);
        }
        String sign = builder.build();
        Api api = RestClient.getInstance().provideApi();
        Observable<Response<Task>> agent;
        if(this.location==null) {
            if (StringUtil.isNotBlank(marketGatherinfo))
                agent = api.newFinishOrder(user.userid, "finish", task.getOrderid(), resultJson, location, "0,0",
                        cacheUploadStatus,timestamp,taskDuration,interruptedTimes,outrangeTimes,marketGatherinfo, sign);
             else
                agent = api.newFinishOrder(user.userid, "finish", task.getOrderid(), resultJson, location, "0,0",
                            cacheUploadStatus,timestamp,taskDuration,interruptedTimes,outrangeTimes, sign);
        } else {
            if (StringUtil.isNotBlank(marketGatherinfo)) {
                agent = api.newFinishOrder(user.userid, "finish", task.getOrderid(), resultJson, location,
                        this.location,cacheUploadStatus,timestamp,taskDuration,interruptedTimes,outrangeTimes,marketGatherinfo, sign);
            } else {
                agent = api.newFinishOrder(user.userid, "finish", task.getOrderid(), resultJson, location,
                        this.location,cacheUploadStatus,timestamp,taskDuration,interruptedTimes,outrangeTimes, sign);
            }
        }
        agent.observeOn(AndroidSchedulers.mainThread()).subscribe(response -> {
            dismissProgressDialog();
            if (response.ret == 0) {
                BusProvider.getInstance().post(new AppEvent.TaskStatusEvent(task.getTaskid(), "4"));
                setResult(RESULT_OK);
                toast(getString(R.string.upload_success));
                finish();
                deleteTaskCache();
            } else if (response.ret == 345) {
                if (StringUtil.isNotBlank(mFinishLocationLon) && mFinishLocationLon.equals("0")
                        && StringUtil.isNotBlank(mFinishLocationLat) && mFinishLocationLat.equals("0")) {
                    if (!NetWorkUtil.checkWifiIsEnable(this)) {
                        showHintDialog(new DialogClickLinear() {
                            @Override
                            public void cancelClick() {
                                finish();
                            }

                            @Override
                            public void defineClick() {
                                Intent wirelessSettingsIntent = new Intent(
                                        android.provider.Settings.ACTION_WIRELESS_SETTINGS);
                                startActivity(wirelessSettingsIntent);
                            }
                        }, SliceApp.CONTEXT.getString(R.string.text_daltevia_hint), "当前位置GPS信号弱，请打开Wifi重试", "取消", "打开Wifi", false);
                    } else {
                        showHintDialog(new DialogDefineClick() {
                            public void cancelClick() {

                            }
                            @Override
                            public void defineClick() {
                            }
                        }, SliceApp.CONTEXT.getString(R.string.text_daltevia_hint), "当前位置GPS信号弱，请重试提交", "我知道了", false);
                    }
                } else {
                    double distance = BizLogic.coordinate2Distance(task.getLatitude(), task.getLongitude()
                            , mFinishLocationLat, mFinishLocationLon);

                    showHintDialog(new DialogClickLinear() {
                        @Override
                        public void cancelClick() {

                        }
                        @Override
                        public void defineClick() {
                        }
                    }, SliceApp.CONTEXT.getString(R.string.text_daltevia_hint), "系统检测到您的定位不在签到范围内，请重试。", "我知道了", "联系客服", false);
                }
            }
            else {
                toast(response.msg);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                toast("任务上传失败，请检查当前网络环境是否正常");
                dismissProgressDialog();
            }
        });
    }

    private void showProgress() {
        String show = successProgress + "/" + listTasks.size();
    }

    @java.lang.Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only back is routed to backDown, and the event is reported as not handled; other keys
        // keep their default handling.
        if (keyCode != KeyEvent.KEYCODE_BACK)
            return super.onKeyDown(keyCode, event);
        backDown();
        return false;
    }

    public void backDown() {
        // While a pass runs with successes short of currentTasks.size(), leaving needs
        // confirmation; confirming clears isStop so the polling loop ends on its next check, then
        // finishes. Otherwise the screen closes at once.
        if (isStop && (successProgress != currentTasks.size())) {
            showHintDialog(new DialogClickLinear() {
                @Override
                public void cancelClick() {

                }

                @Override
                public void defineClick() {
                    isStop = false;
                    uploadTaskThread = null;
                    finish();
                }
            }, getString(R.string.text_daltevia_hint),"正在上传，确定退出吗？"
                    , getString(R.string.cancel), getString(R.string.confirm), false);
        } else {
            finish();
        }
    }

    private LocationClient locationClient;

    /**
     * A new LocationClient is created on each call and kept in locationClient, which the callbacks
     * use to unregister themselves and stop it. A previous client is stopped first.
     */
    private void startLocating(BDAbstractLocationListener mLocationListener) {
        // Requests the "bd09ll" coordinate type, high-accuracy mode, address, GPS and location
        // notifications. If the client cannot be built, the listener gets null at once, so callers
        // take their "0,0" path.
        LocationClientOption option = new LocationClientOption();
        option.setCoorType("bd09ll");
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        option.setLocationNotify(true);
        if (locationClient != null)
            locationClient.stop();
        try {
            locationClient = new LocationClient(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
            mLocationListener.onReceiveLocation(null);
            return;
        }
        locationClient.setLocOption(option);
        locationClient.registerLocationListener(mLocationListener);
        locationClient.start();
    }

    /**
     * 删除缓存任务资料
     */
    public void deleteTaskCache() {
        User user = BizLogic.getCurrentUser();
        // The cache folder is the one the task detail page made, "<userid>-<taskid>", e.g. "u1-t9". The
        // temp cache dir is used when that folder exists there, otherwise the long cache dir.
        String tempFilePath = AppConfig.TEMP_CACHE_DIR + File.separator + user.userid + "-" + task.getTaskid();
        Log.d( "-------------", "tempFile:" + tempFilePath);
        String longFilePath = AppConfig.LONG_CACHE_DIR + File.separator + user.userid + "-" + task.getTaskid();
        final File tempFile = new File(tempFilePath);
        final File file = new File(longFilePath);
        final File deleteFile = tempFile.exists() ? tempFile : file;

        if (deleteFile.exists()) {//删除 缓存资料
            // Deletion runs on the io scheduler after finish(), two levels deep: grandchild
            // entries, then each child, then the folder itself. File.delete leaves any directory
            // that still has contents.
            Observable.create(new Observable.OnSubscribe<Object>() {
                @java.lang.Override
                public void call(Subscriber<? super Object> subscriber) {
                    try {
                        if (deleteFile.isDirectory()) {
                            File[] childFiles = deleteFile.listFiles();
                            for (File childFile : childFiles) {
                                if (childFile.isDirectory()) {
                                    File[] grandsunFiles=childFile.listFiles();
                                    for(File grandsunFile:grandsunFiles){
                                        grandsunFile.delete();
                                    }
                                }
                                childFile.delete();
                            }
                            deleteFile.delete();
                        }
                    } catch (Exception e) {
                        subscriber.onNext(null);
                    }
                }
            }).subscribeOn(Schedulers.io()).subscribe();
        }
    }

    /**
     * isDetailReturn true gives a button that closes the screen; false gives a retry that rebuilds
     * rows with createUploadTask, which clears currentTasks before it is refilled here, resets the
     * pass counters and starts a new thread. The dialog lists uploadErrorList at 73% of the
     * display width, e.g. 788 px of 1080.
     */
    public void errorHintDialog(final boolean isDetailReturn) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Dialog_Fullscreen);
        LayoutInflater inflater = LayoutInflater.from(this);
        final View dialogView = inflater.inflate(R.layout.dialog_list_hint, null);
        RecyclerView rvList = (RecyclerView) dialogView.findViewById(R.id.rv_dialog_list);
        TextView dialogHint = (TextView) dialogView.findViewById(R.id.dialog_bt_hint);

        UploadCacheErrorAdapter uploadCacheAdapter = new UploadCacheErrorAdapter(rvList);
        rvList.setLayoutManager(new LinearLayoutManager(this));
        rvList.setItemAnimator(new DefaultItemAnimator());
        rvList.setAdapter(uploadCacheAdapter);
        uploadCacheAdapter.setUploadError(uploadErrorList);

        builder.setCancelable(false);
        final AlertDialog dialog = builder.create();
        dialog.show();

        if (isDetailReturn) {
            dialogHint.setText("返回查看");
            dialogHint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    finish();
                }
            });
        } else {
            dialogHint.setText("重新上传");
            dialogHint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    dismissProgressDialog();
                    btStartUpload.setText("正在上传");
                    btStartUpload.setEnabled(false);
                    listTasks = createUploadTask();
                    currentTasks.addAll(listTasks);
                    UploadCacheActivity.this.uploadCacheAdapter.setUploadTask(listTasks);
                    currentSuccessSum = 0;
                    currUploadNumber = 0;
                    currUploadMax = 0;
                    isStop = true;
                    uploadTaskThread = new UploadTaskThread();
                    uploadTaskThread.start();
                }
            });

        }

        Window dialogWindow = dialog.getWindow();
        dialogWindow.setContentView(dialogView);
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);

        WindowManager m = (WindowManager) getSystemService(WINDOW_SERVICE);
        Display d = m.getDefaultDisplay();
        int width = d.getWidth();
        int height = d.getHeight();
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        p.width = (int) (width * 0.73); // 宽度为屏幕宽度*0.73
        dialogWindow.setAttributes(p);
    }

    /**
     * Retry for one row from the adapter. The row's own index is passed, so currUploadMax moves
     * only when that row sits at the cursor, and the upload can run beside the polling pass; an
     * index past currentTasks returns without starting anything.
     */
    class MyItemClickListener implements UploadCacheAdapter.ItemClickListener {
        @Override
        public void onItemUploadButtonClick(int currUploadIndex) {
            //每次重新上传时候清一次图片上传签名
            SliceApp.PREF.putObject("oss_token_key",null);

            if (currUploadIndex >= currentTasks.size())
                return;
            Upload currentUpload = currentTasks.get(currUploadIndex);
            if (currentUpload.getType().equals(EVIDENCE_TYPE_PHOTO))
                startUpload(currentUpload.getStepIndex(), currentUpload.getStepId(), currentUpload.isFirstCommit(),
                        currentUpload.isCache(), currentUpload.getPath(), currentUpload, currUploadIndex);
            else if (currentUpload.getType().equals(EVIDENCE_TYPE_VIDEO))
                startUploadVideo(currentUpload.getStepIndex(), currentUpload.getStepId(), currentUpload.isFirstCommit(),
                        currentUpload.isCache(), currentUpload.getPath(), currentUpload, currUploadIndex);
            else if (currentUpload.getType().equals(EVIDENCE_TYPE_RECORD))
                startUploadRecord(currentUpload.getStepIndex(), currentUpload.getStepId(), currentUpload.isFirstCommit(),
                        currentUpload.isCache(), currentUpload.getPath(), currentUpload, currUploadIndex);
        }
    }

    //--------------------------------网速测试开始-------------------

    /*
     * 上一次统计的流量与时间
     */
    private long lastTotalRxBytes = 0;
    private long lastTimeStamp = 0;

    /**
     * 计算网速
     *
     * @param uid
     * @return
     */
    public long getNetSpeed(int uid) {
        // Speed in KB per second from the change in received plus sent totals since the last call;
        // e.g. 500 KB more over 2000 ms gives 250. The first call measures against a zero
        // baseline, and two calls in the same millisecond return 0.
        long nowTotalRxBytes = getTotalRxBytes(uid)
                + getTotalTxBytes(uid);
        long nowTimeStamp = System.currentTimeMillis();

        long speed = nowTimeStamp != lastTimeStamp
                ? ((nowTotalRxBytes - lastTotalRxBytes) * 1000 / (nowTimeStamp - lastTimeStamp)) : 0;
        lastTimeStamp = nowTimeStamp;
        lastTotalRxBytes = nowTotalRxBytes;

        return speed;
    }

    /**
     * 下载流量
     *
     * @param uid
     * @return
     */
    public long getTotalRxBytes(int uid) {
        // Returns 0 when the per-uid counter reports TrafficStats.UNSUPPORTED, otherwise the
        // device-wide received total divided by 1024.
        return TrafficStats.getUidRxBytes(uid) == TrafficStats.UNSUPPORTED ? 0
                : (TrafficStats.getTotalRxBytes() / 1024);//转为KB
    }

    /**
     * 上传流量
     *
     * @param uid
     * @return
     */
    public long getTotalTxBytes(int uid) {
        // Same UNSUPPORTED check as getTotalRxBytes, otherwise returning the device-wide sent
        // total divided by 1024.
        return TrafficStats.getUidRxBytes(uid) == TrafficStats.UNSUPPORTED ? 0
                : (TrafficStats.getTotalTxBytes() / 1024);//转为KB
    }
    //--------------------------------网速测试结束-------------------

}
