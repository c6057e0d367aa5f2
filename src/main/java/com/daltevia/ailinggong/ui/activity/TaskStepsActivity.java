/*
 * Walks a user through the steps of a template task one screen at a time. On each step it collects
 * a text answer, a single or multiple option choice, and photo, video or audio evidence, then
 * submits every step result to the server as JSON. initData reads the Task from the intent, parses
 * its template steps and fills taskStepResultMap, keyed by step id, from a redo result set, a
 * cached local draft or blank results. renderCurrentStep draws the step at currentStepIndex from
 * that map. The previous and next buttons first copy the text field, the adapter's new evidence
 * and the multi-option set into the step's result, and only then move the index. Each forward
 * press caches the whole map in SharedPreferences; the final confirmation removes that cache and
 * posts the signed results.
 */
package com.daltevia.ailinggong.ui.activity;

import android.Manifest;
import android.app.AlertDialog;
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
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.app.AppEvent;
import com.daltevia.ailinggong.app.BizLogic;
import com.daltevia.ailinggong.app.SliceApp;
import com.daltevia.ailinggong.net.Api;
import com.daltevia.ailinggong.net.ISODateAdapter;
import com.daltevia.ailinggong.net.RestClient;
import com.daltevia.ailinggong.net.SignUtil;
import com.daltevia.ailinggong.net.model.Option;
import com.daltevia.ailinggong.net.model.PhotoRequirement;
import com.daltevia.ailinggong.net.model.ResultVideo;
import com.daltevia.ailinggong.net.model.Task;
import com.daltevia.ailinggong.net.model.TaskStep;
import com.daltevia.ailinggong.net.model.TaskStepResult;
import com.daltevia.ailinggong.net.model.TaskTemplate;
import com.daltevia.ailinggong.net.model.User;
import com.daltevia.ailinggong.net.response.Response;
import com.daltevia.ailinggong.ui.adapter.RequirementPhotosAdapter;
import com.daltevia.ailinggong.ui.adapter.ResultPhotosAdapter;
import com.daltevia.ailinggong.ui.base.BaseActivity;
import com.daltevia.ailinggong.ui.base.PickPhotoActivity;
import com.daltevia.ailinggong.ui.fragment.UploadPhotoDialogFragment;
import com.daltevia.ailinggong.ui.widget.ClickableTextViewOnTouchListener;
import com.daltevia.ailinggong.ui.widget.TaskMOptionView;
import com.daltevia.ailinggong.ui.widget.TaskOptionView;
import com.daltevia.ailinggong.util.BusProvider;
import com.daltevia.ailinggong.util.DensityUtil;
import com.daltevia.ailinggong.util.FileUtil;
import com.daltevia.ailinggong.util.Logger;
import com.daltevia.ailinggong.util.StringUtil;
import com.daltevia.ailinggong.util.TextUtil;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Implements the upload dialog's listener so the dialog's camera, gallery, video and record
 * choices come back here and end in onActivityResult. The request codes, mUriTemp and
 * currRecordPath it reads are inherited through PickPhotoActivity.
 */
public class TaskStepsActivity extends PickPhotoActivity implements UploadPhotoDialogFragment.OnTakePhotoListener {
    public static final String TAG = TaskStepsActivity.class.getSimpleName();

    /**
     * Sample of the step list format the template uses: each step has a stepId, title, desc, type
     * ("info" or "options"), optional images, and for options a list with optionId, title,
     * needPhoto and example text.
     */
    public static final String EXAMPLE_JSON = "[{\"stepId\":\"fmMJZ3-1123\",\"title\":\"说明\",\"desc\":\"前往宠物用品区对照货架上的实际情况检查：雀巢 “宠优康多乐”系列产三种规格产品是否有货、有价签。\",\"type\":\"info\"},{\"stepId\":\"fmMJZ3-2\",\"title\":\"普瑞纳15KG\",\"desc\":\"雀巢“ 康多乐” 普瑞纳成犬粮高蛋白专业配方 15KG/袋 有吗？  \",\"images\":[\"https://www.wenjuan.com/static/project/proj_563a18b1f7405b680357e02d/img/0169899e-8303-11e5-957e-90b11c535da3.jpg\"],\"type\":\"options\",\"options\":[{\"optionId\":\"RAMDOM_GUID_1\",\"title\":\"有价签有产品\",\"needPhoto\":true,\"examplePhotos\":[\"http://example_photo_url\"],\"exampleText\":\"请拍出照片包含产品和价签\"},{\"optionId\":\"RAMDOM_GUID_2\",\"title\":\"有价签无产品\",\"needPhoto\":true,\"examplePhotos\":[\"http://example_photo_url\"],\"exampleText\":\"请拍出照片包含价签和其所在货架\"},{\"optionId\":\"RAMDOM_GUID_3\",\"title\":\"无价签有产品\",\"needPhoto\":true,\"examplePhotos\":[\"http://example_photo_url\"],\"exampleText\":\"请拍出照片包含产品和其所在货架\"},{\"optionId\":\"RAMDOM_GUID_4\",\"title\":\"无价签无产品\",\"needPhoto\":false}]},{\"stepId\":\"fmMJZ3-555\",\"title\":\"活力营养15KG\",\"desc\":\" 雀巢“康多乐” 狗粮活力营养牛肉，肝及蔬菜味 15KG/袋有吗？\",\"images\":[\"https://www.wenjuan.com/static/project/proj_563a18b1f7405b680357e02d/img/0169899e-8303-11e5-957e-90b11c535da3.jpg\"],\"type\":\"options\",\"options\":[{\"optionId\":\"RAMDOM_GUID_5\",\"title\":\"有价签有产品\",\"needPhoto\":true,\"examplePhotos\":[\"http://example_photo_url\"],\"exampleText\":\"请拍出照片包含产品和价签\"},{\"optionId\":\"RAMDOM_GUID_6\",\"title\":\"有价签无产品\",\"needPhoto\":true,\"examplePhotos\":[\"http://example_photo_url\"],\"exampleText\":\"请拍出照片包含价签和其所在货架\"},{\"optionId\":\"RAMDOM_GUID_7\",\"title\":\"无价签有产品\",\"needPhoto\":true,\"examplePhotos\":[\"http://example_photo_url\"],\"exampleText\":\"请拍出照片包含产品和其所在货架\"},{\"optionId\":\"RAMDOM_GUID_8\",\"title\":\"无价签无产品\",\"needPhoto\":false}]},{\"stepId\":\"fmMJZ3-135234\",\"title\":\"活力营养牛肉1.5KG\",\"desc\":\" 雀巢“宠优康多乐” 活力营养牛肉、肝及蔬菜味成犬犬粮1.5kg 有吗？\",\"images\":[\"https://www.wenjuan.com/static/project/proj_563a18b1f7405b680357e02d/img/0169899e-8303-11e5-957e-90b11c535da3.jpg\"],\"type\":\"options\",\"options\":[{\"optionId\":\"RAMDOM_GUID_9\",\"title\":\"有价签有产品\",\"needPhoto\":true,\"examplePhotos\":[\"http://example_photo_url\"],\"exampleText\":\"请拍出照片包含产品和价签\"},{\"optionId\":\"RAMDOM_GUID_10\",\"title\":\"有价签无产品\",\"needPhoto\":true,\"examplePhotos\":[\"http://example_photo_url\"],\"exampleText\":\"请拍出照片包含价签和其所在货架\"},{\"optionId\":\"RAMDOM_GUID_11\",\"title\":\"无价签有产品\",\"needPhoto\":true,\"examplePhotos\":[\"http://example_photo_url\"],\"exampleText\":\"请拍出照片包含产品和其所在货架\"},{\"optionId\":\"RAMDOM_GUID_4\",\"title\":\"无价签无产品\",\"needPhoto\":false}]}]";

    /**
     * Intent key for the Serializable Task; initData reads its fields directly, so every start
     * intent has to carry it, as both getStartIntent variants do.
     */
    public static final String EXTRA_TASK = "extra_task";

    /**
     * Value of the "mode" extra that makes the screen read-only. It skips canGoNext, disables the
     * text field and the option container, and disables the commit button on the last step.
     */
    public static final String MODE_READ = "read";

    public static final String EXTRA_STEP_RESULT = "extra_step_result";


    @InjectView(R.id.title_actionbar)
    TextView tvTitle;
    @InjectView(R.id.sv_task_steps)
    ScrollView svTaskSteps;
    @InjectView(R.id.step_number)
    TextView tvStepNumber;
    @InjectView(R.id.step_title)
    TextView tvStepTitle;
    @InjectView(R.id.step_desc)
    TextView tvStepDesc;
    @InjectView(R.id.step_photos)
    RecyclerView rvStepPhotos;

    /**
     * Holds either TaskOptionView or TaskMOptionView children, rebuilt on each render; the
     * selection listeners cast every child to one type, so the two kinds must not be mixed.
     */
    @InjectView(R.id.step_options_container)
    LinearLayout stepOptions;
    @InjectView(R.id.step_text)
    EditText etStepText;
    /**
     * Strip showing the current step's evidence through resultPhotoAdapter; it is hidden for steps
     * or options without evidence and shown again as soon as an item is added.
     */
    @InjectView(R.id.step_result_photos)
    RecyclerView rvResultPhotos;
    @InjectView(R.id.btn_previous_step)
    Button btnPrevStep;
    @InjectView(R.id.btn_next_step)
    Button btnNextStep;
    /**
     * Shows the review status of a step when isRedo is set: the error text and reason for "30",
     * the correct text for "20", hidden otherwise.
     */
    @InjectView(R.id.status_not_passed)
    TextView tvStatusNotPassed;


    /**
     * Built in initData with ISODateAdapter for Date fields; it parses the template and result
     * JSON and serializes the results for caching and submission.
     */
    private Gson gson;


    /**
     * Read only in finishTask, where the value stored under the task id, if any, is sent as the
     * location parameter.
     */
    private SharedPreferences taskPreferences;
    /**
     * Draft cache of the results JSON keyed by task id: produceTaskResult(true) writes it,
     * produceTaskResult(false) removes it, and initData reads it for tasks without a result set.
     */
    private SharedPreferences resultPreferences;

    private String title;
    /**
     * Ordered steps of the template; currentStepIndex is an index into this list, and each step's
     * stepId is the key into taskStepResultMap.
     */
    List<TaskStep> taskSteps;
    private RequirementPhotosAdapter descRequirementPhotoAdapter;
    /**
     * Shows only the current step's evidence. renderCurrentStep reloads it from the stored result,
     * and navigation appends its new URLs, videos or records back into that result.
     */
    ResultPhotosAdapter resultPhotoAdapter;
    // Index of the current step
    int currentStepIndex = 0;
    // Current step
    TaskStep taskStep;
    /**
     * Kept so renderCurrentStep can remove the previous step's watcher before adding a new one;
     * without that, watchers would pile up on the same EditText.
     */
    private TextWatcher stepTextWatcher;
    /**
     * "writer" unless the intent carries a mode; only MODE_READ is compared against, so any other
     * value behaves like writer mode.
     */
    String currMODE;

    /**
     * True only when the task carries a result set and a non-blank error message. It gates the
     * status label, the locking of steps marked "20" and the unchanged-answer check for steps
     * marked "30".
     */
    boolean isRedo;


    // Results:
    private Map<String, TaskStepResult> taskStepResultMap = new HashMap<>();
    /**
     * Option id last passed to optionToDealWith; starts as "default". Reselecting this same id
     * skips the dialog that asks whether to keep the evidence.
     */
    private String optionDefaultId = "default";
    private Task task;
    /**
     * Per-step copies of the results as loaded for a redo. goNextMethod compares them with the
     * live results to spot a step marked "30" that was left unchanged.
     */
    private Map<String, TaskStepResult> saveRedoResults = new HashMap<>();
    /**
     * Working set of checked ids for a "moptions" step. renderCurrentStep reloads it from the
     * result, the option listener edits it, and navigation writes it back only when non-empty; it
     * is cleared after each forward move.
     */
    private List<String> currMultipleOption = new ArrayList<>();
    /**
     * Furthest step index reached so far; the delay timer in canGoNext applies only at or beyond
     * it, so revisiting an earlier step is not delayed again.
     */
    private int currMaxSteps = 0;
    /**
     * Epoch milliseconds when the current step was last rendered; canGoNext measures a step's
     * delay from this moment.
     */
    private long currStepsTime = 0;

    /**
     * Opens the screen in the default writer mode, since no mode extra is added.
     */
    public static Intent getStartIntent(Context context, Task task) {
        Intent intent = new Intent(context, TaskStepsActivity.class);
        intent.putExtra(EXTRA_TASK, task);
        return intent;
    }

    public static Intent getStartIntent(Context context, Task task, String mode) {
        Intent intent = new Intent(context, TaskStepsActivity.class);
        intent.putExtra(EXTRA_TASK, task);
        intent.putExtra("mode", mode);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_steps);
        ButterKnife.inject(this);
        // The mode has to be known before initData and initWidgets run, because renderCurrentStep
        // compares currMODE on its first call.
        currMODE = getIntent().getStringExtra("mode");
        if (currMODE == null) {
            currMODE = "writer";
        }


        //创建保存证书、文件夹
        String fileDirPath = getExternalFilesDir(null).getPath();
        // Directory for copies of processed photos; onActivityResult recreates it before each
        // copy, and finish empties it.
        FileUtil.createDirIfNotExisted(fileDirPath + "/" + "certs", false);

        // initData must run first: initWidgets builds the adapter from task and renders from
        // taskSteps and taskStepResultMap.
        initData(savedInstanceState);

        initWidgets();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void finish() {
        // Every way out, including the return button and a successful submit, empties the copied
        // evidence folder before the activity closes.
        String fileDirPath = getExternalFilesDir(null).getPath();
        removeFileInDir(fileDirPath + "/certs");
        super.finish();
    }

    /**
     * Deletes on the io scheduler, so finish is not blocked. It removes the files of each
     * subfolder and then the entry itself, so it reaches only one level of nesting; a deeper
     * folder stays because File.delete fails on a non-empty directory.
     */
    private void removeFileInDir(String dirPath) {
        Observable.create(subscriber -> {

            try {
                File dir = new File(dirPath);
                if (dir.isDirectory()) {
                    File[] files = dir.listFiles();
                    for (File f : files) {
                        if (f.isDirectory()) {
                            File[] tempFiles = f.listFiles();
                            for (File tempF : tempFiles) {
                                tempF.delete();
                            }
                        }
                        f.delete();
                    }
                }

            } catch (Exception e) {

                subscriber.onNext(null);
            }

        }).subscribeOn(Schedulers.io()).subscribe();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 拍照或从相册选择照片返回
        if (resultCode == RESULT_OK && (requestCode == CODE_TAKE_PHOTO || requestCode == CODE_PICK_PHOTO)) {

            Uri resultUri;
            if (requestCode == CODE_TAKE_PHOTO) {
                resultUri = mUriTemp;
            } else {
                String path = getPath(this, data.getData());
                resultUri = Uri.parse("file://" + path);
            }
            int codeType;
            // 1 marks a camera capture and 2 a gallery pick; processPhoto receives it together
            // with a fixed "2" argument and calls back with the processed image.
            codeType = requestCode == CODE_TAKE_PHOTO ? 1 : 2;

            processPhoto(resultUri,
                    // 照片处理回调：
                    (imagePath) -> {


                        String fileDirPath = getExternalFilesDir(null).getPath();
                        FileUtil.createDirIfNotExisted(fileDirPath + "/" + "certs", false);
                        // Names the copy by the current time in milliseconds, so photos added in
                        // the same session get distinct files in the certs folder.
                        String filePath = fileDirPath + "/" + "certs" + "/" + System.currentTimeMillis() + ".jpg";
                        try {

                            FileUtil.copyFile(imagePath.getPath(), filePath);

                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        // An option without photos may have hidden the strip, so it is shown again
                        // before the new path is added.
                        if (rvResultPhotos.getVisibility() == View.GONE) {
                            rvResultPhotos.setVisibility(View.VISIBLE);
                        }

                        resultPhotoAdapter.addPath(filePath);

                        // Waits 400 ms on the computation scheduler and then scrolls to the last
                        // item on the main thread; errors from the timer are swallowed by the
                        // empty handler.
                        Observable.timer(400, TimeUnit.MILLISECONDS, Schedulers.computation())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(tick -> rvResultPhotos.scrollToPosition(resultPhotoAdapter.getItemCount() - 1), error -> { });
                    }, codeType, "2");
        } else if (resultCode == RESULT_OK && requestCode == CODE_TAKE_VIDEO) {//视频返回
            // The recorder returns both paths as extras; the item is added only when both are
            // non-blank, though the strip is shown either way.
            if (data != null) {
                String videoPath = data.getStringExtra("videoPath");
                String thumbnail = data.getStringExtra("thumbnailPath");

                if (rvResultPhotos.getVisibility() == View.GONE) {
                    rvResultPhotos.setVisibility(View.VISIBLE);
                }

                if (StringUtil.isNotBlank(videoPath) && StringUtil.isNotBlank(thumbnail)) {

                    resultPhotoAdapter.addVideoPath(videoPath, thumbnail);

                    Observable.timer(400, TimeUnit.MILLISECONDS, Schedulers.computation())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(tick -> rvResultPhotos.scrollToPosition(resultPhotoAdapter.getItemCount() - 1), error -> { });

                }
            }

        } else if (resultCode == ALGRecordActivity.RESUNT_RECORD_OK && requestCode == CODE_TAKE_RECORD) {//录音返回
            if (rvResultPhotos.getVisibility() == View.GONE) {
                rvResultPhotos.setVisibility(View.VISIBLE);
            }
            if (StringUtil.isNotBlank(currRecordPath)) {

                resultPhotoAdapter.addRecordPath(currRecordPath);

                Observable.timer(400, TimeUnit.MILLISECONDS, Schedulers.computation())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(tick -> rvResultPhotos.scrollToPosition(resultPhotoAdapter.getItemCount() - 1), error -> { });
            }
        } else if (resultCode == RESULT_OK && requestCode == CODE_TAKE_RECORD) {//选择的文件复制到录音路径
            // A file picked instead of recorded is copied over currRecordPath; when the copy fails
            // nothing is added, and when the pick is already that path nothing happens.
            String path = getPath(this, data.getData());
            if (StringUtil.isNotBlank(path)) {
                if (!currRecordPath.equals(path)) {
                    try {

                        FileUtil.copyFile(path, currRecordPath);

                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }

                    if (rvResultPhotos.getVisibility() == View.GONE) {
                        rvResultPhotos.setVisibility(View.VISIBLE);
                    }

                    resultPhotoAdapter.addRecordPath(currRecordPath);

                    Observable.timer(400, TimeUnit.MILLISECONDS, Schedulers.computation())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(tick -> rvResultPhotos.scrollToPosition(resultPhotoAdapter.getItemCount() - 1), error -> { });
                }
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only the result map and the index are saved. Text is flushed into the result first, but
        // evidence still held only by the adapter is not part of this state.
        super.onSaveInstanceState(outState);

        /*
           Store current process!!!
         */

        saveCurrentStepText(etStepText.getText().toString());

        // The keys "taskStepResultMap" and "currentIndex" must match those read back in
        // onRestoreInstanceState.
        outState.putSerializable("taskStepResultMap", (HashMap) taskStepResultMap);
        outState.putInt("currentIndex", this.currentStepIndex);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // This runs after onCreate, so the map initData built from the intent or draft is replaced
        // by the saved one before the step is drawn again.
        super.onRestoreInstanceState(savedInstanceState);

        /*
            Restore current process
         */

        currentStepIndex = savedInstanceState.getInt("currentIndex");
        //noinspection unchecked
        taskStepResultMap = (Map<String, TaskStepResult>) savedInstanceState.getSerializable("taskStepResultMap");

        // Re-rendering reloads the adapter and fields from the restored result for the restored
        // index.
        renderCurrentStep();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @OnClick({R.id.action_return, R.id.btn_next_step, R.id.btn_previous_step})
    public void onClick(View view) {
        if (view.getId() == R.id.action_return) {

            finish();
        } else if (view.getId() == R.id.btn_next_step) {

            // Read mode skips validation entirely; writer mode stops here when canGoNext has
            // already shown a toast.
            if (currMODE.equals(MODE_READ)) {
                //go next
            } else {
                if (!canGoNext()) {
                    return;
                }
            }

            String currHint = getString(R.string.upload_photo_notfinlish);
            boolean isAllFinish = true;
            try {
                if (StringUtil.isNotBlank(taskStep.getEvidenceType()) && taskStep.getEvidenceType().equals("video")) {
                    List<String> videoPaths = resultPhotoAdapter.getCurrStepsPath();
                    for (String path : videoPaths) {
                        if (!path.contains("http://")) {
                            if (resultPhotoAdapter.pathUrlVideoPair.get(path) == null) {
                                isAllFinish = false;
                                currHint = getString(R.string.upload_video_notfinlish);
                            }
                        }
                    }

                } else if (StringUtil.isNotBlank(taskStep.getEvidenceType()) && taskStep.getEvidenceType().equals("record")) {
                    List<String> videoPaths = resultPhotoAdapter.getCurrStepsPath();
                    for (String path : videoPaths) {
                        if (!path.contains("http://")) {
                            if (resultPhotoAdapter.pathUrlRecordPair.get(path) == null) {
                                isAllFinish = false;
                                currHint = getString(R.string.upload_record_notfinlish);
                            }
                        }
                    }

                } else {
                    List<String> photoPaths = resultPhotoAdapter.getCurrStepsPath();
                    for (String path : photoPaths) {
                        if (!path.contains("http://")) {
                            if (resultPhotoAdapter.pathUrlPair.get(path) == null) {
                                isAllFinish = false;
                            }
                        }
                    }

                }

                // Cancelling keeps the user on the step to wait; confirming moves on although the
                // upload is unfinished.
                if (!isAllFinish) {
                    showHintDialog(new BaseActivity.DialogClickLinear() {
                                       @Override
                                       public void cancelClick() {

                                       }

                                       @Override
                                       public void defineClick() {
                                           goNextMethod();
                                       }
                                   },
                            getString(R.string.text_daltevia_hint), currHint,
                            SliceApp.CONTEXT.getString(R.string.wait_upload_finlish), SliceApp.CONTEXT.getString(R.string.into_next)
                            , false);
                } else {
                    goNextMethod();
                }
            } catch (NullPointerException e) {
                goNextMethod();
            }


        } else if (view.getId() == R.id.btn_previous_step) {
            // On the first step there is nothing to go back to, so the press does nothing.
            if (currentStepIndex <= 0) {
                // Can not go back anymore!
                return;
            }
            // The current step's text, new evidence and multi-option set go into its result before
            // the index changes, so returning to this step shows them. Unlike going forward, no
            // draft is cached.
            saveCurrentStepText(etStepText.getText().toString());
            if ("video".equals(taskStep.getEvidenceType())) {
                List<ResultVideo> videoPaths = resultPhotoAdapter.getNewVideos();
                saveCurrentStepVideoUrl(videoPaths);
            } else if ("record".equals(taskStep.getEvidenceType())) {
                List<String> recordPaths = resultPhotoAdapter.getNewRecord();
                saveCurrentStepRecordUrl(recordPaths);
            } else {
                List<String> photoPaths = resultPhotoAdapter.getNewUrls();
                saveCurrentStepPhotoUrl(photoPaths);
            }

            if (currMultipleOption != null && currMultipleOption.size() > 0) {
                saveCurrentStepMultipleOption(currMultipleOption);
            }
            currentStepIndex--;

            renderCurrentStep();
        }

    }

    public void goNextMethod() {
        // Caches the whole map as a draft before the current step's new evidence is merged; this
        // runs on every forward press, including on the last step before the submit dialog.
        produceTaskResult(true);


        // With 3 steps, index 1 gives 3 > 2, so the screen moves to step 3; index 2 gives 3 > 3,
        // which is false, so the submit dialog opens instead.
        if (taskSteps.size() > currentStepIndex + 1) {
            saveCurrentStepText(etStepText.getText().toString());
            if ("video".equals(taskStep.getEvidenceType())) {
                List<ResultVideo> videoPaths = resultPhotoAdapter.getNewVideos();
                saveCurrentStepVideoUrl(videoPaths);

            } else if ("record".equals(taskStep.getEvidenceType())) {
                List<String> recordPaths = resultPhotoAdapter.getNewRecord();
                saveCurrentStepRecordUrl(recordPaths);

            } else {

                List<String> photoPaths = resultPhotoAdapter.getNewUrls();
                saveCurrentStepPhotoUrl(photoPaths);
            }

            if (currMultipleOption != null && currMultipleOption.size() > 0) {
                saveCurrentStepMultipleOption(currMultipleOption);
            }

            if (!currMODE.equals(MODE_READ)) {
                // For a redo step marked "30", each field is compared with its snapshot, and a
                // field counts only when both sides are non-null. If no compared field differs, a
                // hint is shown and the index stays. Example: the text matches but the photos [a]
                // became [a, b], so the step moves on.
                if (isRedo && StringUtil.isNotBlank(getCurrentStepResult().getIsPassed()) && getCurrentStepResult().getIsPassed().equals("30")) {
                    TaskStepResult taskStepResult;
                    taskStepResult = saveRedoResults.get(getCurrentStepResult().getStepId());
                    boolean isEq = true;
                    if (taskStepResult.getTextAnswer() != null && getCurrentStepResult().getTextAnswer() != null) {
                        if (!taskStepResult.getTextAnswer().equals(getCurrentStepResult().getTextAnswer())) {
                            isEq = false;
                        }
                    }
                    if (taskStepResult.getPhotos() != null && getCurrentStepResult().getPhotos() != null) {
                        if (!taskStepResult.getPhotos().equals(getCurrentStepResult().getPhotos())) {
                            isEq = false;
                        }
                    }
                    if (taskStepResult.getSelectedOptionId() != null && getCurrentStepResult().getSelectedOptionId() != null) {
                        if (!taskStepResult.getSelectedOptionId().equals(getCurrentStepResult().getSelectedOptionId())) {
                            isEq = false;
                        }
                    }
                    if (taskStepResult.getmOptionIds() != null && getCurrentStepResult().getmOptionIds() != null) {
                        if (!taskStepResult.getmOptionIds().equals(getCurrentStepResult().getmOptionIds())) {
                            isEq = false;
                        }
                    }
                    if (taskStepResult.getRecords() != null && getCurrentStepResult().getRecords() != null) {
                        if (!taskStepResult.getRecords().equals(getCurrentStepResult().getRecords())) {
                            isEq = false;
                        }
                    }

                    if (taskStepResult.getVideos() != null && getCurrentStepResult().getVideos() != null) {
                        if (!taskStepResult.getVideos().equals(getCurrentStepResult().getVideos())) {
                            isEq = false;
                        }
                    }

                    if (isEq) {
                        showHintDialog(null, getString(R.string.text_daltevia_hint), getString(R.string.text_hint_notalter)
                                , getString(R.string.i_know), true);
                        return;
                    }
                }
            }

            // Cleared so the next step starts empty; a "moptions" step refills it from its own
            // result in renderCurrentStep.
            currMultipleOption.clear();

            // The first pass from index 0 gives 0 >= 0, so currMaxSteps becomes 1. Going back to 0
            // and forward again gives 0 >= 1, which is false, so currMaxSteps stays at the
            // furthest index reached.
            if (currentStepIndex >= currMaxSteps) {
                currMaxSteps++;
            }
            currentStepIndex++;
            renderCurrentStep();
        } else {

            // Last step: the cancel button lets the user go back and edit, and the confirm button
            // merges this step, runs the same redo check and submits.
            showHintDialog(new BaseActivity.DialogClickLinear() {
                               @Override
                               public void cancelClick() {

                               }

                               @Override
                               public void defineClick() {
                                   //提交
                                   saveCurrentStepText(etStepText.getText().toString());

                                   if ("video".equals(taskStep.getEvidenceType())) {
                                       List<ResultVideo> videoPaths = resultPhotoAdapter.getNewVideos();
                                       saveCurrentStepVideoUrl(videoPaths);
                                   } else if ("record".equals(taskStep.getEvidenceType())) {
                                       List<String> recordPaths = resultPhotoAdapter.getNewRecord();
                                       saveCurrentStepRecordUrl(recordPaths);
                                   } else {
                                       List<String> photoPaths = resultPhotoAdapter.getNewUrls();
                                       saveCurrentStepPhotoUrl(photoPaths);
                                   }

                                   if (currMultipleOption != null && currMultipleOption.size() > 0) {
                                       saveCurrentStepMultipleOption(currMultipleOption);
                                   }

                                   if (!currMODE.equals(MODE_READ)) {

                                       if (isRedo && StringUtil.isNotBlank(getCurrentStepResult().getIsPassed()) && getCurrentStepResult().getIsPassed().equals("30")) {
                                           TaskStepResult taskStepResult;
                                           taskStepResult = saveRedoResults.get(getCurrentStepResult().getStepId());
                                           boolean isEq = true;
                                           if (taskStepResult.getTextAnswer() != null && getCurrentStepResult().getTextAnswer() != null) {
                                               if (!taskStepResult.getTextAnswer().equals(getCurrentStepResult().getTextAnswer())) {
                                                   isEq = false;
                                               }
                                           }
                                           if (taskStepResult.getPhotos() != null && getCurrentStepResult().getPhotos() != null) {
                                               if (!taskStepResult.getPhotos().equals(getCurrentStepResult().getPhotos())) {
                                                   isEq = false;
                                               }
                                           }
                                           if (taskStepResult.getSelectedOptionId() != null && getCurrentStepResult().getSelectedOptionId() != null) {
                                               if (!taskStepResult.getSelectedOptionId().equals(getCurrentStepResult().getSelectedOptionId())) {
                                                   isEq = false;
                                               }
                                           }
                                           if (taskStepResult.getmOptionIds() != null && getCurrentStepResult().getmOptionIds() != null) {
                                               if (!taskStepResult.getmOptionIds().equals(getCurrentStepResult().getmOptionIds())) {
                                                   isEq = false;
                                               }
                                           }
                                           if (taskStepResult.getRecords() != null && getCurrentStepResult().getRecords() != null) {
                                               if (!taskStepResult.getRecords().equals(getCurrentStepResult().getRecords())) {
                                                   isEq = false;
                                               }
                                           }

                                           if (taskStepResult.getVideos() != null && getCurrentStepResult().getVideos() != null) {
                                               if (!taskStepResult.getVideos().equals(getCurrentStepResult().getVideos())) {
                                                   isEq = false;
                                               }
                                           }

                                           if (isEq) {
                                               showHintDialog(null, getString(R.string.text_daltevia_hint), getString(R.string.text_hint_notalter)
                                                       , getString(R.string.i_know), true);
                                               return;
                                           }
                                       }
                                   }

                                   currMultipleOption.clear();

                                   String commitResult;
                                   // Passing false removes the cached draft and returns the final
                                   // JSON sent to the server.
                                   commitResult = produceTaskResult(false);
                                   finishTask(commitResult);
                               }
                           },
                    SliceApp.CONTEXT.getString(R.string.text_daltevia_hint),
                    SliceApp.CONTEXT.getString(R.string.text_hint_steps_commit),
                    SliceApp.CONTEXT.getString(R.string.text_go_alter),
                    SliceApp.CONTEXT.getString(R.string.confirm), false);
        }
    }

    private void initData(Bundle savedInstanceState) {
        // "task_preference" supplies the location for submission, and "task_result_preference"
        // holds the per-task draft of results.
        taskPreferences = getSharedPreferences("task_preference", MODE_PRIVATE);
        resultPreferences = getSharedPreferences("task_result_preference", MODE_PRIVATE);

        gson = new GsonBuilder()
                .registerTypeAdapter(Date.class, new ISODateAdapter())
                .create();

        task = (Task) getIntent().getSerializableExtra(EXTRA_TASK);

        /*
            检查是不是重做的任务
         */
        if (!StringUtil.isBlank(task.getTemplateresultjson())) {

            isRedo = true;
            if (StringUtil.isBlank(task.getErrormessage())) {
                isRedo = false;
            }

            // Each parsed result goes into the live map and a copy goes into saveRedoResults under
            // the same step id.
            List<TaskStepResult> taskStepResults = gson.fromJson(task.getTemplateresultjson(), new TypeToken<List<TaskStepResult>>() { }.getType());
            if (taskStepResults != null) {
                for (int i = 0; i < taskStepResults.size(); i++) {
                    TaskStepResult result = taskStepResults.get(i);
                    taskStepResultMap.put(result.getStepId(), result);

                    //复制一份
                    TaskStepResult resultRedo = new TaskStepResult();
                    if (result.getStepId() != null) {
                        resultRedo.setStepId(result.getStepId());
                    }
                    if (result.getTextAnswer() != null) {
                        resultRedo.setTextAnswer(result.getTextAnswer());

                    }
                    // The lists are copied, so later addAll or clear calls on the live result
                    // leave the snapshot unchanged; the ResultVideo elements themselves are shared
                    // by both lists.
                    if (result.getPhotos() != null) {
                        List<String> list = new ArrayList<>();
                        list.addAll(result.getPhotos());
                        resultRedo.setPhotos(list);
                    }

                    if (result.getSelectedOptionId() != null) {
                        resultRedo.setSelectedOptionId(result.getSelectedOptionId());
                    }

                    if (result.getmOptionIds() != null) {
                        List<String> list = new ArrayList<>();
                        list.addAll(result.getmOptionIds());
                        resultRedo.setmOptionIds(list);
                    }
                    if (result.getVideos() != null) {
                        List<ResultVideo> list = new ArrayList<>();
                        list.addAll(result.getVideos());
                        resultRedo.setVideos(list);
                    }
                    if (result.getRecords() != null) {
                        List<String> list = new ArrayList<>();
                        list.addAll(result.getRecords());
                        resultRedo.setRecords(list);
                    }
                    saveRedoResults.put(result.getStepId(), resultRedo);

                }
            }


        } else {
            // 被打断时会保存本地！取出来保存的结果
            String resultJsonStr = resultPreferences.getString(task.getTaskid(), "");
            // An empty string is the default for a missing draft, so this branch runs only when a
            // draft JSON was cached for this task id.
            if (StringUtil.isNotBlank(resultJsonStr)) {
                List<TaskStepResult> resultList = gson.fromJson(resultJsonStr, new TypeToken<List<TaskStepResult>>() { }.getType());
                for (int i = 0; i < resultList.size(); i++) {
                    TaskStepResult result = resultList.get(i);
                    taskStepResultMap.put(result.getStepId(), result);
                }
            }
        }


        // The template JSON supplies the ordered step list; the title field keeps its null default
        // when the task title is blank.
        TaskTemplate taskTemplate = gson.fromJson(task.getTemplatejson(), TaskTemplate.class);

        if (StringUtil.isNotBlank(task.getTitle())) {
            title = task.getTitle();
        }
        taskSteps = taskTemplate.getSteps();

        /* 如果是新建的则出初始情况 */
        if (taskStepResultMap.isEmpty()) {

            // One blank result per step id is created only when nothing was loaded at all; a
            // loaded list is used as it stands.
            for (int i = 0; i < taskSteps.size(); i++) {
                TaskStepResult taskStepResult = new TaskStepResult();
                taskStepResult.setStepId(taskSteps.get(i).getStepId());
                taskStepResultMap.put(taskStepResult.getStepId(), taskStepResult);
            }
        }


    }

    private void initWidgets() {
        // Scrolls a little away from the origin before the first render; renderCurrentStep later
        // posts a scroll back to the top.
        svTaskSteps.scrollTo(10, 10);
        tvTitle.setText(title);

        rvStepPhotos.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        descRequirementPhotoAdapter = new RequirementPhotosAdapter();
        rvStepPhotos.setAdapter(descRequirementPhotoAdapter);
        descRequirementPhotoAdapter.setItemClickListener(new RequirementPhotosAdapter.ItemClickListener() {
            @Override
            public void onItemClick(String imageUrl, int index) {

                // Opens the full-size viewer on the tapped requirement image, with the adapter's
                // whole list and the tapped index.
                startActivity(ViewImageActivity.getIntent(TaskStepsActivity.this, descRequirementPhotoAdapter.getCurrImageList(), imageUrl, index
                        , false, true));
            }

            @Override
            public void onItemLongClick(String imageUrl) {

            }
        });

        rvResultPhotos.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // The result adapter receives the task and its RecyclerView; renderCurrentStep sets its
        // evidence type and content for each step.
        resultPhotoAdapter = new ResultPhotosAdapter(task, rvResultPhotos);
        rvResultPhotos.setAdapter(resultPhotoAdapter);
        resultPhotoAdapter.setItemClickListener(new PhotoItemClickListener(this));


        // The first render needs the adapters set up above.
        renderCurrentStep();
    }

    // 生成任务结果
    private String produceTaskResult(boolean save) {
        // Serializes the map's values in HashMap iteration order, so the JSON order does not
        // follow step order; every step's result carries its stepId. apply() writes the cache
        // asynchronously.
        List<TaskStepResult> resultList = new ArrayList<>();
        resultList.addAll(taskStepResultMap.values());
        String result = gson.toJson(resultList);

        SharedPreferences.Editor editor = resultPreferences.edit();
        // 保存到本地作为缓存，提交时删除
        if (save) {
            editor.putString(task.getTaskid(), result);
        } else {
            editor.remove(task.getTaskid());
        }
        editor.apply();

        return result;
    }

    // 显示当前步骤
    private void renderCurrentStep() {
        // Rebuilds the whole screen for currentStepIndex, so it must be called after every index
        // change or restore. It also restarts currStepsTime, which the delay timer in canGoNext
        // reads.
        if (stepOptions.getVisibility() == View.GONE) {
            stepOptions.setVisibility(View.VISIBLE);
        }

        taskStep = taskSteps.get(currentStepIndex);
        TaskStepResult currentResult = getCurrentStepResult();

        // Shows a 1-based position; index 1 of 5 steps reads "2/5".
        tvStepNumber.setText("" + (currentStepIndex + 1) + '/' + taskSteps.size());
        if (StringUtil.isNotBlank(taskStep.getTitle())) {
            // Title and description go through TextUtil's HTML helpers and Html.fromHtml, so
            // formatting and line breaks in the template show as styled text.
            String taskTitle = TextUtil.html(taskStep.getTitle());
            taskTitle = TextUtil.replaceBr(taskTitle);
            Spannable titleSpannable = TextUtil.formatFromHtml(Html.fromHtml(taskTitle));
            tvStepTitle.setText(titleSpannable);
        } else {
            tvStepTitle.setText(null);
        }

        if (StringUtil.isNotBlank(taskStep.getDesc())) {
            String taskDesc = TextUtil.html(taskStep.getDesc());
            taskDesc = TextUtil.replaceBr(taskDesc);
            Spannable descSpannable = TextUtil.formatFromHtml(Html.fromHtml(taskDesc));
            tvStepDesc.setText(descSpannable);
        } else {
            tvStepDesc.setText(null);
        }
        // Installs a touch listener built on the description view, for links inside the styled
        // text.
        tvStepDesc.setOnTouchListener(new ClickableTextViewOnTouchListener(tvStepDesc));

        if (taskStep.getImages() == null || taskStep.getImages().isEmpty()) {
            rvStepPhotos.setVisibility(View.GONE);
        } else {
            rvStepPhotos.setVisibility(View.VISIBLE);
            descRequirementPhotoAdapter.setUrls(taskStep.getImages());
        }

        // "info" hides both inputs, "text" shows the field, "options" and "moptions" rebuild the
        // option views; any other type leaves the visibility from the previous step.
        if ("info".equals(taskStep.getType())) {
            // 内容型
            stepOptions.setVisibility(View.GONE);
            etStepText.setVisibility(View.GONE);

        } else if ("text".equals(taskStep.getType())) {
            // 文字型
            stepOptions.setVisibility(View.GONE);
            etStepText.setVisibility(View.VISIBLE);
            // Disabled only when all three hold: a redo, a status present, and that status "20".
            // Example: a redo step marked "30" stays editable.
            etStepText.setEnabled(!StringUtil.isNotBlank(getCurrentStepResult().getIsPassed()) || !getCurrentStepResult().getIsPassed().equals("20") || !isRedo);

        } else if ("options".equals(taskStep.getType())) {
            // 选项型

            stepOptions.setVisibility(View.VISIBLE);
            etStepText.setVisibility(View.GONE);
            renderOptions();

        } else if ("moptions".equals(taskStep.getType())) {
            // 多选选项型

            stepOptions.setVisibility(View.VISIBLE);
            etStepText.setVisibility(View.GONE);
            // Reloads the working set from this step's result before the views are built, so it
            // matches the checks restored below.
            currMultipleOption.clear();
            if (currentResult.getmOptionIds() != null && currentResult.getmOptionIds().size() > 0) {
                currMultipleOption.addAll(currentResult.getmOptionIds());
            }
            renderMultipleOptions();
        }

        // 显示之前文本
        if (StringUtil.isNotBlank(currentResult.getTextAnswer())) {
            // The previous step's watcher is still attached here, but it writes into
            // getCurrentStepResult(), which already resolves to this step, so it stores the same
            // text again.
            etStepText.setText(currentResult.getTextAnswer());

        } else {
            etStepText.setText(null);
        }

        // 显示之前图片
        if (currentResult.getPhotos().isEmpty()) {
            // Only the photo list is checked here; later lines show the strip again when the step
            // or a restored option needs evidence.
            rvResultPhotos.setVisibility(View.GONE);
        } else {
            rvResultPhotos.setVisibility(View.VISIBLE);

        }


        // 显示之前选项
        if (StringUtil.isNotBlank(currentResult.getSelectedOptionId()) && taskStep.getType().equals("options")) {
            // Restores the stored choice without firing the selection listener, so no dialog or
            // save runs during render.
            selectCurrentOption(currentResult.getSelectedOptionId());
        }

        // Each stored multi-option id is checked in turn, also with its listener suppressed.
        if (currentResult.getmOptionIds().size() > 0 && taskStep.getType().equals("moptions")) {
            for (String openid : currentResult.getmOptionIds()) {
                selectCurrentOptions(openid);
            }

        }


        // The evidence type is set first so the adapter treats the list loaded next as videos,
        // records or photos.
        resultPhotoAdapter.setEvidenceType(taskStep.getEvidenceType());

        if (StringUtil.isNotBlank(taskStep.getEvidenceType()) && taskStep.getEvidenceType().equals("video")) {
            // 显示视频
            resultPhotoAdapter.setVideoUrls(currentResult.getVideos());

        } else if (StringUtil.isNotBlank(taskStep.getEvidenceType()) && taskStep.getEvidenceType().equals("record")) {
            // 显示录音
            resultPhotoAdapter.setRecordUrls(currentResult.getRecords());

        } else {
            // 显示图片
            resultPhotoAdapter.setUrls(currentResult.getPhotos());
        }


        // A step that requires evidence always shows the strip, even while it is empty.
        if (taskStep.isNeedPhoto()) {

            rvResultPhotos.setVisibility(View.VISIBLE);
        }

        // Hidden by default; it is shown only on redo, for statuses "30" and "20".
        tvStatusNotPassed.setVisibility(View.GONE);
        if (StringUtil.isNotBlank(getCurrentStepResult().getIsPassed()) && getCurrentStepResult().getIsPassed().equals("30") && isRedo) {
            //没过
            tvStatusNotPassed.setVisibility(View.VISIBLE);

            StringBuilder sb = new StringBuilder();
            sb.append(getString(R.string.task_error_task));
            // Appends the step's own error message on a new line after a fixed prefix, only when
            // the message is non-blank.
            sb.append(StringUtil.isBlank(currentResult.getErrormessage()) ? "" : "\n原因：" + currentResult.getErrormessage());

            tvStatusNotPassed.setText(sb.toString());
            tvStatusNotPassed.setTextColor(getResources().getColor(R.color.color_error_red));


        }

        if (StringUtil.isNotBlank(getCurrentStepResult().getIsPassed()) && getCurrentStepResult().getIsPassed().equals("20") && isRedo) {
            tvStatusNotPassed.setVisibility(View.VISIBLE);
            tvStatusNotPassed.setText(getString(R.string.task_correct_task));
            tvStatusNotPassed.setTextColor(getResources().getColor(R.color.color_correct_green));

        }

        // With a single step, previous is off and next already reads as commit. After that come
        // the first step, the last step (commit) and middle steps; in read mode the last step's
        // commit is disabled.
        if (taskSteps.size() == 1) {
            btnPrevStep.setEnabled(false);
            btnPrevStep.setTextColor(getResources().getColor(R.color.text_color3));

            btnNextStep.setEnabled(true);
            btnNextStep.setTextColor(getResources().getColor(R.color.color_base));
            btnNextStep.setText(R.string.ensure_and_commit);
        } else if (currentStepIndex == 0) {
            btnPrevStep.setEnabled(false);
            btnPrevStep.setTextColor(getResources().getColor(R.color.text_color3));

            btnNextStep.setEnabled(true);
            btnNextStep.setTextColor(getResources().getColor(R.color.color_base));
            btnNextStep.setText(R.string.next_step);
        } else if (currentStepIndex == taskSteps.size() - 1) {
            btnPrevStep.setEnabled(true);
            btnPrevStep.setTextColor(getResources().getColor(R.color.color_base));

            btnNextStep.setEnabled(true);
            btnNextStep.setTextColor(getResources().getColor(R.color.color_base));
            btnNextStep.setText(R.string.ensure_and_commit);

            if (currMODE.equals(MODE_READ)) {
                btnNextStep.setEnabled(false);
                btnNextStep.setTextColor(getResources().getColor(R.color.text_color1));
            }

        } else {
            btnPrevStep.setEnabled(true);
            btnPrevStep.setTextColor(getResources().getColor(R.color.color_base));

            btnNextStep.setEnabled(true);
            btnNextStep.setTextColor(getResources().getColor(R.color.color_base));
            btnNextStep.setText(R.string.next_step);
        }

        if (currMODE.equals(MODE_READ)) {

            // In read mode the text field and the option container are disabled after the type
            // branches have set them.
            etStepText.setEnabled(false);
            stepOptions.setEnabled(false);
        }


        /* Watch change*/
        etStepText.removeTextChangedListener(stepTextWatcher);
        // Every keystroke is written straight into the current step's result, so the text is kept
        // even if a later save is skipped.
        stepTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                TaskStepResult stepResult = getCurrentStepResult();
                stepResult.setTextAnswer(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        etStepText.addTextChangedListener(stepTextWatcher);

        // Evidence can be deleted unless this is a redo step already marked "20".
        resultPhotoAdapter.setDeletable(!isRedo || !StringUtil.isNotBlank(getCurrentStepResult().getIsPassed()) || !getCurrentStepResult().getIsPassed().equals("20"));

        // Posted so the scroll to the top runs after the new content has been laid out.
        new Handler().post(() -> svTaskSteps.fullScroll(ScrollView.FOCUS_UP));
        currStepsTime = new Date().getTime();
    }

    /**
     * Builds one TaskOptionView per option of the current step, after first copying the step's
     * evidence type into each Option; this changes the template objects themselves.
     */
    private void renderOptions() {
        stepOptions.removeAllViews();

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, DensityUtil.dip2px(this, 10), 0, 0);

        final TaskStep currentStep = taskSteps.get(currentStepIndex);
        final TaskStepResult currentResult = getCurrentStepResult();
        if (currentStep.getOptions() != null) {
            for (int i = 0; i < currentStep.getOptions().size(); i++) {

                if (StringUtil.isNotBlank(currentStep.getEvidenceType())) {
                    currentStep.getOptions().get(i).setEvidenceType(currentStep.getEvidenceType());
                }
                TaskOptionView optionView = new TaskOptionView(this, currentStep.getOptions().get(i));
                try {
                    // Same rule as the text field: options are locked only on a redo step marked
                    // "20".
                    optionView.setEnable(!StringUtil.isNotBlank(getCurrentStepResult().getIsPassed()) || !getCurrentStepResult().getIsPassed().equals("20") || !isRedo);
                } catch (NullPointerException e) {
                    Logger.d("daltevia", "currentResult");
                }

                stepOptions.addView(optionView, lp);
            }
        }


        // On a check, the other options are unchecked and re-enabled, and the chosen one is
        // disabled so it can't be tapped again. On an uncheck, the stored selection is cleared.
        TaskOptionView.OnSelectedListener onSelectedListener = (bChecked, optionId) -> {
            if (bChecked) {
                final Option selectedOption;
                Option o = null;
                for (int i = 0; i < stepOptions.getChildCount(); i++) {
                    TaskOptionView optionView = (TaskOptionView) stepOptions.getChildAt(i);
                    if (!optionId.equals(optionView.getOption().getOptionId())) {
                        optionView.setChecked(false);
                        optionView.setEnable(true);
                    } else {
                        optionView.setEnable(false);
                        o = optionView.getOption();
                    }
                }
                selectedOption = o;

                // When the strip holds more than one item and a different option is chosen, a
                // dialog asks whether to keep the evidence; otherwise the option is applied
                // directly.
                if (resultPhotoAdapter.getItemCount() > 1 && !optionDefaultId.equals(optionId)) {

                    AlertDialog.Builder builer = new AlertDialog.Builder(this);
                    String strTemp = SliceApp.CONTEXT.getString(R.string.text_remove);
                    builer.setCancelable(false);
                    TextView textView = new TextView(this);
                    textView.setGravity(Gravity.CENTER);
                    textView.setTextSize(DensityUtil.dip2px(SliceApp.CONTEXT, 6));
                    textView.setTextColor(SliceApp.CONTEXT.getResources().getColor(R.color.color_base));
                    textView.setPadding(0, DensityUtil.dip2px(SliceApp.CONTEXT, 66), 0, DensityUtil.dip2px(SliceApp.CONTEXT, 66));
                    // For an option that needs evidence, "keep" applies the option and leaves the
                    // evidence alone. For one that doesn't, the only button is labelled i_know and
                    // it clears the evidence.
                    if (selectedOption.isNeedPhoto()) {
                        textView.setText(SliceApp.CONTEXT.getString(R.string.hint_iskeep_photo));
                        builer.setNegativeButton(SliceApp.CONTEXT.getString(R.string.text_keep), (dialogInterface, i) -> optionToDealWith(optionId));
                    } else {
                        textView.setText(SliceApp.CONTEXT.getString(R.string.text_notkeep_photo));
                        strTemp = SliceApp.CONTEXT.getString(R.string.i_know);

                    }
                    builer.setView(textView);
                    final TaskStep taskStep = taskSteps.get(currentStepIndex);
                    // Clearing reloads the adapter from the stored list, empties that list, and
                    // applies the option. The strip is hidden last, after optionToDealWith, and
                    // reappears when onActivityResult adds an item.
                    builer.setPositiveButton(strTemp, (dialogInterface, i) -> {

                        resultPhotoAdapter.setEvidenceType(taskStep.getEvidenceType());

                        if (StringUtil.isNotBlank(taskStep.getEvidenceType()) && taskStep.getEvidenceType().equals("video")) {
                            // 显示视频
                            resultPhotoAdapter.setVideoUrls(currentResult.getVideos());

                            clearCurrentStepVideo();
                            optionToDealWith(optionId);

                        } else if (StringUtil.isNotBlank(taskStep.getEvidenceType()) && taskStep.getEvidenceType().equals("record")) {
                            // 显示录音
                            resultPhotoAdapter.setRecordUrls(currentResult.getRecords());

                            clearCurrentStepRecord();
                            optionToDealWith(optionId);

                        } else {
                            resultPhotoAdapter.setUrls(currentResult.getPhotos());
                            clearCurrentStepPhoto();
                            optionToDealWith(optionId);

                        }
                        rvResultPhotos.setVisibility(View.GONE);

                    });
                    builer.show();
                } else {

                    optionToDealWith(optionId);
                }


            } else {
                saveCurrentStepOption(null);
            }
        };

        // Listeners are attached only after every view has been added, since the listener iterates
        // over all children.
        for (int i = 0; i < stepOptions.getChildCount(); i++) {
            TaskOptionView optionView = (TaskOptionView) stepOptions.getChildAt(i);
            optionView.setOnSelectedListener(onSelectedListener);
        }

        stepOptions.requestLayout();
    }

    /**
     * Builds one TaskMOptionView per multi-option. Checks and unchecks only edit
     * currMultipleOption; that set is written into the result when the user navigates.
     */
    private void renderMultipleOptions() {
        stepOptions.removeAllViews();

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, DensityUtil.dip2px(this, 10), 0, 0);

        final TaskStep currentStep = taskSteps.get(currentStepIndex);
        getCurrentStepResult();
        if (currentStep.getMoptions() != null) {
            for (int i = 0; i < currentStep.getMoptions().size(); i++) {

                TaskMOptionView mOptionView = new TaskMOptionView(this, currentStep.getMoptions().get(i));

                try {
                    mOptionView.setEnable(!StringUtil.isNotBlank(getCurrentStepResult().getIsPassed()) || !getCurrentStepResult().getIsPassed().equals("20") || !isRedo);
                } catch (NullPointerException e) {
                    Logger.d("daltevia", "currentResult");
                }
                stepOptions.addView(mOptionView, lp);
            }
        }

        // A step that requires evidence shows the strip regardless of which options are checked.
        if (currentStep.isNeedPhoto()) {

            rvResultPhotos.setVisibility(View.VISIBLE);
        }


        TaskMOptionView.OnSelectedListener onSelectedListener = (bChecked, optionId) -> {
            if (bChecked) {
                for (int i = 0; i < stepOptions.getChildCount(); i++) {
                    TaskMOptionView mOptionView = (TaskMOptionView) stepOptions.getChildAt(i);
                    if (optionId.equals(mOptionView.getmOption().getId())) {

                        mOptionView.setChecked(true);
                        mOptionView.setEnabled(true);
                    }
                }

                currMultipleOption.add(optionId);

            } else {

                // An uncheck also clears the single-option selection stored in the result.
                currMultipleOption.remove(optionId);

                saveCurrentStepOption(null);
            }
        };

        for (int i = 0; i < stepOptions.getChildCount(); i++) {
            TaskMOptionView mOptionView = (TaskMOptionView) stepOptions.getChildAt(i);
            mOptionView.setOnSelectedListener(onSelectedListener);
        }

        stepOptions.requestLayout();
    }

    /**
     * Applies a single-option choice: it unchecks the other views, then opens the upload dialog
     * when the option needs evidence, or hides the strip when it doesn't. optionId must match one
     * of the current views.
     */
    public void optionToDealWith(String optionId) {

        final Option selectedOption;
        Option o = null;
        for (int i = 0; i < stepOptions.getChildCount(); i++) {
            TaskOptionView optionView = (TaskOptionView) stepOptions.getChildAt(i);
            if (!optionId.equals(optionView.getOption().getOptionId())) {
                optionView.setChecked(false);
            } else {
                o = optionView.getOption();
            }
        }
        selectedOption = o;
        if (selectedOption.isNeedPhoto()) {

            // The requirement is built from the chosen Option, so the dialog can show that
            // option's instructions and evidence type.
            PhotoRequirement photoRequirement = new PhotoRequirement(selectedOption);
            UploadPhotoDialogFragment dialog = UploadPhotoDialogFragment.newInstance(photoRequirement);
            dialog.show(getSupportFragmentManager(), "upload");
            if (rvResultPhotos.getVisibility() != View.VISIBLE) {
                rvResultPhotos.setVisibility(View.VISIBLE);
            }
        } else {
            if (rvResultPhotos.getVisibility() != View.GONE) {
                rvResultPhotos.setVisibility(View.GONE);
            }

        }

        // Recording the id lets a later reselection of the same option skip the keep-or-clear
        // dialog.
        optionDefaultId = optionId;
        saveCurrentStepOption(optionId);
    }


    // 判断是否可以进行下一步
    private boolean canGoNext() {
        // Checks the current step by type and shows a toast for each failed check, so two toasts
        // can appear together. The hint names the missing evidence kind, from the step's evidence
        // type.
        boolean canGoNext = true;
        String hint;

        TaskStep taskStep = taskSteps.get(currentStepIndex);

        if (StringUtil.isNotBlank(taskStep.getEvidenceType()) && taskStep.getEvidenceType().equals("video")) {

            hint = SliceApp.CONTEXT.getString(R.string.please_upload_video);
        } else if (StringUtil.isNotBlank(taskStep.getEvidenceType()) && taskStep.getEvidenceType().equals("record")) {

            hint = SliceApp.CONTEXT.getString(R.string.please_upload_record);
        } else {

            hint = SliceApp.CONTEXT.getString(R.string.please_upload_photo);
        }


        TaskStepResult taskStepResult = getCurrentStepResult();

        if ("text".equals(taskStep.getType())) {
            // 文字型
            if (StringUtil.isBlank(taskStepResult.getTextAnswer())) {
                canGoNext = false;
                Toast.makeText(TaskStepsActivity.this, R.string.please_input_answer, Toast.LENGTH_SHORT).show();
            }
            // Any one kind of evidence satisfies a step that needs evidence: photo, video or
            // record URLs in the adapter.
            if (taskStep.isNeedPhoto() && !resultPhotoAdapter.hasUrls() && !resultPhotoAdapter.hasVideoUrls()&& !resultPhotoAdapter.hasRecordUrls()) {
                canGoNext = false;
                Toast.makeText(TaskStepsActivity.this, hint, Toast.LENGTH_SHORT).show();
            }

        } else if ("options".equals(taskStep.getType())) {
            // 选项型
            String selectOptionId = taskStepResult.getSelectedOptionId();
            Option selectOption = null;
            // Finds the Option whose id equals the stored selection; with no selection it stays
            // null and only the answer toast is shown.
            for (Option option : taskStep.getOptions()) {
                if (option.getOptionId().equals(selectOptionId)) {
                    selectOption = option;
                    break;
                }
            }

            if (StringUtil.isBlank(selectOptionId)) {
                canGoNext = false;
                Toast.makeText(TaskStepsActivity.this, R.string.please_input_answer, Toast.LENGTH_SHORT).show();
            }
            // The evidence check uses the chosen option's needPhoto, not the step's.
            if (StringUtil.isNotBlank(selectOptionId) && selectOption != null && selectOption.isNeedPhoto() && !resultPhotoAdapter.hasUrls() && !resultPhotoAdapter.hasVideoUrls()&& !resultPhotoAdapter.hasRecordUrls()) {
                canGoNext = false;
                Toast.makeText(TaskStepsActivity.this, hint, Toast.LENGTH_SHORT).show();

            }
        } else if ("info".equals(taskStep.getType())) {
            // 内容型
            if (taskStep.isNeedPhoto() && !resultPhotoAdapter.hasUrls() && !resultPhotoAdapter.hasVideoUrls()&& !resultPhotoAdapter.hasRecordUrls()) {
                canGoNext = false;
                Toast.makeText(TaskStepsActivity.this, hint, Toast.LENGTH_SHORT).show();
            }
        } else if ("moptions".equals(taskStep.getType())) {
            // 多选选项型
            if (currMultipleOption != null && currMultipleOption.size() < 1) {
                canGoNext = false;
                Toast.makeText(TaskStepsActivity.this, R.string.please_input_answer, Toast.LENGTH_SHORT).show();

            }
            if (taskStep.isNeedPhoto() && !resultPhotoAdapter.hasUrls() && !resultPhotoAdapter.hasVideoUrls()&& !resultPhotoAdapter.hasRecordUrls()) {
                canGoNext = false;
                Toast.makeText(TaskStepsActivity.this, hint, Toast.LENGTH_SHORT).show();

            }
        }


        if (StringUtil.isNotBlank(taskStep.getDelay())) {
            // The delay is in seconds and is counted only on a step's first visit. Example: a
            // delay of "30", a render at time t and a press at t+12 s give d = 18000 ms, so a
            // toast with 18 is shown and the press is refused.
            int delay = Integer.valueOf(taskStep.getDelay());
            if (StringUtil.isNotBlank(taskStep.getDelay()) && delay > 0) {

                // 只对尚未到达过的步骤计时
                if (currentStepIndex >= currMaxSteps) {
                    Date date = new Date();
                    long d = currStepsTime + delay * 1000 - date.getTime();
                    if (d > 0) {
                        canGoNext = false;
                        toast(SliceApp.CONTEXT.getString(R.string.hint_delay_next, (d / 1000)));
                    }
                }
            }
        }


        return canGoNext;
    }

    final TaskStepResult getCurrentStepResult() {
        // Looks the result up by the current step's id; Map.get returns null when the map has no
        // entry for that id.
        TaskStep currentTaskStep = taskSteps.get(currentStepIndex);
        return taskStepResultMap.get(currentTaskStep.getStepId());
    }

    private void saveCurrentStepOption(String optionId) {
        TaskStep currentTaskStep = taskSteps.get(currentStepIndex);
        TaskStepResult result = taskStepResultMap.get(currentTaskStep.getStepId());
        // Passing null clears the single-option selection.
        result.setSelectedOptionId(optionId);
    }

    private void saveCurrentStepMultipleOption(List<String> optionIds) {
        TaskStep currentTaskStep = taskSteps.get(currentStepIndex);
        TaskStepResult result = taskStepResultMap.get(currentTaskStep.getStepId());
        // Replaces the contents of the result's list in place rather than swapping in a new list.
        result.getmOptionIds().clear();
        result.getmOptionIds().addAll(optionIds);
    }

    private void saveCurrentStepText(String textAnswer) {
        TaskStep currentTaskStep = taskSteps.get(currentStepIndex);
        TaskStepResult result = taskStepResultMap.get(currentTaskStep.getStepId());
        result.setTextAnswer(textAnswer);
    }

    private void saveCurrentStepPhotoUrl(List<String> photoUrl) {
        TaskStep currentTaskStep = taskSteps.get(currentStepIndex);
        TaskStepResult result = taskStepResultMap.get(currentTaskStep.getStepId());
        // Appends to the stored list rather than replacing it, so callers pass only the adapter's
        // new URLs.
        result.getPhotos().addAll(photoUrl);
    }

    private void saveCurrentStepVideoUrl(List<ResultVideo> videoResult) {
        TaskStep currentTaskStep = taskSteps.get(currentStepIndex);
        TaskStepResult result = taskStepResultMap.get(currentTaskStep.getStepId());
        result.getVideos().addAll(videoResult);
    }

    private void saveCurrentStepRecordUrl(List<String> recordUrl) {
        TaskStep currentTaskStep = taskSteps.get(currentStepIndex);
        TaskStepResult result = taskStepResultMap.get(currentTaskStep.getStepId());
        result.getRecords().addAll(recordUrl);
    }

    private void clearCurrentStepPhoto() {
        TaskStep currentTaskStep = taskSteps.get(currentStepIndex);
        TaskStepResult result = taskStepResultMap.get(currentTaskStep.getStepId());
        // The clear helpers empty the stored list for one evidence kind, for when a new option
        // means the evidence is dropped.
        result.getPhotos().clear();
    }

    private void clearCurrentStepVideo() {
        TaskStep currentTaskStep = taskSteps.get(currentStepIndex);
        TaskStepResult result = taskStepResultMap.get(currentTaskStep.getStepId());
        result.getVideos().clear();
    }

    private void clearCurrentStepRecord() {
        TaskStep currentTaskStep = taskSteps.get(currentStepIndex);
        TaskStepResult result = taskStepResultMap.get(currentTaskStep.getStepId());
        result.getRecords().clear();
    }


    private void selectCurrentOption(String optionId) {
        // Only the first view with a matching id is checked; if its option needs evidence, the
        // strip is shown.
        for (int i = 0; i < stepOptions.getChildCount(); i++) {
            TaskOptionView optionView = (TaskOptionView) stepOptions.getChildAt(i);
            if (!optionId.equals(optionView.getOption().getOptionId())) {
                continue;
            }
            // 这里会触发选中监听！所以暂时取消它
            optionView.setSelectedListenerEnable(false);
            optionView.setChecked(true);
            optionView.setSelectedListenerEnable(true);
            if (optionView.getOption().isNeedPhoto()) {
                rvResultPhotos.setVisibility(View.VISIBLE);
            }
            break;
        }
    }

    /**
     * Works like selectCurrentOption for multi-options, but the strip is shown from the step's
     * needPhoto, not the option's.
     */
    private void selectCurrentOptions(String optionId) {
        for (int i = 0; i < stepOptions.getChildCount(); i++) {
            TaskMOptionView taskMOptionView = (TaskMOptionView) stepOptions.getChildAt(i);
            if (!optionId.equals(taskMOptionView.getmOption().getId())) {
                continue;
            }
            taskMOptionView.setSelectedListenerEnable(false);
            taskMOptionView.setChecked(true);
            taskMOptionView.setSelectedListenerEnable(true);
            if (taskStep.isNeedPhoto()) {
                rvResultPhotos.setVisibility(View.VISIBLE);
            }
            break;
        }
    }


    @Override
    public void onTakePhoto(boolean forceCamera) {
        // The system camera (3023), or without a forced camera the choice of camera or gallery (3021).
        if (forceCamera) {
            doTakePhoto();
        } else {
            doGetPhotoAction(null, (String) null);
        }
    }

    @Override
    public void onTakeVideo() {
        // Starts the superclass's video capture; the paths return as extras to the CODE_TAKE_VIDEO
        // branch.
        doMyTaskVideo();
    }

    @Override
    public void onTakeRecord() {
        // Starts the superclass's recording, which ends in one of the two CODE_TAKE_RECORD
        // branches.
        doMyTaskRecord();
    }


    /* *
     * 服务器提交数据
     * @param resultJson
     * */
    private void finishTask(String resultJson) {

        // The signature covers userid, taskid, the result JSON and op, plus location only when one
        // is stored for this task id; the matching API overload is chosen below.
        User user = BizLogic.getCurrentUser();
        SignUtil.SignBuilder signBuilder = new SignUtil.SignBuilder();
        signBuilder.put("userid", user.userid)
                .put("taskid", task.getTaskid())
                .put("templateresultjson", resultJson)
                .put("op", "finish");

        String location = taskPreferences.getString(task.getTaskid(), null);
        if (location != null) {
            signBuilder.put("location", location);
        }
        String sig = signBuilder.build();

        Api api = RestClient.getInstance().provideApi();
        Observable<Response<Task>> taskObservable;
        // Without a location the shorter overload is used, so no location parameter is sent.
        if(location == null) {
            taskObservable=api.updateTemplateTaskStatus(user.userid, "finish", task.getTaskid(), resultJson, sig);
        }else {
            taskObservable=api.updateTemplateTaskStatus(user.userid, "finish", task.getTaskid(), resultJson, location, sig);
        }

        taskObservable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(res -> {
                    dismissProgressDialog();
                    // ret 0 means success: a status event for the task goes on the bus, RESULT_OK
                    // is set and finish empties the evidence folder.
                    if (res.ret == 0) {
                        BusProvider.getInstance().post(new AppEvent.TaskStatusEvent(task.getTaskid(), "4"));
                        setResult(RESULT_OK);
                        toast(getString(R.string.upload_success));
                        finish();
                    } else {
                        // A non-zero ret shows the server's message and keeps the user on the
                        // screen.
                        toast(res.msg);
                    }
                }, error -> {
                    dismissProgressDialog();
                    // The answers stay on screen and are cached again, as the submit removed them.
                    produceTaskResult(true);
                    // Shows a fixed failure text after the results are cached again.
                    toast("提交失败");
                });
    }


}
