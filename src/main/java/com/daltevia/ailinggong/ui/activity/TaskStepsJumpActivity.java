/*
 * Runs a task template one step at a time and collects the user's answer for each step into
 * taskStepResultMap, keyed by step id. Each answer can be a text reply, a single option, several
 * options, a set of fill-in fields, or photo, video and recording evidence. The Next button checks
 * the step with canGoNext and saves it. It then picks the following index from the step's
 * conditional_jump entry for the chosen option, or from default_jump, and records the step it came
 * from in stepOrders so that Previous can walk back along the same path. Results are written as
 * JSON to shared preferences on every forward move and on destroy. On the final step, goSaveMethod
 * clears the steps that were never reached and then either opens the cache upload screen or gets a
 * location fix and submits the result. Starting results come from the task's returned result JSON
 * or from the preference cache, and the mode extra selects read-only, answer-only or normal
 * editing.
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
import com.daltevia.ailinggong.net.model.TaskStepResult;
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
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 条件分支任务模板
 */

public class TaskStepsJumpActivity extends PickPhotoActivity implements UploadPhotoDialogFragment.OnTakePhotoListener {
    /**
     * Tag built from the simple class name.
     */
    public static final String TAG = TaskStepsJumpActivity.class.getSimpleName();
    /**
     * Intent extra key under which the Task is passed; initData reads it back with
     * getSerializableExtra.
     */
    public static final String EXTRA_TASK = "extra_task";
    /**
     * Intent extra key for the directory path handed to the photo, video and record capture
     * helpers; it is null when the screen is opened through getModelStartIntent.
     */
    public static final  String CACHE_DIR = "cache_dir";
    public static final int CODE_UPLOAD_REQUEST = 10201;//完成上传Activity
    public static final int CODE_TABTASK_REQUEST = 10202;//多项填空页面请求
    /**
     * In this mode, picking an option saves it without any evidence dialog, the add-evidence tile
     * only shows a hint, and on redo tasks evidence cannot be deleted.
     */
    public static final String  MODE_ONLY_MODIFY_ANSWER = "only_modify_answer";
    public static final String MODE_READ = "read";//只读浏览
    @InjectView(R.id.title_actionbar) TextView tvTitle;
    @InjectView(R.id.step_number) TextView tvStepNumber;
    @InjectView(R.id.step_title) TextView tvStepTitle;
    @InjectView(R.id.step_desc) TextView tvStepDesc;
    @InjectView(R.id.step_photos) RecyclerView rvStepPhotos;// 步骤说明图片
    @InjectView(R.id.status_not_passed) TextView tvStatusNotPassed;
    @InjectView(R.id.btn_previous_step) Button btnPrevStep;
    @InjectView(R.id.btn_next_step) Button btnNextStep;
    @InjectView(R.id.step_options_container) LinearLayout stepOptions;  // 选项内容
    @InjectView(R.id.step_text) EditText etStepText;                    // 文字回答
    @InjectView(R.id.step_result_photos) RecyclerView rvResultPhotos;   // 拍照之后的照片

    @InjectView(R.id.tv_task_countdown) TextView tvTaskCountdown;       // 任务倒计时
    @InjectView(R.id.sv_task_steps) ScrollView svTaskSteps;             // 当前设置的ScrollView
    @InjectView(R.id.bt_open_mtext) Button btOpenMText;                 // 打开自定义任务控件
    /**
     * Holds the evidence shown for the current step; saveCurrentStep copies its new photo, video
     * or record entries back into the step result before each move.
     */
    CacheResultPhotosAdapter resultPhotoAdapter;

    /**
     * Per-task storage read by task id to get the check-in location sent on submit or passed to
     * the cache upload screen.
     */
    private SharedPreferences taskPreferences; //任务流程的缓存
    private String title;//标题
    /**
     * Index into taskSteps, not a step id; conditional and default jumps can move it forward by
     * more than one.
     */
    private int currentStepIndex = 0;//当前是第几步

    /**
     * initData guarantees one entry for every step id in the template, so lookups by the current
     * step id are expected to find a result.
     */
    private Map<String, TaskStepResult> taskStepResultMap = new HashMap<>();//各步骤的结果
    /**
     * Id of the option last handled by optionToDealWith; it starts as "default" so the first pick
     * never matches it. The option listener asks about existing evidence only when a different
     * option is picked.
     */
    private String optionDefaultId="default";

    /**
     * Passed unchanged to the capture helpers of the base class.
     */
    private String cacheDir;

    /**
     * Holds the JSON list of step results under the task id; produceTaskResult writes it and
     * initData reads it when the task has no returned result.
     */
    private SharedPreferences resultPreferences;
    private Task task;
    /**
     * Built in initData with ISODateAdapter registered for Date, so dates in results and templates
     * go through that adapter.
     */
    private Gson gson;
    private List<TaskStep> taskSteps;//任务的所有步骤


    private boolean isRedo;//重做被退回的任务，已通过（20）的步骤不可修改
    private RequirementPhotosAdapter descRequirementPhotoAdapter;


    private Map<String, TaskStepResult> saveRedoResults = new HashMap<>();//退回时的原始结果，用于判断是否有修改

    private int currMaxSteps = 0; //当前用户能操作的最大步骤
    private long currStepsTime = 0; //进入当前步骤的时间，用于限制最短停留
    /**
     * Step id to index in taskSteps, built once in initData; used to turn jump targets and parent
     * ids from stepOrders into indexes.
     */
    private Map<String, Integer> stepIndexs = new HashMap<>();

    private LocationClient locationClient;//百度定位

    /**
     * Reassigned only by renderCurrentStep. goNextMethod reads it after moving currentStepIndex,
     * and relies on it still being the step being left until the next render.
     */
    TaskStep taskStep; // 当前步骤

    /**
     * Kept so renderCurrentStep can detach the previous watcher before adding a new one; otherwise
     * a watcher would pile up on every render.
     */
    private TextWatcher stepTextWatcher;

    /**
     * An entry is added on each forward move and removed when Previous leaves that step; at
     * submit, any step after index 0 with no entry is cleared.
     */
    private Map<String,String> stepOrders = new HashMap<>();//步骤id -> 跳转来源步骤id

    /**
     * Carries the task and cache directory but no mode extra, so onCreate falls back to the
     * default writer mode.
     */
    public static Intent getStartIntent(Context context, Task task, String cacheDir) {
        Intent intent = new Intent(context, TaskStepsJumpActivity.class);
        intent.putExtra(EXTRA_TASK, task);
        intent.putExtra(CACHE_DIR,cacheDir);
        return intent;
    }

    /**
     * Screen mode from the "mode" extra: MODE_READ, MODE_ONLY_MODIFY_ANSWER, or "writer" when
     * absent.
     */
    private String currMODE;

    /**
     * Carries the task and a mode but no cache directory, so cacheDir is null for captures started
     * from this screen.
     */
    public static Intent getModelStartIntent(Context context, Task task,String mode) {
        Intent intent = new Intent(context, TaskStepsJumpActivity.class);
        intent.putExtra(EXTRA_TASK, task);
        intent.putExtra("mode",mode);
        return intent;
    }

    /**
     * One request object is reused for every capture; its quality is set from the current step
     * just before a photo or video capture.
     */
    private EvidenceRequest evidenceRequest = new EvidenceRequest();//图片录像

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The views are injected before initData and initWidgets, since initWidgets and the first
        // render use them. If the template JSON cannot be parsed, a hint is shown and the screen
        // closes without rendering.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_steps);
        ButterKnife.inject(this);
        // A missing mode becomes "writer", so the later currMODE.equals calls always have a value.
        currMODE = getIntent().getStringExtra("mode");
        if(currMODE == null ){
            currMODE = "writer";
        }
        cacheDir = getIntent().getStringExtra(CACHE_DIR);
        boolean currDataIsOk = initData(savedInstanceState);
        if (currDataIsOk) {
            //数据正确，初始化界面
            initWidgets();
        } else {
            //提示
            toast(SliceApp.CONTEXT.getString(R.string.hint_json_execption));
            finish();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        // Results are written to preferences on every destroy, including a normal finish, so
        // cached progress survives; the location client is stopped so no fix arrives after the
        // screen is gone.
        produceTaskResult(true);
        if (locationClient != null) {
            locationClient.stop();
        }
        super.onDestroy();
    }

    /**
     * Every finish, including the one right after a successful submit, starts the asynchronous
     * removal of files under the app's external "certs" directory before closing.
     */
    @Override
    public void finish(){
        //清空证书文件
        removeFileInDir(getExternalFilesDir(null).getPath() + "/certs");
        super.finish();
    }

    /**
     * Deletes files on the io scheduler without blocking the caller. It only goes two levels deep,
     * child files and the files in child folders, and the top directory itself is kept. An
     * exception only emits a null item that no subscriber acts on.
     */
    private void removeFileInDir(final String dirPath){
        Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                try {
                    File dirFile = new File(dirPath);
                    if (dirFile.isDirectory()){
                        // A child directory is emptied first because File.delete removes a
                        // directory only when it is empty.
                        for (File childFile : dirFile.listFiles()){
                            if (childFile.isDirectory()){
                                for (File childChildFile : childFile.listFiles()){
                                    childChildFile.delete();
                                }
                            }
                            childFile.delete();
                        }
                    }
                }catch (Exception e){
                    subscriber.onNext(null);
                }
            }

        }).subscribeOn(Schedulers.io())
                .subscribe();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each branch below is chosen by the pair of request code and result code. Every branch
        // that adds evidence makes the result list visible, adds the item, and then starts a 400
        // ms timer on the computation scheduler whose tick, on the main thread, scrolls to the
        // last item. Errors from that timer are ignored.
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK && requestCode == CODE_TAKE_PHOTO) {

            final Uri uri;
            if(requestCode == CODE_TAKE_PHOTO){
                uri = mUriTemp;
            }else{
                String filePath = getPath(this,data.getData());
                uri = Uri.parse("file://" + filePath);
            }
            // The quality of the current step is copied into the shared request before processing,
            // so the photo is handled at that step's evidence quality.
            evidenceRequest.setQuality(taskStep.getEvidenceQuality());
            // processPhoto from the base class does the work; only the success callback adds the
            // returned file path to the adapter.
            processPhoto(uri,new OnProcessListener() {
                @Override
                public void onSuccess(String lastFilePath) {
                    if (rvResultPhotos.getVisibility() == View.GONE) {
                        rvResultPhotos.setVisibility(View.VISIBLE);
                    }
                    resultPhotoAdapter.addPath(lastFilePath);
                    Observable.timer(400, TimeUnit.MILLISECONDS, Schedulers.computation())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<Long>() {
                                @Override
                                public void call(Long tick) {
                                    rvResultPhotos.scrollToPosition(resultPhotoAdapter.getItemCount() - 1);
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {

                                }
                            });
                }

                @Override
                public void onFailure(String hint) {
                    if (StringUtil.isNotBlank(hint)) {
                        toast(hint);
                    } else {
                        toast(SliceApp.CONTEXT.getString(R.string.upload_process_failed));
                    }
                }
            },evidenceRequest);

        } else if (resultCode == RESULT_OK && requestCode == CODE_PICK_PHOTO) {

            final Uri uri;
            if(requestCode == CODE_TAKE_PHOTO){
                uri = mUriTemp;
            }else{
                String filePath = getPath(this,data.getData());
                uri = Uri.parse("file://" + filePath);
            }
            processPhoto(uri,new OnProcessListener() {
                @Override
                public void onSuccess(String lastFilePath) {
                    if (rvResultPhotos.getVisibility() == View.GONE) {
                        rvResultPhotos.setVisibility(View.VISIBLE);
                    }
                    resultPhotoAdapter.addPath(lastFilePath);
                    Observable.timer(400, TimeUnit.MILLISECONDS, Schedulers.computation())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<Long>() {
                                @Override
                                public void call(Long tick) {
                                    rvResultPhotos.scrollToPosition(resultPhotoAdapter.getItemCount() - 1);
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {

                                }
                            });
                }

                @Override
                public void onFailure(String hint) {
                    if (StringUtil.isNotBlank(hint)) {
                        toast(hint);
                    } else {
                        toast(SliceApp.CONTEXT.getString(R.string.upload_process_failed));
                    }
                }
            },evidenceRequest);

        } else if (resultCode == RESULT_OK && requestCode == CODE_TAKE_VIDEO) {
            // A recorded video comes back as two extras; it is added only when both the video path
            // and the thumbnail path are non-blank, though the list is made visible either way.
            if (data != null) {
                String videoPath = data.getStringExtra("videoPath");
                String videoThumbnailPath = data.getStringExtra("thumbnailPath");
                if (rvResultPhotos.getVisibility() == View.GONE) {
                    rvResultPhotos.setVisibility(View.VISIBLE);
                }
                if(StringUtil.isNotBlank(videoPath)&&StringUtil.isNotBlank(videoThumbnailPath)){
                    resultPhotoAdapter.addVideoPath(videoPath,videoThumbnailPath);
                    Observable.timer(400, TimeUnit.MILLISECONDS, Schedulers.computation())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<Long>() {
                                @Override
                                public void call(Long tick) {
                                    rvResultPhotos.scrollToPosition(resultPhotoAdapter.getItemCount() - 1);
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {

                                }
                            });
                }
            }
        } else if (resultCode == ALGRecordActivity.RESUNT_RECORD_OK && requestCode == CODE_TAKE_RECORD) {
            // The recorder screen returns its own result code and no data; the file was written to
            // currRecordPath from the base class, so that path is what gets added.
            if (rvResultPhotos.getVisibility() == View.GONE) {
                rvResultPhotos.setVisibility(View.VISIBLE);
            }
            if(StringUtil.isNotBlank(currRecordPath)){
                resultPhotoAdapter.addRecordPath(currRecordPath);
                Observable.timer(400, TimeUnit.MILLISECONDS, Schedulers.computation())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Long>() {
                            @Override
                            public void call(Long tick) {
                                rvResultPhotos.scrollToPosition(resultPhotoAdapter.getItemCount() - 1);
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {

                            }
                        });
            }

        } else if(resultCode == RESULT_OK && requestCode == CODE_TAKE_RECORD){
            //选择录音
            String recordPath = getPath(this,data.getData());
            // A recording picked from storage is copied onto currRecordPath unless it already is
            // that file. If the copy fails, a toast is shown and the branch returns without adding
            // anything.
            if(StringUtil.isNotBlank(recordPath) && !currRecordPath.equals(recordPath)){
                try {
                    FileUtil.copyFile(recordPath,currRecordPath);
                } catch (IOException e) {
                    e.printStackTrace();
                    toast(SliceApp.CONTEXT.getString(R.string.upload_process_failed));
                    return;
                }
                if (rvResultPhotos.getVisibility() == View.GONE) {
                    rvResultPhotos.setVisibility(View.VISIBLE);
                }
                resultPhotoAdapter.addPath(currRecordPath);
                Observable.timer(400, TimeUnit.MILLISECONDS, Schedulers.computation())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Long>() {
                            @Override
                            public void call(Long tick) {
                                rvResultPhotos.scrollToPosition(resultPhotoAdapter.getItemCount() - 1);
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {

                            }
                        });
            }
        }else if (resultCode == RESULT_OK && requestCode == CODE_UPLOAD_REQUEST) {
            // The upload screen succeeded, so RESULT_OK is passed on to whoever opened this
            // screen. The branch after this one also closes the screen but sets no result, so the
            // caller gets the default canceled result.
            setResult(RESULT_OK);
            finish();
        } else if (resultCode == 22223 && requestCode == CODE_UPLOAD_REQUEST) {
            //直接结束当前任务
            finish();
        } else if (resultCode == RESULT_OK && requestCode == CODE_CAMERA_PHOTOS) {
            if (rvResultPhotos.getVisibility() == View.GONE) {
                rvResultPhotos.setVisibility(View.VISIBLE);
            }
            if (data.getStringArrayListExtra("resultPhotos") != null) {
                // The multi-photo camera returns its file paths as a string list under
                // "resultPhotos"; all of them are appended at once.
                resultPhotoAdapter.addPaths(data.getStringArrayListExtra("resultPhotos"));
                Observable.timer(400, TimeUnit.MILLISECONDS, Schedulers.computation())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Long>() {
                            @Override
                            public void call(Long tick) {
                                rvResultPhotos.scrollToPosition(resultPhotoAdapter.getItemCount() - 1);
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {

                            }
                        });
            }
        }else if(resultCode == TabTaskActivity.TAB_RESULT_CODE && requestCode == CODE_TABTASK_REQUEST){
            //多项填空返回的答案
            SerializableMap tempMap = (SerializableMap) data.getExtras().get("tabResult");
            // The multi-field screen returns a SerializableMap under "tabResult"; its map replaces
            // the fill-in answers of the current step.
            if (tempMap != null) {
                saveCurrentStepMTextAnswer(tempMap.getMap());
            }
        }
    }

    /**
     * 保存当前数据
     * @param outState
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The text box is written into the current result first so the serialized map holds the
        // latest typed answer.
        super.onSaveInstanceState(outState);

        saveCurrentStepText(etStepText.getText().toString());
        // Only the evidence added in this session is saved, under "currentPhotos", and only when
        // there is at least one item.
        List<String> tempList = (ArrayList) resultPhotoAdapter.getNewUrls();
        if(tempList!=null && tempList.size()>0){
            outState.putStringArrayList("currentPhotos",(ArrayList)tempList);
        }
        // The maps are cast to HashMap for putSerializable; onRestoreInstanceState reads back the
        // same four keys.
        outState.putSerializable("taskStepResultMap",(HashMap) taskStepResultMap);
        outState.putInt("currentIndex",currentStepIndex);
        outState.putSerializable("stepIndexs",(HashMap) stepIndexs);
        outState.putSerializable("stepOrders",(HashMap) stepOrders);
    }

    /**
     * 恢复数据
     * @param savedInstanceState
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Runs after onCreate, which already rendered the step loaded by initData; the restored
        // index and maps then replace that state.
        super.onRestoreInstanceState(savedInstanceState);


        currentStepIndex = savedInstanceState.getInt("currentIndex");//获取当前是第几步的数据

        taskStepResultMap = (Map<String,TaskStepResult>)savedInstanceState.getSerializable("taskStepResultMap");

        stepIndexs = (Map<String, Integer>) savedInstanceState.getSerializable("stepIndexs");

        stepOrders = (Map<String,String>)savedInstanceState.getSerializable("stepOrders");

        // Rendering comes before the photo restore because renderCurrentStep sets the adapter from
        // the stored step result; the saved list then overrides it.
        renderCurrentStep();//刷新结果

        List<String> tempList = (List<String>)savedInstanceState.getStringArrayList("currentPhotos");
        if(tempList!=null && tempList.size()>0){
            resultPhotoAdapter.setUrls(tempList);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @OnClick({R.id.action_return, R.id.btn_next_step, R.id.btn_previous_step,R.id.bt_open_mtext})
    public void onClick(View view) {
        // The return arrow only finishes; unsaved changes are still written to preferences by
        // onDestroy.
        if (view.getId() == R.id.action_return) {
            finish();
        } else if (view.getId() == R.id.btn_next_step) {
            // Read mode skips validation, so the user can page through steps freely; saving is
            // blocked instead because the save buttons are disabled in that mode.
            if(currMODE.equals(MODE_READ)){
                //浏览模式
            }else{
                if (!canGoNext()) {
                    return;
                }
            }
            //加入步数判断
            if(taskSteps.size() == 1 || currentStepIndex == taskSteps.size()-1){
                saveCurrentStep();
                goSaveMethod();
            }else if(StringUtil.isNotBlank(taskStep.getType()) && (taskStep.getType().equals("options") || taskStep.getType().equals("moptions"))){
                TaskStepResult result = getCurrentStepResult();
                String mOptionId = null;
                if(taskStep.getType().equals("options")){
                    mOptionId = result.getSelectedOptionId();
                }else if(taskStep.getType().equals("moptions")){
                    //按选项顺序取第一个被选中的多选项
                    if(result.getmOptionIds() != null && result.getmOptionIds().size()>0){
                        // Example: moptions [a, b, c] with selected ids [c, b] gives b, because
                        // the outer loop walks the template order and stops at the first option
                        // that was picked.
                        for(int j = 0; j < taskStep.getMoptions().size(); j++){
                            if(taskStep.getMoptions().get(j)!=null){
                                for( int k =0 ; k<result.getmOptionIds().size(); k++){
                                    if(taskStep.getMoptions().get(j).getId().equals(result.getmOptionIds().get(k))){
                                        mOptionId = result.getmOptionIds().get(k);
                                        break;
                                    }
                                }

                                if(mOptionId != null){
                                    break;
                                }
                            }
                        }
                    }
                }

                // Stays null when the step has no conditional_jump map, which leads to the
                // default_jump handling below.
                String mOptionType = null;
                if(taskStep.getConditional_jump() !=null){
                    mOptionType = taskStep.getConditional_jump().get(mOptionId);
                }

                if(StringUtil.isBlank(mOptionType)){
                    if(StringUtil.isNotBlank(taskStep.getDefault_jump()) && taskStep.getDefault_jump().equals("end")){
                        saveCurrentStep();
                        goSaveMethod();
                    }else{
                        saveCurrentStep();
                        goNextMethod();
                    }

                }else if(StringUtil.isNotBlank(mOptionType) && mOptionType.equals("end")){
                    //跳转到最后
                    saveCurrentStep();
                    goSaveMethod();
                }else if(StringUtil.isNotBlank(mOptionType) && !mOptionType.equals("end")){
                    saveCurrentStep();
                    goNextMethod();
                }
            }else{
                // Steps without options can only end early through default_jump "end"; anything
                // else goes to goNextMethod.
                if(StringUtil.isNotBlank(taskStep.getDefault_jump()) && taskStep.getDefault_jump().equals("end")){
                    saveCurrentStep();
                    goSaveMethod();
                }else{
                    saveCurrentStep();
                    goNextMethod();
                }
            }
        } else if (view.getId() == R.id.btn_previous_step) {
            //控制前一步的跳转按钮

            if (currentStepIndex > 0) {
                // The current answer is saved before leaving, so going back loses no input.
                saveCurrentStep();
                String stepId = taskStep.getStepId();
                // 判断当前操作的分支信息
                String stepParentId = stepOrders.get(stepId);
                // If this step was reached by a jump, Previous returns to the step that jumped
                // here and drops that entry, so the path unwinds. Example: index 0 jumped to step
                // s4, so stepOrders holds {s4: s0}, and Previous from s4 goes back to index 0.
                // Without an entry it steps back one index.
                if (StringUtil.isNotBlank(stepParentId)) {
                    currentStepIndex = stepIndexs.get(stepParentId);
                    stepOrders.remove(stepId);                   // 删除掉当前的节点信息
                } else {
                    currentStepIndex--;
                }
                renderCurrentStep();
            }
        } else if(view.getId() == R.id.bt_open_mtext) {
            // The current fill-in answers go as "tabInitResult" and the step's field definitions
            // as "tabList"; the edited answers come back through CODE_TABTASK_REQUEST in
            // onActivityResult.
            final TaskStepResult result = getCurrentStepResult();
            result.getmTextAnswer();
            Bundle bundle = new Bundle();
            SerializableMap tempMap = new SerializableMap();
            tempMap.setMap(result.getmTextAnswer());
            bundle.putSerializable("tabInitResult",tempMap);
            Intent intent = new Intent(TaskStepsJumpActivity.this,TabTaskActivity.class);
            List<TabTask> tabTasks = taskStep.getMtext();
            intent.putExtras(bundle);
            intent.putExtra("tabList", (Serializable)tabTasks);
            startActivityForResult(intent,CODE_TABTASK_REQUEST);
        }
    }

    /**
     * The text box is always saved. The evidence list is chosen by the step's evidence type:
     * "video" and "record" have their own lists, and any other value, including none, goes to
     * photos. The stored list is replaced by the adapter's new entries for that type.
     */
    public void saveCurrentStep(){
        //保存文字数据以及图片数据
        saveCurrentStepText(etStepText.getText().toString());
        if("video".equals(taskStep.getEvidenceType())){
            saveCurrentStepVideoUrl(resultPhotoAdapter.getNewVideos());
        }else if("record".equals(taskStep.getEvidenceType())){
            saveCurrentStepRecordUrl(resultPhotoAdapter.getNewRecord());
        }else{
            saveCurrentStepPhotoUrl(resultPhotoAdapter.getNewUrls());
        }
    }

    /**
     * For a returned step (status "30") of a redo task outside read mode, moving on is blocked
     * when nothing differs from the snapshot in saveRedoResults. Each field counts as unchanged
     * when it is null on either side or equal on both. Example: same text, same photos and the
     * same option shows the not-altered hint and returns.
     */
    public void goNextMethod(){
        if(!currMODE.equals("read") && isRedo && StringUtil.isNotBlank(getCurrentStepResult().getIsPassed()) && getCurrentStepResult().getIsPassed().equals("30")){
            //退回的步骤未做任何修改时提示
            TaskStepResult tempSaveResult = saveRedoResults.get(getCurrentStepResult().getStepId());
            if( (tempSaveResult.getTextAnswer() == null || getCurrentStepResult().getTextAnswer() == null ||  tempSaveResult.getTextAnswer().equals(getCurrentStepResult().getTextAnswer())) &&
                    (tempSaveResult.getPhotos() == null || getCurrentStepResult().getPhotos() == null ||  tempSaveResult.getPhotos().equals(getCurrentStepResult().getPhotos())) &&
                    (tempSaveResult.getSelectedOptionId() == null || getCurrentStepResult().getSelectedOptionId() == null ||  tempSaveResult.getSelectedOptionId().equals(getCurrentStepResult().getSelectedOptionId())) &&
                    (tempSaveResult.getmOptionIds() == null || getCurrentStepResult().getmOptionIds() == null ||  tempSaveResult.getmOptionIds().equals(getCurrentStepResult().getmOptionIds())) &&
                    (tempSaveResult.getRecords() == null || getCurrentStepResult().getRecords() == null || tempSaveResult.getRecords().equals(getCurrentStepResult().getRecords())) &&
                    (tempSaveResult.getVideos() == null || getCurrentStepResult().getVideos() == null || tempSaveResult.getVideos().equals(getCurrentStepResult().getVideos())) && !taskStep.getType().equals("mtext")  )
                {
                showHintDialog(null, getString(R.string.text_daltevia_hint), getString(R.string.text_hint_notalter), getString(R.string.i_know), true);
                return;
            }else{
                // Fill-in steps skip the field check above and come here: each field's text is
                // compared with its snapshot, and any one difference counts as a change.
                if(taskStep.getMtext() != null){
                    boolean modifyFlag = false;
                    for(int k = 0;k<taskStep.getMtext().size();k++){
                        TabTask tabTask = taskStep.getMtext().get(k);
                        if(!tempSaveResult.getmTextAnswer().get(tabTask.getId()).getTextAnswer().equals(getCurrentStepResult().getmTextAnswer().get(tabTask.getId()).getTextAnswer())){
                            //答案不同即视为已修改
                            modifyFlag = true;
                        }
                    }
                    if(!modifyFlag){
                        showHintDialog(null, getString(R.string.text_daltevia_hint), getString(R.string.text_hint_notalter), getString(R.string.i_know), true);
                        return;
                    }
                }
            }
        }
        //保存每一步的操作结果
        produceTaskResult(true);
        //当前步骤的结果
        TaskStepResult result = getCurrentStepResult();

        // currMaxSteps becomes one past the index being left when that index is at or beyond it,
        // so it marks the furthest index moved on from. Example: leaving index 0 with
        // currMaxSteps 0 makes it 1. Going back to 0 and forward again leaves it at 1, so
        // canGoNext no longer applies the delay on step 0.
        if(currentStepIndex>=currMaxSteps){
            // The English comment above covers how this bound grows.
            currMaxSteps = currentStepIndex + 1;
        }
        // Without any jump rule, the next step is simply the following index.
        currentStepIndex++;

        // A default_jump target other than "end" replaces the plain increment with the index of
        // that step id.
        if(StringUtil.isNotBlank(taskStep.getDefault_jump()) && !taskStep.getDefault_jump().equals("end")){
            //默认跳转的步骤
            currentStepIndex = stepIndexs.get(taskStep.getDefault_jump());
        }


        // For option steps, a conditional target for the chosen option overrides both the
        // increment and default_jump. Example: leaving index 2 with default_jump "s7" at index 7
        // and a selected option mapped to "s5" at index 5 lands on 5.
        if(StringUtil.isNotBlank(taskStep.getType()) && (taskStep.getType().equals("options") || taskStep.getType().equals("moptions"))){
            String mOptionId = null;

            if(taskStep.getType().equals("options") && StringUtil.isNotBlank(result.getSelectedOptionId())){
                mOptionId = result.getSelectedOptionId();
            }else if(taskStep.getType().equals("moptions") ){
                //按选项顺序取第一个被选中的多选项
                if(result.getmOptionIds() != null && result.getmOptionIds().size()>0){
                    for(int j = 0; j < taskStep.getMoptions().size(); j++){
                        if(taskStep.getMoptions().get(j)!=null){
                            for( int k =0 ; k<result.getmOptionIds().size(); k++){
                                if(taskStep.getMoptions().get(j).getId().equals(result.getmOptionIds().get(k))){
                                    mOptionId = result.getmOptionIds().get(k);
                                    break;
                                }
                            }
                            if(mOptionId != null){
                                break;
                            }
                        }
                    }
                }
            }

            String mOptionType = null;
            if(taskStep.getConditional_jump() !=null){
                mOptionType = taskStep.getConditional_jump().get(mOptionId);
            }

            // An "end" target is not handled here, because onClick already sends that case to
            // goSaveMethod.
            if(StringUtil.isNotBlank(mOptionType) && !mOptionType.equals("end")){
                //相对应id
                currentStepIndex = stepIndexs.get(mOptionType);
            }
        }

        /**
         * 当前跳转路径控制
         */
        if(stepOrders!=null){
            // The step being entered records the step just left as its parent, replacing any older
            // entry for it, so Previous and deleteNotUpload follow the latest path.
            String curStepId = taskSteps.get(currentStepIndex).getStepId();
            stepOrders.put(curStepId,taskStep.getStepId());
        }

        renderCurrentStep();
    }

    /**
     * Submits the task. It runs the same unchanged check for returned steps as goNextMethod, but
     * here it is not limited to modes other than read.
     */
    public void goSaveMethod(){
        if(isRedo && StringUtil.isNotBlank(getCurrentStepResult().getIsPassed()) && getCurrentStepResult().getIsPassed().equals("30")){
            //退回的步骤未做任何修改时提示
            TaskStepResult tempSaveResult = saveRedoResults.get(getCurrentStepResult().getStepId());
            if( (tempSaveResult.getTextAnswer() == null || getCurrentStepResult().getTextAnswer() == null ||  tempSaveResult.getTextAnswer().equals(getCurrentStepResult().getTextAnswer())) &&
                    (tempSaveResult.getPhotos() == null || getCurrentStepResult().getPhotos() == null ||  tempSaveResult.getPhotos().equals(getCurrentStepResult().getPhotos())) &&
                    (tempSaveResult.getSelectedOptionId() == null || getCurrentStepResult().getSelectedOptionId() == null ||  tempSaveResult.getSelectedOptionId().equals(getCurrentStepResult().getSelectedOptionId())) &&
                    (tempSaveResult.getmOptionIds() == null || getCurrentStepResult().getmOptionIds() == null ||  tempSaveResult.getmOptionIds().equals(getCurrentStepResult().getmOptionIds())) &&
                    (tempSaveResult.getRecords() == null || getCurrentStepResult().getRecords() == null || tempSaveResult.getRecords().equals(getCurrentStepResult().getRecords())) &&
                    (tempSaveResult.getVideos() == null || getCurrentStepResult().getVideos() == null || tempSaveResult.getVideos().equals(getCurrentStepResult().getVideos())) && !taskStep.getType().equals("mtext")  )
            {
                showHintDialog(null, getString(R.string.text_daltevia_hint), getString(R.string.text_hint_notalter), getString(R.string.i_know), true);
                return;
            }else{
                if(taskStep.getMtext() != null){
                    boolean modifyFlag = false;
                    for(int k = 0;k<taskStep.getMtext().size();k++){
                        TabTask tabTask = taskStep.getMtext().get(k);
                        if(!tempSaveResult.getmTextAnswer().get(tabTask.getId()).getTextAnswer().equals(getCurrentStepResult().getmTextAnswer().get(tabTask.getId()).getTextAnswer())){
                            //答案不同即视为已修改
                            modifyFlag = true;
                        }
                    }
                    if(!modifyFlag){
                        showHintDialog(null, getString(R.string.text_daltevia_hint), getString(R.string.text_hint_notalter), getString(R.string.i_know), true);
                        return;
                    }
                }
            }
        }

        // Results of unreached branch steps are cleared before serializing, so the submitted JSON
        // only carries answers on the path actually taken.
        deleteNotUpload();

        // The saved JSON is also the payload. When it contains the text "currTaskCache", the cache
        // upload screen handles submission; otherwise a location fix is taken and finishTask
        // uploads it.
        final String commitResult = produceTaskResult(true);
        if (!commitResult.contains("currTaskCache")) {
            startLocating(new BDLocationListener() {
                @Override
                public void onReceiveLocation(BDLocation bdLocation) {
                    // The listener unregisters itself and stops the client on the first callback,
                    // so only one fix triggers finishTask.
                    locationClient.unRegisterLocationListener(this);
                    locationClient.stop();
                    if (null != bdLocation) {
                        // A missing fix, Double.MIN_VALUE or a zero coordinate is sent as "0,0"; a
                        // valid fix is sent as "longitude,latitude".
                        if (bdLocation.getLongitude() != Double.MIN_VALUE && bdLocation.getLatitude() != Double.MIN_VALUE && bdLocation.getLongitude() != 0 && bdLocation.getLatitude() != 0) {
                            finishTask(commitResult, "https", bdLocation.getLongitude() + "," + bdLocation.getLatitude());
                        } else {
                            finishTask(commitResult, "https", "0,0");
                        }
                    } else {
                        finishTask(commitResult, "https", "0,0");
                    }
                }
            });
        } else {
            //当前任务含有缓存跳转到缓存的界面
            String checkloction = taskPreferences.getString(task.getTaskid(),null);
            // The stored check-in location, possibly null, is handed to the upload screen together
            // with the result JSON; its outcome returns as CODE_UPLOAD_REQUEST.
            Intent taskIntent = UploadCacheActivity.getStartIntent(this, task, commitResult, checkloction);
            startActivityForResult(taskIntent, CODE_UPLOAD_REQUEST);
        }
    }

    /**
     * A step after index 0 counts as reached only when it has a parent in stepOrders. Example:
     * path 0 → 2 → 4 leaves {s2: s0, s4: s2}, so steps 1 and 3 are cleared. Index 0 is skipped
     * because it never gets a parent.
     */
    private void deleteNotUpload(){
        //这里是删除其他没有跳转到的地方的缓存
        if(taskSteps !=null){
            for(int i = 0; i<taskSteps.size(); i++){
                if(i ==0){
                    continue;
                }else{
                    String curStepId = taskSteps.get(i).getStepId();
                    String parentId = stepOrders.get(curStepId);
                    if(StringUtil.isBlank(parentId)){
                        clearCurrentStepAll(curStepId);
                    }
                }
            }
        }

    }

    private boolean initData(Bundle savedInstanceState) {
        // Two preference files are used: one holds check-in locations by task id, the other holds
        // cached result JSON by task id.
        taskPreferences = getSharedPreferences("task_preference", Context.MODE_PRIVATE);
        resultPreferences = getSharedPreferences("task_result_preference", Context.MODE_PRIVATE);
        gson = new GsonBuilder().registerTypeAdapter(Date.class, new ISODateAdapter()).create();

        task = (Task) getIntent().getSerializableExtra(EXTRA_TASK);
        // A non-blank returned result JSON takes priority over the local cache. The task counts as
        // a redo only when it also carries a non-blank error message; otherwise the returned
        // answers are just loaded for viewing or editing.
        if (task.getTemplateresultjson() != null && !StringUtil.isBlank(task.getTemplateresultjson()) ) {
            isRedo = true;
            if(StringUtil.isBlank(task.getErrormessage())){
                //没有错误信息则不是重做
                isRedo = false;
            }
            List<TaskStepResult> tempResults = gson.fromJson(task.getTemplateresultjson(), new TypeToken<List<TaskStepResult>>() {
            }.getType());
            if (tempResults != null) {
                for (int i = 0; i < tempResults.size(); i++) {
                    TaskStepResult result = tempResults.get(i);
                    taskStepResultMap.put(result.getStepId(), result);


                    // The snapshot gets new lists and maps so that the clear-and-refill done by
                    // the save methods on live results cannot change it; the elements inside are
                    // still shared.
                    TaskStepResult saveResult = new TaskStepResult();
                    if(result.getStepId() != null){saveResult.setStepId(result.getStepId());}
                    if(result.getTextAnswer() != null){saveResult.setTextAnswer(result.getTextAnswer());}
                    if(result.getPhotos() != null) {List<String> tempList = new ArrayList<>();tempList.addAll(result.getPhotos());saveResult.setPhotos(tempList);}
                    if(result.getSelectedOptionId() != null){saveResult.setSelectedOptionId(result.getSelectedOptionId());}
                    if(result.getmOptionIds() !=null){List<String> tempList = new ArrayList<>();tempList.addAll(result.getmOptionIds());saveResult.setmOptionIds(tempList);}
                    if(result.getVideos() != null){List<ResultVideo> tempList = new ArrayList<>();tempList.addAll(result.getVideos());saveResult.setVideos(tempList);}
                    if(result.getRecords() != null){List<String> tempList = new ArrayList<>();tempList.addAll(result.getRecords());saveResult.setRecords(tempList);}
                    if(result.getmTextAnswer() !=null){Map<String,TabTaskResult> tempMaps = new HashMap<>();tempMaps.putAll(result.getmTextAnswer());saveResult.setmTextAnswer(tempMaps);}

                    saveRedoResults.put(result.getStepId(),saveResult);
                }
            }
        } else {
            // An empty string is the default for a missing key, and the blank check then skips
            // parsing.
            String resultJsonStr = resultPreferences.getString(task.getTaskid(), "");//获取任务的结果实体数据,如果没有结果则返回空字符串
            if (StringUtil.isNotBlank(resultJsonStr)) {
                List<TaskStepResult> tempResults = gson.fromJson(resultJsonStr, new TypeToken<List<TaskStepResult>>() {
                }.getType());
                for (int i = 0; i < tempResults.size(); i++) {
                    TaskStepResult result = tempResults.get(i);
                    taskStepResultMap.put(result.getStepId(), result);
                }
            }
        }

        TaskTemplate taskTemplate = null;
        try {
            // Only the template parse is guarded; its failure makes onCreate show the JSON hint
            // and close.
            taskTemplate = gson.fromJson(task.getTemplatejson(), TaskTemplate.class);//拿到当前的结构模型实体
        } catch (JsonSyntaxException e) {
            return false;
        }

        // Without a non-blank task title, title stays null and the action bar text is cleared.
        if (StringUtil.isNotBlank(task.getTitle())){
            title = task.getTitle();
        }
        taskSteps = taskTemplate.getSteps();

        // Every step id gets its index, which jump targets and stepOrders parents are resolved
        // through.
        for(int i =0 ; i<taskSteps.size(); i++){
            //步骤id对应的下标
            stepIndexs.put(taskSteps.get(i).getStepId(),i);
        }

        // With no stored results, every step gets an empty result so later lookups by step id find
        // an entry.
        if (taskStepResultMap.isEmpty()) {
            for (int i = 0; i < taskSteps.size(); i++) {
                TaskStepResult result = new TaskStepResult();
                result.setStepId(taskSteps.get(i).getStepId());
                taskStepResultMap.put(result.getStepId(), result);
            }
        } else {
            // If any template step lacks a cached result, as when the template no longer matches
            // the cache, the whole map is discarded and rebuilt empty, so old and new answers are
            // never mixed.
            boolean cacheOK = true;
            for (int i = 0; i < taskSteps.size(); i++) {
                TaskStepResult resultCache = taskStepResultMap.get(taskSteps.get(i).getStepId());
                if (resultCache == null) {
                    cacheOK = false;
                }
            }
            if (!cacheOK) {
                taskStepResultMap.clear();
                for (int i = 0; i < taskSteps.size(); i++) {
                    TaskStepResult result = new TaskStepResult();
                    result.setStepId(taskSteps.get(i).getStepId());
                    taskStepResultMap.put(result.getStepId(), result);
                }
            }
        }

        return true;
    }

    private void initWidgets() {

        svTaskSteps.scrollTo(10,10);        // 处理ScrollView在别的默认地方显示

        tvTitle.setText(title);

        // Step description images scroll horizontally; tapping one opens the examine screen at
        // that image's index within the step images.
        rvStepPhotos.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL,false));
        descRequirementPhotoAdapter = new RequirementPhotosAdapter();
        rvStepPhotos.setAdapter(descRequirementPhotoAdapter);
        descRequirementPhotoAdapter.setItemClickListener(new RequirementPhotosAdapter.ItemClickListener() {

            @Override
            public void onItemClick(String url, int index) {
                startActivity(TaskStepsExamineActivity.getStartIntent(TaskStepsJumpActivity.this, taskStep.getImages(), index));
            }

            @Override
            public void onItemLongClick(ImageView photo) {

            }
        });

        rvResultPhotos.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // The result adapter is given the task and its RecyclerView; its clicks drive playback,
        // viewing and adding evidence below.
        resultPhotoAdapter = new CacheResultPhotosAdapter(task, rvResultPhotos);
        rvResultPhotos.setAdapter(resultPhotoAdapter);
        resultPhotoAdapter.setItemClickListener(new CacheResultPhotosAdapter.ItemClickListener() {
            @Override
            public void onItemClick(String url) {
                // A non-null url opens existing evidence; a null url is handled as a request to
                // add evidence.
                if (url != null) {
                    String newPath = url;
                    if (url.startsWith("/")) {
                        newPath = "file://" + newPath;
                    }
                    if(taskStep.getEvidenceType().equals("video")){
                        // Remote video plays only on Wi-Fi: the video url is found in the step
                        // result by matching its thumbnail url, then opened with a video/mp4 view
                        // intent. If no app can play it, a hint is shown.
                        if(newPath.contains("http://")){
                            if (NetWorkUtil.isWifiActive()) {
                                String videoUrl = null;
                                taskStep = taskSteps.get(currentStepIndex);
                                TaskStepResult result = getCurrentStepResult();
                                for (ResultVideo resultVideo : result.getVideos()){
                                    if(resultVideo.getThumbUrl().equals(url)){
                                        videoUrl = resultVideo.getVideoUrl();
                                    }
                                }
                                if(StringUtil.isNotBlank(videoUrl)){
                                    try{
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        Uri uri = Uri.parse(videoUrl);
                                        intent.setDataAndType(uri, "video/mp4");
                                        startActivity(intent);
                                    }catch (Exception e){
                                        toast(SliceApp.CONTEXT.getString(R.string.hint_check_unplayer));
                                    }
                                }
                            } else {
                                toast(getResources().getString(R.string.please_wifi_play));
                            }
                        }else{
                            //本地视频直接播放
                            String videoUrl = resultPhotoAdapter.nativeVideo.get(url);
                            if(StringUtil.isBlank(videoUrl)){
                                taskStep = taskSteps.get(currentStepIndex);
                                TaskStepResult result = getCurrentStepResult();
                                for (ResultVideo resultVideo : result.getVideos()){
                                    if(resultVideo.getThumbUrl().equals(url)){
                                        videoUrl = resultVideo.getVideoUrl();
                                    }
                                }
                            }
                            videoUrl = StringUtil.isBlank(videoUrl) ? null : "file://"+videoUrl;
                            if(StringUtil.isNotBlank(videoUrl)){
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                Uri uri = Uri.parse(videoUrl);
                                intent.setDataAndType(uri, "video/mp4");
                                startActivity(intent);
                            }
                        }
                    }else if(taskStep.getEvidenceType().equals("record")){
                        if(newPath.contains("http://")){
                            if (NetWorkUtil.isWifiActive()) {
                                Intent it=new Intent(Intent.ACTION_VIEW);
                                Uri uri = Uri.parse(url);
                                it.setDataAndType(uri, "audio/mp3");
                                startActivity(it);
                            } else {
                                toast(getResources().getString(R.string.please_wifi_play));
                            }
                        }else{
                            Intent it=new Intent(Intent.ACTION_VIEW);
                            Uri uri = Uri.parse("file://"+url);
                            it.setDataAndType(uri, "audio/mp3");
                            startActivity(it);
                        }
                    }else{
                        // Any other evidence type opens in the image viewer with the normalized
                        // path.
                        startActivity(ViewImageActivity.getIntent(TaskStepsJumpActivity.this, newPath));
                    }
                } else {
                    TaskStep step = taskSteps.get(currentStepIndex);
                    TaskStepResult result = getCurrentStepResult();
                    // Adding evidence is refused in read mode, in answer-only mode, and on a redo
                    // step with status "20"; each case shows its own hint.
                    if(currMODE.equals(MODE_READ)){
                        //当前为只阅读状态进行提示
                        toast(getString(R.string.text_hint_readonly));
                    }else if(currMODE.equals(MODE_ONLY_MODIFY_ANSWER)){
                        toast(getString(R.string.text_only_modify_answer));
                    } else if(isRedo && StringUtil.isNotBlank(getCurrentStepResult().getIsPassed()) && getCurrentStepResult().getIsPassed().equals("20")){
                        toast(getString(R.string.hint_notalter));
                    }else{
                        //加入上传的证据类型
                        String evidecetype = "photo";//默认是图片
                        // A missing evidence type counts as "photo".
                        if(StringUtil.isNotBlank(step.getEvidenceType())){
                            evidecetype = step.getEvidenceType();
                        }
                        if ("text".equals(step.getType()) || "info".equals(step.getType()) || "moptions".equals(step.getType())) {
                            // When the adapter already holds more than one item, capture starts
                            // directly for the evidence type; otherwise the upload dialog is shown
                            // with the step's requirement.
                            if (resultPhotoAdapter.getItemCount() > 1) {
                                if(evidecetype.equals("video")){
                                    evidenceRequest.setQuality(step.getEvidenceQuality());
                                    cacheTaskVideo(cacheDir, evidenceRequest);
                                }else if(evidecetype.equals("record")){
                                    cacheTaskRecord(cacheDir, evidenceRequest);
                                }else{
                                    onTakePhoto(step.isForceCamera());
                                }
                            } else {
                                PhotoRequirement requirement = new PhotoRequirement(step);
                                UploadPhotoDialogFragment dialog = UploadPhotoDialogFragment.newInstance(requirement);
                                dialog.show(getSupportFragmentManager(), "upload");
                            }
                        } else if ("options".equals(step.getType())) {
                            // For option steps the requirement and the force-camera flag come from
                            // the selected option; with nothing selected, an empty Option is used.
                            // Other step types, such as fill-in steps, start nothing here.
                            Option tempOption = new Option();
                            if (step.getOptions() != null) {
                                for (Option option : step.getOptions()) {
                                    if (result.getSelectedOptionId() != null && result.getSelectedOptionId().equals(option.getOptionId())) {
                                        tempOption = option;
                                        break;
                                    }
                                }
                            }
                            if (resultPhotoAdapter.getItemCount() > 1) {
                                if(evidecetype.equals("video")){
                                    evidenceRequest.setQuality(step.getEvidenceQuality());
                                    cacheTaskVideo(cacheDir, evidenceRequest);
                                }else if(evidecetype.equals("record")){
                                    cacheTaskRecord(cacheDir, evidenceRequest);
                                }else{
                                    onTakePhoto(tempOption.isForceCamera());
                                }
                            } else {
                                PhotoRequirement requirement = new PhotoRequirement(tempOption);
                                UploadPhotoDialogFragment dialog = UploadPhotoDialogFragment.newInstance(requirement);
                                dialog.show(getSupportFragmentManager(), "upload");
                            }
                        }
                    }
                }
            }

            @Override
            public void onDeleteClick(final int currPosition, final String currUrl) {
                if(taskStep.getEvidenceType().equals("photo")){
                    if(!isRedo || !StringUtil.isNotBlank(getCurrentStepResult().getIsPassed()) || !getCurrentStepResult().getIsPassed().equals("20")){
                        //删除对应的照片
                        List<String> photos = getCurrentStepResult().getPhotos();
                        // Photos and recordings are removed by position, guarded by the list size;
                        // videos are matched by thumbnail url instead.
                        if(photos.size()>currPosition){
                            photos.remove(currPosition);
                            //本地文件同时删除
                            if(!currUrl.contains("http://")){
                                File sourceFile = new File(currUrl);
                                if (sourceFile.exists()) {
                                    sourceFile.delete();
                                }
                            }
                        }
                    }
                } else if(taskStep.getEvidenceType().equals("video")){
                    if(!isRedo || !StringUtil.isNotBlank(getCurrentStepResult().getIsPassed()) || !getCurrentStepResult().getIsPassed().equals("20")){
                        //删除对应的视频
                        List<ResultVideo> videos = getCurrentStepResult().getVideos();
                        for(int i = 0;i<videos.size();i++){
                            if(videos.get(i).getThumbUrl().equals(currUrl)){
                                videos.remove(videos.get(i));
                                if(!currUrl.contains("http://")){
                                    File sourceFile = new File(currUrl);
                                    if (sourceFile.exists()) {
                                        sourceFile.delete();
                                    }
                                }
                            }
                        }
                    }
                }else if(taskStep.getEvidenceType().equals("record")){
                    if(!isRedo || !StringUtil.isNotBlank(getCurrentStepResult().getIsPassed()) || !getCurrentStepResult().getIsPassed().equals("20")){
                        //删除对应的录音
                        List<String> records = getCurrentStepResult().getRecords();
                        if(records.size()>currPosition){
                            records.remove(currPosition);
                            //本地文件同时删除
                            if(!currUrl.contains("http://")){
                                File sourceFile = new File(currUrl);
                                if (sourceFile.exists()) {
                                    sourceFile.delete();
                                }
                            }
                        }
                    }
                }
            }
        });

        renderCurrentStep();
    }

    /**
     *
     * @param save  true 时缓存结果，false 时清除缓存
     * 缓存的内容为结果实体
     * @return 结果 json
     */
    private String produceTaskResult(boolean save) {
        // Values come from a HashMap, so the JSON list follows the map's order, not step order.
        // Every caller in this class passes true.
        List<TaskStepResult> resultList = new ArrayList<>();
        resultList.addAll(taskStepResultMap.values());

        String resultStr = gson.toJson(resultList);
        SharedPreferences.Editor prefEdit = resultPreferences.edit();
        if (save) {
            prefEdit.putString(task.getTaskid(), resultStr);
        } else {
            prefEdit.remove(task.getTaskid());
        }
        // apply writes in the background; the JSON is returned right away whether the entry was
        // stored or removed.
        prefEdit.apply();

        return resultStr;
    }


    /**
     * 把布局和内容进行渲染
     */
    private void renderCurrentStep() {


        // A previous info, text or fill-in step may have hidden the options container, so it is
        // shown again before the type switch below decides.
        if (stepOptions.getVisibility() == View.GONE){
            stepOptions.setVisibility(View.VISIBLE);
        }

        // This is where the current step changes; everything after this line, and every later
        // handler, reads the new step.
        taskStep = taskSteps.get(currentStepIndex);
        // Example: index 2 of 7 steps shows "3/7".
        TaskStepResult currentResult = getCurrentStepResult();
        // 设置左上角的信息
        tvStepNumber.setText((currentStepIndex + 1) + "/" + taskSteps.size());

        // 任务标题
        if (StringUtil.isNotBlank(taskStep.getTitle())) {
            // Title and description go through the same steps: HTML escaping, line-break
            // replacement, then spans built from Html.fromHtml. A blank value clears the view.
            String title = TextUtil.html(taskStep.getTitle());
            title = TextUtil.replaceBr(title);
            Spannable spannableTitle = TextUtil.formatFromHtml(Html.fromHtml(title));
            tvStepTitle.setText(spannableTitle);
        } else {
            tvStepTitle.setText(null);
        }
        // 任务描述
        if (StringUtil.isNotBlank(taskStep.getDesc())) {
            String desc = TextUtil.html(taskStep.getDesc());
            desc = TextUtil.replaceBr(desc);
            Spannable spannableDesc = TextUtil.formatFromHtml(Html.fromHtml(desc));

            tvStepDesc.setText(spannableDesc);
        } else {
            tvStepDesc.setText(null);
        }

        // The touch listener lets links inside the description be tapped.
        tvStepDesc.setOnTouchListener(new ClickableTextViewOnTouchListener(tvStepDesc));        // 加入点击属性

        // 任务图片
        if (taskStep.getImages() != null && !taskStep.getImages().isEmpty()) {
            rvStepPhotos.setVisibility(View.VISIBLE);
            descRequirementPhotoAdapter.setUrls(taskStep.getImages());
        } else {
            rvStepPhotos.setVisibility(View.GONE);
        }

        // Info steps take no answer, so every input widget is hidden.
        if ("info".equals(taskStep.getType())) {
            stepOptions.setVisibility(View.GONE);
            etStepText.setVisibility(View.GONE);
            btOpenMText.setVisibility(View.GONE);
        } else if ("text".equals(taskStep.getType())) {
            stepOptions.setVisibility(View.GONE);
            btOpenMText.setVisibility(View.GONE);
            etStepText.setVisibility(View.VISIBLE);
            // The hint and color are reset first so values from a previous numeric step do not
            // carry over.
            etStepText.setHint(null);
            etStepText.setTextColor(SliceApp.CONTEXT.getResources().getColor(R.color.text_color2));
            if(StringUtil.isNotBlank(taskStep.getInputType()) && taskStep.getInputType().equals("numberInt")){
                etStepText.setHint("格式：10");
                etStepText.setHintTextColor(SliceApp.CONTEXT.getResources().getColor(R.color.color_adapter3));
            }else if(StringUtil.isNotBlank(taskStep.getInputType()) && taskStep.getInputType().equals("numberFloat")){
                etStepText.setHintTextColor(SliceApp.CONTEXT.getResources().getColor(R.color.color_adapter3));
                etStepText.setHint("格式:1.0");//需输入小数
            }
            // The text box stays editable unless the task is a redo and this step has status "20".
            etStepText.setEnabled(!StringUtil.isNotBlank(getCurrentStepResult().getIsPassed()) || !getCurrentStepResult().getIsPassed().equals("20") || !isRedo);
        } else if ("options".equals(taskStep.getType())) {
            // 在当前的step 中插入相关的节点
            stepOptions.setVisibility(View.VISIBLE);
            etStepText.setVisibility(View.GONE);
            btOpenMText.setVisibility(View.GONE);
            // Option views are rebuilt for this step; saved selections are applied further down,
            // after the views exist.
            renderOptions();
        } else if ("moptions".equals(taskStep.getType())) {
            stepOptions.setVisibility(View.VISIBLE);
            etStepText.setVisibility(View.GONE);
            btOpenMText.setVisibility(View.GONE);
            renderMultipleOptions();
        }else if("mtext".equals(taskStep.getType())){
            stepOptions.setVisibility(View.GONE);
            etStepText.setVisibility(View.GONE);
            btOpenMText.setVisibility(View.VISIBLE);//显示打开多项填空的按钮
            // The fill-in button follows the same lock rule as the text box.
            btOpenMText.setEnabled(!StringUtil.isNotBlank(getCurrentStepResult().getIsPassed()) || !getCurrentStepResult().getIsPassed().equals("20") || !isRedo);
        }

        // A stored answer is colored by whether it fits the input type: green when valid and red
        // when not, using decimal checks for "numberFloat" and number checks for "numberInt".
        if (StringUtil.isNotBlank(currentResult.getTextAnswer())) {
            etStepText.setText(currentResult.getTextAnswer());
            if(StringUtil.isNotBlank(taskStep.getInputType()) && taskStep.getInputType().equals("numberFloat")){
                if(StringUtil.isHaveDecimal(currentResult.getTextAnswer())){
                    etStepText.setTextColor(SliceApp.CONTEXT.getResources().getColor(R.color.color_base_green2));
                }else{
                    etStepText.setTextColor(SliceApp.CONTEXT.getResources().getColor(R.color.color_error_red));
                }
            }
            if(StringUtil.isNotBlank(taskStep.getInputType()) && taskStep.getInputType().equals("numberInt")) {
                if (StringUtil.isNumber(currentResult.getTextAnswer())) {
                    etStepText.setTextColor(SliceApp.CONTEXT.getResources().getColor(R.color.color_base_green2));
                } else {
                    etStepText.setTextColor(SliceApp.CONTEXT.getResources().getColor(R.color.color_error_red));
                }
            }
        } else {
            etStepText.setText(null);
        }

        // 根据输入类型校验输入并设置字体颜色，同时保存答案
        etStepText.removeTextChangedListener(stepTextWatcher);
        // The watcher is attached after setText, so loading the stored answer is not seen by it.
        // Each later edit is trimmed and written into the current step result, which keeps the
        // result current before canGoNext reads it.
        stepTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The color is updated on each keystroke with the same checks used when loading
                // the answer.
                if(StringUtil.isNotBlank(taskStep.getInputType()) && taskStep.getInputType().equals("numberFloat")){
                    if(StringUtil.isHaveDecimal(s.toString().trim())){
                        etStepText.setTextColor(SliceApp.CONTEXT.getResources().getColor(R.color.color_base_green2));
                    }else{
                        etStepText.setTextColor(SliceApp.CONTEXT.getResources().getColor(R.color.color_error_red));
                    }
                }

                //整数格式不正确时显示为错误字体
                if(StringUtil.isNotBlank(taskStep.getInputType()) && taskStep.getInputType().equals("numberInt")){
                    if(StringUtil.isNumber(s.toString().trim())){
                        etStepText.setTextColor(SliceApp.CONTEXT.getResources().getColor(R.color.color_base_green2));
                    }else{
                        etStepText.setTextColor(SliceApp.CONTEXT.getResources().getColor(R.color.color_error_red));
                    }
                }

                TaskStepResult result = getCurrentStepResult();
                result.setTextAnswer(s.toString().trim());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        etStepText.addTextChangedListener(stepTextWatcher);

        // The list is shown only when photos are stored; further down it is shown anyway when the
        // step needs evidence or a selected option does.
        if (currentResult.getPhotos().isEmpty()) {
            rvResultPhotos.setVisibility(View.GONE);
        } else {
            rvResultPhotos.setVisibility(View.VISIBLE);
        }
        // Saved selections are re-applied only for the matching step type.
        if (StringUtil.isNotBlank(currentResult.getSelectedOptionId()) && taskStep.getType().equals("options")) {
            selectCurrentOption(currentResult.getSelectedOptionId());
        }
        if (taskStep.getType().equals("moptions") && currentResult.getmOptionIds().size()>0){
            for(String optionId : currentResult.getmOptionIds()){
                selectCurrentOptions(optionId);
            }
        }
        // The adapter gets the evidence type first and then only the stored list for that type;
        // other or missing types leave the adapter's current items in place.
        resultPhotoAdapter.setEvidenceType(taskStep.getEvidenceType());
        if(StringUtil.isNotBlank(taskStep.getEvidenceType()) && taskStep.getEvidenceType().equals("photo")){
            resultPhotoAdapter.setUrls(currentResult.getPhotos());
        }else if(StringUtil.isNotBlank(taskStep.getEvidenceType()) && taskStep.getEvidenceType().equals("video")){
            resultPhotoAdapter.setVideoUrls(currentResult.getVideos());
        }else if(StringUtil.isNotBlank(taskStep.getEvidenceType()) && taskStep.getEvidenceType().equals("record")) {
            resultPhotoAdapter.setRecordUrls(currentResult.getRecords());
        }
        if(taskStep.isNeedPhoto()){
            rvResultPhotos.setVisibility(View.VISIBLE);
        }
        // The status banner is only used on redo tasks: "30" shows the error text, plus a reason
        // line when the result has an error message; "20" shows the correct text; "10" hides it.
        // Any other value leaves the banner as it was.
        if (StringUtil.isNotBlank(getCurrentStepResult().getIsPassed()) && getCurrentStepResult().getIsPassed().equals("30") && isRedo) {
            tvStatusNotPassed.setVisibility(View.VISIBLE);
            tvStatusNotPassed.setText(getString(R.string.task_error_task) + (StringUtil.isBlank(currentResult.getErrormessage())? "" : ("\n原因："+ currentResult.getErrormessage())));
            tvStatusNotPassed.setTextColor(getResources().getColor(R.color.color_error_red));
        }
        if (StringUtil.isNotBlank(getCurrentStepResult().getIsPassed()) && getCurrentStepResult().getIsPassed().equals("20") && isRedo) {
            tvStatusNotPassed.setVisibility(View.VISIBLE);
            tvStatusNotPassed.setText(getString(R.string.task_correct_task));
            tvStatusNotPassed.setTextColor(getResources().getColor(R.color.color_correct_green));
        }
        if (StringUtil.isNotBlank(getCurrentStepResult().getIsPassed()) && getCurrentStepResult().getIsPassed().equals("10") && isRedo) {
            tvStatusNotPassed.setVisibility(View.GONE);
        }

        // Buttons: a single step shows first-and-save, index 0 shows first, the last index shows
        // save, and everything else shows next. First and middle steps are then adjusted by their
        // jump rules.
        if(taskSteps.size() == 1){
            setFirstEndButton();
        }else if (currentStepIndex == 0) {
            setFirstStepButton();
            //根据跳转设置按钮
            jumpToButtonStatus(currentResult);
        } else if (currentStepIndex == taskSteps.size()-1) {
            setSaveButton();
        } else {
            setNextButton();
            //根据跳转设置按钮
            jumpToButtonStatus(currentResult);
        }

        // Deleting is turned off only on redo tasks, when the step has status "20" or the screen
        // is in answer-only mode; in every other case it stays on.
        resultPhotoAdapter.setDeletable(isRedo && (StringUtil.isNotBlank(getCurrentStepResult().getIsPassed()) && getCurrentStepResult().getIsPassed().equals("20") || currMODE.equals(MODE_ONLY_MODIFY_ANSWER) ) ? false : true);


        // 滚动到顶部
        new Handler().post(new Runnable() {

            // Posted to run after the current message, so the scroll happens once the content set
            // above has been applied.
            @Override
            public void run() {
                svTaskSteps.fullScroll(ScrollView.FOCUS_UP);
            }
        });

        // Start time of the minimum stay that canGoNext enforces through the step's delay.
        currStepsTime = new Date().getTime();

        // Minutes left until the task end time; the countdown is shown only when this is positive
        // and the task status is "2" or "3", and it is never hidden again here.
        long surplus =  DateUtil.checkEndTimeSurplus2Hour(task.getEndtime());//当前截至分钟
        if(surplus > 0 && (task.getStatus().equals("2") || task.getStatus().equals("3"))){
            tvTaskCountdown.setVisibility(View.VISIBLE);
            tvTaskCountdown.setText(surplus+"分钟结束");
        }

        // Runs last so that read mode overrides any earlier enable of the text box.
        if(currMODE.equals(MODE_READ)){
            etStepText.setEnabled(false);
        }
    }

    /**
     * 跳转过程中设置当前的存在的即时状态
     * @param currentResult
     */
    public void jumpToButtonStatus(TaskStepResult currentResult){
        // default_jump "end" first turns Next into save; a conditional target for the chosen
        // option can then replace that. A blank target keeps whatever was set before.
        if(StringUtil.isNotBlank(taskStep.getDefault_jump()) && taskStep.getDefault_jump().equals("end")){
            setSaveButton();
        }
        if (StringUtil.isNotBlank(taskStep.getType()) && (taskStep.getType().equals("options") || taskStep.getType().equals("moptions"))) {
            String mOptionId = null;

            // Example: options step with conditional_jump {o1: "s3", o2: "end"}: selecting o2
            // shows save, selecting o1 shows next, or first on index 0.
            if (taskStep.getType().equals("options") && StringUtil.isNotBlank(currentResult.getSelectedOptionId())) {
                mOptionId = currentResult.getSelectedOptionId();
            } else if (taskStep.getType().equals("moptions")) {
                if (currentResult.getmOptionIds() != null && currentResult.getmOptionIds().size() > 0) {
                    // Here the key is the first selected id in template order.
                    mOptionId = firstSelectedMOptionId(currentResult.getmOptionIds());
                }
            }

            String mOptionType = null;
            if (taskStep.getConditional_jump() != null) {
                mOptionType = taskStep.getConditional_jump().get(mOptionId);
            }

            if (StringUtil.isNotBlank(mOptionType) && !mOptionType.equals("end")) {
                //相对应id
                if(currentStepIndex == 0){
                    setFirstStepButton();
                }else{
                    setNextButton();
                }
            } else if (StringUtil.isNotBlank(mOptionType) && mOptionType.equals("end")) {
                // Unlike the option listeners, this uses the save button even on index 0, where
                // Previous stays enabled.
                setSaveButton();
            }
        }
    }


    /**
     * Returns the id of the first template option, in template order, that appears in ids.
     * Example: template [a, b, c] with ids [c, b] returns b. Null ids, no options, or no match
     * give null.
     */
    private String firstSelectedMOptionId(List<String> ids) {
        if (ids == null || taskStep.getMoptions() == null) {
            return null;
        }
        for (int j = 0; j < taskStep.getMoptions().size(); j++) {
            if (taskStep.getMoptions().get(j) != null && ids.contains(taskStep.getMoptions().get(j).getId())) {
                return taskStep.getMoptions().get(j).getId();
            }
        }
        return null;
    }

    /**
     * Index 0 layout: Previous is disabled, and Next keeps its plain label.
     */
    public void setFirstStepButton(){
        btnPrevStep.setEnabled(false);
        btnPrevStep.setTextColor(getResources().getColor(R.color.text_color3));
        btnNextStep.setEnabled(true);
        btnNextStep.setTextColor(getResources().getColor(R.color.color_base));
        btnNextStep.setText(R.string.next_step);
    }

    /**
     * Middle-step layout: both buttons are enabled, and Next keeps the plain label.
     */
    public void setNextButton(){
        btnPrevStep.setEnabled(true);
        btnPrevStep.setTextColor(getResources().getColor(R.color.color_base));
        btnNextStep.setEnabled(true);
        btnNextStep.setTextColor(getResources().getColor(R.color.color_base));
        btnNextStep.setText(R.string.next_step);
    }

    /**
     * Next becomes the confirm-save button; in read mode it is disabled so nothing can be
     * submitted.
     */
    public void setSaveButton(){
        btnPrevStep.setEnabled(true);
        btnPrevStep.setTextColor(getResources().getColor(R.color.color_base));
        btnNextStep.setEnabled(true);
        btnNextStep.setTextColor(getResources().getColor(R.color.color_base));
        btnNextStep.setText(R.string.text_confirm_save);
        if(currMODE.equals(MODE_READ)){
            //只读模式不可提交
            btnNextStep.setEnabled(false);
            btnNextStep.setTextColor(getResources().getColor(R.color.text_color1));
        }
    }

    /**
     * For a first step that also ends the task: there is no Previous, and Next saves unless the
     * screen is in read mode.
     */
    public void setFirstEndButton(){
        btnPrevStep.setEnabled(false);
        btnPrevStep.setTextColor(getResources().getColor(R.color.text_color3));
        btnNextStep.setEnabled(true);
        btnNextStep.setTextColor(getResources().getColor(R.color.color_base));
        btnNextStep.setText(R.string.text_confirm_save);
        if(currMODE.equals(MODE_READ)){
            //只读模式不可提交
            btnNextStep.setEnabled(false);
            btnNextStep.setTextColor(getResources().getColor(R.color.text_color1));
        }
    }

    private void renderOptions() {
        // Views are rebuilt from scratch on every render, so no selection state is left from the
        // previous step.
        stepOptions.removeAllViews();

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, DensityUtil.dip2px(this, 10), 0, 0);

        final TaskStep currentStep = taskSteps.get(currentStepIndex);
        if (currentStep.getOptions() != null) {
            for (int i = 0; i < currentStep.getOptions().size(); i++) {
                //设置当前的部分证据的类型
                if(StringUtil.isNotBlank(currentStep.getEvidenceType())){
                    // A non-blank step evidence type is written into each Option of the template,
                    // so the option's upload requirement uses the step's evidence type.
                    currentStep.getOptions().get(i).setEvidenceType(currentStep.getEvidenceType());
                }
                TaskOptionView stepOption = new TaskOptionView(this, currentStep.getOptions().get(i));
                try{
                    // Options are locked only on redo steps with status "20", and always in read
                    // mode. A NullPointerException from a missing result is caught and logged, and
                    // the view is still added.
                    stepOption.setEnable(!StringUtil.isNotBlank(getCurrentStepResult().getIsPassed()) || !getCurrentStepResult().getIsPassed().equals("20") || !isRedo);
                    if(currMODE.equals(MODE_READ)){
                        stepOption.setEnable(false);
                    }
                }catch (NullPointerException e){
                    Logger.d("daltevia","currentResult");
                }
                stepOptions.addView(stepOption, lp);
            }
        }

        //选项点击事件
        TaskOptionView.OnSelectedListener mListener = new TaskOptionView.OnSelectedListener() {
            @Override
            public void onSelected(boolean selected, final String optionId) {
                // One listener is shared by all option views and receives the picked option id.
                if (selected) {
                    Option currOption = null;
                    // The other views are unchecked and re-enabled, and the picked one is
                    // disabled, so only one option is checked at a time.
                    for (int i = 0; i < stepOptions.getChildCount(); i++) {
                        TaskOptionView option = (TaskOptionView) stepOptions.getChildAt(i);
                        if (!optionId.equals(option.getOption().getOptionId())) {
                            option.setChecked(false);
                            option.setEnable(true);
                        } else {
                            option.setEnable(false);
                            currOption = option.getOption();
                        }
                    }

                    // The buttons follow the jump rule for the picked option: the last step always
                    // saves; a blank target falls back to default_jump; an "end" target gives a
                    // save button; any other target gives first or next, depending on whether the
                    // index is 0.
                    String mOptionType = null;
                    if(taskStep.getConditional_jump() !=null){
                        mOptionType = taskStep.getConditional_jump().get(optionId);
                    }

                    if(taskSteps.size() == 1 || currentStepIndex == taskSteps.size()-1){
                        setSaveButton();
                    }else if(StringUtil.isBlank(mOptionType)){
                        //按钮可以继续出现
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
                    }else if(StringUtil.isNotBlank(mOptionType) && mOptionType.equals("end")){
                        if(currentStepIndex == 0){
                            setFirstEndButton();
                        }else{
                            setSaveButton();
                        }
                    }else if(StringUtil.isNotBlank(mOptionType) && !mOptionType.equals("end")){
                        if(currentStepIndex == 0){
                            setFirstStepButton();
                        }else{
                            setNextButton();
                        }
                    }


                    // Answer-only mode saves the pick directly and never asks about evidence.
                    if(currMODE.equals(MODE_ONLY_MODIFY_ANSWER)){
                        optionToDealWith(optionId);
                    }else{
                        // When evidence already exists and a different option than the last
                        // handled one is picked, the user is asked what to do with it. If the new
                        // option also needs evidence, cancel keeps it and confirm removes it;
                        // otherwise the only choice removes it.
                        if (resultPhotoAdapter.getItemCount() > 1 && !optionDefaultId.equals(optionId)){
                            if(currOption.isNeedPhoto()){
                                showHintDialog(new BaseActivity.DialogClickLinear() {
                                    @Override
                                    public void cancelClick() {
                                        optionToDealWith(optionId);
                                    }

                                    @Override
                                    public void defineClick() {
                                        //证据不为空删除相关的照片取消相关的资源
                                        resultPhotoAdapter.setEvidenceType(taskStep.getEvidenceType());
                                        // Removal clears the stored list for the step's evidence
                                        // type and saves the pick, then empties the adapter and
                                        // hides the list; only these three evidence types save the
                                        // pick here.
                                        if(StringUtil.isNotBlank(taskStep.getEvidenceType()) && taskStep.getEvidenceType().equals("photo")){
                                            clearCurrentStepPhoto();
                                            optionToDealWith(optionId);
                                        }else if(StringUtil.isNotBlank(taskStep.getEvidenceType()) && taskStep.getEvidenceType().equals("video")){
                                            clearCurrentStepVideo();
                                            optionToDealWith(optionId);
                                        }else if(StringUtil.isNotBlank(taskStep.getEvidenceType()) && taskStep.getEvidenceType().equals("record")) {
                                            clearCurrentStepRecord();
                                            optionToDealWith(optionId);
                                        }
                                        resultPhotoAdapter.clearUrls();
                                        rvResultPhotos.setVisibility(View.GONE);
                                    }
                                }, SliceApp.CONTEXT.getString(R.string.text_daltevia_hint), SliceApp.CONTEXT.getString(R.string.hint_iskeep_photo), SliceApp.CONTEXT.getString(R.string.text_keep), SliceApp.CONTEXT.getString(R.string.text_remove), false);
                            }else{
                                showHintDialog(new BaseActivity.DialogDefineClick() {
                                    @Override
                                    public void defineClick() {

                                        //证据不为空删除相关的照片取消相关的资源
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
                                        resultPhotoAdapter.clearUrls();
                                        rvResultPhotos.setVisibility(View.GONE);
                                    }
                                }, SliceApp.CONTEXT.getString(R.string.text_daltevia_hint), SliceApp.CONTEXT.getString(R.string.text_notkeep_photo), SliceApp.CONTEXT.getString(R.string.i_know), false);
                            }
                        }else {
                            optionToDealWith(optionId);
                        }
                    }
                } else {
                    // Unchecking clears the saved option id without touching any evidence.
                    saveCurrentStepOption(null);
                }
            }
        };


        /**
         * 设置相关联的问题的单选状态的实例
         */
        for(int i =0; i<stepOptions.getChildCount(); i++){
            // Listeners are attached after every view is added, because the shared listener walks
            // all children of the container.
            TaskOptionView options =  (TaskOptionView)stepOptions.getChildAt(i);
            options.setOnSelectedListener(mListener);
        }
        stepOptions.requestLayout();

    }

    /**
     * 多选题目进行页面局部重新渲染
     */
    private void renderMultipleOptions(){

        // Multi-choice views are rebuilt like single options, but without copying the evidence
        // type into each option.
        stepOptions.removeAllViews();

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, DensityUtil.dip2px(this, 10), 0, 0);

        final TaskStep currentStep = taskSteps.get(currentStepIndex);
        if (currentStep.getMoptions() != null) {
            for (int i = 0; i < currentStep.getMoptions().size(); i++) {
                // Same lock rule as single options: redo steps with status "20" are locked, and
                // read mode always is.
                TaskMOptionView stepMOption = new TaskMOptionView(this, currentStep.getMoptions().get(i));
                try{
                    stepMOption.setEnable(!StringUtil.isNotBlank(getCurrentStepResult().getIsPassed()) || !getCurrentStepResult().getIsPassed().equals("20") || !isRedo);
                    if(currMODE.equals(MODE_READ)){
                        stepMOption.setEnable(false);
                    }
                }catch (NullPointerException e){
                    Logger.d("daltevia","currentResult");
                }
                stepOptions.addView(stepMOption, lp);
            }
        }

        // A step that needs evidence shows the result list even before anything is picked.
        if(currentStep.isNeedPhoto()){
            rvResultPhotos.setVisibility(View.VISIBLE);
        }

        TaskMOptionView.OnSelectedListener mListener = new TaskMOptionView.OnSelectedListener() {
            @Override
            public void onSelected(boolean selected, String mOptionId) {
                if (selected) {
                    // The id is added before exclusions are applied, so the just-picked option
                    // stays selected while the options that exclude it are removed from the
                    // result.
                    saveCurrentStepMultipleOption(mOptionId,true);
                    onMultipleResultUpdateExclusiveDate(mOptionId);

                    //多选题进行后置关联跳转
                    if(taskSteps.size() == 1 || currentStepIndex == taskSteps.size()-1){
                        // The button choice matches the single-option listener, except the jump
                        // key is the first selected id in template order, not the one just tapped.
                        setSaveButton();
                    }else{
                        //找出当前用户已经选择的mOptionIds
                        TaskStepResult taskStepResult = taskStepResultMap.get(currentStep.getStepId());
                        // The selection is read from the map by the step captured at render time,
                        // which is the same step as the current index while this view is shown.
                        List<String> tempOptionId = taskStepResult.getmOptionIds();
                        if( tempOptionId != null && tempOptionId.size() >0){
                            String mOptionType = null;
                            if(taskStep.getConditional_jump() !=null){
                                mOptionType = taskStep.getConditional_jump().get(firstSelectedMOptionId(tempOptionId));
                            }

                            if(StringUtil.isBlank(mOptionType)){
                                //按钮可以继续出现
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
                            }else if(StringUtil.isNotBlank(mOptionType) && mOptionType.equals("end")){
                                if(currentStepIndex == 0){
                                    setFirstEndButton();
                                }else{
                                    setSaveButton();
                                }
                            }else if(StringUtil.isNotBlank(mOptionType) && !mOptionType.equals("end")){
                                if(currentStepIndex == 0){
                                    setFirstStepButton();
                                }else{
                                    setNextButton();
                                }
                            }
                        }
                    }


                } else {
                    // Unchecking removes one occurrence of the id from the saved list.
                    saveCurrentStepMultipleOption(mOptionId,false);
                }
            }
        };


        for(int i =0; i<stepOptions.getChildCount(); i++){
            TaskMOptionView mOptions =  (TaskMOptionView)stepOptions.getChildAt(i);
            mOptions.setOnSelectedListener(mListener);
        }
        stepOptions.requestLayout();

    }


    /**
     * 选中后取消与之互斥的选项
     */
    public void onMultipleResultUpdateExclusiveDate(String mOptionId){
        // Finds the view of the picked id, keeps it checked, then removes each of its exclusive
        // ids from the result and clears their checked style. Example: picking "none" with
        // exclusives [a, b] drops a and b from the selection.
        for(int j =0; j<stepOptions.getChildCount(); j++){
            TaskMOptionView taskMOptionView = (TaskMOptionView)stepOptions.getChildAt(j);
            if(mOptionId.equals(taskMOptionView.getmOption().getId())){
                taskMOptionView.setChecked(true);
                taskMOptionView.setEnabled(true);
                if(taskMOptionView.getmOption().getExclusiveOption() != null){
                    for(int m=0; m<taskMOptionView.getmOption().getExclusiveOption().size(); m++){
                        saveCurrentStepMultipleOption(taskMOptionView.getmOption().getExclusiveOption().get(m),false);   // 取消选项
                        for(int k =0; k<stepOptions.getChildCount(); k++){
                            TaskMOptionView taskMOptionTemps =  (TaskMOptionView)stepOptions.getChildAt(k);
                            if(taskMOptionView.getmOption().getExclusiveOption().get(m).equals(taskMOptionTemps.getmOption().getId())){
                                taskMOptionTemps.setCheckedStyle(false);
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Rebuilds the cover images: all covers are hidden, then every option listed as exclusive by
     * any selected option gets a cover and loses its checked style, and finally selected options
     * have their covers hidden again.
     */
    public void onMultipleResultUpdateExclusiveStyle(){

        for(int j =0; j<stepOptions.getChildCount(); j++){
            TaskMOptionView taskMOptionViewTemp = (TaskMOptionView)stepOptions.getChildAt(j);
            taskMOptionViewTemp.setCoverImageVisible(false);
        }

        TaskStepResult taskStepResult = getCurrentStepResult();
        List<String> tempOptionId = taskStepResult.getmOptionIds();
        if(tempOptionId !=null && tempOptionId.size()>0){
            for(int n = 0; n<tempOptionId.size(); n++){
                for(int j =0; j<stepOptions.getChildCount(); j++){
                    TaskMOptionView taskMOptionView = (TaskMOptionView)stepOptions.getChildAt(j);
                    if(taskMOptionView.getmOption().getId().equals(tempOptionId.get(n))){
                        if(taskMOptionView.getmOption().getExclusiveOption() != null){
                            for(int m=0; m<taskMOptionView.getmOption().getExclusiveOption().size(); m++){
                                for(int k =0; k<stepOptions.getChildCount(); k++){
                                    TaskMOptionView taskMOptionTemps =  (TaskMOptionView)stepOptions.getChildAt(k);
                                    // Blank exclusive ids are skipped so they cannot match an
                                    // option.
                                    if( StringUtil.isNotBlank(taskMOptionView.getmOption().getExclusiveOption().get(m)) && (taskMOptionView.getmOption().getExclusiveOption().get(m).equals(taskMOptionTemps.getmOption().getId()))){
                                        taskMOptionTemps.setCoverImageVisible(true);
                                        taskMOptionTemps.setCheckedStyle(false);
                                    }
                                }
                            }
                        }
                    }
                }
            }

            //已选中的选项不显示遮罩
            for(String rId :tempOptionId){
                // Runs after the cover pass, so an option that is both selected and excluded ends
                // up without a cover.
                for(int j =0; j<stepOptions.getChildCount(); j++){
                    TaskMOptionView taskMOptionViewTemp = (TaskMOptionView)stepOptions.getChildAt(j);
                    if(taskMOptionViewTemp!=null && rId.equals(taskMOptionViewTemp.getmOption().getId())){
                        taskMOptionViewTemp.setCoverImageVisible(false);
                    }
                }
            }
        }
    }

    /**
     * Applies an option pick after any evidence question has been answered.
     */
    public void optionToDealWith(String optionId){
        /**
         * 保存选中的选项，需要证据时弹出上传对话框
         */
        Option currOption = null;
        // Other views are unchecked to keep single choice even when this is reached from a dialog
        // callback.
        for (int i = 0; i < stepOptions.getChildCount(); i++) {
            TaskOptionView option = (TaskOptionView) stepOptions.getChildAt(i);
            if (!optionId.equals(option.getOption().getOptionId())) {
                option.setChecked(false);
            } else {
                currOption = option.getOption();
            }
        }
        // Recorded so that picking the same option again does not ask about evidence a second
        // time.
        optionDefaultId = optionId;
        saveCurrentStepOption(optionId);
        // Outside answer-only mode, an option that needs evidence opens the upload dialog and
        // shows the list; otherwise the list is hidden.
        if(!currMODE.equals(MODE_ONLY_MODIFY_ANSWER)){
            if(currOption.isNeedPhoto()){
                PhotoRequirement requirement = new PhotoRequirement(currOption);
                UploadPhotoDialogFragment dialog = UploadPhotoDialogFragment.newInstance(requirement);
                dialog.show(getSupportFragmentManager(), "upload");
                if (rvResultPhotos.getVisibility() != View.VISIBLE) {
                    rvResultPhotos.setVisibility(View.VISIBLE);
                }
            }else{
                if (rvResultPhotos.getVisibility() != View.GONE) {
                    rvResultPhotos.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Checks are collected rather than stopped at the first failure, so several toasts can appear
     * for one tap. Evidence counts as present when any of the adapter's photo, video or record
     * lists has items.
     */
    private boolean canGoNext() {
        boolean canGoNext = true;

        // Reads the step by index instead of the field, so the check matches currentStepIndex.
        TaskStep taskStep = taskSteps.get(currentStepIndex);

        //证据资源需求的类型
        String evidenceText = SliceApp.CONTEXT.getString(R.string.please_upload_photo);
        // The missing-evidence message follows the evidence type; photo is the default.
        if(StringUtil.isNotBlank(taskStep.getEvidenceType()) && taskStep.getEvidenceType().equals("video")){
            evidenceText = SliceApp.CONTEXT.getString(R.string.please_upload_video);
        }else if(StringUtil.isNotBlank(taskStep.getEvidenceType()) && taskStep.getEvidenceType().equals("record")) {
            evidenceText = SliceApp.CONTEXT.getString(R.string.please_upload_record);
        }

        TaskStepResult result = getCurrentStepResult();
        // Text steps need a non-blank answer that fits the input type; for example, "3" fails
        // "numberFloat" while "3.5" passes.
        if ("text".equals(taskStep.getType())) {
            if (StringUtil.isBlank(result.getTextAnswer())) {
                canGoNext = false;
                toast(getString(R.string.please_input_answer));
            }else{
                //如果不正确需要提示并且阻断
                if(StringUtil.isNotBlank(taskStep.getInputType()) && taskStep.getInputType().equals("numberFloat") && (!StringUtil.isHaveDecimal(result.getTextAnswer())) ){
                    canGoNext = false;
                    toast(SliceApp.CONTEXT.getString(R.string.text_input_anwer_not_correct));
                }
                if(StringUtil.isNotBlank(taskStep.getInputType()) && taskStep.getInputType().equals("numberInt") ){
                    if(!StringUtil.isNumber(result.getTextAnswer())){
                        canGoNext = false;
                        toast(SliceApp.CONTEXT.getString(R.string.text_input_anwer_not_correct));
                    }
                }
            }
            if(taskStep.isNeedPhoto() && !resultPhotoAdapter.hasUrls() && !resultPhotoAdapter.hasVideoUrls() && !resultPhotoAdapter.hasRecordUrls()){
                canGoNext = false;
                toast(evidenceText);
            }
        } else if ("options".equals(taskStep.getType())) {
            // The selected option is found first so its own evidence requirement can be checked,
            // not the step's.
            String selectedOptionId = result.getSelectedOptionId();
            Option selectedOption = null;
            for (Option option : taskStep.getOptions()) {
                if (option.getOptionId().equals(selectedOptionId)) {
                    selectedOption = option;
                    break;
                }
            }
            if (StringUtil.isBlank(selectedOptionId)) {
                canGoNext = false;
                toast(getString(R.string.please_input_answer));
            }
            // Evidence is checked only once a known option is selected, so a blank pick shows just
            // the answer hint.
            if (StringUtil.isNotBlank(selectedOptionId) && selectedOption != null && selectedOption.isNeedPhoto() && !resultPhotoAdapter.hasUrls() && !resultPhotoAdapter.hasVideoUrls() && !resultPhotoAdapter.hasRecordUrls()) {
                canGoNext = false;
                toast(evidenceText);
            }
        } else if ("info".equals(taskStep.getType())) {
            // Info steps have no answer; only their evidence requirement is checked.
            if (taskStep.isNeedPhoto() && !resultPhotoAdapter.hasUrls() && !resultPhotoAdapter.hasVideoUrls() && !resultPhotoAdapter.hasRecordUrls()) {
                canGoNext = false;
                toast(evidenceText);
            }
        } else if ("moptions".equals(taskStep.getType())) {
            List<String> selectedmOptionId = result.getmOptionIds();
            // An empty selection list blocks; the step's evidence requirement is checked
            // separately.
            if (selectedmOptionId != null && selectedmOptionId.size() < 1) {
                canGoNext = false;
                toast(getString(R.string.please_input_answer));
            }
            if (taskStep.isNeedPhoto() && !resultPhotoAdapter.hasUrls() && !resultPhotoAdapter.hasVideoUrls() && !resultPhotoAdapter.hasRecordUrls()) {
                canGoNext = false;
                toast(evidenceText);
            }
        }else if("mtext".equals(taskStep.getType())){
            Map<String,TabTaskResult> tempMap = result.getmTextAnswer();
            // An empty answer map means the fill-in screen was never completed. Otherwise the
            // first required field left blank, or the first "numberFloat" field without a decimal,
            // blocks and ends the loop.
            if(tempMap.size()>0){
                for(int n = 0;n<taskStep.getMtext().size();n++){
                    TabTask tempTask = taskStep.getMtext().get(n);
                    if(tempTask.getRequired()!= null && tempTask.getRequired()){
                        if(StringUtil.isBlank(getCurrentStepResult().getmTextAnswer().get(tempTask.getId()).getTextAnswer())){
                            canGoNext = false;
                            toast(getString(R.string.text_required_not_finish));
                            break;
                        }
                    }
                    if(StringUtil.isNotBlank(getCurrentStepResult().getmTextAnswer().get(tempTask.getId()).getTextAnswer())  && StringUtil.isNotBlank(tempTask.getInputType())&&  tempTask.getInputType().equals("numberFloat") && (!StringUtil.isHaveDecimal(getCurrentStepResult().getmTextAnswer().get(tempTask.getId()).getTextAnswer())) ){
                        canGoNext = false;
                        toast(SliceApp.CONTEXT.getString(R.string.text_input_anwer_not_correct));
                        break;
                    }
                }
            }else{
                canGoNext = false;
                toast("请点击填写答案");
            }
        }

        // The delay is a number of seconds from the template.
        if(StringUtil.isNotBlank(taskStep.getDelay())){
            int delayTime = Integer.valueOf(taskStep.getDelay());
            // The stay is enforced only the first time the user moves on from this index, meaning
            // while the index is not below currMaxSteps.
            if(StringUtil.isNotBlank(taskStep.getDelay()) && delayTime>0 ){
                //首次到达该步骤时才限制停留时长
                if(currentStepIndex < currMaxSteps){
                }else{
                    Date nowDate = new Date();
                    // Remaining stay in milliseconds. Example: delay 30 s, step entered 10 s ago →
                    // 30000 - 10000 = 20000 ms, so Next is blocked and the hint shows
                    // castMinut(20).
                    long currTime = currStepsTime + delayTime*1000 - nowDate.getTime();
                    if(currTime > 0){
                        canGoNext = false;
                        toast(SliceApp.CONTEXT.getString(R.string.hint_delay_next, DateUtil.castMinut(currTime/1000L)));
                    }
                }
            }
        }
        return canGoNext;
    }


    /**
     * Resolves through the index, not the taskStep field, so it follows currentStepIndex even
     * before renderCurrentStep updates that field.
     */
    private TaskStepResult getCurrentStepResult() {
        TaskStep taskStep = taskSteps.get(currentStepIndex);

        return taskStepResultMap.get(taskStep.getStepId());

    }

    // 保存当前step 的选项
    private void saveCurrentStepOption(String optionId){
        // A null id clears the single-choice answer.
        TaskStep taskStep = taskSteps.get(currentStepIndex);

        TaskStepResult result = taskStepResultMap.get(taskStep.getStepId());

        result.setSelectedOptionId(optionId);
    }

    // 多选题保存
    private void saveCurrentStepMultipleOption(String optionId,boolean flog){
        // true adds the id and false removes one occurrence; the list from the result is changed
        // in place.
        TaskStep taskStep = taskSteps.get(currentStepIndex);
        TaskStepResult result = taskStepResultMap.get(taskStep.getStepId());
        if(flog){
            result.getmOptionIds().add(optionId);
        }else{
            result.getmOptionIds().remove(optionId);
        }
    }

    /**
     * 文本数据保存的问题
     * @param text
     */
    private void saveCurrentStepText(String text) {
        // The answer is trimmed, matching what the text watcher stores.
        TaskStep taskStep = taskSteps.get(currentStepIndex);

        TaskStepResult result = taskStepResultMap.get(taskStep.getStepId());

        result.setTextAnswer(text.trim());
    }

    /**
     * 图片保存的问题
     * @param urls
     */
    private void saveCurrentStepPhotoUrl(List<String> urls) {
        // Cleared and refilled in place, so the live list object stays the same while the redo
        // snapshot keeps its own copy.
        TaskStep taskStep = taskSteps.get(currentStepIndex);

        TaskStepResult result = taskStepResultMap.get(taskStep.getStepId());
        result.getPhotos().clear();
        result.getPhotos().addAll(urls);
    }

    /**
     * 视频保存的问题
     * @param videos
     */
    private void saveCurrentStepVideoUrl(List<ResultVideo> videos) {
        // Same in-place replacement for videos.
        TaskStep taskStep = taskSteps.get(currentStepIndex);
        TaskStepResult result = taskStepResultMap.get(taskStep.getStepId());
        result.getVideos().clear();
        result.getVideos().addAll(videos);
    }

    /**
     * 录音保存的问题
     * @param urls
     */
    private void saveCurrentStepRecordUrl(List<String> urls) {
        // Same in-place replacement for recordings.
        TaskStep taskStep = taskSteps.get(currentStepIndex);

        TaskStepResult result = taskStepResultMap.get(taskStep.getStepId());
        result.getRecords().clear();
        result.getRecords().addAll(urls);
    }

    // 清空照片
    private void clearCurrentStepPhoto() {
        // These three clear methods empty one evidence list of the current step in place; the
        // option listener uses them before removing evidence from the adapter.
        TaskStep taskStep = taskSteps.get(currentStepIndex);

        TaskStepResult result = taskStepResultMap.get(taskStep.getStepId());
        result.getPhotos().clear();
    }
    // 清空录像
    private void clearCurrentStepVideo() {
        TaskStep taskStep = taskSteps.get(currentStepIndex);

        TaskStepResult result = taskStepResultMap.get(taskStep.getStepId());
        result.getVideos().clear();
    }
    // 清空录音
    private void clearCurrentStepRecord() {
        TaskStep taskStep = taskSteps.get(currentStepIndex);

        TaskStepResult result = taskStepResultMap.get(taskStep.getStepId());
        result.getRecords().clear();
    }


    // 保存多项填空的答案
    private void saveCurrentStepMTextAnswer(Map<String,TabTaskResult> mTextAnswer){
        // Replaces the whole fill-in answer map with what the multi-field screen returned.
        TaskStep taskStep = taskSteps.get(currentStepIndex);
        TaskStepResult result = taskStepResultMap.get(taskStep.getStepId());
        result.getmTextAnswer().clear();
        result.getmTextAnswer().putAll(mTextAnswer);
    }


    // 清空指定步骤的结果
    private void clearCurrentStepAll(String stepId){
        // The option id and text become empty strings and the evidence and multi-choice lists are
        // emptied; the fill-in answers are left as they are.
        TaskStepResult result = taskStepResultMap.get(stepId);
        result.setSelectedOptionId("");

        if(result.getmOptionIds() != null){
            result.getmOptionIds().clear();
        }

        result.setTextAnswer("");

        if(result.getPhotos() != null){
            result.getPhotos().clear();
        }

        if(result.getVideos()!=null){
            result.getVideos().clear();
        }

        if(result.getRecords()!=null){
            result.getRecords().clear();
        }
    }
    /**
     * 选中已保存的选项
     * @param optionId
     */
    private void selectCurrentOption(String optionId) {
        // The selected listener is switched off around setChecked so restoring a saved answer does
        // not run the selection handling with its dialogs and evidence removal. The view is then
        // disabled, as after a live pick.
        for (int i = 0; i < stepOptions.getChildCount(); i++) {
            TaskOptionView option = (TaskOptionView) stepOptions.getChildAt(i);
            if (optionId.equals(option.getOption().getOptionId())) {
                option.setSelectedListenerEnable(false);
                option.setChecked(true);
                option.setEnable(false);
                option.setSelectedListenerEnable(true);
                if(option.getOption().isNeedPhoto()){
                    rvResultPhotos.setVisibility(View.VISIBLE);
                }
                break;
            }
        }
    }

    // 选择多个选项的内容
    private void selectCurrentOptions(String mOptionId) {
        // Same restore for multi-choice, with the listener off so no exclusion or button logic
        // runs; the view is not disabled, so it can still be unchecked.
        for (int i = 0; i < stepOptions.getChildCount(); i++) {
            TaskMOptionView moption = (TaskMOptionView) stepOptions.getChildAt(i);
            if (mOptionId.equals(moption.getmOption().getId())) {
                moption.setSelectedListenerEnable(false);
                moption.setChecked(true);
                moption.setSelectedListenerEnable(true);
                if(taskStep.isNeedPhoto()){
                    rvResultPhotos.setVisibility(View.VISIBLE);
                }
                break;
            }
        }
    }

    /**
     * Called by the upload dialog and by the add tile. Forced camera reads "cameraType" from
     * preferences with a default of 1: 0 uses doMyTaskPhoto, and any other value uses doTakePhoto.
     * Without forcing, doGetPhotoAction is used.
     */
    @Override
    public void onTakePhoto(boolean isForceCamera) {
        if (isForceCamera) {
            final int currCamera = SliceApp.PREF.getInt("cameraType", 1);//相机类型
            evidenceRequest.setQuality(taskStep.getEvidenceQuality());
            if (currCamera == 0) {
                doMyTaskPhoto(cacheDir, evidenceRequest);
            } else {
                doTakePhoto();
            }
        } else {
            doGetPhotoAction(cacheDir, evidenceRequest);
        }
    }

    /**
     * Video capture ignores the flag and always uses the step's quality.
     */
    @Override
    public void onTakeVideo(boolean isForceCamera) {
        evidenceRequest.setQuality(taskStep.getEvidenceQuality());
        cacheTaskVideo(cacheDir, evidenceRequest);
    }

    /**
     * Recording ignores the flag and does not set a quality.
     */
    @Override
    public void onTakeRecord(boolean isForceCamera) {
        cacheTaskRecord(cacheDir, evidenceRequest);
    }

    /**
     * Uploads the final result. The signed parameters and the API call carry the same values:
     * user, task, result JSON, finish location, check-in location and status "20".
     */
    private void finishTask(String resultJson, String upstatus, final String finishLocation) {
        User user = BizLogic.getCurrentUser();
        String time = DateUtil.getCurrentTime();
        SignUtil.SignBuilder builder = new SignUtil.SignBuilder();
        builder.put("userid", user.userid);
        builder.put("taskid", task.getTaskid());
        builder.put("templateresultjson", resultJson);
        builder.put("cacheuploadstatus", "20");
        builder.put("op", "finish");
        // A missing stored check-in location is sent as "0,0" both in the signature and in the
        // request.
        final String checkInLocation = taskPreferences.getString(task.getTaskid(),null);
        if(checkInLocation != null){
            builder.put("checkinlocation", checkInLocation);
        }else{
            builder.put("checkinlocation","0,0");
        }
        builder.put("location",finishLocation);
        builder.put("timestamp",time);
        String sig = builder.build();


        // The client is switched to the requested channel before the Api is obtained.
        RestClient.getInstance().checkoutChannel(upstatus);
        Api api = RestClient.getInstance().provideApi();
        Observable<Response<Task>> observable;
        if(checkInLocation == null ){
            observable = api.updateCacheTemplateTaskStatus(user.userid, "finish", task.getTaskid(),resultJson, finishLocation, "0,0", "20",time, sig);
        }else{
            observable = api.updateCacheTemplateTaskStatus(user.userid, "finish", task.getTaskid(),resultJson,finishLocation,checkInLocation,"20",time, sig);
        }

        observable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Response<Task>>() {
                    @Override
                    public void call(Response<Task> res) {
                        dismissProgressDialog();
                        // ret 0 means success: other screens are told the task moved to status
                        // "4", RESULT_OK is returned and the screen closes. Any other ret only
                        // shows the server message. A network error hides the progress dialog
                        // and shows a hint.
                        if (res.ret == 0) {
                            BusProvider.getInstance().post(new AppEvent.TaskStatusEvent(task.getTaskid(), "4"));
                            setResult(RESULT_OK);
                            toast(getString(R.string.upload_success));
                            finish();
                        } else {
                            toast(res.msg);
                        }
                    }
                }, new Action1<Throwable>() {
                    // A network or parse error hides the progress dialog and shows the
                    // processing-failed hint, and the screen stays open.
                    @Override
                    public void call(Throwable throwable) {
                        dismissProgressDialog();
                        toast(SliceApp.CONTEXT.getString(R.string.upload_process_failed));
                    }
                });
    }

    /**
     * Requests bd09ll coordinates in high-accuracy mode with GPS and address lookup.
     */
    private void startLocating(BDLocationListener listener) {
        LocationClientOption option = new LocationClientOption();
        option.setCoorType("bd09ll");

        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        option.setLocationNotify(true);

        // Any earlier client is stopped and replaced, so only the newest listener gets fixes;
        // onDestroy stops whichever client is current.
        if (locationClient != null) {
            locationClient.stop();
        }
        locationClient = new LocationClient(getApplicationContext());
        locationClient.setLocOption(option);
        locationClient.registerLocationListener(listener);

        // Fixes arrive later in the listener; goSaveMethod's listener stops the client after the
        // first one.
        locationClient.start();
    }
}
