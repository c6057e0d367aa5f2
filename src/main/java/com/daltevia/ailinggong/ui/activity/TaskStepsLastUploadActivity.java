/*
 * Walks the user through a task template one step at a time. For each step it collects a text
 * answer, one or several option choices, and photo, video or audio evidence, then submits the
 * results or hands them on. initData fills taskStepResultMap, keyed by step id, from the task's
 * own result JSON (redo mode, with a snapshot in saveRedoResults) or from a per-task
 * SharedPreferences cache. renderCurrentStep draws the step at currentStepIndex from that map.
 * Navigation copies the evidence adapter's lists back into the map, canGoNext gates each advance,
 * and on the last step the serialized map goes to finishTask or UploadCacheActivity.
 */
package com.daltevia.ailinggong.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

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
import com.daltevia.ailinggong.net.model.Option;
import com.daltevia.ailinggong.net.model.PhotoRequirement;
import com.daltevia.ailinggong.net.model.ResultVideo;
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
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TaskStepsLastUploadActivity extends PickPhotoActivity implements UploadPhotoDialogFragment.OnTakePhotoListener {
    public static final String TAG = TaskStepsLastUploadActivity.class.getSimpleName();

    /**
     * Intent key for the Serializable Task that initData reads back with getSerializableExtra;
     * initData dereferences the task without a null check, so the extra must be present.
     */
    public static final String EXTRA_TASK = "extra_task";

    /**
     * Intent key for the directory path that onCreate copies into cacheDir.
     */
    public static final String CACHE_DIR = "cache_dir";

    /**
     * Root for photo copies (cacheDir + "/Photo/") and the directory handed to the inherited
     * capture helpers; getStringExtra yields null here when the launching intent has no CACHE_DIR
     * extra.
     */
    private String cacheDir;

    /**
     * Request code for UploadCacheActivity. onActivityResult turns its RESULT_OK into this
     * activity's RESULT_OK plus finish, and turns result code 22223 into a finish with no result
     * set.
     */
    public static final int CODE_UPLOAD_REQUEST = 10201;

    /**
     * Adapter for the step's read-only requirement images, filled from taskStep.getImages() on
     * each render.
     */
    private RequirementPhotosAdapter descRequirementPhotoAdapter;

    /**
     * Adapter for the current step's collected evidence; navigation, onSaveInstanceState and
     * canGoNext read its new photo, video and record lists back out of it.
     */
    private CacheResultPhotosAdapter resultPhotoAdapter;

    /**
     * True only when the task carries result JSON and a non-blank error message. Together with a
     * step's isPassed value it locks steps marked "20" and requires a change on steps marked "30".
     */
    private boolean isRedo;

    /**
     * Builds the launch intent. Both extras are needed: the task is read unchecked in initData,
     * and cacheDir is where captured files are copied.
     */
    public static Intent getStartIntent(Context src, Task task, String cacheDir) {
        Intent intent = new Intent(src, TaskStepsLastUploadActivity.class);
        intent.putExtra(EXTRA_TASK, task);
        intent.putExtra(CACHE_DIR, cacheDir);
        return intent;
    }

    /**
     * Views below are bound by ButterKnife.inject in onCreate, which runs before initWidgets and
     * renderCurrentStep touch any of them.
     */
    @InjectView(R.id.title_actionbar)
    TextView tvTitle;
    // 步骤状态
    @InjectView(R.id.status_not_passed)
    TextView tvStatusNotPassed;
    // 关闭计时
    @InjectView(R.id.tv_task_countdown)
    TextView tvTaskCountdown;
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
    @InjectView(R.id.step_options_container)
    LinearLayout stepOptions;
    @InjectView(R.id.step_result_photos)
    RecyclerView rvResultPhotos;
    @InjectView(R.id.step_text)
    EditText etStepText;
    @InjectView(R.id.btn_next_step)
    Button btnNextStep;
    @InjectView(R.id.btn_previous_step)
    Button btnPrevStep;


    private Task task;
    private String title;
    /**
     * Step list from the parsed template. currentStepIndex indexes it and is only changed after a
     * bounds check in onClick and goNextMethod, keeping it within 0 to size-1.
     */
    private List<TaskStep> taskSteps;
    private int currentStepIndex = 0;
    /**
     * Step at currentStepIndex, refreshed by renderCurrentStep. Click handlers, onActivityResult
     * and onTakePhoto read this field, so it is only set after the first render.
     */
    private TaskStep taskStep;
    /**
     * Kept so renderCurrentStep can detach the previous watcher before adding a new one; without
     * the removal each render would stack another watcher on the same EditText.
     */
    private TextWatcher stepTextWatcher;

    /**
     * taskPreferences maps a task id to a location string that finishTask sends; resultPreferences
     * maps a task id to the cached JSON list of step results.
     */
    private SharedPreferences taskPreferences;
    private SharedPreferences resultPreferences;

    /**
     * Used for both parsing and serializing, so the ISODateAdapter gives Date fields the same
     * format in both directions.
     */
    private Gson gson;

    private Map<String, TaskStepResult> taskStepResultMap = new HashMap<>();

    //重做前保存重做任务的结果
    private Map<String, TaskStepResult> saveRedoResults = new HashMap<>();

    /**
     * Number of times goNextMethod has advanced from a step not passed before. canGoNext applies a
     * step's delay only when currentStepIndex >= currMaxSteps. Example: after moving from step 0
     * to 1 it is 1, so going back to 0 and forward again skips the wait.
     */
    private int currMaxSteps = 0;

    /**
     * Millisecond timestamp of the latest renderCurrentStep call; canGoNext measures a step's
     * delay from it, so any re-render restarts the wait.
     */
    private long currStepsTime = 0;

    /**
     * Binding and cacheDir come first because initWidgets uses both. A false from initData means
     * the template JSON failed to parse; the activity then shows a toast and finishes without
     * calling initWidgets.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_task_steps);
        ButterKnife.inject(this);
        cacheDir = getIntent().getStringExtra(CACHE_DIR);

        boolean dataNotExecption = initData(savedInstanceState);
        if (!dataNotExecption) {
            toast(SliceApp.CONTEXT.getString(R.string.hint_json_execption));
            finish();
        } else {
            initWidgets();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Runs on every destroy, including after a successful submit, so the cache entry for this task
     * id ends up holding the map as it stood at that moment.
     */
    @Override
    protected void onDestroy() {
        // 销毁时继续缓存任务结果数据
        produceTaskResult(true);

        super.onDestroy();
    }

    /**
     * The certs directory is emptied asynchronously on the IO scheduler, so super.finish() does
     * not wait for the deletion to complete.
     */
    @Override
    public void finish() {
        //在退出清空所有相关的证书文件。
        String filename = getExternalFilesDir(null).getPath() + "/certs";
        removeFileInDir(filename);
        super.finish();
    }

    /**
     * Removes the files directly under dirPath and the files one level below each subdirectory.
     * File.delete leaves in place a directory that still holds entries. An exception such as a
     * null listing is caught, and the remaining deletions are skipped.
     */
    private void removeFileInDir(final String dirPath) {
        Observable.create(subscriber -> {
            try {
                File dir = new File(dirPath);
                if (dir.isDirectory()) {
                    for (File f : dir.listFiles()) {
                        if (f.isDirectory()) {
                            for (File ff : f.listFiles()) {
                                ff.delete();
                            }
                        }
                        f.delete();
                    }
                }
            } catch (Exception o) {
                subscriber.onNext(null);
            }
        })
                .subscribeOn(Schedulers.io())
                .subscribe();
    }

    /**
     * Dispatches returning captures and child screens by request code and result code, checked in
     * order so that the first matching pair wins. Every evidence branch adds paths to
     * resultPhotoAdapter, makes the evidence list visible and scrolls to the new last item.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 3023 and 3021 both end in processPhoto and copy through copyUriToCache:
        // 3023 with the step's evidence quality, 3021 with quality "2".
        if (resultCode == RESULT_OK && requestCode == CODE_TAKE_PHOTO) {
            Uri resultUri;
            if (requestCode == CODE_TAKE_PHOTO) {
                resultUri = mUriTemp;
            } else {
                resultUri = Uri.parse("file://" + getPath(this, data.getData()));
            }
            // Inside this branch requestCode is CODE_TAKE_PHOTO, so the source passed on is 1; the
            // pick branch below computes 2 the same way.
            int photoSource = requestCode == CODE_TAKE_PHOTO ? 1 : 2;
            // copyUriToCache is handed to the inherited processPhoto as the callback that receives
            // the resulting Uri.
            processPhoto(resultUri, this::copyUriToCache, photoSource, taskStep.getEvidenceQuality());
        } else if (resultCode == RESULT_OK && requestCode == CODE_PICK_PHOTO) {
            Uri resultUri;
            if (requestCode == CODE_TAKE_PHOTO) {
                resultUri = mUriTemp;
            } else {
                resultUri = Uri.parse("file://" + getPath(this, data.getData()));
            }
            int photoSource = requestCode == CODE_TAKE_PHOTO ? 1 : 2;
            processPhoto(resultUri, this::copyUriToCache, photoSource, "2");
        } else if (resultCode == RESULT_OK && requestCode == CODE_TAKE_VIDEO) {
            // Video capture returns a video path and a thumbnail path as extras. An entry is added
            // only when both are non-blank, because the list shows the thumbnail and playback
            // finds the video through it.
            if (data != null) {
                String videoPath = data.getStringExtra("videoPath");
                String thumbnail = data.getStringExtra("thumbnailPath");
                if (rvResultPhotos.getVisibility() == View.GONE) {
                    rvResultPhotos.setVisibility(View.VISIBLE);
                }
                if (StringUtil.isNotBlank(videoPath) && StringUtil.isNotBlank(thumbnail)) {
                    resultPhotoAdapter.addVideoPath(videoPath, thumbnail);
                    // The 400 ms timer on the computation scheduler, observed on the main thread,
                    // defers the scroll until after the adapter change; ignoreError absorbs any
                    // failure.
                    Observable.timer(400, TimeUnit.MILLISECONDS, Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                            tick -> rvResultPhotos.scrollToPosition(resultPhotoAdapter
                                    .getItemCount() - 1), TaskStepsLastUploadActivity::ignoreError);
                }
            }
        } else if (resultCode == ALGRecordActivity.RESUNT_RECORD_OK && requestCode == CODE_TAKE_RECORD) {
            // currRecordPath, inherited from the parent, is the file the recorder wrote; this
            // branch matches the recorder's own RESUNT_RECORD_OK result code rather than
            // RESULT_OK.
            if (rvResultPhotos.getVisibility() == View.GONE) {
                rvResultPhotos.setVisibility(View.VISIBLE);
            }
            if (StringUtil.isNotBlank(currRecordPath)) {
                resultPhotoAdapter.addRecordPath(currRecordPath);
                Observable.timer(400, TimeUnit.MILLISECONDS, Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                        tick -> rvResultPhotos.scrollToPosition(resultPhotoAdapter.getItemCount() - 1), TaskStepsLastUploadActivity::ignoreError);
            }
        } else if (resultCode == RESULT_OK && requestCode == CODE_TAKE_RECORD) {
            // A plain RESULT_OK on the record request code carries a chosen file in data; getPath
            // turns its content Uri into a file path before the copy below.
            String sourcePath = getPath(this, data.getData());
            // A picked file is copied into currRecordPath unless it already is that path. A failed
            // copy is logged, and the path is not added.
            if (StringUtil.isNotBlank(sourcePath) && !currRecordPath.equals(sourcePath)) {
                try {
                    FileUtil.copyFile(sourcePath, currRecordPath);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                if (rvResultPhotos.getVisibility() == View.GONE) {
                    rvResultPhotos.setVisibility(View.VISIBLE);
                }
                resultPhotoAdapter.addPath(currRecordPath);
                Observable.timer(400, TimeUnit.MILLISECONDS, Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                        tick -> rvResultPhotos.scrollToPosition(resultPhotoAdapter.getItemCount() - 1), TaskStepsLastUploadActivity::ignoreError);
            }
        } else if (resultCode == RESULT_OK && requestCode == CODE_UPLOAD_REQUEST) {
            // The upload screen reported success, so this screen passes RESULT_OK on to its own
            // caller and closes.
            setResult(RESULT_OK);
            finish();
        } else if (resultCode == 22223 && requestCode == CODE_UPLOAD_REQUEST) {
            finish();
        } else if (resultCode == RESULT_OK && requestCode == CODE_CAMERA_PHOTOS) {
            if (rvResultPhotos.getVisibility() == View.GONE) {
                rvResultPhotos.setVisibility(View.VISIBLE);
            }
            // The in-app camera returns its paths under "resultPhotos"; when that list is absent
            // the evidence row is still made visible and nothing is added.
            if (data.getStringArrayListExtra("resultPhotos") != null) {
                resultPhotoAdapter.addPaths(data.getStringArrayListExtra(
                        "resultPhotos"));
                Observable.timer(400, TimeUnit.MILLISECONDS, Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                        tick -> rvResultPhotos.scrollToPosition(resultPhotoAdapter.getItemCount() - 1), TaskStepsLastUploadActivity::ignoreError);
            }
        } else if (resultCode == MyCameraActivity.execptionBack && requestCode == CODE_CAMERA_PHOTOS &&
                StringUtil.isNotBlank(data.getStringExtra("hintStr"))) {
            // The default texts offer switching to the default camera or carrying on; only the
            // exact hint "CameraView-565" swaps in the permission texts and buttons.
            String cancelStr = SliceApp.CONTEXT.getString(R.string.text_use_default_camera);
            String defineStr = SliceApp.CONTEXT.getString(R.string.text_go_on_use);
            String hintInfo = SliceApp.CONTEXT.getString(R.string.text_camera_unkown_err);
            if (data.getStringExtra("hintStr").equals("CameraView-565")) {
                cancelStr = SliceApp.CONTEXT.getString(R.string.cancel);
                defineStr = SliceApp.CONTEXT.getString(R.string.text_check_permission);
                hintInfo = SliceApp.CONTEXT.getString(R.string.text_not_camera_permission);
            }
            // For the permission hint, defineClick opens the system Settings screen. For any other
            // hint, cancelClick stores cameraType 1, which makes onTakePhoto call doTakePhoto
            // instead of doMyTaskPhoto from then on.
            showHintDialog(new BaseActivity.DialogClickLinear() {
                @Override
                public void defineClick() {
                    if (data.getStringExtra("hintStr").equals("CameraView-565")) {
                        Intent intent = new Intent(Settings.ACTION_SETTINGS);
                        startActivity(intent);
                    }
                }

                @Override
                public void cancelClick() {
                    if (!data.getStringExtra("hintStr").equals("CameraView-565")) {
                        SliceApp.PREF.putInt("cameraType", 1);
                        toast(SliceApp.CONTEXT.getString(R.string.text_change_default_camera));
                    }
                }
            }, SliceApp.CONTEXT.getString(R.string.text_daltevia_hint), hintInfo, cancelStr, defineStr, false);
        }
    }

    /**
     * Copies the processed photo into cacheDir/Photo under a System.currentTimeMillis() file name
     * and adds that path to the adapter. On IOException no path is added and a toast reports the
     * write failure; the scroll timer runs in both cases.
     */
    void copyUriToCache(Uri uri) {
        String filePath = cacheDir + "/Photo/" + System.currentTimeMillis() + ".jpg";
        try {
            FileUtil.copyFile(uri.getPath(), filePath);
            if (rvResultPhotos.getVisibility() == View.GONE) {
                rvResultPhotos.setVisibility(View.VISIBLE);
            }
            resultPhotoAdapter.addPath(filePath);
        } catch (IOException e) {
            e.printStackTrace();
            toast(SliceApp.CONTEXT.getString(R.string.text_file_write_fail));
        }

        // 滑动到最后
        Observable.timer(400, TimeUnit.MILLISECONDS, Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                tick -> rvResultPhotos.scrollToPosition(resultPhotoAdapter.getItemCount() - 1), TaskStepsLastUploadActivity::ignoreError);
    }

    /**
     * Error handler for the scroll timers. Supplying it means RxJava treats an error as handled,
     * and the scroll is simply skipped.
     */
    static void ignoreError(Throwable throwable) {
    }

    /**
     * Writes the EditText into the current step's result first, so the serialized map carries the
     * latest text. Only the adapter's new photo urls are stored separately, under "currentPhotos",
     * and the cast requires getNewUrls to return an ArrayList. The map and index are stored under
     * "taskStepResultMap" and "currentIndex".
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        saveCurrentStepText(etStepText.getText().toString());
        List<String> currentPhotos = resultPhotoAdapter.getNewUrls();
        if (currentPhotos != null && currentPhotos.size() > 0) {
            outState.putStringArrayList("currentPhotos", (ArrayList<String>) currentPhotos);
        }
        outState.putSerializable("taskStepResultMap", (HashMap) taskStepResultMap);
        outState.putInt("currentIndex", currentStepIndex);
    }

    /**
     * Runs after onCreate has already built a fresh map, so the restored map and index replace it
     * before renderCurrentStep redraws. The saved photos are applied after rendering, because the
     * render first loads the adapter from the restored map.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        currentStepIndex = savedInstanceState.getInt("currentIndex");
        taskStepResultMap = (Map) savedInstanceState.getSerializable("taskStepResultMap");
        renderCurrentStep();
        List<String> photos = savedInstanceState.getStringArrayList("currentPhotos");
        if (photos != null && photos.size() > 0) {
            resultPhotoAdapter.setUrls(photos);
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Handles the return, next and previous buttons. Next runs canGoNext first, which may show one
     * or more toasts and block the move. Previous has no validation.
     */
    @OnClick({R.id.action_return, R.id.btn_next_step, R.id.btn_previous_step})
    public void onClick(View view) {
        if (view.getId() == R.id.action_return) {
            finish();
        } else if (view.getId() == R.id.btn_next_step) {
            if (canGoNext()) {
                goNextMethod();
            }
        } else if (view.getId() == R.id.btn_previous_step) {
            // Before moving back, the text and the adapter's list for the step's evidence type are
            // copied into the map. Otherwise renderCurrentStep would reload the adapter from the
            // map and drop unsaved items.
            if (currentStepIndex > 0) {
                saveCurrentStepText(etStepText.getText().toString());
                if ("video".equals(taskStep.getEvidenceType())) {
                    saveCurrentStepVideoUrl(resultPhotoAdapter.getNewVideos());
                } else if ("record".equals(taskStep.getEvidenceType())) {
                    saveCurrentStepRecordUrl(resultPhotoAdapter.getNewRecord());
                } else {
                    saveCurrentStepPhotoUrl(resultPhotoAdapter.getNewUrls());
                }
                currentStepIndex--;
                renderCurrentStep();
            }
        }
    }

    /**
     * Advances one step, or submits on the last step. Both paths first copy the EditText and the
     * adapter's evidence list into the current result, so the redo comparison and the serialized
     * JSON see the latest input.
     */
    public void goNextMethod() {
        // True while a later step exists. Example: with 5 steps, indexes 0 to 3 advance and index
        // 4 takes the submit branch.
        if (taskSteps.size() > (currentStepIndex + 1)) {
            saveCurrentStepText(etStepText.getText().toString());
            if ("video".equals(taskStep.getEvidenceType())) {
                saveCurrentStepVideoUrl(resultPhotoAdapter.getNewVideos());
            } else if ("record".equals(taskStep.getEvidenceType())) {
                saveCurrentStepRecordUrl(resultPhotoAdapter.getNewRecord());
            } else {
                saveCurrentStepPhotoUrl(resultPhotoAdapter.getNewUrls());
            }

            // In redo mode a step marked "30" must differ from its snapshot. Each field pair
            // counts as unchanged when either side is null or both are equal. Example: snapshot
            // text "a" and photos [p1], current text "a" and photos [p1], gives all unchanged, so
            // the hint dialog shows and the index stays. Changing the text to "b" lets the move go
            // ahead.
            if (isRedo && StringUtil.isNotBlank(getCurrentStepResult().getIsPassed()) && getCurrentStepResult().getIsPassed().equals("30")) {
                TaskStepResult taskStepResult = saveRedoResults.get(getCurrentStepResult().getStepId());
                if ((taskStepResult.getTextAnswer() == null || getCurrentStepResult().getTextAnswer() == null || taskStepResult.getTextAnswer().equals(getCurrentStepResult().getTextAnswer()))
                        && (taskStepResult.getPhotos() == null || getCurrentStepResult().getPhotos() == null || taskStepResult.getPhotos().equals(getCurrentStepResult().getPhotos()))
                        && (taskStepResult.getSelectedOptionId() == null || getCurrentStepResult().getSelectedOptionId() == null || taskStepResult.getSelectedOptionId().equals(getCurrentStepResult().getSelectedOptionId()))
                        && (taskStepResult.getmOptionIds() == null || getCurrentStepResult().getmOptionIds() == null || taskStepResult.getmOptionIds().equals(getCurrentStepResult().getmOptionIds()))
                        && (taskStepResult.getRecords() == null || getCurrentStepResult().getRecords() == null || taskStepResult.getRecords().equals(getCurrentStepResult().getRecords()))
                        && (taskStepResult.getVideos() == null || getCurrentStepResult().getVideos() == null || taskStepResult.getVideos().equals(getCurrentStepResult().getVideos()))) {
                    showHintDialog(null, getString(R.string.text_daltevia_hint), getString(R.string.text_hint_notalter), getString(R.string.i_know), true);
                    return;
                }
            }

            // Caching before the index moves keeps the SharedPreferences copy current at every
            // forward step boundary.
            produceTaskResult(true);
            // Only a first pass through a step raises the counter. Example: with currMaxSteps 2,
            // moving on from index 1 leaves it at 2, while moving on from index 2 makes it 3.
            if (currentStepIndex >= currMaxSteps) {
                currMaxSteps += 1;
            }

            currentStepIndex++;
            renderCurrentStep();
        } else {
            // On the last step a confirmation dialog appears. Its cancel button, labelled
            // text_go_alter, does nothing, and its confirm button repeats the save and redo check
            // before submitting.
            showHintDialog(new BaseActivity.DialogClickLinear() {
                @Override
                public void defineClick() {
                    saveCurrentStepText(etStepText.getText().toString());
                    if ("video".equals(taskStep.getEvidenceType())) {
                        saveCurrentStepVideoUrl(resultPhotoAdapter.getNewVideos());
                    } else if ("record".equals(taskStep.getEvidenceType())) {
                        saveCurrentStepRecordUrl(resultPhotoAdapter.getNewRecord());
                    } else {
                        saveCurrentStepPhotoUrl(resultPhotoAdapter.getNewUrls());
                    }

                    if (isRedo && StringUtil.isNotBlank(getCurrentStepResult().getIsPassed()) && getCurrentStepResult().getIsPassed().equals("30")) {
                        TaskStepResult taskStepResult = saveRedoResults.get(getCurrentStepResult().getStepId());
                        if ((taskStepResult.getTextAnswer() == null || getCurrentStepResult().getTextAnswer() == null || taskStepResult.getTextAnswer().equals(getCurrentStepResult().getTextAnswer()))
                                && (taskStepResult.getPhotos() == null || getCurrentStepResult().getPhotos() == null || taskStepResult.getPhotos().equals(getCurrentStepResult().getPhotos()))
                                && (taskStepResult.getSelectedOptionId() == null || getCurrentStepResult().getSelectedOptionId() == null || taskStepResult.getSelectedOptionId().equals(getCurrentStepResult().getSelectedOptionId()))
                                && (taskStepResult.getmOptionIds() == null || getCurrentStepResult().getmOptionIds() == null || taskStepResult.getmOptionIds().equals(getCurrentStepResult().getmOptionIds()))
                                && (taskStepResult.getRecords() == null || getCurrentStepResult().getRecords() == null || taskStepResult.getRecords().equals(getCurrentStepResult().getRecords()))
                                && (taskStepResult.getVideos() == null || getCurrentStepResult().getVideos() == null || taskStepResult.getVideos().equals(getCurrentStepResult().getVideos()))) {
                            showHintDialog(null, getString(R.string.text_daltevia_hint), getString(R.string.text_hint_notalter), getString(R.string.i_know), true);
                            return;
                        }
                    }

                    // Serializes and caches the final map; the same string becomes the upload
                    // payload.
                    String result = produceTaskResult(true);
                    // 结果中含缓存标记时转到缓存上传页
                    if (!result.contains("currTaskCache")) {
                        // Without the marker, finishTask posts the JSON directly over the "https"
                        // channel. With it, UploadCacheActivity gets the task, the JSON and the
                        // stored location, and answers under CODE_UPLOAD_REQUEST. The test is a
                        // substring match over the whole JSON text.
                        finishTask(result, "https");
                    } else {
                        String location = taskPreferences.getString(task.getTaskid(), null);
                        Intent intent = UploadCacheActivity.getStartIntent(TaskStepsLastUploadActivity.this, task, result, location);
                        startActivityForResult(intent, CODE_UPLOAD_REQUEST);
                    }
                }

                @Override
                public void cancelClick() {
                }
            }, SliceApp.CONTEXT.getString(R.string.text_daltevia_hint), "确认不再修改了？", SliceApp.CONTEXT.getString(R.string.text_go_alter), SliceApp.CONTEXT.getString(R.string.confirm), false);
        }
    }

    /**
     * Loads preferences, the task, any earlier results and the template steps, and returns false
     * only when the template JSON raises JsonSyntaxException. It must run before any rendering,
     * because it builds taskSteps and taskStepResultMap.
     */
    private boolean initData(Bundle savedInstanceState) {
        taskPreferences = getSharedPreferences("task_preference", Context.MODE_PRIVATE);
        resultPreferences = getSharedPreferences("task_result_preference", Context.MODE_PRIVATE);
        gson = new GsonBuilder()
                .registerTypeAdapter(Date.class, new ISODateAdapter())
                .create();

        task = (Task) getIntent().getSerializableExtra(EXTRA_TASK);
        // 初始化任务结果
        if (StringUtil.isBlank(task.getTemplateresultjson())) {
            // With no server-side result, a cached list from an earlier session is restored. It is
            // keyed again by step id, so the list order that produceTaskResult saved does not
            // matter.
            String resultJsonStr = resultPreferences.getString(task.getTaskid(), "");
            if (StringUtil.isNotBlank(resultJsonStr)) {
                List<TaskStepResult> resultList = gson.fromJson(resultJsonStr, new TypeToken<List<TaskStepResult>>() {
                }.getType());
                for (int i = 0; i < resultList.size(); i++) {
                    TaskStepResult result = resultList.get(i);
                    taskStepResultMap.put(result.getStepId(), result);
                }
            }
        } else {
            // Server-side results put the screen in redo mode only when the task also carries a
            // non-blank error message; otherwise the results are loaded for ordinary editing.
            isRedo = true;
            if (StringUtil.isBlank(task.getErrormessage())) {
                isRedo = false;
            }

            List<TaskStepResult> taskStepResults = gson.fromJson(task.getTemplateresultjson(), new TypeToken<List<TaskStepResult>>() {
            }.getType());
            // Each live result gets a snapshot whose lists are new ArrayLists, so edits to the
            // live lists never reach what goNextMethod compares against. The list elements, such
            // as ResultVideo objects, are shared rather than duplicated.
            if (taskStepResults != null) {
                for (int i = 0; i < taskStepResults.size(); i++) {
                    TaskStepResult result = taskStepResults.get(i);
                    taskStepResultMap.put(result.getStepId(), result);
                    TaskStepResult resultRedo = new TaskStepResult();
                    if (result.getStepId() != null) {
                        resultRedo.setStepId(result.getStepId());
                    }
                    if (result.getTextAnswer() != null) {
                        resultRedo.setTextAnswer(result.getTextAnswer());
                    }
                    if (result.getPhotos() != null) {
                        List<String> currRedoPhotos = new ArrayList<>();
                        currRedoPhotos.addAll(result.getPhotos());
                        resultRedo.setPhotos(currRedoPhotos);
                    }
                    if (result.getSelectedOptionId() != null) {
                        resultRedo.setSelectedOptionId(result.getSelectedOptionId());
                    }
                    if (result.getmOptionIds() != null) {
                        List<String> currRedoMoptions = new ArrayList<>();
                        currRedoMoptions.addAll(result.getmOptionIds());
                        resultRedo.setmOptionIds(currRedoMoptions);
                    }
                    if (result.getVideos() != null) {
                        List<ResultVideo> currRedoVideos = new ArrayList<>();
                        currRedoVideos.addAll(result.getVideos());
                        resultRedo.setVideos(currRedoVideos);
                    }
                    if (result.getRecords() != null) {
                        List<String> currRedoRecords = new ArrayList<>();
                        currRedoRecords.addAll(result.getRecords());
                        resultRedo.setRecords(currRedoRecords);
                    }
                    saveRedoResults.put(result.getStepId(), resultRedo);
                }
            }
        }
        // 初始化任务步骤
        TaskTemplate taskTemplate = null;
        // 解析异常 json数据返回
        try {
            // Only a JsonSyntaxException is caught here; onCreate answers the false with a toast
            // and finish.
            taskTemplate = gson.fromJson(task.getTemplatejson(), TaskTemplate.class);
        } catch (JsonSyntaxException e) {
            return false;
        }
        if (StringUtil.isNotBlank(task.getTitle())) {
            title = task.getTitle();
        }
        taskSteps = taskTemplate.getSteps();

        // Every template step must have a result. If the map is empty, or any template step id is
        // missing from it, the map is rebuilt with an empty result per step. Example: template
        // steps A, B, C with cached A and B throws away the cache and yields three empty results.
        // Extra cached ids are kept when all template ids are present.
        if (taskStepResultMap.isEmpty()) {
            for (int i = 0; i < taskSteps.size(); i++) {
                TaskStepResult taskStepResult = new TaskStepResult();
                taskStepResult.setStepId(taskSteps.get(i).getStepId());
                taskStepResultMap.put(taskStepResult.getStepId(), taskStepResult);
            }
        } else {
            boolean isCacheOk = true;
            for (int i = 0; i < taskSteps.size(); i++) {
                TaskStepResult taskStepResult = taskStepResultMap.get(taskSteps.get(i).getStepId());
                if (taskStepResult == null) {
                    isCacheOk = false;
                }
            }
            if (!isCacheOk) {
                taskStepResultMap.clear();
                for (int i = 0; i < taskSteps.size(); i++) {
                    TaskStepResult taskStepResult = new TaskStepResult();
                    taskStepResult.setStepId(taskSteps.get(i).getStepId());
                    taskStepResultMap.put(taskStepResult.getStepId(), taskStepResult);
                }
            }
        }

        return true;
    }

    /**
     * Sets up both horizontal lists and their click handling, then draws the first step. It runs
     * only after initData has succeeded, because the adapters need the task and the handlers read
     * taskSteps.
     */
    private void initWidgets() {
        svTaskSteps.scrollTo(10, 10);
        tvTitle.setText(title);
        rvStepPhotos.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        descRequirementPhotoAdapter = new RequirementPhotosAdapter();
        rvStepPhotos.setAdapter(descRequirementPhotoAdapter);
        descRequirementPhotoAdapter.setItemClickListener(new RequirementPhotosAdapter.ItemClickListener() {
            @Override
            public void onItemClick(String imageUrl, int position) {
                // Tapping a requirement image opens the viewer over the whole current image list,
                // starting at the tapped position.
                startActivity(ViewImageActivity.getIntent(TaskStepsLastUploadActivity.this, descRequirementPhotoAdapter.getCurrImageList(), imageUrl, position, false, true));
            }

            @Override
            public void onItemLongClick(String imageUrl) {

            }
        });

        rvResultPhotos.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        resultPhotoAdapter = new CacheResultPhotosAdapter(task, rvResultPhotos);
        rvResultPhotos.setAdapter(resultPhotoAdapter);
        // Evidence list handlers. A tap on an existing item plays or shows it according to the
        // step's evidence type; a tap that delivers a null url starts adding evidence; delete
        // removes the item from the current step's result and its local file.
        resultPhotoAdapter.setItemClickListener(new CacheResultPhotosAdapter.ItemClickListener() {
            @Override
            public void onItemClick(String imageUrl) {
                if (imageUrl != null) {
                    String urlWithScheme = imageUrl;
                    if (imageUrl.startsWith("/")) {
                        urlWithScheme = "file://" + imageUrl;
                    }
                    if (taskStep.getEvidenceType().equals("video")) {
                        if (urlWithScheme.contains("http://")) {
                            // Remote playback runs only on Wi-Fi. The video url is found by
                            // matching the tapped thumbnail against the current result's videos;
                            // the last match wins, and no match means nothing opens.
                            if (NetWorkUtil.isWifiActive()) {
                                String videoUrl = null;
                                taskStep = taskSteps.get(currentStepIndex);
                                TaskStepResult currentResult = getCurrentStepResult();
                                List<ResultVideo> currentVideos = currentResult.getVideos();
                                for (ResultVideo resultVideo : currentVideos) {
                                    if (resultVideo.getThumbUrl().equals(imageUrl)) {
                                        videoUrl = resultVideo.getVideoUrl();
                                    }
                                }
                                if (StringUtil.isNotBlank(videoUrl)) {
                                    try {
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        intent.setDataAndType(Uri.parse(videoUrl), "video/mp4");
                                        // An external player handles the video/mp4 Uri; if
                                        // starting it throws, a toast tells the user instead.
                                        startActivity(intent);
                                    } catch (Exception e) {
                                        toast(SliceApp.CONTEXT.getString(R.string.hint_check_unplayer));
                                    }
                                }
                            } else {
                                toast(getResources().getString(R.string.please_wifi_play));
                            }
                        } else {
                            String videoUrl = resultPhotoAdapter.nativeVideo.get(imageUrl);
                            if (StringUtil.isBlank(videoUrl)) {
                                // 本地没有时从步骤结果中查找视频地址
                                taskStep = taskSteps.get(currentStepIndex);
                                TaskStepResult currentResult = getCurrentStepResult();
                                List<ResultVideo> currentVideos = currentResult.getVideos();
                                for (ResultVideo resultVideo : currentVideos) {
                                    if (resultVideo.getThumbUrl().equals(imageUrl)) {
                                        videoUrl = resultVideo.getVideoUrl();
                                    }
                                }
                            }
                            if (StringUtil.isNotBlank(videoUrl)) {
                                videoUrl = "file://" + videoUrl;
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setDataAndType(Uri.parse(videoUrl), "video/mp4");
                                startActivity(intent);
                            }
                        }
                    } else if (taskStep.getEvidenceType().equals("record")) {
                        if (urlWithScheme.contains("http://")) {
                            if (NetWorkUtil.isWifiActive()) {
                                Intent it = new Intent(Intent.ACTION_VIEW);
                                Uri uri = Uri.parse(imageUrl);
                                it.setDataAndType(uri, "audio/mp3");
                                startActivity(it);
                            } else {
                                toast(getResources().getString(R.string.please_wifi_play));
                            }
                        } else {
                            Intent it = new Intent(Intent.ACTION_VIEW);
                            Uri uri = Uri.parse("file://" + imageUrl);
                            it.setDataAndType(uri, "audio/mp3");
                            startActivity(it);
                        }
                    } else {
                        startActivity(ViewImageActivity.getIntent(TaskStepsLastUploadActivity.this, urlWithScheme, false));
                    }
                } else {
                    // A null url is the add action. In redo mode a step marked "20" only shows the
                    // no-edit toast; otherwise capture starts, with evidence type defaulting to
                    // "photo" when the step names none.
                    TaskStep step = taskSteps.get(currentStepIndex);
                    TaskStepResult result = getCurrentStepResult();

                    if (isRedo && StringUtil.isNotBlank(getCurrentStepResult().getIsPassed()) && getCurrentStepResult().getIsPassed().equals("20")) {
                        toast(getString(R.string.hint_notalter));
                    } else {
                        String evidecetype = "photo";
                        if (StringUtil.isNotBlank(step.getEvidenceType())) {
                            evidecetype = step.getEvidenceType();
                        }
                        // For text, info and moptions steps the requirement comes from the step
                        // itself. With more than one adapter item, capture starts directly; with
                        // one or none, UploadPhotoDialogFragment asks first and answers through
                        // onTakePhoto, onTakeVideo or onTakeRecord.
                        if ("text".equals(step.getType()) || "info".equals(step.getType()) || "moptions".equals(step.getType())) {
                            if (resultPhotoAdapter.getItemCount() > 1) {
                                if (evidecetype.equals("video")) {
                                    cacheTaskVideo(cacheDir);
                                } else if (evidecetype.equals("record")) {
                                    cacheTaskRecord(cacheDir);
                                } else {
                                    onTakePhoto(step.isForceCamera());
                                }
                            } else {
                                PhotoRequirement requirement = new PhotoRequirement(step);
                                UploadPhotoDialogFragment dialog = UploadPhotoDialogFragment.newInstance(requirement);
                                dialog.show(getSupportFragmentManager(), "upload");
                            }
                        } else if ("options".equals(step.getType())) {
                            // For options steps the requirement comes from the selected option.
                            // When no option is selected, a blank Option stands in, so its
                            // isForceCamera and requirement texts decide the capture.
                            Option selectOption = new Option();
                            if (step.getOptions() != null) {
                                for (Option option : step.getOptions()) {

                                    if (result.getSelectedOptionId() != null && result.getSelectedOptionId().equals(option.getOptionId())) {
                                        selectOption = option;
                                        break;
                                    }
                                }
                            }
                            if (resultPhotoAdapter.getItemCount() > 1) {
                                if (evidecetype.equals("video")) {
                                    cacheTaskVideo(cacheDir);
                                } else if (evidecetype.equals("record")) {
                                    cacheTaskRecord(cacheDir);
                                } else {
                                    onTakePhoto(selectOption.isForceCamera());
                                }
                            } else {
                                PhotoRequirement requirement = new PhotoRequirement(selectOption);
                                UploadPhotoDialogFragment dialog = UploadPhotoDialogFragment.newInstance(requirement);
                                dialog.show(getSupportFragmentManager(), "upload");
                            }
                        }
                    }
                }
            }

            @Override
            public void onDeleteClick(int pos, String iamgeUrl) {

                if (taskStep.getEvidenceType().equals("photo")) {
                    if (isRedo && StringUtil.isNotBlank(getCurrentStepResult().getIsPassed()) && getCurrentStepResult().getIsPassed().equals("20")) {
                        // 禁止修改
                    } else {
                        // Photos and records are removed by adapter position, and only when the
                        // position is inside the result list; videos are removed by matching the
                        // thumbnail url.
                        List<String> currentPhotos = getCurrentStepResult().getPhotos();
                        if (currentPhotos.size() > pos) {
                            currentPhotos.remove(pos);
                            if (!iamgeUrl.contains("http://")) {
                                File file = new File(iamgeUrl);
                                if (file.exists()) {
                                    file.delete();
                                }
                            }
                        }
                    }
                } else if (taskStep.getEvidenceType().equals("video")) {
                    if (isRedo && StringUtil.isNotBlank(getCurrentStepResult().getIsPassed()) && getCurrentStepResult().getIsPassed().equals("20")) {
                        // 禁止修改
                    } else {
                        List<ResultVideo> currentVideos = getCurrentStepResult().getVideos();
                        for (int index = 0; index < currentVideos.size(); index++) {
                            if (currentVideos.get(index).getThumbUrl().equals(iamgeUrl)) {
                                currentVideos.remove(currentVideos.get(index));
                                if (!iamgeUrl.contains("http://")) {
                                    File file = new File(iamgeUrl);
                                    if (file.exists()) {
                                        file.delete();
                                    }
                                }
                            }
                        }
                    }
                } else if (taskStep.getEvidenceType().equals("record")) {
                    if (isRedo && StringUtil.isNotBlank(getCurrentStepResult().getIsPassed()) && getCurrentStepResult().getIsPassed().equals("20")) {
                        // 禁止修改
                    } else {
                        List<String> currentRecords = getCurrentStepResult().getRecords();
                        if (currentRecords.size() > pos) {
                            currentRecords.remove(pos);
                            if (!iamgeUrl.contains("http://")) {
                                File file = new File(iamgeUrl);
                                if (file.exists()) {
                                    file.delete();
                                }
                            }
                        }
                    }
                }
            }
        });
        renderCurrentStep();
    }

    // 序列化步骤结果，save 为 true 时缓存，否则清除缓存
    private String produceTaskResult(boolean save) {
        // The list follows HashMap iteration order, not step order; initData keys entries by step
        // id again on reload. apply() writes asynchronously, and the JSON is returned whether the
        // entry was written or removed.
        List<TaskStepResult> resultList = new ArrayList<>();
        resultList.addAll(taskStepResultMap.values());
        String result = gson.toJson(resultList);

        SharedPreferences.Editor editor = resultPreferences.edit();
        if (save) {
            editor.putString(task.getTaskid(), result);
        } else {
            editor.remove(task.getTaskid());
        }
        editor.apply();

        return result;
    }

    /**
     * Redraws everything for the step at currentStepIndex from taskStepResultMap: texts,
     * requirement images, the answer widgets for the step type, evidence, status line, buttons and
     * the text watcher. It also resets the delay clock and the countdown.
     */
    private void renderCurrentStep() {
        // The container is shown by default here, and the type switch below hides it again for
        // info and text steps.
        if (stepOptions.getVisibility() == View.GONE) {
            stepOptions.setVisibility(View.VISIBLE);
        }
        // Updating the taskStep field first matters, because handlers elsewhere read it instead of
        // looking the step up again.
        taskStep = taskSteps.get(currentStepIndex);
        TaskStepResult currentResult = getCurrentStepResult();

        // Counter is one-based. Example: index 2 of 5 steps shows "3/5".
        tvStepNumber.setText((currentStepIndex + 1) + "/" + taskSteps.size());

        // Title and description pass through TextUtil's HTML helpers and Html.fromHtml; a blank
        // value clears the view so text from the previous step does not remain.
        if (StringUtil.isNotBlank(taskStep.getTitle())) {
            String strHtml = TextUtil.html(taskStep.getTitle());
            String strHtmlWithBr = TextUtil.replaceBr(strHtml);
            Spannable htmlSpannable = TextUtil.formatFromHtml(Html.fromHtml(strHtmlWithBr));
            tvStepTitle.setText(htmlSpannable);
        } else {
            tvStepTitle.setText(null);
        }
        if (StringUtil.isNotBlank(taskStep.getDesc())) {
            String strHtml = TextUtil.html(taskStep.getDesc());
            String strHtmlWithBr = TextUtil.replaceBr(strHtml);
            Spannable htmlSpannable = TextUtil.formatFromHtml(Html.fromHtml(strHtmlWithBr));
            tvStepDesc.setText(htmlSpannable);
        } else {
            tvStepDesc.setText(null);
        }
        tvStepDesc.setOnTouchListener(new ClickableTextViewOnTouchListener(tvStepDesc));
        if (taskStep.getImages() != null && !taskStep.getImages().isEmpty()) {
            rvStepPhotos.setVisibility(View.VISIBLE);
            descRequirementPhotoAdapter.setUrls(taskStep.getImages());
        } else {
            rvStepPhotos.setVisibility(View.GONE);
        }

        // Each step type shows its own input. Info hides both inputs. Text enables the EditText
        // unless the step is marked "20" in redo mode. Options and moptions rebuild the option
        // views for this step.
        if ("info".equals(taskStep.getType())) {
            stepOptions.setVisibility(View.GONE);
            etStepText.setVisibility(View.GONE);
        } else if ("text".equals(taskStep.getType())) {
            stepOptions.setVisibility(View.GONE);
            etStepText.setVisibility(View.VISIBLE);
            etStepText.setEnabled((!StringUtil.isNotBlank(getCurrentStepResult().getIsPassed()) || !getCurrentStepResult().getIsPassed().equals("20") || !isRedo));
        } else if ("options".equals(taskStep.getType())) {
            stepOptions.setVisibility(View.VISIBLE);
            etStepText.setVisibility(View.GONE);
            renderOptions();
        } else if ("moptions".equals(taskStep.getType())) {
            stepOptions.setVisibility(View.VISIBLE);
            etStepText.setVisibility(View.GONE);
            renderMultipleOptions();
        }


        // The previous step's watcher is still attached here, and getCurrentStepResult already
        // points at the new step. setText therefore writes the shown text back into the new step's
        // result, turning a null answer into an empty string.
        if (StringUtil.isNotBlank(currentResult.getTextAnswer())) {
            etStepText.setText(currentResult.getTextAnswer());
        } else {
            etStepText.setText(null);
        }


        // Evidence visibility starts from the photos list, which must be non-null; the option
        // restore and isNeedPhoto checks below can then force it visible.
        if (currentResult.getPhotos().isEmpty()) {
            rvResultPhotos.setVisibility(View.GONE);
        } else {
            rvResultPhotos.setVisibility(View.VISIBLE);
        }

        // Saved choices are reapplied after renderOptions or renderMultipleOptions has created the
        // views they look for.
        if (StringUtil.isNotBlank(currentResult.getSelectedOptionId()) && taskStep.getType().equals("options")) {
            selectCurrentOption(currentResult.getSelectedOptionId());
        }
        if (taskStep.getType().equals("moptions") && currentResult.getmOptionIds() != null && currentResult.getmOptionIds().size() > 0) {
            List<String> currentOption = currentResult.getmOptionIds();
            for (String openid : currentOption) {
                selectCurrentOptions(openid);
            }
        }

        // Only photo, video and record load stored evidence into the adapter. Another evidence
        // type leaves the adapter holding whatever the previous step put there.
        resultPhotoAdapter.setEvidenceType(taskStep.getEvidenceType());

        if (StringUtil.isNotBlank(taskStep.getEvidenceType()) && taskStep.getEvidenceType().equals("photo")) {
            resultPhotoAdapter.setUrls(currentResult.getPhotos());
        } else if (StringUtil.isNotBlank(taskStep.getEvidenceType()) && taskStep.getEvidenceType().equals("video")) {
            resultPhotoAdapter.setVideoUrls(currentResult.getVideos());
        } else if (StringUtil.isNotBlank(taskStep.getEvidenceType()) && taskStep.getEvidenceType().equals("record")) {
            resultPhotoAdapter.setRecordUrls(currentResult.getRecords());
        }
        if (taskStep.isNeedPhoto()) {
            rvResultPhotos.setVisibility(View.VISIBLE);
        }

        // The status line is hidden by default. In redo mode, "30" shows task_error_task plus the
        // step's error message when present, in red, and "20" shows task_correct_task in green.
        tvStatusNotPassed.setVisibility(View.GONE);
        if (StringUtil.isNotBlank(getCurrentStepResult().getIsPassed()) && getCurrentStepResult().getIsPassed().equals("30") && isRedo) {
            tvStatusNotPassed.setVisibility(View.VISIBLE);
            tvStatusNotPassed.setText(getString(R.string.task_error_task) + (StringUtil.isBlank(currentResult.getErrormessage()) ? "" : ("\n原因：" + currentResult.getErrormessage())));
            tvStatusNotPassed.setTextColor(getResources().getColor(R.color.color_error_red));
        }
        if (StringUtil.isNotBlank(getCurrentStepResult().getIsPassed()) && getCurrentStepResult().getIsPassed().equals("20") && isRedo) {
            tvStatusNotPassed.setVisibility(View.VISIBLE);
            tvStatusNotPassed.setText(getString(R.string.task_correct_task));
            tvStatusNotPassed.setTextColor(getResources().getColor(R.color.color_correct_green));
        }


        // Button states by position. A single step disables previous and labels next
        // ensure_and_commit. Index 0 disables previous. The last index labels next
        // text_confirm_save. Example: 3 steps at index 2 enables both buttons, with next reading
        // text_confirm_save.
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
            btnNextStep.setText(R.string.text_confirm_save);
        } else {
            btnPrevStep.setEnabled(true);
            btnPrevStep.setTextColor(getResources().getColor(R.color.color_base));
            btnNextStep.setEnabled(true);
            btnNextStep.setTextColor(getResources().getColor(R.color.color_base));
            btnNextStep.setText(R.string.next_step);
        }

        // The previous watcher comes off before the new one goes on, so exactly one watcher writes
        // into the current step's result from here on.
        etStepText.removeTextChangedListener(stepTextWatcher);
        stepTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // 同步当前步骤的文本答案
                TaskStepResult currentResult = getCurrentStepResult();
                currentResult.setTextAnswer(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };
        etStepText.addTextChangedListener(stepTextWatcher);
        // Delete buttons are disabled only for a redo step marked "20", matching the check in
        // onDeleteClick.
        resultPhotoAdapter.setDeletable(!(isRedo && StringUtil.isNotBlank(getCurrentStepResult().getIsPassed()) && getCurrentStepResult().getIsPassed().equals("20")));

        // Posting to the Handler runs the scroll after the views changed above have been laid out.
        new Handler().post(this::scrollStepToTop);
        Date currDate = new Date();
        // Restarts the clock that canGoNext uses to enforce the step delay.
        currStepsTime = currDate.getTime();

        // The countdown appears only for a positive value returned by
        // DateUtil.checkEndTimeSurplus2Hour, shown with a minutes suffix.
        long surplus = DateUtil.checkEndTimeSurplus2Hour(task.getEndtime());
        if (surplus > 0) {
            tvTaskCountdown.setVisibility(View.VISIBLE);
            tvTaskCountdown.setText(surplus + "分钟结束");
        }
    }

    void scrollStepToTop() {
        svTaskSteps.fullScroll(ScrollView.FOCUS_UP);
    }

    /**
     * Rebuilds one TaskOptionView per option of the current step, with a 10 dp top margin, and
     * wires a single selection listener shared by all of them. The step's evidence type is written
     * onto each option, so its PhotoRequirement uses it.
     */
    private void renderOptions() {
        stepOptions.removeAllViews();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, DensityUtil.dip2px(this, 10.0F), 0, 0);
        TaskStep currentStep = taskSteps.get(currentStepIndex);
        final TaskStepResult currentResult = getCurrentStepResult();
        if (currentStep.getOptions() != null) {
            for (int i = 0; i < currentStep.getOptions().size(); i++) {
                if (StringUtil.isNotBlank(currentStep.getEvidenceType())) {
                    currentStep.getOptions().get(i).setEvidenceType(currentStep.getEvidenceType());
                }
                TaskOptionView optionView = new TaskOptionView(this, currentStep.getOptions().get(i));
                try {
                    // Options stay editable unless the step is marked "20" in redo mode. A
                    // NullPointerException from a missing result is caught and logged, and the
                    // view keeps its default state.
                    optionView.setEnable(!StringUtil.isNotBlank(getCurrentStepResult().getIsPassed()) || !getCurrentStepResult().getIsPassed().equals("20") || !isRedo);
                } catch (NullPointerException e) {
                    Logger.d("daltevia", "currentResult");
                }
                stepOptions.addView(optionView, lp);
            }
        }

        // On selection, every other view is unchecked and enabled, while the chosen view is
        // disabled, so tapping it again does not clear it. On deselection, the step's selected
        // option id becomes null.
        TaskOptionView.OnSelectedListener onSelectedListener = (selected, optionId) -> {
            if (selected) {
                TaskOptionView taskOptionView = null;
                for (int i = 0; i < stepOptions.getChildCount(); i++) {
                    TaskOptionView optionView = (TaskOptionView) stepOptions.getChildAt(i);
                    if (!optionId.equals(optionView.getOption().getOptionId())) {
                        optionView.setChecked(false);
                        optionView.setEnable(true);
                    } else {
                        optionView.setEnable(false);
                        taskOptionView = optionView;
                    }
                }
                // Evidence is at stake only when the adapter holds more than one item and the pick
                // differs from optionDefaultId, which is activity-wide, so it holds the last
                // option applied on any step.
                if (resultPhotoAdapter.getItemCount() > 1 && !optionDefaultId.equals(optionId)) {
                    // If the new option also needs evidence, the user chooses: text_remove
                    // (define) clears the step's evidence of its type before applying, and
                    // text_keep (cancel) applies and keeps it. If the new option needs none, a
                    // one-button dialog clears the evidence and applies.
                    if (taskOptionView.getOption().isNeedPhoto()) {
                        showHintDialog(new BaseActivity.DialogClickLinear() {
                            @Override
                            public void defineClick() {
                                resultPhotoAdapter.setEvidenceType(taskStep.getEvidenceType());
                                if (StringUtil.isNotBlank(taskStep.getEvidenceType()) && taskStep.getEvidenceType().equals("photo")) {
                                    clearCurrentStepPhoto();
                                    optionToDealWith(optionId);
                                } else if (StringUtil.isNotBlank(taskStep.getEvidenceType()) && taskStep.getEvidenceType().equals("video")) {
                                    clearCurrentStepVideo();
                                    optionToDealWith(optionId);
                                } else if (StringUtil.isNotBlank(taskStep.getEvidenceType()) && taskStep.getEvidenceType().equals("record")) {
                                    clearCurrentStepRecord();
                                    optionToDealWith(optionId);
                                }
                                resultPhotoAdapter.clearUrls();
                                rvResultPhotos.setVisibility(View.GONE);
                            }

                            @Override
                            public void cancelClick() {
                                optionToDealWith(optionId);
                            }
                        }, SliceApp.CONTEXT.getString(R.string.text_daltevia_hint), SliceApp.CONTEXT.getString(R.string.hint_iskeep_photo), SliceApp.CONTEXT.getString(R.string.text_keep), SliceApp.CONTEXT.getString(R.string.text_remove), false);
                    } else {
                        showHintDialog(new BaseActivity.DialogDefineClick() {
                            @Override
                            public void defineClick() {
                                resultPhotoAdapter.setEvidenceType(taskStep.getEvidenceType());
                                if (StringUtil.isNotBlank(taskStep.getEvidenceType()) && taskStep.getEvidenceType().equals("photo")) {
                                    clearCurrentStepPhoto();
                                    optionToDealWith(optionId);
                                } else if (StringUtil.isNotBlank(taskStep.getEvidenceType()) && taskStep.getEvidenceType().equals("video")) {
                                    clearCurrentStepVideo();
                                    optionToDealWith(optionId);
                                } else if (StringUtil.isNotBlank(taskStep.getEvidenceType()) && taskStep.getEvidenceType().equals("record")) {
                                    clearCurrentStepRecord();
                                    optionToDealWith(optionId);
                                }
                                resultPhotoAdapter.clearUrls();
                                rvResultPhotos.setVisibility(View.GONE);
                            }
                        }, SliceApp.CONTEXT.getString(R.string.text_daltevia_hint), SliceApp.CONTEXT.getString(R.string.text_notkeep_photo), SliceApp.CONTEXT.getString(R.string.i_know), false);
                    }
                } else {
                    // With no evidence to lose, the option is applied at once.
                    optionToDealWith(optionId);
                }

            } else {
                saveCurrentStepOption(null);
            }
        };
        for (int i = 0; i < stepOptions.getChildCount(); i++) {
            TaskOptionView optionView = (TaskOptionView) stepOptions.getChildAt(i);
            optionView.setOnSelectedListener(onSelectedListener);
        }
        stepOptions.requestLayout();
    }


    /**
     * Same structure as renderOptions for moptions steps, but with independent checkboxes: each
     * selection change adds the option id to, or removes it from, the step's mOptionIds list.
     */
    private void renderMultipleOptions() {
        stepOptions.removeAllViews();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, DensityUtil.dip2px(this, 10.0F), 0, 0);
        TaskStep currentStep = taskSteps.get(currentStepIndex);
        final TaskStepResult currentResult = getCurrentStepResult();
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
        // A step that needs evidence shows the evidence list even before any choice is made.
        if (currentStep.isNeedPhoto()) {
            rvResultPhotos.setVisibility(View.VISIBLE);
        }

        TaskMOptionView.OnSelectedListener onSelectedListener = (selected, optionId) -> {
            if (selected) {
                for (int i = 0; i < stepOptions.getChildCount(); i++) {
                    TaskMOptionView mOptionView = (TaskMOptionView) stepOptions.getChildAt(i);
                    if (optionId.equals(mOptionView.getmOption().getId())) {
                        mOptionView.setChecked(true);
                        mOptionView.setEnabled(true);
                    }
                }
                saveCurrentStepMultipleOption(optionId, true);
            } else {
                saveCurrentStepMultipleOption(optionId, false);
            }
        };
        for (int i = 0; i < stepOptions.getChildCount(); i++) {
            TaskMOptionView mOptionView = (TaskMOptionView) stepOptions.getChildAt(i);
            mOptionView.setOnSelectedListener(onSelectedListener);
        }
        stepOptions.requestLayout();
    }

    /**
     * Id of the last option applied by optionToDealWith; it starts as "default" and is not reset
     * when the step changes.
     */
    private String optionDefaultId = "default";

    /**
     * Applies a single-choice pick. optionId must belong to one of the current option views,
     * because the match found below is used without a null check. Options that need evidence open
     * the upload dialog and show the list; others hide it. The id is then recorded and saved into
     * the step result.
     */
    public void optionToDealWith(String optionId) {
        TaskOptionView taskOptionView = null;
        for (int i = 0; i < stepOptions.getChildCount(); i++) {
            TaskOptionView optionView = (TaskOptionView) stepOptions.getChildAt(i);
            if (!optionId.equals(optionView.getOption().getOptionId())) {
                optionView.setChecked(false);
            } else {
                taskOptionView = optionView;
            }
        }
        if (taskOptionView.getOption().isNeedPhoto()) {
            PhotoRequirement requirement = new PhotoRequirement(taskOptionView.getOption());
            UploadPhotoDialogFragment dialog = UploadPhotoDialogFragment.newInstance(requirement);
            dialog.show(getSupportFragmentManager(),
                    "upload");
            if (rvResultPhotos.getVisibility() != View.VISIBLE) {
                rvResultPhotos.setVisibility(View.VISIBLE);
            }
        } else if (rvResultPhotos.getVisibility() != View.GONE) {
            rvResultPhotos.setVisibility(View.GONE);
        }
        optionDefaultId = optionId;
        saveCurrentStepOption(optionId);
    }

    /**
     * Returns whether the current step may be left forward. Checks accumulate rather than stopping
     * at the first failure, so several toasts can appear together. Example: a text step with a
     * blank answer and required evidence but an empty adapter gives two toasts and false.
     */
    private boolean canGoNext() {
        boolean canGoNext = true;
        TaskStep taskStep = taskSteps.get(currentStepIndex);
        String photoHintStr;
        // The hint names the missing kind of evidence from the step's evidence type, falling back
        // to the photo hint.
        if (StringUtil.isNotBlank(taskStep.getEvidenceType()) && taskStep.getEvidenceType().equals("video")) {
            photoHintStr = SliceApp.CONTEXT.getString(R.string.please_upload_video);
        } else if (StringUtil.isNotBlank(taskStep.getEvidenceType()) && taskStep.getEvidenceType().equals("record")) {
            photoHintStr = SliceApp.CONTEXT.getString(R.string.please_upload_record);
        } else {
            photoHintStr = SliceApp.CONTEXT.getString(R.string.please_upload_photo);
        }
        TaskStepResult taskStepResult = getCurrentStepResult();
        if ("text".equals(taskStep.getType())) {
            if (StringUtil.isBlank(taskStepResult.getTextAnswer())) {
                canGoNext = false;
                toast(getString(R.string.please_input_answer));
            }
            // Evidence counts if the adapter holds photo, video or record urls, whatever the
            // step's own evidence type.
            if (taskStep.isNeedPhoto() && !resultPhotoAdapter.hasUrls() && !resultPhotoAdapter.hasVideoUrls() && !resultPhotoAdapter.hasRecordUrls()) {
                canGoNext = false;
                toast(photoHintStr);
            }
        } else if ("options".equals(taskStep.getType())) {
            // The selected option is looked up among the step's options; only that option's
            // isNeedPhoto decides whether evidence is required. A blank selection fails with the
            // answer hint.
            String selectOptionId = taskStepResult.getSelectedOptionId();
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
            if (StringUtil.isNotBlank(selectOptionId) && selectOption != null && selectOption.isNeedPhoto()
                    && (!resultPhotoAdapter.hasUrls() && !resultPhotoAdapter.hasVideoUrls() && !resultPhotoAdapter.hasRecordUrls())) {
                canGoNext = false;
                toast(photoHintStr);
            }
        } else if ("info".equals(taskStep.getType())) {
            if (taskStep.isNeedPhoto() && !resultPhotoAdapter.hasUrls() && !resultPhotoAdapter.hasVideoUrls() && !resultPhotoAdapter.hasRecordUrls()) {
                canGoNext = false;
                toast(photoHintStr);
            }
        } else if ("moptions".equals(taskStep.getType())) {
            List<String> multipleOptions = taskStepResult.getmOptionIds();
            // Only an existing but empty mOptionIds list blocks here; a null list passes this
            // check.
            if ((multipleOptions != null && multipleOptions.size() < 1)) {
                canGoNext = false;
                toast(getString(R.string.please_input_answer));
            }
            if (taskStep.isNeedPhoto() && !resultPhotoAdapter.hasUrls() && !resultPhotoAdapter.hasVideoUrls() && !resultPhotoAdapter.hasRecordUrls()) {
                canGoNext = false;
                toast(photoHintStr);
            }
        }

        // Delay is whole seconds and must parse as an integer. It applies only on a step not yet
        // passed (currentStepIndex >= currMaxSteps).
        if (StringUtil.isNotBlank(taskStep.getDelay())) {
            int delayCount = Integer.valueOf(taskStep.getDelay());
            if (StringUtil.isNotBlank(taskStep.getDelay())) {
                if (delayCount > 0 && currentStepIndex >= currMaxSteps) {
                    Date currDate = new Date();
                    // Remaining wait in milliseconds. Example: delay "30", rendered at T, tapped
                    // at T + 12000 gives 18000, so the toast shows 18 and the move is refused.
                    long intervalTime = currStepsTime + delayCount * 1000 - currDate.getTime();
                    if (intervalTime > 0) {
                        canGoNext = false;
                        toast(SliceApp.CONTEXT.getString(R.string.hint_delay_next, (intervalTime / 1000)));
                    }
                }
            }
        }
        return canGoNext;
    }

    /**
     * Looks up the result for the step at currentStepIndex; initData ensures one exists for every
     * template step id.
     */
    private TaskStepResult getCurrentStepResult() {
        TaskStep currentTaskStep = taskSteps.get(currentStepIndex);
        return taskStepResultMap.get(currentTaskStep.getStepId());
    }

    /**
     * A null optionId clears the single-choice selection; renderOptions' listener passes null on
     * deselection.
     */
    private void saveCurrentStepOption(String optionId) {
        TaskStep currentTaskStep = taskSteps.get(currentStepIndex);
        TaskStepResult result = taskStepResultMap.get(currentTaskStep.getStepId());
        result.setSelectedOptionId(optionId);
    }

    /**
     * Adds or removes optionId in the step's mOptionIds list; removal takes the first equal
     * string. The list must already exist.
     */
    private void saveCurrentStepMultipleOption(String optionId, boolean operationType) {
        TaskStep currentTaskStep = taskSteps.get(currentStepIndex);
        TaskStepResult result = taskStepResultMap.get(currentTaskStep.getStepId());
        if (operationType) {
            result.getmOptionIds().add(optionId);
        } else {
            result.getmOptionIds().remove(optionId);
        }
    }

    private void saveCurrentStepText(String text) {
        TaskStep currentTaskStep = taskSteps.get(currentStepIndex);
        TaskStepResult result = taskStepResultMap.get(currentTaskStep.getStepId());
        result.setTextAnswer(text);
    }

    /**
     * The three save helpers empty the result's existing list and refill it from the adapter, so
     * the same list object stays in the map. Each requires that list to be non-null.
     */
    private void saveCurrentStepPhotoUrl(List<String> photos) {
        TaskStep currentTaskStep = taskSteps.get(currentStepIndex);
        TaskStepResult result = taskStepResultMap.get(currentTaskStep.getStepId());
        result.getPhotos().clear();
        result.getPhotos().addAll(photos);
    }

    private void saveCurrentStepVideoUrl(List<ResultVideo> videoUrls) {
        TaskStep currentTaskStep = taskSteps.get(currentStepIndex);
        TaskStepResult result = taskStepResultMap.get(currentTaskStep.getStepId());
        result.getVideos().clear();
        result.getVideos().addAll(videoUrls);
    }

    private void saveCurrentStepRecordUrl(List<String> videoUrls) {
        TaskStep currentTaskStep = taskSteps.get(currentStepIndex);
        TaskStepResult result = taskStepResultMap.get(currentTaskStep.getStepId());
        result.getRecords().clear();
        result.getRecords().addAll(videoUrls);
    }

    /**
     * The clear helpers empty the result's list of one evidence type only; renderOptions calls
     * them when a new option drops the old evidence.
     */
    private void clearCurrentStepPhoto() {
        TaskStep currentTaskStep = taskSteps.get(currentStepIndex);
        TaskStepResult result = taskStepResultMap.get(currentTaskStep.getStepId());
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


    /**
     * Restores a saved single choice without the user-pick path: the listener is switched off
     * around setChecked, so no dialog opens and optionDefaultId is left alone. A matching option
     * that needs evidence shows the list.
     */
    private void selectCurrentOption(String optionId) {
        for (int i = 0; i < stepOptions.getChildCount(); i++) {
            TaskOptionView optionView = (TaskOptionView) stepOptions.getChildAt(i);
            if (!optionId.equals(optionView.getOption().getOptionId())) {
                continue;
            }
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
     * Restores one saved multiple choice the same way. Here evidence visibility follows the step's
     * isNeedPhoto, not the option's.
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

    /**
     * Callback from UploadPhotoDialogFragment and direct call from the add action. Forced camera
     * uses the stored cameraType, where 0 selects doMyTaskPhoto and anything else, including the
     * default 1, selects doTakePhoto. Otherwise doGetPhotoAction is used. All of them receive
     * cacheDir and the step's evidence quality.
     */
    @Override
    public void onTakePhoto(boolean forceCamera) {
        if (forceCamera) {
            int currCamera = SliceApp.PREF.getInt("cameraType", 1);
            if (currCamera == 0) {
                doMyTaskPhoto(cacheDir, taskStep.getEvidenceQuality());
            } else {
                doTakePhoto(cacheDir, taskStep.getEvidenceQuality());
            }
        } else {
            doGetPhotoAction(cacheDir, taskStep.getEvidenceQuality());
        }
    }

    @Override
    public void onTakeVideo() {
        cacheTaskVideo(cacheDir);
    }

    @Override
    public void onTakeRecord() {
        cacheTaskRecord(cacheDir);
    }

    /**
     * Submits the result JSON with op "finish". The same fields go into the SignBuilder and into
     * the API call, and an optional stored location is added to both, choosing the longer
     * overload. The result arrives on the main thread in onFinishTaskResponse.
     */
    private void finishTask(final String resultJson, final String channel) {

        User user = BizLogic.getCurrentUser();
        SignUtil.SignBuilder signBuilder = new SignUtil.SignBuilder();
        signBuilder.put("userid", user.userid)
                .put("taskid", task.getTaskid())
                .put("templateresultjson", resultJson)
                .put("cacheuploadstatus", "20")
                .put("op", "finish");
        final String location = taskPreferences.getString(task.getTaskid(), null);
        if (location != null) {
            signBuilder.put("location", location);
        }
        String sig = signBuilder.build();
        // The REST client is switched to the requested channel before provideApi, so the Api
        // obtained afterwards uses it.
        RestClient.getInstance().checkoutChannel(channel);
        Api api = RestClient.getInstance().provideApi();
        Observable<Response<Task>> taskObservable;
        if (location == null) {
            taskObservable = api.updateCacheTemplateTaskStatus(user.userid, "finish", task.getTaskid(), resultJson, "20", sig);
        } else {
            taskObservable = api.updateCacheTemplateTaskStatus(user.userid, "finish", task.getTaskid(), resultJson, location, "20", sig);
        }
        // A network error dismisses the progress dialog and shows a message. The activity stays
        // open.
        taskObservable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onFinishTaskResponse, e -> {
                    dismissProgressDialog();
                    toast("提交失败");
                });
    }

    /**
     * ret 0 counts as success: a TaskStatusEvent with "4" is posted on the bus, RESULT_OK is set,
     * and the activity finishes. Any other ret shows res.msg, and the activity stays open so the
     * user can retry.
     */
    void onFinishTaskResponse(Response res) {
        dismissProgressDialog();
        if (res.ret == 0) {
            BusProvider.getInstance().post(new AppEvent.TaskStatusEvent(task.getTaskid(), "4"));
            setResult(RESULT_OK);
            toast(getString(R.string.upload_success));
            finish();
        } else {
            toast(res.msg);
        }
    }

}
