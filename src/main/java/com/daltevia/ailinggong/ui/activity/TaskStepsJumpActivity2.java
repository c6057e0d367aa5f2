/*
 * Runs a task's checklist. The task's template JSON is parsed into steps, one step is shown at a
 * time, and each answer (text, single or multiple options, tabbed text, photo, video or recording)
 * is kept in a map of per-step results keyed by step id. Moving forward follows the step's
 * conditional jump, keyed by the chosen option, or else its default jump. The target step id is
 * turned into an index through stepIndexs, and the step left behind is stored in stepOrders so the
 * back button can retrace the route. The whole result map is written as JSON to shared preferences
 * on each forward move and on destroy, and is reloaded from there or from the task on the next
 * start. On save, steps off the route are emptied and the JSON is either sent with a location fix
 * or handed to an upload screen; initData must run before initWidgets, and the handlers read
 * taskStep, which renderCurrentStep resets from currentStepIndex.
 */
package com.daltevia.ailinggong.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.app.AppEvent;
import com.daltevia.ailinggong.app.BizLogic;
import com.daltevia.ailinggong.app.SliceApp;
import com.daltevia.ailinggong.net.Api;
import com.daltevia.ailinggong.net.ISODateAdapter;
import com.daltevia.ailinggong.net.RestClient;
import com.daltevia.ailinggong.net.SignUtil;
import com.daltevia.ailinggong.net.model.EvidenceRequest;
import com.daltevia.ailinggong.net.model.Option;
import com.daltevia.ailinggong.net.model.PhotoRequirement;
import com.daltevia.ailinggong.net.model.ResultVideo;
import com.daltevia.ailinggong.net.model.SerializableMap;
import com.daltevia.ailinggong.net.model.TabTask;
import com.daltevia.ailinggong.net.model.TabTaskResult;
import com.daltevia.ailinggong.net.model.Task;
import com.daltevia.ailinggong.net.model.TaskStep;
import com.daltevia.ailinggong.net.model.TaskStepResult2;
import com.daltevia.ailinggong.net.model.TaskTemplate;
import com.daltevia.ailinggong.net.model.User;
import com.daltevia.ailinggong.net.response.Response;
import com.daltevia.ailinggong.ui.adapter.CacheResultPhotosAdapter;
import com.daltevia.ailinggong.ui.adapter.RequirementPhotosAdapter;
import com.daltevia.ailinggong.ui.base.BaseActivity;
import com.daltevia.ailinggong.ui.base.PickPhotoActivity;
import com.daltevia.ailinggong.ui.fragment.UploadPhotoDialogFragment;
import com.daltevia.ailinggong.ui.widget.ClickableTextViewOnTouchListener;
import com.daltevia.ailinggong.ui.widget.TaskMOptionView;
import com.daltevia.ailinggong.ui.widget.TaskOptionView;
import com.daltevia.ailinggong.util.BusProvider;
import com.daltevia.ailinggong.util.DateUtil;
import com.daltevia.ailinggong.util.DensityUtil;
import com.daltevia.ailinggong.util.FileUtil;
import com.daltevia.ailinggong.util.Logger;
import com.daltevia.ailinggong.util.NetWorkUtil;
import com.daltevia.ailinggong.util.StringUtil;
import com.daltevia.ailinggong.util.TextUtil;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * The capture helpers, request codes, mUriTemp and currRecordPath come from PickPhotoActivity. The
 * upload dialog shown for evidence calls back into onTakePhoto, onTakeVideo or onTakeRecord, which
 * start the capture whose outcome returns through onActivityResult.
 */
public class TaskStepsJumpActivity2 extends PickPhotoActivity implements UploadPhotoDialogFragment.OnTakePhotoListener {
    public static final String TAG = TaskStepsJumpActivity2.class.getSimpleName();
    /**
     * Intent extra keys and mode values. EXTRA_TASK carries the serialized Task and CACHE_DIR
     * carries the directory handed to the capture helpers. The mode travels under the literal key
     * "mode", and onCreate uses "writer" when none is given. MODE_READ skips validation on next
     * and disables the save button, while MODE_ONLY_MODIFY_ANSWER blocks adding evidence and keeps
     * the evidence list from being deletable.
     */
    public static final String
            EXTRA_TASK = "extra_task",
            CACHE_DIR = "cache_dir",
            MODE_ONLY_MODIFY_ANSWER = "only_modify_answer",
            MODE_READ = "read";
    /**
     * Request codes for screens started from here: CODE_UPLOAD_REQUEST for the upload screen
     * opened by goSaveMethod, and CODE_TABTASK_REQUEST for the tabbed text screen opened by the
     * mtext button. Both are matched in onActivityResult together with a result code.
     */
    public static final int CODE_UPLOAD_REQUEST = 10201, CODE_TABTASK_REQUEST = 10202;
    private Task task;
    private List<TaskStep> taskSteps;
    /**
     * The step on screen. renderCurrentStep sets it from currentStepIndex, and most handlers read
     * it instead of indexing again, so it is stale between an index change and the next render.
     * goNextMethod relies on this to record the step it is leaving.
     */
    TaskStep taskStep;
    /**
     * Kept so the next render can detach the previous watcher before adding a new one; without
     * that, every step shown would add one more listener to the same EditText.
     */
    private TextWatcher stepTextWatcher;
    private String title;
    private String currMODE;
    private int currentStepIndex = 0;
    /**
     * Result of each step keyed by step id. initData guarantees an entry for every template step,
     * so getCurrentStepResult and the save helpers can look up the current step without a null
     * check. It is saved and restored across instance state as a HashMap.
     */
    private Map<String,TaskStepResult2> taskStepResultMap = new HashMap<>();
    /**
     * taskPreferences is only read here, for the check-in location stored under the task id.
     * resultPreferences holds the cached results JSON per task id, written by produceTaskResult
     * and read by initData when the task carries no result JSON.
     */
    private SharedPreferences taskPreferences;
    private SharedPreferences resultPreferences;
    private String cacheDir;
    /**
     * Configured with ISODateAdapter for Date fields; it parses the template and cached results
     * and serializes the result list.
     */
    private Gson gson;
    private RequirementPhotosAdapter descRequirementPhotoAdapter;
    CacheResultPhotosAdapter resultPhotoAdapter;

    /**
     * Id of the option last handled by optionToDealWith outside answer-only mode. When the user
     * ticks that same option again, the keep or clear evidence dialog is skipped. The start value
     * "default" makes the first pick count as a change.
     */
    private String optionDefaultId = "default";

    /**
     * True only when the task carries result JSON and a non-blank error message; then passed steps
     * are locked and failed steps must be changed before moving on.
     */
    private boolean isRedo;//是否是打回的任务

    /**
     * Copies of the results as they were when the task was loaded in redo mode, keyed by step id.
     * The lists and the tab-answer map are copied into new containers, so later clear and addAll
     * calls on the live result leave these untouched. goNextMethod and goSaveMethod compare
     * against them to detect an unchanged answer.
     */
    private  Map<String,TaskStepResult2> saveRedoResults = new HashMap<>();

    /**
     * One past the furthest index moved on from. It limits the step delay to steps not passed before.
     */
    private int currMaxSteps = 0;
    /**
     * Time in milliseconds at which the current step was rendered; canGoNext measures a step's
     * delay from here.
     */
    private long currStepsTime = 0L;

    /**
     * Created anew by each startLocating call, which stops the previous one first. onDestroy stops
     * whichever is left.
     */
    private LocationClient locationClient;

    /**
     * Views bound by ButterKnife.inject in onCreate. They are null until that call, so nothing
     * that touches them may run before it.
     */
    @InjectView(R.id.sv_task_steps)
    ScrollView svTaskSteps;
    @InjectView(R.id.title_actionbar)
    TextView tvTitle;
    @InjectView(R.id.step_photos)
    RecyclerView rvStepPhotos;
    @InjectView(R.id.step_number)
    TextView tvStepNumber;

    @InjectView(R.id.step_title)
    TextView tvStepTitle;
    @InjectView(R.id.tv_task_countdown)
    TextView tvTaskCountdown;
    @InjectView(R.id.step_desc)
    TextView tvStepDesc;
    @InjectView(R.id.step_result_photos)
    RecyclerView rvResultPhotos;
    /**
     * Holds either TaskOptionView or TaskMOptionView children, rebuilt on each render of an
     * options or moptions step. The listeners and helpers cast the children to the type matching
     * the current step.
     */
    @InjectView(R.id.step_options_container)
    LinearLayout stepOptions;
    @InjectView(R.id.step_text)
    EditText etStepText;
    @InjectView(R.id.bt_open_mtext)
    Button btOpenMText;//打开带文字的模版
    @InjectView(R.id.btn_next_step)
    Button btnNextStep;
    @InjectView(R.id.btn_previous_step)
    Button btnPrevStep;
    /**
     * Shown only in redo mode. It reports the current step as failed, with the stored reason, or
     * as passed.
     */
    @InjectView(R.id.status_not_passed)
    TextView tvStatusNotPassed;


    /**
     * Step id to position in taskSteps, built once in initData. It turns jump targets and stored
     * predecessors back into indexes.
     */
    private Map<String,Integer> stepIndexs = new HashMap<>();
    /**
     * Step id to the id of the step that was left to reach it. goNextMethod adds an entry, the
     * back button follows and removes it, and deleteNotUpload treats any step after the first
     * without an entry as not on the route. Example: steps s0, s1, s2 and a jump from s0 to s2
     * give {s2: s0}, so back on s2 returns to s0 and s1 counts as skipped.
     */
    private Map<String,String> stepOrders = new HashMap<>();

    /**
     * One request object shared by all captures. Its quality is set from the current step before
     * most captures, so a capture that skips that step reuses the last quality set.
     */
    private EvidenceRequest evidenceRequest = new EvidenceRequest();

    /**
     * Reads the mode, then loads data. Only if initData succeeds are the widgets built and the
     * first step rendered; otherwise a toast is shown and the screen closes before initWidgets
     * runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_steps);
        ButterKnife.inject(this);

        //区分当前的模式
        currMODE = getIntent().getStringExtra("mode");
        if(currMODE == null){
            currMODE = "writer";
        }

        cacheDir = getIntent().getStringExtra(CACHE_DIR);


        // initData returns false only when the template JSON has a syntax error. initWidgets must
        // come after it because renderCurrentStep reads taskSteps and the result map that initData
        // fills.
        boolean dataNotExecption = initData(savedInstanceState);
        if (!dataNotExecption) {
            toast(SliceApp.CONTEXT.getString(R.string.hint_json_execption));
            finish();
        } else {
            initWidgets();
        }


    }

    /**
     * Start intent for normal filling: no mode extra, so onCreate falls back to "writer", and the
     * cache directory is passed for the capture helpers.
     */
    public static Intent getStartIntent(Context context, Task task, String cacheDir) {
        Intent i = new Intent(context, TaskStepsJumpActivity2.class);
        i.putExtra(EXTRA_TASK, task);
        i.putExtra(CACHE_DIR, cacheDir);
        return i;
    }

    /**
     * Start intent with an explicit mode such as MODE_READ or MODE_ONLY_MODIFY_ANSWER. No cache
     * directory is passed, so cacheDir is null in this case.
     */
    public static Intent getModelStartIntent(Context context, Task task, String model) {
        Intent i = new Intent(context, TaskStepsJumpActivity2.class);
        i.putExtra(EXTRA_TASK, task);
        i.putExtra("mode", model);
        return i;
    }



    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Writes the current results to preferences before teardown. initData can then restore an
     * unfinished task from resultPreferences on the next start.
     */
    @Override
    protected void onDestroy() {
        produceTaskResult(true);
        if (locationClient != null) locationClient.stop();
        super.onDestroy();
    }


    /**
     * Every way out of this screen goes through here: the return button, a finished upload and a
     * successful finishTask. Each exit clears the "certs" folder under the app's external files
     * directory in the background and then closes.
     */
    @Override
    public void finish() {
        String basedirectory = this.getExternalFilesDir(null).getPath();
        String photoPath = basedirectory + "/certs";
        removeFileInDir(photoPath);
        super.finish();
    }

    /**
     * Deletes each entry of the folder. For a subfolder, its direct files are deleted first so the
     * then empty subfolder can be removed, since File.delete removes a directory only when it is
     * empty. Any exception ends the work and emits null.
     */
    private void removeFileInDir(String path) {
        Observable estimateObservable = Observable.create(
                sub -> {
                    try {
                        File dir = new File(path);
                        if (dir.isDirectory()) {
                            File[] entries = dir.listFiles();
                            for (File entry : entries) {
                                if (entry.isDirectory()) {
                                    File[] subFiles = entry.listFiles();
                                    for (File subFile : subFiles) {
                                        subFile.delete();
                                    }
                                }
                                boolean deleted = entry.delete();
                            }
                        }
                    } catch (Exception e) {
                        sub.onNext(null);
                    }
                }
        );
        // The work runs on the io scheduler and nothing waits for it, so finish carries on at once
        // while files are still being deleted.
        estimateObservable.subscribeOn( Schedulers.io() ).subscribe();
    }

    /**
     * Each block tests its own result and request code pair. New evidence goes into
     * resultPhotoAdapter and is written into the step result only when saveCurrentStep runs.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String newPath;
        //拍照结果
        if (resultCode == RESULT_OK && requestCode == CODE_TAKE_PHOTO) {
            Uri newUri;
            if (requestCode == CODE_TAKE_PHOTO) {
                newUri = mUriTemp;
            } else {
                newPath = getPath(this, data.getData());
                newUri = Uri.parse("file://" + newPath);
            }
            // The current step's quality is set before processPhoto, which hands the processed uri
            // to the listener. A null uri or path adds nothing.
            evidenceRequest.setQuality(taskStep.getEvidenceQuality());
            processPhoto(newUri, new PickPhotoActivity.PickPhotoListener() {
                @Override
                public void onResult(Uri photoUri) {
                    // The evidence list may have been hidden by the render for a step with no
                    // stored photos, so it is shown before the new item is added.
                    if (rvResultPhotos.getVisibility() == View.GONE) {
                        rvResultPhotos.setVisibility(View.VISIBLE);
                    }
                    if(photoUri != null && photoUri.getPath() != null){
                        resultPhotoAdapter.addPath(photoUri.getPath());
                        // After 400 ms the list scrolls, on the main thread, to its last item so
                        // the entry just added is in view. A timer error is ignored.
                        Observable.timer(400, TimeUnit.MILLISECONDS, Schedulers.computation())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(
                                        tick -> rvResultPhotos.scrollToPosition(resultPhotoAdapter.getItemCount() - 1),
                                        throwable -> {
                                        });
                    }
                }
            }, evidenceRequest);
        }

        //从相册读取照片
        if (resultCode == RESULT_OK && requestCode == CODE_PICK_PHOTO) {
            Uri newUri;
            if (requestCode == CODE_TAKE_PHOTO) {
                newUri = mUriTemp;
            } else {
                newPath = getPath(this, data.getData());
                newUri = Uri.parse("file://" + newPath);
            }
            evidenceRequest.setQuality(taskStep.getEvidenceQuality());
            processPhoto(newUri, new PickPhotoActivity.PickPhotoListener() {
                @Override
                public void onResult(Uri photoUri) {
                    if (rvResultPhotos.getVisibility() == View.GONE) {
                        rvResultPhotos.setVisibility(View.VISIBLE);
                    }
                    if(photoUri != null && photoUri.getPath() != null){
                        resultPhotoAdapter.addPath(photoUri.getPath());
                        Observable.timer(400, TimeUnit.MILLISECONDS, Schedulers.computation())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(
                                        tick -> rvResultPhotos.scrollToPosition(resultPhotoAdapter.getItemCount() - 1),
                                        throwable -> {
                                        });
                    }
                }
            }, evidenceRequest);
        }
        //拍摄视频返回的结果
        if(resultCode == RESULT_OK && requestCode == CODE_TAKE_VIDEO) {
            if(data != null){
                String videoPath = data.getStringExtra("videoPath");
                String minVideoPath= data.getStringExtra("thumbnailPath");

                if (rvResultPhotos.getVisibility() == View.GONE) {
                    rvResultPhotos.setVisibility(View.VISIBLE);
                }
               if(StringUtil.isNotBlank(videoPath) && StringUtil.isNotBlank(minVideoPath)){
                    resultPhotoAdapter.addVideoPath(videoPath,minVideoPath);
                    Observable.timer(400, TimeUnit.MILLISECONDS, Schedulers.computation())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                    tick -> rvResultPhotos.scrollToPosition(resultPhotoAdapter.getItemCount() - 1),
                                    throwable -> {
                                    });
                }
            }
        }

        //录音结果
        if(resultCode == ALGRecordActivity.RESUNT_RECORD_OK && requestCode == CODE_TAKE_RECORD){
            if (rvResultPhotos.getVisibility() == View.GONE) {
                rvResultPhotos.setVisibility(View.VISIBLE);
            }
            if(StringUtil.isNotBlank(currRecordPath)){
                resultPhotoAdapter.addRecordPath(currRecordPath);
                Observable.timer(400, TimeUnit.MILLISECONDS, Schedulers.computation())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                tick -> rvResultPhotos.scrollToPosition(resultPhotoAdapter.getItemCount() - 1),
                                throwable -> {
                                });
            }
        } else if(resultCode == RESULT_OK && requestCode == CODE_TAKE_RECORD){
            String newPathRecord = getPath(this, data.getData());
            // The picked file is copied to currRecordPath unless it is already there. A failed
            // copy is only logged, and nothing is added.
            if(StringUtil.isNotBlank(newPathRecord) && !currRecordPath.equals(newPathRecord)){
                try {
                    FileUtil.copyFile(newPathRecord,currRecordPath);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                if (rvResultPhotos.getVisibility() == View.GONE) {
                    rvResultPhotos.setVisibility(View.VISIBLE);
                }
                resultPhotoAdapter.addPath(currRecordPath);
                Observable.timer(400, TimeUnit.MILLISECONDS, Schedulers.computation())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                tick -> rvResultPhotos.scrollToPosition(resultPhotoAdapter.getItemCount() - 1),
                                throwable -> {
                                });
            }
        }

        //提交上成后返回的结果
        if (resultCode == RESULT_OK && requestCode == CODE_UPLOAD_REQUEST) {
            setResult(RESULT_OK);
            finish();
        }

        if (resultCode == 22223 && requestCode == CODE_UPLOAD_REQUEST) {
            finish();
        }
       // The multi-shot camera returns all its paths at once under "resultPhotos". A missing list
       // adds nothing, but the evidence list is still made visible.
       if(resultCode == RESULT_OK && requestCode == CODE_CAMERA_PHOTOS){
            if (rvResultPhotos.getVisibility() == View.GONE) {
                rvResultPhotos.setVisibility(View.VISIBLE);
            }
          if(data.getStringArrayListExtra("resultPhotos") != null){
              resultPhotoAdapter.addPaths(data.getStringArrayListExtra("resultPhotos"));
              Observable.timer(400, TimeUnit.MILLISECONDS, Schedulers.computation())
                      .observeOn(AndroidSchedulers.mainThread())
                      .subscribe(
                              tick -> rvResultPhotos.scrollToPosition(resultPhotoAdapter.getItemCount() - 1),
                              throwable -> {
                              });
          }
        }

        //mtext答案返回
        if(resultCode == TabTaskActivity.TAB_RESULT_CODE && requestCode == CODE_TABTASK_REQUEST){
            SerializableMap serializableMap = (SerializableMap) data.getExtras().get("tabResult");
            if(serializableMap != null){
                saveCurrentStepMTextAnswer(serializableMap.getMap());
            }
        }
    }

    /**
     * The typed text is written into the result map first so that the saved map carries it. Only
     * the adapter's new photo urls are saved separately; videos and recordings travel inside the
     * result map.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        saveCurrentStepText(etStepText.getText().toString());
        List<String> newUrls = resultPhotoAdapter.getNewUrls();
        if (newUrls != null && newUrls.size() > 0) {
            // putStringArrayList accepts only ArrayList, so the adapter's list must be one for
            // this cast to hold.
            ArrayList<String> photos = (ArrayList<String>) newUrls;
            outState.putStringArrayList("currentPhotos", photos);
        }
        outState.putSerializable("taskStepResultMap",(HashMap)taskStepResultMap);
        outState.putInt("currentIndex",currentStepIndex);
        outState.putSerializable("stepIndexs",(HashMap)stepIndexs);
        outState.putSerializable("stepOrders",(HashMap)stepOrders);
    }

    /**
     * Runs after onCreate has already loaded the data from the intent. It then replaces the index,
     * the result map and both navigation maps with the saved ones and renders again. Saved photo
     * urls are applied after the render so they override the list the render set from the result.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        currentStepIndex = savedInstanceState.getInt("currentIndex");
        taskStepResultMap = (Map)savedInstanceState.getSerializable("taskStepResultMap");
        stepIndexs = (Map)savedInstanceState.getSerializable("stepIndexs");
        stepOrders = (Map)savedInstanceState.getSerializable("stepOrders");
        renderCurrentStep();
        List<String> currentPhotos = savedInstanceState.getStringArrayList("currentPhotos");
        if (currentPhotos != null && currentPhotos.size() > 0) {
            resultPhotoAdapter.setUrls(currentPhotos);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    /**
     * Next validates the step unless in read mode, then either saves or moves on. The last step,
     * or a task with a single step, saves. An options or moptions step looks up its conditional
     * jump by the chosen option: an "end" target saves and any other target moves on. With no
     * target, a default jump of "end" saves and anything else moves on, and goNextMethod works out
     * the actual index. Example: option "o2" chosen and conditional jump {o2: end} means save.
     */
    @OnClick({R.id.btn_next_step, R.id.btn_previous_step,R.id.action_return,R.id.bt_open_mtext})
    public void onClick(View view) {
        if (view.getId() == R.id.action_return) {
            finish();
        } else if (view.getId() == R.id.btn_next_step) {
            if(currMODE.equals(MODE_READ) || canGoNext()) {
               if(taskSteps.size() == 1 || currentStepIndex == taskSteps.size() - 1){//只有一步或最后一步时直接提交
                    saveCurrentStep();
                    goSaveMethod();
                }else if(StringUtil.isNotBlank(taskStep.getType()) && (taskStep.getType().equals("options") || taskStep.getType().equals("moptions"))){
                    String jumpOptionId = null;
                    TaskStepResult2 result2 = getCurrentStepResult();
                    if(taskStep.getType().equals("options")){//单选项选择一个时的跳转操作
                        jumpOptionId = result2.getSelectedOptionId();
                    }else if(taskStep.getType().equals("moptions")){//多选项跳转,优先以第一个选择为准
                        if(result2.getmOptionIds() != null && result2.getmOptionIds().size() > 0){
                            for (int i = 0; i < taskStep.getMoptions().size(); i++) {
                                if(taskStep.getMoptions() != null &&  taskStep.getMoptions().get(i) != null){
                                    for (int j = 0; j < result2.getmOptionIds().size(); j++) {
                                        if(taskStep.getMoptions().get(i).getId().equals(result2.getmOptionIds().get(j))){
                                            jumpOptionId = result2.getmOptionIds().get(j);
                                            break;
                                        }
                                    }
                                    if(jumpOptionId != null)break;
                                }
                            }
                        }
                   }

                    String jumpId = null;
                    if(taskStep.getConditional_jump() != null){
                        jumpId = taskStep.getConditional_jump().get(jumpOptionId);
                    }
                    if(StringUtil.isBlank(jumpId)){
                        if(StringUtil.isNotBlank(taskStep.getDefault_jump()) && taskStep.getDefault_jump().equals("end")){
                            saveCurrentStep();
                            goSaveMethod();
                        }else{
                            saveCurrentStep();
                            goNextMethod();
                        }
                    }else if(StringUtil.isNotBlank(jumpId) && jumpId.equals("end")){
                        saveCurrentStep();
                        goSaveMethod();
                    }else if(StringUtil.isNotBlank(jumpId) && !jumpId.equals("end")){
                        saveCurrentStep();
                        goNextMethod();
                    }
                } else {
                    if(StringUtil.isNotBlank(taskStep.getDefault_jump()) && taskStep.getDefault_jump().equals("end")){
                        saveCurrentStep();
                        goSaveMethod();
                    }else{
                        saveCurrentStep();
                        goNextMethod();
                    }
                }
            }
        } else if (view.getId() == R.id.btn_previous_step) {
            if (currentStepIndex > 0) {
                saveCurrentStep();
                String currentStepId = taskStep.getStepId();
                String preStepId = stepOrders.get(currentStepId);
                if(StringUtil.isNotBlank(preStepId)){
                    currentStepIndex = stepIndexs.get(preStepId);
                    stepOrders.remove(currentStepId);
                }else{
                    currentStepIndex--;
                }
                renderCurrentStep();
            }
        }else if(view.getId() == R.id.bt_open_mtext){
            TaskStepResult2 stepResult = getCurrentStepResult();
            stepResult.getmTextAnswer();
            Bundle bundle = new Bundle();
            SerializableMap myMap = new SerializableMap();//将map数据添加到封装的myMap中
            myMap.setMap(stepResult.getmTextAnswer());
            bundle.putSerializable("tabInitResult", myMap);
            Intent intent = new Intent(this,TabTaskActivity.class);
            List<TabTask> tempTABList = taskStep.getMtext();
            intent.putExtras(bundle);
            intent.putExtra("tabList", (Serializable) tempTABList);
            startActivityForResult(intent, CODE_TABTASK_REQUEST);

        }
    }

    /**
     * Copies what is on screen into the current step's result. The text box is always read and
     * trimmed, whatever the step type. Evidence replaces the list that matches the step's evidence
     * type, and any type other than video or record, including none, goes to photos.
     */
    public void saveCurrentStep(){
        saveCurrentStepText(etStepText.getText().toString());
        if("video".equals(taskStep.getEvidenceType())){
            saveCurrentStepVideoUrl(resultPhotoAdapter.getNewVideos());
        }else if("record".equals(taskStep.getEvidenceType())){
            saveCurrentStepRecordUrl(resultPhotoAdapter.getNewRecord());
        }else{
            saveCurrentStepPhotoUrl(resultPhotoAdapter.getNewUrls());
        }
    }

    /**点击下一步时的操作*/
    public void goNextMethod(){
        //比较修改之前的值和修改后的值是否有变化，如果值不发生变化，就给提示
        if (!currMODE.equals(MODE_READ) && isRedo && !getCurrentStepResult().isPassed()) {
            // In redo mode outside read mode, on a step not marked passed, the answer is compared
            // with the copy taken at load. A field counts as unchanged when either side is null or
            // both are equal. If every field is unchanged and the step is not mtext, a hint dialog
            // is shown and the step does not move. Example: text "12" before and after, with equal
            // photo lists, is blocked.
            TaskStepResult2 taskStepResult2 = saveRedoResults.get(getCurrentStepResult().getStepId());
            if((taskStepResult2.getTextAnswer() == null || getCurrentStepResult().getTextAnswer() == null || taskStepResult2.getTextAnswer().equals(getCurrentStepResult().getTextAnswer()))
                    && (taskStepResult2.getPhotos() == null || getCurrentStepResult().getPhotos() == null || taskStepResult2.getPhotos().equals(getCurrentStepResult().getPhotos()))
                    && (taskStepResult2.getSelectedOptionId() == null || getCurrentStepResult().getSelectedOptionId() == null || taskStepResult2.getSelectedOptionId().equals(getCurrentStepResult().getSelectedOptionId()))
                    && (taskStepResult2.getmOptionIds() == null || getCurrentStepResult().getmOptionIds() == null || taskStepResult2.getmOptionIds().equals(getCurrentStepResult().getmOptionIds()))
                    && (taskStepResult2.getRecords() == null ||getCurrentStepResult().getRecords() == null || taskStepResult2.getRecords().equals(getCurrentStepResult().getRecords()))
                    && (taskStepResult2.getVideos() == null || getCurrentStepResult().getVideos() == null|| taskStepResult2.getVideos().equals(getCurrentStepResult().getVideos()))
                    && !taskStep.getType().equals("mtext")){
                showHintDialog(null,getString(R.string.text_daltevia_hint),getString(R.string.text_hint_notalter),getString(R.string.i_know),true);
                return;
            }
            // For a step with tabs, any tab whose text differs from the copy counts as a change;
            // with no change the hint is shown and the step stays. Every tab id must have an entry
            // with text in both maps for this comparison.
            if(taskStep.getMtext() != null) {
                boolean isModify = false;
                for (int i = 0; i < taskStep.getMtext().size(); i++) {
                    TabTask tabTask = taskStep.getMtext().get(i);
                    if (!taskStepResult2.getmTextAnswer().get(tabTask.getId()).getTextAnswer().equals(getCurrentStepResult().getmTextAnswer().get(tabTask.getId()).getTextAnswer())) {
                        isModify = true;
                    }
                }
                if (!isModify) {
                    showHintDialog(null, getString(R.string.text_daltevia_hint), getString(R.string.text_hint_notalter), getString(R.string.i_know), true);
                    return;
                }
            }
        }
        // The results are written to preferences before the index changes, so the answers of the
        // step being left are kept even if the screen is closed next.
        produceTaskResult(true);
        TaskStepResult2 currStepResult2 = getCurrentStepResult();

        // This holds one past the furthest index moved on from. The delay check in
        // canGoNext applies only while the index is at or beyond this count. Example: step 0 to 1
        // raises it to 1. Going back to 0 and forward again leaves it at 1, so step 0 is not
        // delayed a second time.
        if(currentStepIndex >= currMaxSteps) currMaxSteps = currentStepIndex + 1;

        // The target starts at the next index. A default jump other than "end" replaces it with
        // that step's index, and an option jump other than "end" replaces that in turn. Example:
        // at index 2 with default jump to s7 (index 6) and option "a" jumping to s4 (index 3), the
        // result is 3.
        currentStepIndex = currentStepIndex + 1;

       if(StringUtil.isNotBlank(taskStep.getDefault_jump()) && !taskStep.getDefault_jump().equals("end")) {
           currentStepIndex = stepIndexs.get(taskStep.getDefault_jump());
       }

        if(StringUtil.isNotBlank(taskStep.getType()) && (taskStep.getType().equals("options") || taskStep.getType().equals("moptions"))){
            String jumpOptionId = null;
            if(taskStep.getType().equals("options")){//单选项选择一个时的跳转操作
                if(StringUtil.isNotBlank(currStepResult2.getSelectedOptionId())){
                    jumpOptionId = currStepResult2.getSelectedOptionId();
                }
            }else if(taskStep.getType().equals("moptions")){//多选项跳转,优先以第一个选择为准
                    if(currStepResult2.getmOptionIds() != null && currStepResult2.getmOptionIds().size() > 0){
                        for (int i = 0; i < taskStep.getMoptions().size(); i++) {
                            if(taskStep.getMoptions() != null &&  taskStep.getMoptions().get(i) != null){
                                for (int j = 0; j < currStepResult2.getmOptionIds().size(); j++) {
                                    if(taskStep.getMoptions().get(i).getId().equals(currStepResult2.getmOptionIds().get(j))){
                                        jumpOptionId = currStepResult2.getmOptionIds().get(j);
                                        break;
                                    }
                                }
                                if(jumpOptionId != null)break;
                            }
                        }
                    }
                }

            String jumpId = null;
            if(taskStep.getConditional_jump() != null){
                jumpId = taskStep.getConditional_jump().get(jumpOptionId);
            }
            if(StringUtil.isNotBlank(jumpId) && !jumpId.equals("end")){
                currentStepIndex = stepIndexs.get(jumpId);
            }
        }

        // The target step records the step just left. taskStep still refers to that step here
        // because renderCurrentStep has not yet run, so this must stay before the render.
        if(stepOrders != null){
            String currId = taskSteps.get(currentStepIndex).getStepId();
            stepOrders.put(currId,taskStep.getStepId());
        }

        renderCurrentStep();
    }

    /**
     * Final save. In redo mode the same unchanged-answer check as goNextMethod applies to a step
     * not marked passed. Unvisited steps are then emptied, the results are stored, and the JSON
     * goes out by one of two routes.
     */
    public void goSaveMethod(){
        if (isRedo && !getCurrentStepResult().isPassed()) {
            TaskStepResult2 taskStepResult2 = saveRedoResults.get(getCurrentStepResult().getStepId());
            if((taskStepResult2.getTextAnswer() == null || getCurrentStepResult().getTextAnswer() == null
                    || taskStepResult2.getTextAnswer().equals(getCurrentStepResult().getTextAnswer()))
                    && (taskStepResult2.getPhotos() == null || getCurrentStepResult().getPhotos() == null
                            || taskStepResult2.getPhotos().equals(getCurrentStepResult().getPhotos()))
                    && (taskStepResult2.getSelectedOptionId() == null || getCurrentStepResult().getSelectedOptionId() == null
                                    || taskStepResult2.getSelectedOptionId().equals(getCurrentStepResult().getSelectedOptionId()))
                    && (taskStepResult2.getmOptionIds() == null || getCurrentStepResult().getmOptionIds() == null
                                    || taskStepResult2.getmOptionIds().equals(getCurrentStepResult().getmOptionIds()))
                    && (taskStepResult2.getRecords() == null ||getCurrentStepResult().getRecords() == null
                                    || taskStepResult2.getRecords().equals(getCurrentStepResult().getRecords()))
                    && (taskStepResult2.getVideos() == null || getCurrentStepResult().getVideos() == null
                                    || taskStepResult2.getVideos().equals(getCurrentStepResult().getVideos())) && !taskStep.getType().equals("mtext")){
                showHintDialog(null,getString(R.string.text_daltevia_hint),getString(R.string.text_hint_notalter),getString(R.string.i_know),true);
                return;
            }
            if(taskStep.getMtext() != null) {
                boolean isModify = false;
                for (int i = 0; i < taskStep.getMtext().size(); i++) {
                    TabTask tabTask = taskStep.getMtext().get(i);
                    if (!taskStepResult2.getmTextAnswer().get(tabTask.getId()).getTextAnswer().equals(getCurrentStepResult().getmTextAnswer().get(tabTask.getId()).getTextAnswer())) {
                        isModify = true;
                    }
                }
                if (!isModify) {
                    showHintDialog(null, getString(R.string.text_daltevia_hint), getString(R.string.text_hint_notalter), getString(R.string.i_know), true);
                    return;
                }
            }
        }
        // This must come before produceTaskResult so that both the JSON sent and the cached copy
        // hold empty answers for steps off the route taken.
        deleteNotUpload();//清空未经过的步骤的结果
        final String commitResult = produceTaskResult(true);

        // The presence of the text "currTaskCache" anywhere in the JSON picks the route. Without
        // it, a location fix is taken and finishTask sends the JSON over "https". With it, the
        // upload screen gets the JSON and the stored check-in location and reports back through
        // CODE_UPLOAD_REQUEST.
        if (!commitResult.contains("currTaskCache")) {
            startLocating(new BDLocationListener() {
                @Override
                public void onReceiveLocation(BDLocation bdLocation) {
                    // Only the first fix is used: the listener unregisters itself and the client
                    // stops. A missing location, or a coordinate equal to Double.MIN_VALUE or
                    // zero, is sent as "0,0"; otherwise longitude comes first, as "lng,lat".
                    locationClient.unRegisterLocationListener(this);
                    locationClient.stop();
                    if (bdLocation != null) {
                        if (bdLocation.getLongitude() == Double.MIN_VALUE || bdLocation.getLatitude() == Double.MIN_VALUE ||
                                bdLocation.getLongitude() == 0d || bdLocation.getLatitude() == 0d) {
                            finishTask(commitResult, "https", "0,0");
                        } else {
                            finishTask(commitResult, "https", bdLocation.getLongitude() + "," + bdLocation.getLatitude());
                        }
                    } else {
                        finishTask(commitResult, "https", "0,0");
                    }
                }
            });
        } else {
            String checkinLocation = taskPreferences.getString(task.getTaskid(), null);
            Intent intent = UploadCacheActivity.getStartIntent(this, task, commitResult, checkinLocation);
            startActivityForResult(intent, CODE_UPLOAD_REQUEST);
        }
    }

    /**
     * Index 0 is skipped because the first step never has a predecessor yet is always on the
     * route. A later step with no stepOrders entry was either never reached going forward or was
     * left with the back button, so its answers are cleared. Example: steps s0, s1, s2 with a jump
     * from s0 to s2 clear s1 only.
     */
    private void deleteNotUpload(){
        if(taskSteps != null) {
            for (int i = 0; i < taskSteps.size(); i++) {
                if(i != 0){
                    String currId = taskSteps.get(i).getStepId();
                    String preId = stepOrders.get(currId);
                    if(StringUtil.isBlank(preId)){
                        clearCurrentStepAll(currId);
                    }
                }
            }
        }
    }

    /**
     * Returns false only when the template JSON cannot be parsed. Results come from the task's own
     * result JSON, which also marks redo mode, or otherwise from the preferences cache. Afterwards
     * every template step is indexed and given a result entry.
     */
    private boolean initData(Bundle savedInstanceState) {
        taskPreferences = getSharedPreferences("task_preference", MODE_PRIVATE);
        resultPreferences = getSharedPreferences("task_result_preference", MODE_PRIVATE);
        gson = new GsonBuilder().registerTypeAdapter(Date.class, new ISODateAdapter()).create();
        task = (Task) getIntent().getSerializableExtra(EXTRA_TASK);
        // With no result JSON on the task, answers cached under the task id are restored. An empty
        // cache leaves the map empty, which is filled with fresh results further down.
        if(StringUtil.isBlank(task.getTemplateresultjson())) {
            String resultJson = resultPreferences.getString(task.getTaskid(), "");
            if (StringUtil.isNotBlank(resultJson)) {
                List<TaskStepResult2> template = gson.fromJson(resultJson, new TypeToken<List<TaskStepResult2>>() {
                }.getType());
                for (int i = 0; i < template.size(); i++) {
                    TaskStepResult2 next = template.get(i);
                    taskStepResultMap.put(next.getStepId(), next);
                }
            }
        }else{
            // Redo mode needs both a result JSON and a non-blank error message; with result JSON
            // alone the answers are loaded but nothing is locked or compared.
            isRedo = true;
            if(StringUtil.isBlank(task.getErrormessage())) isRedo = false;
            List<TaskStepResult2> template = gson.fromJson(task.getTemplateresultjson(), new TypeToken<List<TaskStepResult2>>() {
            }.getType());
            if(template != null) {
                for (int i = 0; i < template.size(); i++) {
                    TaskStepResult2 next = template.get(i);
                    taskStepResultMap.put(next.getStepId(), next);

                    //保留打回前结果的副本，用于比较是否修改
                    TaskStepResult2 stepResult = new TaskStepResult2();
                    if(next.getStepId() != null) {
                        stepResult.setStepId(next.getStepId());
                    }
                    if(next.getTextAnswer() != null) {
                        stepResult.setTextAnswer(next.getTextAnswer());
                    }
                    if(next.getPhotos() != null) {
                        List<String> photos = new ArrayList<>();
                        photos.addAll(next.getPhotos());
                        stepResult.setPhotos(photos);
                    }
                    if(next.getSelectedOptionId() != null) {
                        stepResult.setSelectedOptionId(next.getSelectedOptionId());
                    }
                    if(next.getmOptionIds() != null) {
                        List<String> mOptions = new ArrayList<>();
                        mOptions.addAll(next.getmOptionIds());
                        stepResult.setmOptionIds(mOptions);
                    }
                    if(next.getVideos() != null) {
                        List<ResultVideo> videos = new ArrayList<>();
                        videos.addAll(next.getVideos());
                        stepResult.setVideos(videos);
                    }
                    if(next.getRecords() != null) {
                        List<String> records = new ArrayList<>();
                        records.addAll(next.getRecords());
                        stepResult.setRecords(records);
                    }
                    if(next.getmTextAnswer() != null) {
                        Map<String,TabTaskResult> tabTaskMap = new HashMap<>();
                        tabTaskMap.putAll(next.getmTextAnswer());
                        stepResult.setmTextAnswer(tabTaskMap);
                    }

                    saveRedoResults.put(next.getStepId(),stepResult);

                }
            }

        }
        TaskTemplate taskTemplate;
        try {
            // Only a syntax error is caught and reported as failure to onCreate; other failures
            // are not caught here.
            taskTemplate = gson.fromJson(task.getTemplatejson(), TaskTemplate.class);
        } catch (JsonSyntaxException e) {
            return false;
        }
        // The title is set only when non-blank; otherwise the field stays null and the title view
        // is left empty.
        if(StringUtil.isNotBlank(task.getTitle())) {
            title = task.getTitle();
        }
        taskSteps = taskTemplate.getSteps();
        for (int i = 0; i < taskSteps.size(); i++) {
            stepIndexs.put(taskSteps.get(i).getStepId(),i);
        }

        // With no results, every step gets an empty one. With cached results, one missing step
        // discards all of them and starts fresh. Example: a cache with s1 and s2 against a
        // template with s1, s2 and s3 resets everything. Cached ids that the template no longer
        // has are kept when all template steps are present, and they are written out again with
        // the rest.
        if (taskStepResultMap.isEmpty()) {  //初始化
            for (int i = 0; i < taskSteps.size(); i++) {
                TaskStepResult2 stepResult = new TaskStepResult2();
                stepResult.setStepId(taskSteps.get(i).getStepId());
                taskStepResultMap.put(stepResult.getStepId(),stepResult);
            }
        }else{//初始化校验
            boolean isCacheOk = true;
            for (int i = 0; i < taskSteps.size(); i++) {
                TaskStepResult2 currResultCache = taskStepResultMap.get(taskSteps.get(i).getStepId());
               if(currResultCache == null)isCacheOk = false;
            }
            if(!isCacheOk) {
                taskStepResultMap.clear();
                for (int i = 0; i < taskSteps.size(); i++) {
                    TaskStepResult2 stepResult = new TaskStepResult2();
                    stepResult.setStepId(taskSteps.get(i).getStepId());
                    taskStepResultMap.put(stepResult.getStepId(),stepResult);
                }
            }
        }
        return true;
    }


    /**
     * Sets up both horizontal lists and their click handling, then renders the current step.
     * Tapping a requirement photo opens the examine screen at that position with the step's
     * images.
     */
    private void initWidgets() {
        svTaskSteps.scrollTo(10, 10);

        tvTitle.setText(title);

        rvStepPhotos.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
       descRequirementPhotoAdapter = new RequirementPhotosAdapter();
       rvStepPhotos.setAdapter(descRequirementPhotoAdapter);
       descRequirementPhotoAdapter.setItemClickListener(new RequirementPhotosAdapter.ItemClickListener() {
            @Override
            public void onItemClick(String url, int position) {
                startActivity(TaskStepsExamineActivity.getStartIntent(TaskStepsJumpActivity2.this, taskStep.getImages(), position));
            }
            @Override
            public void onItemLongClick(ImageView imageView) {

            }
        });

        rvResultPhotos.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        resultPhotoAdapter = new CacheResultPhotosAdapter(task,rvResultPhotos);
        rvResultPhotos.setAdapter(resultPhotoAdapter);
        resultPhotoAdapter.setItemClickListener(new CacheResultPhotosAdapter.ItemClickListener() {
            @Override
            public void onItemClick(String photo) {
                if (photo != null) {
                    String newpath;
                    String oldPath = photo;
                    if (photo.startsWith("/")) {
                        newpath = "file://" + oldPath;
                    } else {
                        newpath = oldPath;
                    }
                    if (taskStep.getEvidenceType().equals("video")) {
                        if(newpath.contains("http://")){//视频已上传到服务器
                            if(NetWorkUtil.isWifiActive()){
                                String playPath = null;
                                taskStep = taskSteps.get(currentStepIndex);
                                TaskStepResult2 result = getCurrentStepResult();
                               for (ResultVideo video : result.getVideos()){
                                   if(video.getThumbUrl().equals(photo)){
                                       playPath = video.getVideoUrl();
                                   }
                               }
                                if(StringUtil.isNotBlank(playPath)){
                                    try {
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        Uri uri = Uri.parse(playPath);
                                        intent.setDataAndType(uri, "video/mp4");
                                        startActivity(intent);
                                    } catch (Exception e) {
                                        toast(SliceApp.CONTEXT.getString(R.string.hint_check_unplayer));
                                    }
                                }
                            }else{
                                toast(getResources().getString(R.string.please_wifi_play));
                            }
                        }else {//视频还在客户端
                            // A local clip is found through the adapter's thumbnail to video map.
                            // If it has no entry, the stored results are searched by thumbnail
                            // instead.
                            String url = resultPhotoAdapter.nativeVideo.get(photo);
                            if(StringUtil.isBlank(url)){//客户端未存储缩略图路径映射Map
                                taskStep = taskSteps.get(currentStepIndex);
                                TaskStepResult2 result = getCurrentStepResult();
                                for (ResultVideo video : result.getVideos()){
                                    if(video.getThumbUrl().equals(photo)){
                                        url = video.getVideoUrl();
                                    }
                                }
                            }
                            if(StringUtil.isNotBlank(url)){
                                url = "file://" + url;
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                Uri uri = Uri.parse(url);
                                intent.setDataAndType(uri, "video/mp4");
                                startActivity(intent);
                            }
                        }
                    } else if(taskStep.getEvidenceType().equals("record")){
                        if(newpath.contains("http://")){
                            if(NetWorkUtil.isWifiActive()) {
                                Intent it = new Intent(Intent.ACTION_VIEW);
                                Uri uri = Uri.parse(photo);
                                it.setDataAndType(uri, "audio/mp3");
                                startActivity(it);
                            }else{
                                toast(getResources().getString(R.string.please_wifi_play));
                            }
                        }else{
                            Intent it = new Intent(Intent.ACTION_VIEW);
                            Uri uri = Uri.parse("file://"+photo);
                            it.setDataAndType(uri, "audio/mp3");
                            startActivity(it);
                        }
                    } else {
                        startActivity(ViewImageActivity.getIntent(TaskStepsJumpActivity2.this, newpath));
                    }
                } else {//新上传任务点
                    TaskStep currStep = taskSteps.get(currentStepIndex);
                    TaskStepResult2 taskStepResult2 = getCurrentStepResult();

                    if(currMODE.equals(MODE_READ)){
                        toast(getString(R.string.text_hint_readonly));
                    }else if(currMODE.equals(MODE_ONLY_MODIFY_ANSWER)){
                        toast(getString(R.string.text_only_modify_answer));
                    }else if(isRedo && getCurrentStepResult().isPassed()){
                        toast(getString(R.string.hint_notalter));
                    }else {

                        // The evidence type falls back to photo when the step has none.
                        String evidecetype = "photo";
                        if(StringUtil.isNotBlank(currStep.getEvidenceType())) {
                            evidecetype = currStep.getEvidenceType();//默认为photo
                        }

                        // For text, info and moptions steps, more than one item in the list goes
                        // straight to capture by evidence type. A photo step then opens the camera
                        // or the gallery according to the step's forceCamera flag. With fewer
                        // items, the upload dialog built from the step lets the user choose.
                        if ("text".equals(currStep.getType()) || "info".equals(currStep.getType()) || "moptions".equals(currStep.getType())){
                            if(resultPhotoAdapter.getItemCount()>1){
                                if(evidecetype.equals("video")){
                                    evidenceRequest.setQuality(currStep.getEvidenceQuality());
                                    cacheTaskVideo(cacheDir,evidenceRequest);
                                }else if(evidecetype.equals("record")){
                                    cacheTaskRecord(cacheDir,evidenceRequest);
                                }else{
                                    onTakePhoto(currStep.isForceCamera());
                                }
                            }else {
                                //还没有证据时弹出选择框
                                PhotoRequirement requirement = new PhotoRequirement(currStep);
                                UploadPhotoDialogFragment dialog = UploadPhotoDialogFragment.newInstance(requirement);
                                dialog.show(getSupportFragmentManager(), "upload");
                            }
                        }else if ("options".equals(currStep.getType())) {
                            Option selectOption = new Option();
                            if(currStep.getOptions() != null) {
                                for (Option option : currStep.getOptions()) {
                                    if (taskStepResult2.getSelectedOptionId() != null && taskStepResult2.getSelectedOptionId().equals(option.getOptionId())) {
                                        selectOption = option;
                                        break;
                                    }
                                }
                            }
                            if(resultPhotoAdapter.getItemCount()>1){
                                if(evidecetype.equals("video")){
                                    evidenceRequest.setQuality(currStep.getEvidenceQuality());
                                    cacheTaskVideo(cacheDir,evidenceRequest);
                                }else if(evidecetype.equals("record")){
                                    cacheTaskRecord(cacheDir,evidenceRequest);
                                }else{
                                    onTakePhoto(selectOption.isForceCamera());
                                }
                            }else {
                                PhotoRequirement requirement = new PhotoRequirement(selectOption);
                                UploadPhotoDialogFragment dialog = UploadPhotoDialogFragment.newInstance(requirement);
                                dialog.show(getSupportFragmentManager(), "upload");
                            }

                        }
                    }


                }
            }

            @Override
            public void onDeleteClick(int pos, String url) {
                if(taskStep.getEvidenceType().equals("photo")){
                    if(isRedo && getCurrentStepResult().isPassed()) {
                    }else{
                        List<String> currentPhotos = getCurrentStepResult().getPhotos();
                        if (currentPhotos.size() > pos) {
                            currentPhotos.remove(pos);
                            //网络地址不删除本地文件
                            if(!url.contains("http://")){
                                File urlfile = new File(url);
                                if(urlfile.exists()){
                                    boolean isDelete = urlfile.delete();
                                }
                            }
                        }
                    }
                }else if(taskStep.getEvidenceType().equals("video")){
                   if(isRedo && getCurrentStepResult().isPassed()) {

                   }else{
                       List<ResultVideo> currentVideos = getCurrentStepResult().getVideos();
                       for (int i = 0; i < currentVideos.size(); i++) {
                           if(currentVideos.get(i).getThumbUrl().equals(url)){
                               currentVideos.remove(currentVideos.get(i));
                               //网络地址不删除本地文件
                               if(!url.contains("http://")){
                                   File urlfile = new File(url);
                                   if(urlfile.exists()){
                                       boolean isDelete = urlfile.delete();
                                   }
                               }
                           }
                       }
                   }
                } else if(taskStep.getEvidenceType().equals("record")){
                    if(isRedo && getCurrentStepResult().isPassed()) {

                    }else{
                        List<String> currentRecords = getCurrentStepResult().getRecords();
                        if (currentRecords.size() > pos) {
                            currentRecords.remove(pos);
                            //网络地址不删除本地文件
                            if(!url.contains("http://")){
                                File urlfile = new File(url);
                                if(urlfile.exists()){
                                    boolean isDelete = urlfile.delete();
                                }
                            }
                        }
                    }
                }
            }
        });
        renderCurrentStep();
    }

    /**保存当前task的所有结果*/
    private String produceTaskResult(boolean save) {
        List<TaskStepResult2> taskStepResults = new ArrayList<TaskStepResult2>();
        taskStepResults.addAll(taskStepResultMap.values());
        String jsonStr = gson.toJson(taskStepResults);
        SharedPreferences.Editor editor = resultPreferences.edit();
        if (save) {
            editor.putString(task.getTaskid(), jsonStr);
        } else {
            editor.remove(task.getTaskid());
        }
        editor.apply();
        return jsonStr;
    }

    /**
     * Shows the step at currentStepIndex and resets taskStep to it; every handler relies on this
     * afterwards. Title and description go through the HTML helpers, and blank ones clear their
     * views. The parts that follow choose the widgets by type, restore the saved answer, set the
     * buttons and start the delay clock.
     */
    private void renderCurrentStep() {
        if(stepOptions.getVisibility() == View.GONE) stepOptions.setVisibility(View.VISIBLE);
        taskStep = taskSteps.get(currentStepIndex);
        TaskStepResult2 currentResult = getCurrentStepResult();

        // The counter is one-based. Example: index 2 of 8 steps shows "3/8".
        tvStepNumber.setText((currentStepIndex + 1) + "/" + taskSteps.size());

        if(StringUtil.isNotBlank(taskStep.getTitle())){
            String strHTML = TextUtil.html(taskStep.getTitle());
            String strHTMLWithBr = TextUtil.replaceBr(strHTML);
            Spannable utf8Spannable = TextUtil.formatFromHtml(Html.fromHtml(strHTMLWithBr));
            tvStepTitle.setText(utf8Spannable);
        }else{
            tvStepTitle.setText(null);
        }
        if(StringUtil.isNotBlank(taskStep.getDesc())){
            String strHTML = TextUtil.html(taskStep.getDesc());
            String strHTMLWithBr = TextUtil.replaceBr(strHTML);
            Spannable utf8Spannable = TextUtil.formatFromHtml(Html.fromHtml(strHTMLWithBr));
            tvStepDesc.setText(utf8Spannable);
        }else{
            tvStepDesc.setText(null);
        }
        tvStepDesc.setOnTouchListener(new ClickableTextViewOnTouchListener(tvStepDesc));
        if (taskStep.getImages() == null || taskStep.getImages().isEmpty()) {
            rvStepPhotos.setVisibility(View.GONE);

        } else {
            rvStepPhotos.setVisibility(View.VISIBLE);
            descRequirementPhotoAdapter.setUrls(taskStep.getImages());
        }

        // Only one input area is shown per type: none for info, the text box for text, the option
        // list for options and moptions, and the button opening the tabbed screen for mtext.
        if ("info".equals(taskStep.getType())) {
            stepOptions.setVisibility(View.GONE);
            etStepText.setVisibility(View.GONE);
            btOpenMText.setVisibility(View.GONE);//增加带文字的tab模式
        } else if ("text".equals(taskStep.getType())) {
            stepOptions.setVisibility(View.GONE);
            btOpenMText.setVisibility(View.GONE);//增加带文字的tab模式
            etStepText.setVisibility(View.VISIBLE);
            etStepText.setHint(null);
            etStepText.setTextColor(SliceApp.CONTEXT.getResources().getColor(R.color.text_color2));
            // Number input types only add a hint and the colour checks below. Blocking a wrong
            // entry happens in canGoNext.
            if(StringUtil.isNotBlank(taskStep.getInputType()) && taskStep.getInputType().equals("numberInt")){
                etStepText.setHint("格式：10");
                etStepText.setHintTextColor(SliceApp.CONTEXT.getResources().getColor(R.color.color_adapter3));
            }else if(StringUtil.isNotBlank(taskStep.getInputType()) && taskStep.getInputType().equals("numberFloat")){
                etStepText.setHintTextColor(SliceApp.CONTEXT.getResources().getColor(R.color.color_adapter3));
                etStepText.setHint("格式:1.0");
            }
            // Editing stays on unless the task is a redo and this step passed.
            etStepText.setEnabled(!getCurrentStepResult().isPassed() || !isRedo);
        } else if ("options".equals(taskStep.getType())) {
            stepOptions.setVisibility(View.VISIBLE);
            etStepText.setVisibility(View.GONE);
            btOpenMText.setVisibility(View.GONE);//增加带文字的tab模式
            renderOptions();
        } else if ("moptions".equals(taskStep.getType())) {
            stepOptions.setVisibility(View.VISIBLE);
            etStepText.setVisibility(View.GONE);
            btOpenMText.setVisibility(View.GONE);//增加带文字的tab模式
            renderMultipleOptions();
        }else if("mtext".equals(taskStep.getType())) {
            stepOptions.setVisibility(View.GONE);
            etStepText.setVisibility(View.GONE);
            btOpenMText.setVisibility(View.VISIBLE);//增加带文字的tab模式
            btOpenMText.setEnabled(!getCurrentStepResult().isPassed() || !isRedo);
        }

        // The saved text is restored. For number types it is coloured green when valid and red
        // when not. A blank answer empties the box instead.
        if (StringUtil.isNotBlank(currentResult.getTextAnswer())) {
           etStepText.setText(currentResult.getTextAnswer());
            if(StringUtil.isNotBlank(taskStep.getInputType()) && taskStep.getInputType().equals("numberFloat")){
                if(StringUtil.isHaveDecimal(currentResult.getTextAnswer())){
                    etStepText.setTextColor(SliceApp.CONTEXT.getResources().getColor(R.color.color_base_green2));
                }else{
                    etStepText.setTextColor(SliceApp.CONTEXT.getResources().getColor(R.color.color_error_red));
                }
            }
            if(StringUtil.isNotBlank(taskStep.getInputType()) && taskStep.getInputType().equals("numberInt")){
                if(StringUtil.isNumber(currentResult.getTextAnswer())){
                    etStepText.setTextColor(SliceApp.CONTEXT.getResources().getColor(R.color.color_base_green2));
                }else{
                    etStepText.setTextColor(SliceApp.CONTEXT.getResources().getColor(R.color.color_error_red));
                }
            }
        } else {
            etStepText.setText(null);
        }
        // The previous render's watcher is replaced. It writes the trimmed text into the result
        // of whichever step is current when the edit happens.
        etStepText.removeTextChangedListener(stepTextWatcher);
        stepTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(StringUtil.isNotBlank(taskStep.getInputType()) && taskStep.getInputType().equals("numberFloat")){
                    if(StringUtil.isHaveDecimal(s.toString().trim())){
                        etStepText.setTextColor(SliceApp.CONTEXT.getResources().getColor(R.color.color_base_green2));
                    }else{
                        etStepText.setTextColor(SliceApp.CONTEXT.getResources().getColor(R.color.color_error_red));
                    }

                    }
                if(StringUtil.isNotBlank(taskStep.getInputType()) && taskStep.getInputType().equals("numberInt")){
                    if(StringUtil.isNumber(s.toString().trim())){
                        etStepText.setTextColor(SliceApp.CONTEXT.getResources().getColor(R.color.color_base_green2));
                    }else{
                        etStepText.setTextColor(SliceApp.CONTEXT.getResources().getColor(R.color.color_error_red));
                    }
                }

                TaskStepResult2 stepResult = getCurrentStepResult();
                stepResult.setTextAnswer(s.toString().trim());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        etStepText.addTextChangedListener(stepTextWatcher);

        // The evidence list starts hidden when the step has no photos. It is shown again below for
        // steps that need evidence or for a restored option that needs it.
        if(currentResult.getPhotos().isEmpty()){
            rvResultPhotos.setVisibility(View.GONE);
        }else{
            rvResultPhotos.setVisibility(View.VISIBLE);
        }

        // Saved choices are re-ticked through helpers that mute the option listeners, so restoring
        // does not run the selection flow or open dialogs.
        if (StringUtil.isNotBlank(currentResult.getSelectedOptionId()) && taskStep.getType().equals("options")) {
            selectCurrentOption(currentResult.getSelectedOptionId());
        }

        if(taskStep.getType().equals("moptions") &&  currentResult.getmOptionIds().size()>0){
            for(String openid : currentResult.getmOptionIds()){
                selectCurrentOptions(openid);
            }
        }

        // The adapter is told the type first and then given the matching stored list; steps with
        // no evidence type keep the adapter's previous items.
        resultPhotoAdapter.setEvidenceType(taskStep.getEvidenceType());

        if(StringUtil.isNotBlank(taskStep.getEvidenceType()) && taskStep.getEvidenceType().equals("photo")){
            resultPhotoAdapter.setUrls(currentResult.getPhotos());
        }else if(StringUtil.isNotBlank(taskStep.getEvidenceType()) && taskStep.getEvidenceType().equals("video")){
            resultPhotoAdapter.setVideoUrls(currentResult.getVideos());
        }else if(StringUtil.isNotBlank(taskStep.getEvidenceType()) && taskStep.getEvidenceType().equals("record")){
            resultPhotoAdapter.setRecordUrls(currentResult.getRecords());
        }

        if(taskStep.isNeedPhoto()){
            rvResultPhotos.setVisibility(View.VISIBLE);
        }
        // In redo mode the label shows the failure, with the stored reason when present, or the
        // pass. It is left as it was for tasks that are not redos.
        if(!getCurrentStepResult().isPassed() && isRedo){
            tvStatusNotPassed.setVisibility(View.VISIBLE);
            tvStatusNotPassed.setText(getString(R.string.task_error_task)
                    + (StringUtil.isBlank(currentResult.getErrormessage()) ? "" : "\n原因：" + currentResult.getErrormessage()));
            tvStatusNotPassed.setTextColor(getResources().getColor(R.color.color_error_red));
        }
        if(getCurrentStepResult().isPassed() && isRedo){
            tvStatusNotPassed.setVisibility(View.VISIBLE);
            tvStatusNotPassed.setText(getString(R.string.task_correct_task));
            tvStatusNotPassed.setTextColor(getResources().getColor(R.color.color_correct_green));
        }

        // Button state by position. A single step shows save with back disabled, and the last step
        // shows save. The first and middle steps show next, which jumpToButtonStatus may change to
        // save when the current answer jumps to the end.
        if(taskSteps.size() == 1){
            setFirstEndButton();
        }else if(currentStepIndex == 0){
            setFirstStepButton();
            jumpToButtonStatus(currentResult);
        }else if(currentStepIndex == taskSteps.size() - 1){
            setSaveButton();
        }else {
            setNextButton();
            jumpToButtonStatus(currentResult);
        }

        // && binds tighter than ||, so deleting is allowed on every non-redo task, or in redo when
        // the step has not passed and the mode is not answer-only. Example: a redo, not passed, in
        // answer-only mode gives false.
        resultPhotoAdapter.setDeletable(!isRedo || !getCurrentStepResult().isPassed() && !currMODE.equals(MODE_ONLY_MODIFY_ANSWER));

        //滚动到顶部
        new Handler().post(() -> svTaskSteps.fullScroll(ScrollView.FOCUS_UP));

        // The delay clock restarts on each render, including a return to an earlier step. The
        // countdown view appears only when the remaining count is positive and is not hidden again
        // here.
        currStepsTime = new Date().getTime();
        long timeSurplus = DateUtil.checkEndTimeSurplus2Hour(task.getEndtime());
        if(timeSurplus > 0){
            tvTaskCountdown.setVisibility(View.VISIBLE);
            tvTaskCountdown.setText(timeSurplus + "分钟结束");
        }
    }

    /**根据跳转设置按钮状态*/
    public void jumpToButtonStatus(TaskStepResult2  currStepResult2){
        if(StringUtil.isNotBlank(taskStep.getDefault_jump()) && taskStep.getDefault_jump().equals("end")){
            setSaveButton();
        }

        if(StringUtil.isNotBlank(taskStep.getType()) && (taskStep.getType().equals("options") || taskStep.getType().equals("moptions"))){
            String jumpOptionId = null;
            if(taskStep.getType().equals("options")){//单选项选择一个时的跳转操作
                if(StringUtil.isNotBlank(currStepResult2.getSelectedOptionId())){
                    jumpOptionId = currStepResult2.getSelectedOptionId();
                }
            }else if(taskStep.getType().equals("moptions")){//多选项跳转,优先以第一个选择为准
                if(currStepResult2.getmOptionIds() != null && currStepResult2.getmOptionIds().size() > 0){
                    // Here the jump key is the ticked option that comes first in the template,
                    // as on click.
                    jumpOptionId = firstMOptionId(currStepResult2.getmOptionIds()); }
            }

            String jumpId = null;
            if(taskStep.getConditional_jump() != null){
                jumpId = taskStep.getConditional_jump().get(jumpOptionId);
            }
            if(StringUtil.isNotBlank(jumpId) && !jumpId.equals("end")){
                if(currentStepIndex == 0){
                    setFirstStepButton();
                }else{
                    setNextButton();
                }
            }else if(StringUtil.isNotBlank(jumpId) && jumpId.equals("end")){
                setSaveButton();
            }
        }
    }


    /**
     * Returns the first template option whose id is among the ticked ids, or null when the step
     * has no multiple options or none match. Example: template a, b, c and ticked [c, a] give a.
     */
    private String firstMOptionId(List<String> optionIds) {
        if (taskStep.getMoptions() != null) {
            for (int i = 0; i < taskStep.getMoptions().size(); i++) {
                if (taskStep.getMoptions().get(i) != null && optionIds.contains(taskStep.getMoptions().get(i).getId())) {
                    return taskStep.getMoptions().get(i).getId();
                }
            }
        }
        return null;
    }

    /**
     * Next enabled with back disabled and greyed, for the first step.
     */
    public void setFirstStepButton(){
        btnPrevStep.setEnabled(false);
        btnPrevStep.setTextColor(getResources().getColor(R.color.text_color3));
        btnNextStep.setEnabled(true);
        btnNextStep.setTextColor(getResources().getColor(R.color.color_base));
        btnNextStep.setText(R.string.next_step);
    }
    /**
     * Both buttons enabled, with next labelled as next.
     */
    public void setNextButton(){
        btnPrevStep.setEnabled(true);
        btnPrevStep.setTextColor(getResources().getColor(R.color.color_base));
        btnNextStep.setEnabled(true);
        btnNextStep.setTextColor(getResources().getColor(R.color.color_base));
        btnNextStep.setText(R.string.next_step);
    }
    /**
     * Next becomes the save label; in read mode it is disabled so nothing can be submitted.
     */
    public void setSaveButton(){
        btnPrevStep.setEnabled(true);
        btnPrevStep.setTextColor(getResources().getColor(R.color.color_base));
        btnNextStep.setEnabled(true);
        btnNextStep.setTextColor(getResources().getColor(R.color.color_base));
        btnNextStep.setText(R.string.text_confirm_save);
        if(currMODE.equals(MODE_READ)){
            btnNextStep.setEnabled(false);
            btnNextStep.setTextColor(getResources().getColor(R.color.text_color1));
        }
    }
    /**
     * Save label with back disabled, for a single step or a first step that ends the route; read
     * mode disables saving as for setSaveButton.
     */
    public void setFirstEndButton(){
        btnPrevStep.setEnabled(false);
        btnPrevStep.setTextColor(getResources().getColor(R.color.text_color3));
        btnNextStep.setEnabled(true);
        btnNextStep.setTextColor(getResources().getColor(R.color.color_base));
        btnNextStep.setText(R.string.text_confirm_save);
        if(currMODE.equals(MODE_READ)){
            btnNextStep.setEnabled(false);
            btnNextStep.setTextColor(getResources().getColor(R.color.text_color1));
        }
    }



    /**单选项选择时处理器*/
    private void renderOptions() {
        stepOptions.removeAllViews();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, DensityUtil.dip2px(this, 10.0F), 0, 0);
        TaskStep currentStep = taskSteps.get(currentStepIndex);
        TaskStepResult2 currentResult = getCurrentStepResult();
        if(currentStep.getOptions() != null) {
            for (int i = 0; i < currentStep.getOptions().size(); i++) {
                if(StringUtil.isNotBlank(currentStep.getEvidenceType())) {
                    currentStep.getOptions().get(i).setEvidenceType(currentStep.getEvidenceType());
                }
                TaskOptionView view = new TaskOptionView(this, currentStep.getOptions().get(i));
                try {
                    view.setEnable(!getCurrentStepResult().isPassed() || !isRedo);
                    if (currMODE.equals(MODE_READ)) view.setEnable(false);
                }catch (NullPointerException e){
                    Logger.d("daltevia","currentResult");
                }
                stepOptions.addView(view, lp);
            }
        }

        // Ticking an option clears the others and re-enables them, disables the one chosen, and
        // updates the buttons for that option's jump. In answer-only mode, optionToDealWith runs
        // directly. Otherwise, if evidence exists and the option differs from optionDefaultId, a
        // dialog asks what to do with it first.
        TaskOptionView.OnSelectedListener selectedListener = (checked, optionId) -> {
            if (checked) {
                Option selectedOption = null;
                for (int i = 0; i < stepOptions.getChildCount(); i++) {
                    TaskOptionView view = (TaskOptionView) stepOptions.getChildAt(i);
                    if (!optionId.equals(view.getOption().getOptionId())) {
                        view.setChecked(false);
                        view.setEnable(true);
                    } else {
                        view.setEnable(false);
                        selectedOption = view.getOption();
                    }
                }

                String jumpId = null;
                if(taskStep.getConditional_jump() != null){
                    jumpId = taskStep.getConditional_jump().get(optionId);
                }

                if(taskSteps.size() == 1 || currentStepIndex == taskSteps.size() - 1){//只有一步或最后一步时直接提交
                    setSaveButton();
                }else{
                    if(StringUtil.isBlank(jumpId)){
                        if(StringUtil.isNotBlank(taskStep.getDefault_jump()) && taskStep.getDefault_jump().equals("end")){
                            if(currentStepIndex == 0){
                                setFirstEndButton();
                            }else{
                                setSaveButton();
                            }
                        }else{
                            if(currentStepIndex == 0){
                                setFirstStepButton();
                            }else{
                                setNextButton();
                            }
                        }
                    }else if(StringUtil.isNotBlank(jumpId) && jumpId.equals("end")){
                        if(currentStepIndex == 0){
                            setFirstEndButton();
                        }else{
                            setSaveButton();
                        }
                    }else if(StringUtil.isNotBlank(jumpId) && !jumpId.equals("end")){
                        if(currentStepIndex == 0){
                            setFirstStepButton();
                        }else{
                            setNextButton();
                        }
                    }
                }

                if(currMODE.equals(MODE_ONLY_MODIFY_ANSWER)){
                    optionToDealWith(optionId);
                }else {
                    final Option finalSelectedOption = selectedOption;
                    // If the new option needs evidence, the dialog offers to keep it or remove it.
                    // If it does not, the only answer clears it. In both cases removal empties the
                    // list matching the step's evidence type and the adapter, and hides the list.
                    if (resultPhotoAdapter.getItemCount() > 1 && !optionDefaultId.equals(optionId)) {
                        if (finalSelectedOption.isNeedPhoto()) {//新选项需要图片
                            showHintDialog(
                                    new BaseActivity.DialogClickLinear() {
                                        @Override
                                        public void cancelClick() {
                                            optionToDealWith(optionId);
                                        }

                                        @Override
                                        public void defineClick() {//清空已经存储的
                                            resultPhotoAdapter.setEvidenceType(taskStep.getEvidenceType());
                                            if(StringUtil.isNotBlank(taskStep.getEvidenceType()) && taskStep.getEvidenceType().equals("photo")){
                                                clearCurrentStepPhoto();
                                                optionToDealWith(optionId);
                                            }else if(StringUtil.isNotBlank(taskStep.getEvidenceType()) && taskStep.getEvidenceType().equals("video")){
                                                clearCurrentStepVideo();
                                                optionToDealWith(optionId);
                                            }else if(StringUtil.isNotBlank(taskStep.getEvidenceType()) && taskStep.getEvidenceType().equals("record")){
                                                clearCurrentStepRecord();
                                                optionToDealWith(optionId);
                                            }
                                            resultPhotoAdapter.clearUrls();//清空adapter
                                            rvResultPhotos.setVisibility(View.GONE);
                                        }
                                    },
                                    SliceApp.CONTEXT.getString(R.string.text_daltevia_hint),
                                    SliceApp.CONTEXT.getString(R.string.hint_iskeep_photo),
                                    SliceApp.CONTEXT.getString(R.string.text_keep),
                                    SliceApp.CONTEXT.getString(R.string.text_remove), false);
                        } else {
                            showHintDialog(
                                    new BaseActivity.DialogDefineClick() {
                                        @Override
                                        public void defineClick() {
                                            resultPhotoAdapter.setEvidenceType(taskStep.getEvidenceType());
                                            if(StringUtil.isNotBlank(taskStep.getEvidenceType()) && taskStep.getEvidenceType().equals("photo")){
                                                clearCurrentStepPhoto();
                                                optionToDealWith(optionId);
                                            }else if(StringUtil.isNotBlank(taskStep.getEvidenceType()) && taskStep.getEvidenceType().equals("video")){
                                                clearCurrentStepVideo();
                                                optionToDealWith(optionId);
                                            }else if(StringUtil.isNotBlank(taskStep.getEvidenceType()) && taskStep.getEvidenceType().equals("record")){
                                                clearCurrentStepRecord();
                                                optionToDealWith(optionId);
                                            }
                                            resultPhotoAdapter.clearUrls();//清空adapter
                                            rvResultPhotos.setVisibility(View.GONE);
                                        }
                                    },
                                    SliceApp.CONTEXT.getString(R.string.text_daltevia_hint),
                                    SliceApp.CONTEXT.getString(R.string.text_notkeep_photo),
                                    SliceApp.CONTEXT.getString(R.string.i_know), false);
                        }
                    } else {
                        optionToDealWith(optionId);
                    }
                }
            } else {
                // Unticking clears the stored choice.
                saveCurrentStepOption(null);
            }
        };

        for (int i = 0; i < stepOptions.getChildCount(); i++) {
            TaskOptionView view = (TaskOptionView) stepOptions.getChildAt(i);
            view.setOnSelectedListener(selectedListener);
        }
        stepOptions.requestLayout();
    }

    /**多选项处理器*/
    private void renderMultipleOptions() {
        stepOptions.removeAllViews();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, DensityUtil.dip2px(this, 10.0F), 0, 0);
        TaskStep currentStep = taskSteps.get(currentStepIndex);
        TaskStepResult2 currentResult = getCurrentStepResult();
        if(currentStep.getMoptions() != null) {
            for (int i = 0; i < currentStep.getMoptions().size(); i++) {
                TaskMOptionView view = new TaskMOptionView(this, currentStep.getMoptions().get(i));
                try {
                    view.setEnable(!getCurrentStepResult().isPassed() || !isRedo);
                    if (currMODE.equals(MODE_READ)) view.setEnable(false);
                }catch (NullPointerException e){
                    Logger.d("daltevia","currentResult");
                }
                stepOptions.addView(view, lp);
            }
        }
        if(currentStep.isNeedPhoto()){
            rvResultPhotos.setVisibility(View.VISIBLE);
        }

        TaskMOptionView.OnSelectedListener selectedListener = (checked,optionId) -> {
            if (checked) {
                saveCurrentStepMultipleOption(optionId,true);
                onMultipleResultUpdateExclusiveDate(optionId);

                if(taskSteps.size() == 1 || currentStepIndex == taskSteps.size() - 1){//只有一步或最后一步时直接提交
                    setSaveButton();
                }else{
                    TaskStepResult2 stepResult = taskStepResultMap.get(currentStep.getStepId());
                    List<String> optionIds= stepResult.getmOptionIds();
                    if(optionIds != null && optionIds.size() > 0){
                        String jumpId = null;
                        if(taskStep.getConditional_jump() != null){
                            // The jump key is the ticked option that comes first in the
                            // template, as on click.
                            jumpId = taskStep.getConditional_jump().get(firstMOptionId(optionIds));
                        }
                        if(StringUtil.isBlank(jumpId)){
                            if(StringUtil.isNotBlank(taskStep.getDefault_jump()) && taskStep.getDefault_jump().equals("end")){
                                if(currentStepIndex == 0){
                                    setFirstEndButton();
                                }else{
                                    setSaveButton();
                                }
                            }else{
                                if(currentStepIndex == 0){
                                    setFirstStepButton();
                                }else{
                                    setNextButton();
                                }
                            }
                        }else if(StringUtil.isNotBlank(jumpId) && jumpId.equals("end")){
                            if(currentStepIndex == 0){
                                setFirstEndButton();
                            }else{
                                setSaveButton();
                            }
                        }else if(StringUtil.isNotBlank(jumpId) && !jumpId.equals("end")){
                            if(currentStepIndex == 0){
                                setFirstStepButton();
                            }else{
                                setNextButton();
                            }
                        }
                    }
                }
            } else {
                saveCurrentStepMultipleOption(optionId,false);
            }
        };

        for (int i = 0; i < stepOptions.getChildCount(); i++) {
            TaskMOptionView view = (TaskMOptionView) stepOptions.getChildAt(i);
            view.setOnSelectedListener(selectedListener);
        }
        stepOptions.requestLayout();
    }

   /**
    * Marks the ticked option. Each option it excludes is then removed from the results and shown
    * unchecked. Example: ticking an option whose exclusive list is [a, b] removes a and b.
    */
   public void onMultipleResultUpdateExclusiveDate(String optionId){
        for (int i = 0; i < stepOptions.getChildCount(); i++) {
            TaskMOptionView mOptionView = (TaskMOptionView) stepOptions.getChildAt(i);
            if(optionId.equals(mOptionView.getmOption().getId())){
                mOptionView.setChecked(true);
                mOptionView.setEnabled(true);
                if (mOptionView.getmOption().getExclusiveOption() != null) {
                    for (int j = 0; j < mOptionView.getmOption().getExclusiveOption().size(); j++) {
                        saveCurrentStepMultipleOption(mOptionView.getmOption().getExclusiveOption().get(j),false);
                        for (int m = 0; m < stepOptions.getChildCount(); m++) {
                            TaskMOptionView mOptionViewTemp = (TaskMOptionView) stepOptions.getChildAt(m);
                            if(mOptionView.getmOption().getExclusiveOption().get(j).equals(mOptionViewTemp.getmOption().getId())) {
                                mOptionViewTemp.setCheckedStyle(false);
                            }
                        }
                    }
                }
            }
         }
   }

    /**
     * Redraws the exclusion marks from the stored choices. All covers are hidden, then each option
     * excluded by a ticked one gets a cover and the unchecked style. Finally the covers of the
     * ticked options themselves are hidden again, so an option that is chosen never stays covered.
     */
    public void onMultipleResultUpdateExclusiveStyle(){
	    for (int i = 0; i < stepOptions.getChildCount(); i++) {
			TaskMOptionView mOptionViewTemp = (TaskMOptionView) stepOptions.getChildAt(i);
			mOptionViewTemp.setCoverImageVisible(false);
		}
	    TaskStepResult2  taskStepResult = getCurrentStepResult();
		List<String> mOptionList = taskStepResult.getmOptionIds();
        if(mOptionList != null && mOptionList.size() > 0){
            for (int i = 0; i < mOptionList.size(); i++) {
                for (int j = 0; j < stepOptions.getChildCount(); j++) {
                    TaskMOptionView mOptionView = (TaskMOptionView) stepOptions.getChildAt(j);
                    if(mOptionView.getmOption().getId().equals(mOptionList.get(i))) {
                        if (mOptionView.getmOption().getExclusiveOption() != null) {
                            for (int k = 0; k < mOptionView.getmOption().getExclusiveOption().size(); k++) {
                                for (int m = 0; m < stepOptions.getChildCount(); m++) {
                                    TaskMOptionView mOptionViewTemp = (TaskMOptionView) stepOptions.getChildAt(m);
                                    if (StringUtil.isNotBlank(mOptionView.getmOption().getExclusiveOption().get(k)) && mOptionView.getmOption().getExclusiveOption().get(k).equals(mOptionViewTemp.getmOption().getId())) {
                                        mOptionViewTemp.setCoverImageVisible(true);
                                        mOptionViewTemp.setCheckedStyle(false);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            for (String mOption : mOptionList) {
                for (int i = 0; i < stepOptions.getChildCount(); i++) {
                    TaskMOptionView mOptionViewTemp = (TaskMOptionView) stepOptions.getChildAt(i);
                    if (mOptionViewTemp != null && mOption.equals(mOptionViewTemp.getmOption().getId())) {
                        mOptionViewTemp.setCoverImageVisible(false);
                    }
                }
            }
        }
    }

    /**单选项处理*/
   public void optionToDealWith(String optionId){
        Option selectedOption = null;
        for (int i = 0; i < stepOptions.getChildCount(); i++) {
            TaskOptionView view = (TaskOptionView) stepOptions.getChildAt(i);
            if (!optionId.equals(view.getOption().getOptionId())) {
                view.setChecked(false);
            } else {
                selectedOption = view.getOption();
            }
        }

       if(!currMODE.equals(MODE_ONLY_MODIFY_ANSWER)) {
           optionDefaultId = optionId;//相同的选项不需要清空文件
           final Option finalSelectedOption = selectedOption;
           saveCurrentStepOption(optionId);
           if (finalSelectedOption.isNeedPhoto()) {
               PhotoRequirement requirement = new PhotoRequirement(finalSelectedOption);
               UploadPhotoDialogFragment dialog = UploadPhotoDialogFragment.newInstance(requirement);
               dialog.show(getSupportFragmentManager(), "upload");
               if(rvResultPhotos.getVisibility() != View.VISIBLE){
                   rvResultPhotos.setVisibility(View.VISIBLE);
               }
           } else {
               if(rvResultPhotos.getVisibility() != View.GONE){
                   rvResultPhotos.setVisibility(View.GONE);
              }
           }
       }
    }

   /**
    * Runs every check for the step's type, so one press can show more than one toast. Options and
    * moptions steps that need evidence accept any photo, video or recording in the adapter. A null
    * multiple choice list passes the empty check.
    */
   private boolean canGoNext() {
        boolean canGoNext = true;
        String currHint;
        TaskStep taskStep = taskSteps.get(currentStepIndex);
       if(StringUtil.isNotBlank(taskStep.getEvidenceType()) && taskStep.getEvidenceType().equals("video")){
           currHint = SliceApp.CONTEXT.getString(R.string.please_upload_video);
       }else if(StringUtil.isNotBlank(taskStep.getEvidenceType()) && taskStep.getEvidenceType().equals("record")){
           currHint = SliceApp.CONTEXT.getString(R.string.please_upload_record);
       }else{
           currHint = SliceApp.CONTEXT.getString(R.string.please_upload_photo);
       }

        TaskStepResult2 currentResult = getCurrentStepResult();
        if ("text".equals(taskStep.getType())) {
            if (StringUtil.isBlank(currentResult.getTextAnswer())) {
                canGoNext = false;
                toast(getString(R.string.please_input_answer));
            }else{
               if(StringUtil.isNotBlank(taskStep.getInputType()) && taskStep.getInputType().equals("numberFloat")){
                    if(!StringUtil.isHaveDecimal(currentResult.getTextAnswer())){
                        canGoNext = false;
                        toast(SliceApp.CONTEXT.getString(R.string.text_input_anwer_not_correct));
                    }
                }
                if(StringUtil.isNotBlank(taskStep.getInputType()) && taskStep.getInputType().equals("numberInt")){
                    if(!StringUtil.isNumber(currentResult.getTextAnswer())){
                        canGoNext = false;
                        toast(SliceApp.CONTEXT.getString(R.string.text_input_anwer_not_correct));
                    }
                }
            }
           if(taskStep.isNeedPhoto()){
               if(!resultPhotoAdapter.hasUrls() && !resultPhotoAdapter.hasVideoUrls() && !resultPhotoAdapter.hasRecordUrls()){
                   canGoNext = false;
                   toast(currHint);
               }
           }
        }else if ("options".equals(taskStep.getType())) {
            String selectOptionId = currentResult.getSelectedOptionId();
            Option selectOption = null;
            for (Option option : taskStep.getOptions()) {
                if (option.getOptionId().equals(selectOptionId)) {
                    selectOption = option;
                    break;
                }
            }
            if (StringUtil.isBlank(selectOptionId)) {
                canGoNext = false;
                toast(getString(R.string.please_input_answer));
            }
            if(StringUtil.isNotBlank(selectOptionId) && selectOption != null && selectOption.isNeedPhoto()){
                if (!resultPhotoAdapter.hasUrls() && !resultPhotoAdapter.hasVideoUrls() && !resultPhotoAdapter.hasRecordUrls()) {
                    canGoNext = false;
                    toast(currHint);
                }
            }
        }else if ("info".equals(taskStep.getType())) {
            if(taskStep.isNeedPhoto()){
                if(!resultPhotoAdapter.hasUrls() && !resultPhotoAdapter.hasVideoUrls() && !resultPhotoAdapter.hasRecordUrls()){
                    canGoNext = false;
                    toast(currHint);
                }
            }
        } else if ("moptions".equals(taskStep.getType())) {
            List<String> optionIds = currentResult.getmOptionIds();
           if(optionIds != null && optionIds.size()<1){
               canGoNext = false;
               toast(getString(R.string.please_input_answer));
           }

            if(taskStep.isNeedPhoto()){
                if(!resultPhotoAdapter.hasUrls() && !resultPhotoAdapter.hasVideoUrls() && !resultPhotoAdapter.hasRecordUrls()){
                    canGoNext = false;
                    toast(currHint);
                }
            }
        }else if ("mtext".equals(taskStep.getType())) {
            // An empty tab map means the tabbed screen was never filled. Otherwise the first
            // required tab left blank, or a filled float tab without a decimal, stops the check
            // with a toast.
            Map<String,TabTaskResult> tempMap = currentResult.getmTextAnswer();
            if(tempMap.size()>0){
                for (int i = 0; i < taskStep.getMtext().size(); i++) {
                    TabTask tabTask = taskStep.getMtext().get(i);
                    if(tabTask.getRequired() != null && tabTask.getRequired() && StringUtil.isBlank(getCurrentStepResult().getmTextAnswer().get(tabTask.getId()).getTextAnswer())){
                        canGoNext = false;
                        toast(getString(R.string.text_required_not_finish));
                        break;
                    }else{
                        if(StringUtil.isNotBlank(getCurrentStepResult().getmTextAnswer().get(tabTask.getId()).getTextAnswer())
                                && StringUtil.isNotBlank(tabTask.getInputType()) && tabTask.getInputType().equals("numberFloat")
                                && !StringUtil.isHaveDecimal(getCurrentStepResult().getmTextAnswer().get(tabTask.getId()).getTextAnswer())){
                            canGoNext = false;
                            toast(SliceApp.CONTEXT.getString(R.string.text_input_anwer_not_correct));
                            break;
                        }
                    }
                }
            }else{
                canGoNext = false;
                toast("请点击填写答案");
            }
        }

        //延迟校验使用方法
        if(StringUtil.isNotBlank(taskStep.getDelay())){
            int delayTime = Integer.valueOf(taskStep.getDelay());
            if(StringUtil.isNotBlank(taskStep.getDelay()) && delayTime > 0 &&  currentStepIndex >= currMaxSteps){//延迟校验
                    Date currDate = new Date();
                    long surpclock = currStepsTime + delayTime * 1000 - currDate.getTime();
                    if(surpclock > 0){
                        canGoNext = false;
                        toast(SliceApp.CONTEXT.getString(R.string.hint_delay_next, DateUtil.castMinut(surpclock / 1000)));
                        }
                }
        }

        return canGoNext;
    }

    /**
     * 取当前step已填写的内容
     */
    private TaskStepResult2 getCurrentStepResult() {
        TaskStep currentTaskStep = taskSteps.get(currentStepIndex);
        return taskStepResultMap.get(currentTaskStep.getStepId());
    }

    /**
     * A null id clears the choice. Like the savers below, it writes to the step at
     * currentStepIndex, not taskStep.
     */
    private void saveCurrentStepOption(String selectOptionId) {
        TaskStep currentTaskStep = taskSteps.get(currentStepIndex);
        TaskStepResult2 newStepResult = taskStepResultMap.get(currentTaskStep.getStepId());
        newStepResult.setSelectedOptionId(selectOptionId);
    }

    /**
     * Adds or removes one id in place; removing an id that is absent changes nothing.
     */
    private void saveCurrentStepMultipleOption(String selectOptionId,boolean flag) {
        TaskStep currentTaskStep = taskSteps.get(currentStepIndex);
        TaskStepResult2 newStepResult = taskStepResultMap.get(currentTaskStep.getStepId());
        if(flag){
            newStepResult.getmOptionIds().add(selectOptionId);
        }else{
            newStepResult.getmOptionIds().remove(selectOptionId);
        }
    }

    private void saveCurrentStepText(String text) {
        TaskStep currentTaskStep = taskSteps.get(currentStepIndex);
        TaskStepResult2 newStepResult = taskStepResultMap.get(currentTaskStep.getStepId());
        newStepResult.setTextAnswer(text.trim());
    }

    /**
     * The photo, video and record savers replace the list contents in place, keeping the same list
     * object inside the result.
     */
    private void saveCurrentStepPhotoUrl(List<String> photos) {
        TaskStep currentTaskStep = taskSteps.get(currentStepIndex);
        TaskStepResult2 newStepResult = taskStepResultMap.get(currentTaskStep.getStepId());
        newStepResult.getPhotos().clear();
        newStepResult.getPhotos().addAll(photos);
    }

    private void saveCurrentStepVideoUrl(List<ResultVideo> videos){
        TaskStep currentTaskStep = taskSteps.get(currentStepIndex);
        TaskStepResult2 newStepResult = taskStepResultMap.get(currentTaskStep.getStepId());
        newStepResult.getVideos().clear();
        newStepResult.getVideos().addAll(videos);
    }

    private void saveCurrentStepRecordUrl(List<String> records){
       TaskStep currentTaskStep = taskSteps.get(currentStepIndex);
        TaskStepResult2 newStepResult = taskStepResultMap.get(currentTaskStep.getStepId());
        newStepResult.getRecords().clear();
        newStepResult.getRecords().addAll(records);
    }

    private void clearCurrentStepPhoto() {
        TaskStep currentTaskStep = taskSteps.get(currentStepIndex);
        TaskStepResult2 newStepResult = taskStepResultMap.get(currentTaskStep.getStepId());
        newStepResult.getPhotos().clear();
    }
    private void clearCurrentStepVideo() {
        TaskStep currentTaskStep = taskSteps.get(currentStepIndex);
        TaskStepResult2 newStepResult = taskStepResultMap.get(currentTaskStep.getStepId());
        newStepResult.getVideos().clear();
    }
    private void clearCurrentStepRecord() {
        TaskStep currentTaskStep = taskSteps.get(currentStepIndex);
        TaskStepResult2 newStepResult = taskStepResultMap.get(currentTaskStep.getStepId());
        newStepResult.getRecords().clear();
    }

    /**
     * The step's tab answers are replaced by the returned map, with clear before putAll, so tabs
     * missing from it are dropped.
     */
    private void saveCurrentStepMTextAnswer(Map<String,TabTaskResult> tempMap) {
        TaskStep currentTaskStep = taskSteps.get(currentStepIndex);
        TaskStepResult2 newStepResult = taskStepResultMap.get(currentTaskStep.getStepId());
        newStepResult.getmTextAnswer().clear();
        newStepResult.getmTextAnswer().putAll(tempMap);
    }


    /**
     * Empties one step's answers by id. Text and the single choice become empty strings, not null,
     * and the lists are cleared in place when present. Tab answers are not touched.
     */
    private void clearCurrentStepAll(String stepId) {
        TaskStepResult2 newStepResult = taskStepResultMap.get(stepId);
        newStepResult.setSelectedOptionId("");
        if(newStepResult.getmOptionIds() != null) newStepResult.getmOptionIds().clear();
        newStepResult.setTextAnswer("");
        if(newStepResult.getPhotos() != null) newStepResult.getPhotos().clear();
        if(newStepResult.getVideos() != null) newStepResult.getVideos().clear();
        if(newStepResult.getRecords() != null) newStepResult.getRecords().clear();
    }


    /**
     * The listener is muted while the box is ticked, so restoring does not run the selection flow.
     * The evidence list is shown if the option needs evidence, and the search stops at the first
     * match.
     */
    private void selectCurrentOption(String selectedOptionId) {
        for (int i = 0; i < stepOptions.getChildCount(); i++) {
            TaskOptionView view = (TaskOptionView) stepOptions.getChildAt(i);
            if (!selectedOptionId.equals(view.getOption().getOptionId())) continue;
            view.setSelectedListenerEnable(false);
            view.setChecked(true);
            view.setSelectedListenerEnable(true);
            if (view.getOption().isNeedPhoto()) {
                rvResultPhotos.setVisibility(View.VISIBLE);
            }
            return;
        }
    }

    /**
     * Same as selectCurrentOption for multiple choice, except that the step's own evidence flag
     * decides whether the list is shown.
     */
    private void selectCurrentOptions(String selectedOptionId) {
        for (int i = 0; i < stepOptions.getChildCount(); i++) {
            TaskMOptionView view = (TaskMOptionView) stepOptions.getChildAt(i);
            if (!selectedOptionId.equals(view.getmOption().getId())) continue;
            view.setSelectedListenerEnable(false);
            view.setChecked(true);
            view.setSelectedListenerEnable(true);
            if (taskStep.isNeedPhoto()){
                rvResultPhotos.setVisibility(View.VISIBLE);
            }
            return;
        }
    }

    /**
     * True means camera. The stored camera type, 1 when unset, picks the route: 0 goes to
     * doMyTaskPhoto with the cache directory and any other value to doTakePhoto. False goes to
     * doGetPhotoAction. The quality is set only on the camera route.
     */
    @Override
    public void onTakePhoto(boolean option) {
        if (option) {
            int currCamera = SliceApp.PREF.getInt("cameraType",1);
            evidenceRequest.setQuality(taskStep.getEvidenceQuality());
            if(currCamera == 0){
                doMyTaskPhoto(cacheDir,evidenceRequest);
            }else{
                doTakePhoto();
            }
        } else {
            doGetPhotoAction(cacheDir,evidenceRequest);
        }
    }

    @Override
    public void onTakeVideo(boolean option){
        evidenceRequest.setQuality(taskStep.getEvidenceQuality());
        cacheTaskVideo(cacheDir,evidenceRequest);

    }
    @Override
    public void onTakeRecord(boolean option){
        cacheTaskRecord(cacheDir,evidenceRequest);
    }

    /**
     * Every value sent must also be signed. The check-in location, or "0,0" when none is stored,
     * goes into both the signature and the call, so the two must stay in step. The channel is
     * switched to the given scheme before the API is fetched. ret 0 posts a TaskStatusEvent, sets
     * RESULT_OK and closes. Any other ret shows the server message, and an error dismisses
     * the dialog and shows a message.
     */
    private void finishTask(String results, String scheme, String location) {
        User user = BizLogic.getCurrentUser();
        // The same timestamp and results go into the signature and the call; changing one without
        // the other breaks the signature.
        String time = DateUtil.getCurrentTime();
        SignUtil.SignBuilder builder = new SignUtil.SignBuilder();
        builder.put("userid", user.userid).put("taskid", task.getTaskid()).put("templateresultjson", results)
                .put("cacheuploadstatus", "20").put("op", "finish");
        String checkinlocation = taskPreferences.getString(task.getTaskid(), null);
        if (checkinlocation != null) {
            builder.put("checkinlocation", checkinlocation);
        } else {
            builder.put("checkinlocation", "0,0");
        }
        builder.put("location", location).put("timestamp", time);
        String sig = builder.build();
        RestClient.getInstance().checkoutChannel(scheme);
        Observable<Response<Task>> observable;
        Api api = RestClient.getInstance().provideApi();
        // A missing check-in location is sent as "0,0", matching the value that was signed.
        if (checkinlocation == null) {
            observable = api.updateCacheTemplateTaskStatus(user.userid, "finish", task.getTaskid(), results, location, "0,0", "20", time, sig);
        } else {
            observable = api.updateCacheTemplateTaskStatus(user.userid, "finish", task.getTaskid(), results, location, checkinlocation, "20", time, sig);
        }
        // The response is handled on the main thread. Success marks the task, reports RESULT_OK
        // and closes; any other ret leaves the screen open with the server's message.
        observable.observeOn(AndroidSchedulers.mainThread()).subscribe(res -> {
            dismissProgressDialog();
            if (res.ret == 0) {
                BusProvider.getInstance().post(new AppEvent.TaskStatusEvent(task.getTaskid(), "4"));
                setResult(RESULT_OK);
                toast(getString(R.string.upload_success));
                finish();
            } else {
                toast(res.msg);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                dismissProgressDialog();
                toast("提交失败，请重试");
            }
        });
    }


    /**
     * Asks for bd09ll coordinates in high-accuracy mode with GPS on. Any running client is stopped
     * first, so only one is active, and the listener decides when to stop it.
     */
    private void startLocating(final BDLocationListener listener) {
        LocationClientOption option = new LocationClientOption();
        option.setCoorType("bd09ll");
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        option.setLocationNotify(true);
        if (locationClient != null) locationClient.stop();
        locationClient = new LocationClient(getApplicationContext());
        locationClient.setLocOption(option);
        locationClient.registerLocationListener(listener);
        locationClient.start();
    }
}
