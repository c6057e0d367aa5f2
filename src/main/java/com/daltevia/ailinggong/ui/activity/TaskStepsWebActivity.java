/*
 * Hosts the task-steps Weex page and does the native work it asks for: evidence capture,
 * background recording and the hand-over to upload. onCreate builds the init JSON, reads orderId
 * and taskId from it, picks the evidence folder and registers on the Otto bus before rendering;
 * page events then arrive in onTaskStepViewEvent. Results from camera, gallery, video and recorder
 * activities and from the in-page Mp3Recorder return through onActivityResult or recordCallback
 * and reach the page with refreshPage, which needs the WXSDKInstance set in onViewCreated.
 * recordKind is shared state that allows one recording at a time and governs stops, question
 * changes, submit and back.
 */
package com.daltevia.ailinggong.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.czt.mp3recorder.Mp3Recorder;
import com.czt.mp3recorder.Mp3RecorderUtil;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hyphenate.helpdesk.easeui.util.IntentBuilder;
import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.app.AppEvent;
import com.daltevia.ailinggong.app.BizLogic;
import com.daltevia.ailinggong.app.SliceApp;
import com.daltevia.ailinggong.manager.enums.FileUploadTypeEnum;
import com.daltevia.ailinggong.net.AppConfig;
import com.daltevia.ailinggong.net.model.EvidenceRequest;
import com.daltevia.ailinggong.net.model.MiniTask;
import com.daltevia.ailinggong.net.model.MyBDLocation;
import com.daltevia.ailinggong.net.model.ResultVideo;
import com.daltevia.ailinggong.net.model.SerializableBaseMap;
import com.daltevia.ailinggong.net.model.Task;
import com.daltevia.ailinggong.net.model.ThroughRecordTime;
import com.daltevia.ailinggong.net.model.User;
import com.daltevia.ailinggong.ui.HuanXin.helper.HXHelper;
import com.daltevia.ailinggong.ui.base.PickPhotoActivity;
import com.daltevia.ailinggong.util.BusProvider;
import com.daltevia.ailinggong.util.DateUtil;
import com.daltevia.ailinggong.util.FileUtil;
import com.daltevia.ailinggong.util.Logger;
import com.daltevia.ailinggong.util.StringUtil;
import com.daltevia.ailinggong.view.IJsRenderListener;
import com.squareup.otto.Subscribe;
import com.taobao.weex.WXSDKInstance;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.opencv.android.JavaCamera2View;

/**
 * 答题页（旧上传流程）：承载 task-steps.js。页面经 WXTaskEventModule.taskStepViewEvent 发来
 * TaskStepViewEvent，本页据此拍照、选图、录像、录音，开单题悬浮录音或全程录音，看大图，联系客服，
 * 最后把答题结果交给 UploadCacheActivity 上传提交。
 * 由 TaskWebDetailActivity（"weex_data"，用户未命中新上传页标签时）和
 * TaskDetailActivity（getStartIntent，预览）打开。
 * TaskStepsNewWebActivity（新上传流程）继承本页，只经 protected 钩子换掉不同之处：页面数据、证据目录、
 * 上传交接、录像回传和权限分派。
 * <p>
 * 页面事件（eventType / params）：setTaskTitle{title}、showProgress、hideProgress、
 * takePhoto{evidenceRequest|quality, forceCamera}、pickPhoto、takeVideo{evidenceRequest}、takeRecord、
 * floatRecord{stepId, evidenceRequest, allowCrossSubject}、throughRecord、stopRecord、
 * subjectChange{questionIndex}、openImagebrowser{photos, index}、contactService{autoSendInfo}、
 * submitTask{task, resultData, location, taskDuration, interruptedTimes, outrangeTimes, marketInfo}、
 * popTaskSteps{updateType}。
 * 证据经 refreshInstance 交回页面：addPhotoPaths、addVideoPath（ResultVideo）、addRecordPath、
 * throughRecordPath；其它状态以全局事件 "taskStepChange"（updateType）通知。
 */
public class TaskStepsWebActivity extends PickPhotoActivity implements IJsRenderListener {

    /**
     * Serializable Task, read only when no weex_data extra is present.
     */
    public static final String EXTRA_TASK = "extra_task";
    public static final String CACHE_DIR = "cache_dir";
    /**
     * Page mode, copied into the init data as "model" when not blank.
     */
    public static final String EXTRA_MODEL = "model";
    /**
     * SerializableBaseMap extra; when it is present the task extra is ignored.
     */
    public static final String WEEX_DATA = "weex_data";
    /**
     * cacheDir value that means "no folder given": evidence goes to the task's temporary folder.
     */
    private static final String NO_DIR = "not_dir";
    /**
     * Used both for the first hand-over and for reopening it from the upload indicator.
     */
    public static final int REQUEST_CODE_UPLOAD = 10201;

    /**
     * Each must equal the page's eventType string; the switch matches them exactly, case included.
     */
    static final String EVENT_SET_TITLE = "setTaskTitle";
    static final String EVENT_SHOW_PROGRESS = "showProgress";
    static final String EVENT_HIDE_PROGRESS = "hideProgress";
    static final String EVENT_TAKE_PHOTO = "takePhoto";
    static final String EVENT_PICK_PHOTO = "pickPhoto";
    static final String EVENT_TAKE_VIDEO = "takeVideo";
    static final String EVENT_TAKE_RECORD = "takeRecord";
    static final String EVENT_FLOAT_RECORD = "floatRecord";
    static final String EVENT_THROUGH_RECORD = "throughRecord";
    static final String EVENT_STOP_RECORD = "stopRecord";
    static final String EVENT_SUBJECT_CHANGE = "subjectChange";
    static final String EVENT_IMAGE_BROWSER = "openImagebrowser";
    static final String EVENT_CONTACT_SERVICE = "contactService";
    static final String EVENT_SUBMIT_TASK = "submitTask";
    static final String EVENT_POP = "popTaskSteps";
    /**
     * Global event the page listens to for state changes, with an "updateType" entry.
     */
    static final String STEP_CHANGE_EVENT = "taskStepChange";

    /**
     * Values of recordKind; RECORD_NONE means the microphone is free for a new recording.
     */
    private static final int RECORD_NONE = 0;
    private static final int RECORD_FLOAT = 1;
    private static final int RECORD_THROUGH = 2;

    /**
     * These views are filled by ButterKnife.inject in onCreate and are null before it runs.
     */
    FrameLayout rootView;
    FrameLayout recordMiniLayout;
    RelativeLayout taskStepsView;
    TextView taskTitle;
    FrameLayout uploadStatusIndicator;
    FrameLayout flPreviewBg;
    FrameLayout flTotalRecording;
    JavaCamera2View cameraView;
    View circle;
    ImageView onlineService;

    /**
     * Null until onViewCreated, so refreshPage and notifyPage drop any update sent before the page
     * view exists.
     */
    WXSDKInstance mWXSDKInstance;

    /**
     * Looked up with findViewById in onCreate rather than injected.
     */
    private TextView recordMiniTime;
    private TextView totalRecordingTime;

    /**
     * Log tag of the running class, so TaskStepsNewWebActivity logs under its own name.
     */
    private final String tag = getClass().getSimpleName();
    private final Gson gson = new Gson();
    /**
     * Page init JSON; when it is null, onCreate stops before anything is registered.
     */
    private String initJson;
    /**
     * orderId and taskId come from initJson and name the evidence folder; orderId also names the
     * whole-task recording.
     */
    private String orderId;
    private String taskId;
    /**
     * Folder of this task's evidence, with Photo and Thumbnail sub-folders.
     */
    private String cacheDir;
    /**
     * Requirements of the evidence being taken, from the page's last request.
     */
    private EvidenceRequest evidenceRequest = new EvidenceRequest();
    private boolean busRegistered = false;

    private Mp3Recorder recorder;
    private int recordKind = RECORD_NONE;
    /**
     * Output file of the current recording, read by onRecordFinished.
     */
    private String recordPath;
    /**
     * When false, moving to another question stops the recording.
     */
    private boolean recordAllowCross;
    /**
     * Shortest allowed recording in seconds; 0 means any length is accepted.
     */
    private int recordMinSeconds;
    /**
     * Milliseconds recorded so far, updated by recordCallback.onRecording; keypoints and markers
     * are stamped with this value.
     */
    private long recordElapsedMs;
    /**
     * Tracked even while idle, so a new recording can start with a keypoint for the question on
     * screen.
     */
    private String currentQuestionIndex;
    /**
     * When each question was reached during a recording (written to "_throughRecord.json").
     */
    private final ArrayList<ThroughRecordTime> recordKeypoints = new ArrayList<>();
    /**
     * Moments the user marked with the circle button (written to "_app_marker.json").
     */
    private final ArrayList<ThroughRecordTime> recordMarkers = new ArrayList<>();
    /**
     * Set when a whole-task recording has been saved. This class only ever sets it to true, so
     * every later submit takes the record hand-over.
     */
    private boolean throughRecordMade = false;

    /**
     * Last hand-over to the upload page; the upload indicator opens it again.
     */
    private Intent pendingUploadIntent;

    /**
     * Opens the steps page for a task of the native detail page. cacheDir is the evidence folder
     * ("not_dir" for none) and model the page mode, e.g. "status-pending-preview".
     */
    public static Intent getStartIntent(Context context, Task task, String cacheDir, String model) {
        Intent intent = new Intent(context, TaskStepsWebActivity.class);
        intent.putExtra(EXTRA_TASK, task);
        intent.putExtra(CACHE_DIR, cacheDir);
        intent.putExtra(EXTRA_MODEL, model);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_steps_web);
        // Must run before any use of the injected views, such as flPreviewBg just below.
        ButterKnife.inject(this);
        recordMiniTime = (TextView) findViewById(R.id.record_mini_time);
        totalRecordingTime = (TextView) findViewById(R.id.total_recording_time);
        flPreviewBg.setVisibility(View.GONE);
        // Tapping the mini bar asks to stop; stopRecording may refuse when the minimum length has
        // not been reached.
        recordMiniLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopRecording();
            }
        });

        initJson = buildInitData();
        // This finish happens before the bus registration, so busRegistered stays false and
        // onDestroy skips the unregister.
        if (initJson == null) {
            toast(getString(R.string.task_steps_data_missing));
            finish();
            return;
        }
        // Ids must be read before resolveCacheDir, which names the folder after them.
        readTaskIds(initJson);
        cacheDir = resolveCacheDir(requestedCacheDir());
        // PickPhotoActivity files processed photos under the CACHE_DIR extra: it names this folder.
        getIntent().putExtra(CACHE_DIR, cacheDir);
        // The Thumbnail and Photo folders are made only when the main folder is reported ready.
        if (FileUtil.createDirIfNotExisted(cacheDir, false)) {
            FileUtil.createDirIfNotExisted(cacheDir + File.separator + "Thumbnail", false);
            FileUtil.createDirIfNotExisted(cacheDir + File.separator + "Photo", false);
        }

        // The recorder utility is set up before the Mp3Recorder is created.
        Mp3RecorderUtil.init(this, false);
        recorder = new Mp3Recorder();
        // Registered before rendering so no early page event is missed.
        BusProvider.getInstance().register(this);
        busRegistered = true;
        // The page view arrives later through onViewCreated.
        renderJs(AppConfig.TASK_STEPS_VIEW_FILE, initJson, "任务答题", this);
    }

    /**
     * The page data: "initData" of "weex_data" (or the whole map as JSON), else built from the task
     * extra. Null when neither is there.
     */
    private String buildInitData() {
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            return null;
        }
        Object weexData = extras.get(WEEX_DATA);
        // Any other extra type, or no extra at all, falls through to the hook.
        if (weexData instanceof SerializableBaseMap) {
            Map<String, Object> map = ((SerializableBaseMap) weexData).getMap();
            // A weex_data without a map aborts here instead of trying the task extra.
            if (map == null) {
                return null;
            }
            Object initData = map.get("initData");
            // A non-blank initData is used verbatim: {initData: "{\"taskId\":\"7\"}"} gives that
            // string, while {taskId: 7} without initData is serialized whole.
            if (initData != null && StringUtil.isNotBlank(initData.toString())) {
                return initData.toString();
            }
            return gson.toJson(map);
        }
        return initDataWithoutWeexData(extras);
    }

    /**
     * Hook for the page data of an intent without "weex_data": here built from the task extra of
     * getStartIntent. Null when there is no task either.
     */
    protected String initDataWithoutWeexData(Bundle extras) {
        Task task = (Task) extras.getSerializable(EXTRA_TASK);
        if (task == null) {
            return null;
        }
        User user = BizLogic.getCurrentUser();
        Map<String, Object> data = new HashMap<>();
        data.put("userid", user.userid);
        // Blank values are left out, so the page sees a missing key rather than an empty one, e.g.
        // {"userid":"u1","taskId":"9","model":"status-pending-preview"}.
        putIfNotBlank(data, "taskId", task.getRealTaskid());
        putIfNotBlank(data, "orderid", task.getOrderid());
        putIfNotBlank(data, "marketid", task.getMarketid());
        putIfNotBlank(data, "rfversion", task.getRfversion());
        putIfNotBlank(data, "model", getIntent().getStringExtra(EXTRA_MODEL));
        return gson.toJson(data);
    }

    private static void putIfNotBlank(Map<String, Object> map, String key, String value) {
        if (StringUtil.isNotBlank(value)) {
            map.put(key, value);
        }
    }

    private void readTaskIds(String json) {
        // Parse errors are only logged; the ids then stay null and the folder falls back to the
        // "task" name.
        try {
            JsonElement element = new JsonParser().parse(json);
            // A JSON array or a primitive also leaves both ids null.
            if (element.isJsonObject()) {
                JsonObject object = element.getAsJsonObject();
                orderId = jsonString(object, "orderid", "orderId");
                taskId = jsonString(object, "taskId", "taskid");
            }
        } catch (Exception e) {
            Logger.e(tag, "initData is not JSON", e);
        }
    }

    private static String jsonString(JsonObject object, String... keys) {
        // The first key holding a non-blank primitive wins: {"orderid":"","orderId":"55"} gives
        // "55", and a number 55 also gives "55".
        for (String key : keys) {
            JsonElement value = object.get(key);
            if (value != null && value.isJsonPrimitive() && StringUtil.isNotBlank(value.getAsString())) {
                return value.getAsString();
            }
        }
        return null;
    }

    /**
     * Hook for the evidence folder the caller asked for: here the CACHE_DIR extra. Blank or
     * "not_dir" means the task's temporary folder.
     */
    protected String requestedCacheDir() {
        return getIntent().getStringExtra(CACHE_DIR);
    }

    /**
     * Same "<userid>-<taskId>" folder that WXTaskEventModule.evidenceManager clears and the upload
     * pages (UploadCacheActivity, TaskUploadCacheViewModel) delete after a successful submit.
     */
    private String resolveCacheDir(String dir) {
        // A real folder from the caller is used as given.
        if (StringUtil.isNotBlank(dir) && !NO_DIR.equals(dir)) {
            return dir;
        }
        // Name preference is taskId, then orderId, then "task": user u1 with a blank taskId and
        // orderId 55 gives <TEMP_CACHE_DIR>/u1-55.
        String id = StringUtil.isNotBlank(taskId) ? taskId : (StringUtil.isNotBlank(orderId) ? orderId : "task");
        return AppConfig.TEMP_CACHE_DIR + File.separator + BizLogic.getCurrentUser().userid + "-" + id;
    }

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        mWXSDKInstance = instance;
        // The Weex view fills taskStepsView.
        taskStepsView.addView(view);
    }

    /**
     * Each call sends a single-key map, e.g. {addRecordPath: path}, as new page data.
     */
    private void refreshPage(String key, Object value) {
        if (mWXSDKInstance != null) {
            Map<String, Object> data = new HashMap<>();
            data.put(key, value);
            mWXSDKInstance.refreshInstance(data);
        }
    }

    /**
     * Sends taskStepChange with an updateType such as floatRecordStart, throughRecordStart or
     * uploadUnfinished.
     */
    private void notifyPage(String updateType) {
        if (mWXSDKInstance != null) {
            Map<String, Object> params = new HashMap<>();
            params.put("updateType", updateType);
            mWXSDKInstance.fireGlobalEventCallback(STEP_CHANGE_EVENT, params);
        }
    }

    /**
     * Page events from WXTaskEventModule. Otto finds @Subscribe only on the registered object's own
     * class, so TaskStepsNewWebActivity subscribes again and calls this.
     */
    @Subscribe
    public void onTaskStepViewEvent(AppEvent.TaskStepViewEvent event) {
        if (event == null || StringUtil.isBlank(event.eventType)) {
            return;
        }
        // Missing params become an empty map, so the cases below can call get without null checks.
        Map<String, Object> params = event.params != null ? event.params : new HashMap<String, Object>();
        switch (event.eventType) {
            case EVENT_SET_TITLE:
                if (params.get("title") != null) {
                    taskTitle.setText(params.get("title").toString());
                }
                break;
            case EVENT_SHOW_PROGRESS:
                showProgressDialog();
                break;
            case EVENT_HIDE_PROGRESS:
                dismissProgressDialog();
                break;
            case EVENT_TAKE_PHOTO:
                // Kept in the field because onActivityResult processes the returned photo with it
                // after the camera closes.
                evidenceRequest = evidenceRequestOf(params);
                // Choice order: stitcher 1 first, then forceCamera, but only as a Boolean true
                // (the string "true" does not count).
                if (evidenceRequest.getStitcher() == 1) {
                    // A stitched (panorama) evidence is shot as an overlapping series by the CameraX pano camera.
                    doTakePhotoDalteviaCameraX(cacheDir, evidenceRequest, 0, false);
                } else if (Boolean.TRUE.equals(params.get("forceCamera"))) {
                    // SettingActivity stores cameraType 2 for the system camera, 1 (the default) for the in-app camera.
                    if (SliceApp.PREF.getInt(AppConfig.CAMERA_TYPE, 1) != 2) {
                        doMyTaskPhoto(cacheDir, evidenceRequest);
                    } else {
                        doTakePhoto();
                    }
                } else {
                    // Without forceCamera, PickPhotoActivity's doGetPhotoAction handles the shot
                    // with this folder and request.
                    doGetPhotoAction(cacheDir, evidenceRequest);
                }
                break;
            case EVENT_PICK_PHOTO:
                doPickPhotoFromTaskGallery(null);
                break;
            case EVENT_TAKE_VIDEO:
                evidenceRequest = evidenceRequestOf(params);
                // Video and audio requests also replace the stored evidenceRequest.
                cacheTaskVideo(cacheDir, evidenceRequest);
                break;
            case EVENT_TAKE_RECORD:
                evidenceRequest = evidenceRequestOf(params);
                cacheTaskRecord(cacheDir, evidenceRequest);
                break;
            case EVENT_FLOAT_RECORD:
                // The float request is passed straight on and is not stored in evidenceRequest.
                openFloatRecordWithCheck(stringParam(params, "stepId"), cacheDir, evidenceRequestOf(params),
                        Boolean.TRUE.equals(params.get("allowCrossSubject")));
                break;
            case EVENT_THROUGH_RECORD:
                // orderId serves as the mission id of the whole-task recording.
                openThroughRecordWithCheck(orderId);
                break;
            case EVENT_STOP_RECORD:
                stopRecording();
                break;
            case EVENT_SUBJECT_CHANGE:
                onSubjectChange(stringParam(params, "questionIndex"));
                break;
            case EVENT_IMAGE_BROWSER:
                // photos must be a collection, and each item is turned into text: ["a.jpg", 3]
                // gives "a.jpg" and "3". An empty list opens nothing.
                if (params.get("photos") instanceof Collection) {
                    ArrayList<String> photos = new ArrayList<>();
                    for (Object photo : (Collection<?>) params.get("photos")) {
                        photos.add(String.valueOf(photo));
                    }
                    if (!photos.isEmpty()) {
                        // An index of 2.0 from the page becomes 2 through intParam.
                        startActivity(ViewImageActivity.getIntent(this, photos, intParam(params, "index")));
                    }
                }
                break;
            case EVENT_CONTACT_SERVICE:
                openService(stringParam(params, "autoSendInfo"));
                break;
            case EVENT_SUBMIT_TASK:
                handOverToUpload(params);
                break;
            case EVENT_POP: {
                String updateType = stringParam(params, "updateType");
                // Without an updateType the result stays as last set (RESULT_CANCELED by default),
                // and the page still closes.
                if (StringUtil.isNotBlank(updateType)) {
                    Intent data = new Intent();
                    data.putExtra("updateType", updateType);
                    setResult(RESULT_OK, data);
                }
                finish();
                break;
            }
            // Unknown event types are ignored.
            default:
                break;
        }
    }

    /**
     * The page's "evidenceRequest" object (quality, recordDuration, videoDuration ...), or a
     * request with only its "quality".
     */
    private EvidenceRequest evidenceRequestOf(Map<String, Object> params) {
        EvidenceRequest request = null;
        // The request may arrive as JSON text or as a map; a map is serialized again first.
        String json = toJson(params.get("evidenceRequest"));
        if (StringUtil.isNotBlank(json)) {
            try {
                request = gson.fromJson(json, EvidenceRequest.class);
            } catch (Exception e) {
                Logger.e(tag, "evidenceRequest", e);
            }
        }
        // A missing or unreadable request becomes a default one.
        if (request == null) {
            request = new EvidenceRequest();
        }
        // A top-level quality overrides the nested one: {evidenceRequest: {quality: "high"},
        // quality: "low"} gives "low".
        if (StringUtil.isNotBlank(stringParam(params, "quality"))) {
            request.setQuality(stringParam(params, "quality"));
        }
        return request;
    }

    private static String stringParam(Map<String, Object> params, String key) {
        Object value = params.get(key);
        // Values are stringified, so a Double 3.0 gives "3.0", not "3".
        return value == null ? null : value.toString();
    }

    private static int intParam(Map<String, Object> params, String key) {
        Object value = params.get(key);
        // Numbers are truncated (2.9 gives 2), text is read as a double first ("4.7" gives 4), and
        // null or unreadable text gives 0.
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            return value == null ? 0 : (int) Double.parseDouble(value.toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ---------------------------------------------------------------------------------------
    //  Recording
    // ---------------------------------------------------------------------------------------

    /**
     * Hook that runs openFloatDalteviaRecord once RECORD_AUDIO is held, through the running class's
     * permissions dispatcher.
     */
    protected void openFloatRecordWithCheck(String stepId, String dir, EvidenceRequest request, boolean allowCrossSubject) {
        TaskStepsWebActivityPermissionsDispatcher.openFloatDalteviaRecordWithCheck(this, stepId, dir, request, allowCrossSubject);
    }

    /**
     * Hook that runs openBackgroundFloatRecord once RECORD_AUDIO is held, through the running
     * class's permissions dispatcher.
     */
    protected void openThroughRecordWithCheck(String missionId) {
        TaskStepsWebActivityPermissionsDispatcher.openBackgroundFloatRecordWithCheck(this, missionId);
    }

    /**
     * Records one step in the background while the user keeps answering. The mini bar shows the
     * time; tapping it stops. With allowCrossSubject the recording goes on when the page moves to
     * another question (the moments are kept as keypoints); otherwise moving on stops it.
     */
    void openFloatDalteviaRecord(String stepId, String dir, EvidenceRequest request, boolean allowCrossSubject) {
        // Files go under <dir>/Record, e.g. stepId s3 gives s3_<millis> plus the record extension;
        // a blank stepId uses "step".
        String name = (StringUtil.isNotBlank(stepId) ? stepId : "step") + "_" + System.currentTimeMillis() + FileUploadTypeEnum.RECORD.getFileExtension();
        if (startRecording(RECORD_FLOAT, dir + File.separator + "Record" + File.separator + name)) {
            // Settings change only when startRecording accepted, so a busy microphone leaves the
            // running recording's settings alone.
            recordAllowCross = allowCrossSubject;
            // A null request means no minimum length.
            recordMinSeconds = request != null ? request.getRecordDuration() : 0;
            recordMiniTime.setText(DateUtil.recordRockon(0));
            recordMiniLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Records the whole task until the user stops it with the recording button or the task is
     * handed to upload. The circle button marks moments of interest.
     */
    void openBackgroundFloatRecord(String missionId) {
        String name = "through_" + (StringUtil.isNotBlank(missionId) ? missionId : "task") + "_" + System.currentTimeMillis()
                + FileUploadTypeEnum.RECORD.getFileExtension();
        // Always written to this task's own cacheDir, unlike the float recording, which uses the
        // folder it is given.
        if (startRecording(RECORD_THROUGH, cacheDir + File.separator + "Record" + File.separator + name)) {
            // Crossing questions adds keypoints instead of stopping, and with no minimum a stop is
            // never refused.
            recordAllowCross = true;
            recordMinSeconds = 0;
            totalRecordingTime.setText(DateUtil.recordRockon(0));
            flTotalRecording.setVisibility(View.VISIBLE);
            // The circle button is shown only for this kind of recording, for placing markers.
            circle.setVisibility(View.VISIBLE);
        }
    }

    void refuseRecordAudioPermission() {
        toast(getString(R.string.task_steps_record_refused));
    }

    void onRecordAudioNeverAskAgain() {
        showHintDialog(new DialogClickLinear() {
            @Override
            public void cancelClick() {
            }

            @Override
            public void defineClick() {
                // Confirm opens the app's system settings page, where the permission can be
                // granted; cancel does nothing.
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
                startActivity(intent);
            }
        }, getString(R.string.text_daltevia_hint), getString(R.string.task_steps_record_forbidden), getString(R.string.cancel),
                getString(R.string.task_steps_go_setting), false);
    }

    /**
     * Only one recording at a time: the microphone is shared.
     */
    private boolean startRecording(int kind, String path) {
        // A second request while busy is refused with a toast, and the running recording is not
        // touched.
        if (recordKind != RECORD_NONE) {
            toast(getString(R.string.task_steps_recording_busy));
            return false;
        }
        // The Record sub-folder is made on first use.
        FileUtil.createDirIfNotExisted(new File(path).getParent(), false);
        recordKind = kind;
        recordPath = path;
        // Counters and lists from the previous recording are cleared, so they are not written
        // beside the new file.
        recordElapsedMs = 0;
        recordKeypoints.clear();
        recordMarkers.clear();
        // The question on screen gets a keypoint at 0 ms.
        if (StringUtil.isNotBlank(currentQuestionIndex)) {
            recordKeypoints.add(newRecordTime(currentQuestionIndex, 0));
        }
        // The callback is attached before start, so progress and stop reach this activity.
        recorder.setOutputFile(path).setCallback(recordCallback);
        recorder.start();
        // The page hears of the start at once; the file itself reaches it only when the recording
        // finishes.
        notifyPage(kind == RECORD_THROUGH ? "throughRecordStart" : "floatRecordStart");
        return true;
    }

    private void stopRecording() {
        if (recordKind == RECORD_NONE) {
            return;
        }
        // Seconds are truncated: 59900 ms is 59, so with a 60 s minimum the dialog reports 1
        // second missing and the recording goes on.
        int recordedSeconds = (int) (recordElapsedMs / 1000);
        if (recordMinSeconds > 0 && recordedSeconds < recordMinSeconds) {
            showHintDialog(new DialogDefineClick() {
                @Override
                public void defineClick() {
                }
            }, getString(R.string.text_daltevia_hint),
                    getString(R.string.task_steps_record_too_short, DateUtil.castMinut(recordMinSeconds - recordedSeconds)),
                    getString(R.string.i_know), false);
            return;
        }
        // The finished file is handled in recordCallback.onStop, which calls onRecordFinished.
        recorder.stop(2);
    }

    private void onSubjectChange(String questionIndex) {
        // Stored before the checks, so the next recording knows which question is on screen.
        currentQuestionIndex = questionIndex;
        if (recordKind == RECORD_NONE || StringUtil.isBlank(questionIndex)) {
            return;
        }
        // When crossing is allowed, a keypoint such as question 3 at 42000 ms is added. Otherwise
        // the recording is stopped, or goes on if it is still under its minimum.
        if (recordAllowCross) {
            recordKeypoints.add(newRecordTime(questionIndex, recordElapsedMs));
        } else {
            stopRecording();
        }
    }

    private static ThroughRecordTime newRecordTime(String questionIndex, long time) {
        ThroughRecordTime recordTime = new ThroughRecordTime();
        recordTime.questionIndex = questionIndex;
        recordTime.time = time;
        return recordTime;
    }

    /**
     * Shared by every recording; it drives the timers and routes stop and reset into this
     * activity's state.
     */
    private final Mp3Recorder.Callback recordCallback = new Mp3Recorder.Callback() {
        @Override
        public void onStart() {
        }

        @Override
        public void onStop(int action) {
            onRecordFinished();
        }

        @Override
        public void onRecording(double duration, double volume) {
            // duration is in milliseconds; 65400 is shown as recordRockon(65) on the bar of the
            // running kind.
            recordElapsedMs = (long) duration;
            String time = DateUtil.recordRockon((int) (duration / 1000));
            if (recordKind == RECORD_FLOAT) {
                recordMiniTime.setText(time);
            } else if (recordKind == RECORD_THROUGH) {
                totalRecordingTime.setText(time);
            }
        }

        @Override
        public void onPause() {
        }

        @Override
        public void onResume() {
        }

        @Override
        public void onReset() {
            // Reset frees the microphone state and hides the bars; it saves nothing itself.
            hideRecordViews();
            recordKind = RECORD_NONE;
        }

        @Override
        public void onMaxDurationReached() {
            // The length limit goes through stopRecording, so the minimum check applies here too.
            stopRecording();
        }
    };

    /**
     * Writes the keypoint and marker files beside the recording, where the upload manager looks for
     * them, and hands the recording to the page.
     */
    private void onRecordFinished() {
        // Kind and path are read before recordKind is cleared, which frees the microphone for the
        // next recording.
        int kind = recordKind;
        String path = recordPath;
        recordKind = RECORD_NONE;
        hideRecordViews();
        // A missing file only shows a toast; no keypoint files are written and the page gets
        // nothing.
        if (path == null || !new File(path).exists()) {
            toast(getString(R.string.hint_record_faild));
            return;
        }
        writeRecordTimes(path, FileUploadTypeEnum.RECORD_KEYPOINT, recordKeypoints);
        writeRecordTimes(path, FileUploadTypeEnum.RECORD_FLAGS, recordMarkers);
        // Whole-task recordings use their own page key and set throughRecordMade for the
        // hand-over.
        if (kind == RECORD_THROUGH) {
            throughRecordMade = true;
            refreshPage("throughRecordPath", path);
        } else {
            refreshPage("addRecordPath", path);
        }
    }

    private void writeRecordTimes(String recordFile, FileUploadTypeEnum type, List<ThroughRecordTime> times) {
        // Empty lists write no file.
        if (times.isEmpty()) {
            return;
        }
        // String.replace swaps the record extension in the path for the type's, so s3_100 plus the
        // RECORD extension becomes s3_100 plus the RECORD_KEYPOINT or RECORD_FLAGS extension.
        String target = recordFile.replace(FileUploadTypeEnum.RECORD.getFileExtension(), type.getFileExtension());
        try {
            FileUtil.writeFileSdcardFile(target, gson.toJson(times));
        } catch (IOException e) {
            // A failed write is only logged; the recording is still handed to the page.
            Logger.e(tag, "write " + target, e);
        }
    }

    private void hideRecordViews() {
        // All bars are hidden, whatever kind of recording ran.
        recordMiniLayout.setVisibility(View.GONE);
        flTotalRecording.setVisibility(View.GONE);
        circle.setVisibility(View.GONE);
    }

    // ---------------------------------------------------------------------------------------
    //  Hand-over to the upload page
    // ---------------------------------------------------------------------------------------

    /**
     * The page sends the task (MiniTask) and its step results. The whole-task recording must be
     * stopped first, so that its file is complete.
     */
    private void handOverToUpload(Map<String, Object> params) {
        if (recordKind == RECORD_THROUGH) {
            toast(getString(R.string.task_steps_stop_through_record_first));
            return;
        }
        // task and resultData may come as JSON text or as maps.
        String taskJson = toJson(params.get("task"));
        String resultJson = toJson(params.get("resultData"));
        MiniTask miniTask = null;
        try {
            // A task that does not parse is treated like a missing one.
            miniTask = StringUtil.isBlank(taskJson) ? null : gson.fromJson(taskJson, MiniTask.class);
        } catch (Exception e) {
            Logger.e(tag, "task is not a MiniTask", e);
        }
        if (miniTask == null || StringUtil.isBlank(resultJson)) {
            toast(getString(R.string.task_steps_data_missing));
            return;
        }
        String location = stringParam(params, "location");
        if (StringUtil.isBlank(location)) {
            // Without a location from the page, the last saved fix is used.
            location = lastKnownLocation();
        }
        // The counters default to "0" when blank.
        String duration = valueOr(stringParam(params, "taskDuration"), "0");
        String interrupted = valueOr(stringParam(params, "interruptedTimes"), "0");
        String outrange = valueOr(stringParam(params, "outrangeTimes"), "0");
        // marketInfo is JSON text or null.
        String marketInfo = toJson(params.get("marketInfo"));

        if (throughRecordMade) {
            // The record flow reads the results from preferences under "resultData_<orderid>".
            SliceApp.PREF.putString("resultData_" + miniTask.getOrderid(), resultJson);
        }
        Intent intent = uploadIntent(miniTask, resultJson, throughRecordMade, location, duration, interrupted, outrange, marketInfo);
        // Kept so the upload indicator can reopen the same hand-over after a failed or cancelled
        // upload.
        pendingUploadIntent = intent;
        startActivityForResult(intent, REQUEST_CODE_UPLOAD);
    }

    /**
     * Hook for the hand-over intent: here to UploadCacheActivity. After a whole-task recording
     * (throughRecord) the results are already in preferences; marketInfo may be blank.
     */
    protected Intent uploadIntent(MiniTask miniTask, String resultJson, boolean throughRecord, String location,
                                  String duration, String interrupted, String outrange, String marketInfo) {
        if (throughRecord) {
            // The record hand-over carries neither resultJson nor marketInfo.
            return UploadCacheActivity.getRecordIntent(this, miniTask, location, duration, interrupted, outrange, "1");
        } else if (StringUtil.isNotBlank(marketInfo)) {
            // marketInfo is passed only when not blank; otherwise the shorter overload is used.
            return UploadCacheActivity.getStartIntent(this, miniTask, resultJson, location, duration, interrupted, outrange, marketInfo);
        }
        return UploadCacheActivity.getStartIntent(this, miniTask, resultJson, location, duration, interrupted, outrange);
    }

    /**
     * Hook telling whether the upload page's resultCode means the cache was dropped there: here
     * UploadCacheActivity.RESUNT_CODE_TASKDETAIL.
     */
    protected boolean isUploadCacheDropped(int resultCode) {
        return resultCode == UploadCacheActivity.RESUNT_CODE_TASKDETAIL;
    }

    private String toJson(Object value) {
        if (value == null) {
            return null;
        }
        // Strings pass through unchanged and anything else goes through Gson, e.g. a map {a=1}
        // becomes {"a":1}.
        return value instanceof String ? (String) value : gson.toJson(value);
    }

    private static String valueOr(String value, String fallback) {
        return StringUtil.isNotBlank(value) ? value : fallback;
    }

    /**
     * "longitude,latitude" of the last saved fix, or "0,0".
     */
    private static String lastKnownLocation() {
        MyBDLocation location = SliceApp.PREF.getObject(AppConfig.USER_LOCATION_INFO, MyBDLocation.class);
        if (location == null) {
            return "0,0";
        }
        // Longitude comes first: longitude 120.1 and latitude 30.2 give "120.1,30.2".
        return location.getLongitude() + "," + location.getLatitude();
    }

    // ---------------------------------------------------------------------------------------
    //  Results
    // ---------------------------------------------------------------------------------------

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The parent's handling runs first for every request.
        super.onActivityResult(requestCode, resultCode, data);
        // Upload results are settled here, and the photo branches below are not reached.
        if (requestCode == REQUEST_CODE_UPLOAD) {
            if (resultCode == RESULT_OK) {
                // TaskWebDetailActivity refreshes with "taskCommitSuccess" when no data comes back.
                uploadStatusIndicator.setVisibility(View.GONE);
                // Success closes this page with RESULT_OK and no data.
                setResult(RESULT_OK);
                finish();
            } else if (isUploadCacheDropped(resultCode)) {
                // The cache was dropped on the upload page: nothing is left to submit.
                finish();
            } else {
                // Any other result, cancelling included, shows the indicator and tells the page
                // uploadUnfinished.
                uploadStatusIndicator.setVisibility(View.VISIBLE);
                notifyPage("uploadUnfinished");
            }
            return;
        }
        // Camera shots and gallery picks are processed into the evidence folder's Photo, one page update each.
        OnImageProcessedListener addPhoto = photo -> {
            ArrayList<String> paths = new ArrayList<>();
            paths.add(photo.getNativePhotoPath());
            refreshPage("addPhotoPaths", paths);
        };
        if (requestCode == CODE_TAKE_PHOTO && resultCode == RESULT_OK) {
            // mUriTemp is the camera output set up by PickPhotoActivity; the stored
            // evidenceRequest shapes the processing.
            processPhoto(mUriTemp, addPhoto, evidenceRequest);
        } else if (requestCode == CODE_PICK_PHOTO && resultCode == RESULT_OK && data != null) {
            processPhoto(data.getData(), addPhoto, evidenceRequest);
        } else if (requestCode == CODE_CAMERA_PHOTOS && resultCode == RESULT_OK && data != null) {
            // Photos from the in-app camera arrive already processed and go to the page in one
            // update.
            ArrayList<String> photos = data.getStringArrayListExtra("resultPhotos");
            if (photos != null && !photos.isEmpty()) {
                refreshPage("addPhotoPaths", photos);
            }
        } else if (requestCode == CODE_MULTI_PICK && resultCode == RESULT_OK && data != null) {
            // Each picked image is processed on its own, giving one page update per photo.
            for (Uri uri : getUriListByIntent(data)) {
                processPhoto(uri, addPhoto, evidenceRequest);
            }
        } else if (requestCode == CODE_TAKE_VIDEO && resultCode == RESULT_OK && data != null) {
            String videoPath = data.getStringExtra("videoPath");
            if (StringUtil.isNotBlank(videoPath)) {
                // A video needs its path; the thumbnail may be null.
                onVideoTaken(videoPath, data.getStringExtra("thumbnailPath"));
            }
        } else if (requestCode == CODE_TAKE_RECORD && resultCode == ALGRecordActivity.RESUNT_RECORD_OK) {
            if (StringUtil.isNotBlank(currRecordPath)) {
                refreshPage("addRecordPath", currRecordPath);
            }
        } else if (requestCode == CODE_TAKE_RECORD && resultCode == RESULT_OK && data != null) {
            // A recording picked from the phone is copied to currRecordPath first.
            String path = getPath(this, data.getData());
            if (StringUtil.isNotBlank(path) && StringUtil.isNotBlank(currRecordPath)) {
                try {
                    // No copy is made when the picked file is already the target.
                    if (!currRecordPath.equals(path)) {
                        FileUtil.copyFile(path, currRecordPath);
                    }
                    refreshPage("addRecordPath", currRecordPath);
                } catch (IOException e) {
                    // A failed copy shows a toast and the page gets nothing.
                    toast(getString(R.string.hint_record_faild));
                }
            }
        }
    }

    /**
     * Hook that hands a taken video to the page: here at once, without its length.
     */
    protected void onVideoTaken(String videoPath, String thumbnailPath) {
        // ResultVideo carries the video and thumbnail paths as its urls.
        ResultVideo resultVideo = new ResultVideo();
        resultVideo.setVideoUrl(videoPath);
        resultVideo.setThumbUrl(thumbnailPath);
        refreshPage("addVideoPath", resultVideo);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The parent's handling runs before the hook passes the result on.
        dispatchPermissionsResult(requestCode, grantResults);
    }

    /**
     * Hook that forwards a permission result to the running class's permissions dispatcher, which
     * holds the pending recording request.
     */
    protected void dispatchPermissionsResult(int requestCode, int[] grantResults) {
        TaskStepsWebActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    // ---------------------------------------------------------------------------------------
    //  Clicks
    // ---------------------------------------------------------------------------------------

    /**
     * Click target of the views bound in TaskStepsWebActivity$$ViewInjector (and, for the
     * subclass, TaskStepsNewWebActivity$$ViewInjector).
     */
    public void onClick(View view) {
        int id = view.getId();
        // Back goes through onBackPressed so the recording guard applies.
        if (id == R.id.action_return) {
            onBackPressed();
        } else if (id == R.id.online_service) {
            openService(null);
        } else if (id == R.id.indicator_upload_status) {
            // Does nothing until a hand-over has happened.
            if (pendingUploadIntent != null) {
                startActivityForResult(pendingUploadIntent, REQUEST_CODE_UPLOAD);
            }
        } else if (id == R.id.btn_total_recording) {
            // The whole-task recording stops only after confirmation; with its minimum of 0 the
            // stop is never refused.
            showHintDialog(new DialogClickLinear() {
                @Override
                public void cancelClick() {
                }

                @Override
                public void defineClick() {
                    stopRecording();
                }
            }, getString(R.string.text_daltevia_hint), getString(R.string.task_steps_stop_through_record), getString(R.string.cancel),
                    getString(R.string.confirm), false);
        } else if (id == R.id.circle) {
            // Markers count only during a whole-task recording; 125400 ms is stored as is and
            // toasted as recordRockon(125).
            if (recordKind == RECORD_THROUGH) {
                recordMarkers.add(newRecordTime(currentQuestionIndex, recordElapsedMs));
                toast(getString(R.string.task_steps_record_marked, DateUtil.recordRockon((int) (recordElapsedMs / 1000))));
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Leaving during any recording needs confirmation.
        if (recordKind != RECORD_NONE) {
            showHintDialog(new DialogClickLinear() {
                @Override
                public void cancelClick() {
                }

                @Override
                public void defineClick() {
                    // reset is used rather than stopRecording, so no minimum-length check keeps
                    // the user on the page.
                    recorder.reset();
                    finish();
                }
            }, getString(R.string.text_daltevia_hint), getString(R.string.task_steps_exit_while_recording), getString(R.string.cancel),
                    getString(R.string.confirm), false);
            return;
        }
        super.onBackPressed();
    }

    private void openService(String autoSendMsg) {
        // The visitor account cannot chat; it is sent to log in instead.
        if ("1".equals(BizLogic.getCurrentUser().userid)) {
            showHintDialog(new DialogClickLinear() {
                @Override
                public void defineClick() {
                    startActivity(new Intent(TaskStepsWebActivity.this, LoginActivity.class));
                }

                @Override
                public void cancelClick() {
                }
            }, getString(R.string.text_daltevia_hint), getString(R.string.visitor_notlook_hint),
                    getString(R.string.again_look), getString(R.string.go_register), false);
            return;
        }
        // The chat screen opens as ServiceActivity with the helper's visitor info, the service
        // number from AppConfig and a fixed title.
        Intent intent = new IntentBuilder(this)
                .setTargetClass(ServiceActivity.class)
                .setVisitorInfo(HXHelper.getInstance().getVisitorInfo())
                .setServiceIMNumber(AppConfig.ALG_HX_SERVICE)
                .setShowUserNick(true)
                .setTitleName("任务相关")
                .build();
        if (StringUtil.isNotBlank(autoSendMsg)) {
            // The message to send automatically is added only when one is given.
            intent.putExtra("AUTO_SEND_MSG", autoSendMsg);
        }
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // A recording that is still running is reset before the activity goes away.
        if (recorder != null && recordKind != RECORD_NONE) {
            recorder.reset();
        }
        // Otto throws when unregistering an object that was never registered, so an early finish
        // in onCreate skips this.
        if (busRegistered) {
            BusProvider.getInstance().unregister(this);
        }
        super.onDestroy();
    }
}
