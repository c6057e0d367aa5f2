/*
 * Walks the user through the steps of a task template one at a time and collects each step's
 * answer: free text, one option, several options, a set of tabbed text answers, or photo, video or
 * audio evidence. When the user finishes, the result is either uploaded or written to a package
 * file in a local directory. initData parses the template and any stored or returned results into
 * taskStepResultMap, keyed by step id. renderCurrentStep draws taskSteps[currentStepIndex] from
 * that map, and the widgets, adapters and activity results write answers back into it;
 * saveCurrentStep copies the adapter's evidence in before every move. goNextMethod turns
 * conditional and default jumps into a new index and records in stepOrders the step it came from,
 * so the previous button can retrace the route. goSaveMethod clears steps that are off the route,
 * stores the result JSON in shared preferences, and then either gets a location fix and calls
 * finishTask, or calls openPackage.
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
import com.daltevia.ailinggong.ui.widget.Toast;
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
 * 任务步骤操作界面2
 */
public class TaskStepsCacheActivity2 extends PickPhotoActivity implements UploadPhotoDialogFragment.OnTakePhotoListener {
    public static final String TAG = TaskStepsCacheActivity2.class.getSimpleName();
    /**
     * Intent extra key for the Serializable Task that initData reads; getStartIntent is the only
     * code shown that sets it.
     */
    public static final String EXTRA_TASK = "extra_task";
    /**
     * Intent extra key for the directory path that onCreate copies into cacheDir; the capture
     * helpers write evidence there, and openPackage writes the package file there.
     */
    public static final String CACHE_DIR = "cache_dir";
    public static final String EXTRA_STEP_RESULT = "extra_step_result";
    /**
     * Marker that openPackage places between the value stored in taskPreferences for the task and
     * the result JSON, forming the single text body of the package file.
     */
    public static final String CACHE_SPACE = "s1l2i3c4e5j6o7b8s9";
    /**
     * Name of the file that openPackage deletes and recreates inside cacheDir each time a result
     * is packaged.
     */
    public static final String CACHE_FILE_NAME = "SlicejbosNativeCachePackage.txt";
    /**
     * Request code for TabTaskActivity, started from the multi-text button. onActivityResult
     * accepts the reply only when it also carries TabTaskActivity.TAB_RESULT_CODE.
     */
    public static final int CODE_TABTASK_REQUEST = 10202;
    /**
     * Result code set after the server accepts the upload in finishTask. It differs from
     * RESULT_OK, which openPackage sets after writing the local package, so the caller receives a
     * different code for each of the two endings.
     */
    public static final int CACHE_FINAHS_TASK = 10101;
    /**
     * Sample steps array that shows the shape a template's steps take: an info step, then options
     * steps whose options carry optionId, needPhoto, examplePhotos and exampleText.
     */
    public static final String EXAMPLE_JSON = "[{\"stepId\":\"fmMJZ3-1123\",\"title\":\"\u8bf4\u660e\",\"desc\":\"\u524d\u5f80\u5ba0\u7269\u7528\u54c1\u533a\u5bf9\u7167\u8d27\u67b6\u4e0a\u7684\u5b9e\u9645\u60c5\u51b5\u68c0\u67e5\uff1a\u54c1\u724cA \u201c\u4ea7\u54c1\u7ebfC\u201d\u7cfb\u5217\u4ea7\u4e09\u79cd\u89c4\u683c\u4ea7\u54c1\u662f\u5426\u6709\u8d27\u3001\u6709\u4ef7\u7b7e\u3002\",\"type\":\"info\"},{\"stepId\":\"fmMJZ3-2\",\"title\":\"\u5b50\u54c1\u724cD15KG\",\"desc\":\"\u54c1\u724cA\u201c \u4ea7\u54c1\u7ebfB\u201d \u5b50\u54c1\u724cD\u6210\u72ac\u7cae\u9ad8\u86cb\u767d\u4e13\u4e1a\u914d\u65b9 15KG/\u888b \u6709\u5417\uff1f  \",\"images\":[\"https://images.example/sample.jpg\"],\"type\":\"options\",\"options\":[{\"optionId\":\"RAMDOM_GUID_1\",\"title\":\"\u6709\u4ef7\u7b7e\u6709\u4ea7\u54c1\",\"needPhoto\":true,\"examplePhotos\":[\"http://example_photo_url\"],\"exampleText\":\"\u8bf7\u62cd\u51fa\u7167\u7247\u5305\u542b\u4ea7\u54c1\u548c\u4ef7\u7b7e\"},{\"optionId\":\"RAMDOM_GUID_2\",\"title\":\"\u6709\u4ef7\u7b7e\u65e0\u4ea7\u54c1\",\"needPhoto\":true,\"examplePhotos\":[\"http://example_photo_url\"],\"exampleText\":\"\u8bf7\u62cd\u51fa\u7167\u7247\u5305\u542b\u4ef7\u7b7e\u548c\u5176\u6240\u5728\u8d27\u67b6\"},{\"optionId\":\"RAMDOM_GUID_3\",\"title\":\"\u65e0\u4ef7\u7b7e\u6709\u4ea7\u54c1\",\"needPhoto\":true,\"examplePhotos\":[\"http://example_photo_url\"],\"exampleText\":\"\u8bf7\u62cd\u51fa\u7167\u7247\u5305\u542b\u4ea7\u54c1\u548c\u5176\u6240\u5728\u8d27\u67b6\"},{\"optionId\":\"RAMDOM_GUID_4\",\"title\":\"\u65e0\u4ef7\u7b7e\u65e0\u4ea7\u54c1\",\"needPhoto\":false}]},{\"stepId\":\"fmMJZ3-555\",\"title\":\"\u6d3b\u529b\u8425\u517b15KG\",\"desc\":\" \u54c1\u724cA\u201c\u4ea7\u54c1\u7ebfB\u201d \u72d7\u7cae\u6d3b\u529b\u8425\u517b\u725b\u8089\uff0c\u809d\u53ca\u852c\u83dc\u5473 15KG/\u888b\u6709\u5417\uff1f\",\"images\":[\"https://images.example/sample.jpg\"],\"type\":\"options\",\"options\":[{\"optionId\":\"RAMDOM_GUID_5\",\"title\":\"\u6709\u4ef7\u7b7e\u6709\u4ea7\u54c1\",\"needPhoto\":true,\"examplePhotos\":[\"http://example_photo_url\"],\"exampleText\":\"\u8bf7\u62cd\u51fa\u7167\u7247\u5305\u542b\u4ea7\u54c1\u548c\u4ef7\u7b7e\"},{\"optionId\":\"RAMDOM_GUID_6\",\"title\":\"\u6709\u4ef7\u7b7e\u65e0\u4ea7\u54c1\",\"needPhoto\":true,\"examplePhotos\":[\"http://example_photo_url\"],\"exampleText\":\"\u8bf7\u62cd\u51fa\u7167\u7247\u5305\u542b\u4ef7\u7b7e\u548c\u5176\u6240\u5728\u8d27\u67b6\"},{\"optionId\":\"RAMDOM_GUID_7\",\"title\":\"\u65e0\u4ef7\u7b7e\u6709\u4ea7\u54c1\",\"needPhoto\":true,\"examplePhotos\":[\"http://example_photo_url\"],\"exampleText\":\"\u8bf7\u62cd\u51fa\u7167\u7247\u5305\u542b\u4ea7\u54c1\u548c\u5176\u6240\u5728\u8d27\u67b6\"},{\"optionId\":\"RAMDOM_GUID_8\",\"title\":\"\u65e0\u4ef7\u7b7e\u65e0\u4ea7\u54c1\",\"needPhoto\":false}]},{\"stepId\":\"fmMJZ3-135234\",\"title\":\"\u6d3b\u529b\u8425\u517b\u725b\u80891.5KG\",\"desc\":\" \u54c1\u724cA\u201c\u4ea7\u54c1\u7ebfC\u201d \u6d3b\u529b\u8425\u517b\u725b\u8089\u3001\u809d\u53ca\u852c\u83dc\u5473\u6210\u72ac\u72ac\u7cae1.5kg \u6709\u5417\uff1f\",\"images\":[\"https://images.example/sample.jpg\"],\"type\":\"options\",\"options\":[{\"optionId\":\"RAMDOM_GUID_9\",\"title\":\"\u6709\u4ef7\u7b7e\u6709\u4ea7\u54c1\",\"needPhoto\":true,\"examplePhotos\":[\"http://example_photo_url\"],\"exampleText\":\"\u8bf7\u62cd\u51fa\u7167\u7247\u5305\u542b\u4ea7\u54c1\u548c\u4ef7\u7b7e\"},{\"optionId\":\"RAMDOM_GUID_10\",\"title\":\"\u6709\u4ef7\u7b7e\u65e0\u4ea7\u54c1\",\"needPhoto\":true,\"examplePhotos\":[\"http://example_photo_url\"],\"exampleText\":\"\u8bf7\u62cd\u51fa\u7167\u7247\u5305\u542b\u4ef7\u7b7e\u548c\u5176\u6240\u5728\u8d27\u67b6\"},{\"optionId\":\"RAMDOM_GUID_11\",\"title\":\"\u65e0\u4ef7\u7b7e\u6709\u4ea7\u54c1\",\"needPhoto\":true,\"examplePhotos\":[\"http://example_photo_url\"],\"exampleText\":\"\u8bf7\u62cd\u51fa\u7167\u7247\u5305\u542b\u4ea7\u54c1\u548c\u5176\u6240\u5728\u8d27\u67b6\"},{\"optionId\":\"RAMDOM_GUID_4\",\"title\":\"\u65e0\u4ef7\u7b7e\u65e0\u4ea7\u54c1\",\"needPhoto\":false}]}]";

    /**
     * Preference store read by task id. Its value is sent as the check-in location in finishTask
     * and becomes the first half of the package file in openPackage.
     */
    private SharedPreferences taskPreferences;
    /**
     * Preference store that holds each task's result list as JSON, keyed by task id. initData
     * reads it on a first entry, and produceTaskResult writes it or removes it.
     */
    private SharedPreferences resultPreferences;

    /**
     * Gson built with ISODateAdapter for Date fields. The same instance parses the template and
     * stored results and serialises the result list, so dates round-trip in one format.
     */
    private Gson gson;

    private Task task;
    private String title;
    /**
     * Ordered step list from the parsed template; currentStepIndex indexes into it, and stepIndexs
     * maps each step id back to its position.
     */
    private List<TaskStep> taskSteps;

    @InjectView(R.id.title_actionbar)
    TextView tvTitle;

    @InjectView(R.id.sv_task_steps)
    ScrollView svTaskSteps;

    @InjectView(R.id.step_title)
    TextView tvStepTitle;
    @InjectView(R.id.step_number)
    TextView tvStepNumber;
    @InjectView(R.id.step_desc)
    TextView tvStepDesc;
    @InjectView(R.id.step_photos)
    RecyclerView rvStepPhotos;
    /**
     * Shows the current step's example images horizontally; tapping one opens
     * TaskStepsExamineActivity at that position.
     */
    private RequirementPhotosAdapter descRequirementPhotoAdapter;
    @InjectView(R.id.step_text)
    EditText etStepText;
    @InjectView(R.id.step_options_container)
    LinearLayout stepOptions;
    @InjectView(R.id.step_result_photos)
    RecyclerView rvResultPhotos;
    /**
     * Holds the evidence the user has added for the shown step. It is the working copy:
     * saveCurrentStep copies its new photo, video or record list into the step's result.
     */
    CacheResultPhotosAdapter resultPhotoAdapter;
    @InjectView(R.id.btn_previous_step)
    Button btnPrevStep;
    @InjectView(R.id.btn_next_step)
    Button btnNextStep;

    @InjectView(R.id.status_not_passed)
    TextView tvStatusNotPassed;

    @InjectView(R.id.bt_open_mtext)
    Button btOpenMText;

    /**
     * Index of the shown step. Every getCurrentStepResult and saveCurrentStep* call resolves the
     * step through it, so it must be changed only after the current step is saved and before
     * renderCurrentStep runs.
     */
    private int currentStepIndex = 0;

    /**
     * One result object per step id. After initData it has an entry for every step id in the
     * template, because a missing one makes initData rebuild the whole map. That is what lets the
     * lookups by current step id skip null checks.
     */
    private Map<String, TaskStepResult2> taskStepResultMap = new HashMap<String, TaskStepResult2>();

    /**
     * True only when the task arrives with a result JSON and a non-blank error message. In that
     * mode, steps marked passed are read-only, and steps not passed must differ from the returned
     * answer before the user can move on.
     */
    private boolean isRedo;

    /**
     * Id of the last option that optionToDealWith handled. renderOptions compares against it so
     * that reselecting that same option skips the keep-or-remove evidence dialog; it starts as
     * "default", which matches no real option here.
     */
    private String optionDefaultId = "default";

    /**
     * Per-step snapshot of the results returned for review, built in initData with its own lists.
     * goNextMethod and goSaveMethod compare the live answer against it to detect whether the user
     * changed anything.
     */
    private Map<String, TaskStepResult2> saveRedoResults = new HashMap<String, TaskStepResult2>();

    /**
     * Step currently on screen, assigned at the start of renderCurrentStep. Click handlers, the
     * text watcher and the capture callbacks read it, so it must match currentStepIndex.
     */
    TaskStep taskStep;

    /**
     * Kept so that renderCurrentStep can detach the previous watcher before attaching a new one;
     * otherwise each rendered step would add one more listener to the same EditText.
     */
    private TextWatcher stepTextWatcher;

    /**
     * Location client, created anew by each startLocating call and stopped there, in the location
     * callback and in onDestroy.
     */
    private LocationClient locationClient;
    //历史进入最大步骤数,用于判断是否在浏览
    private int currMaxSteps = 0;
    //历史进入最大步骤时间戳
    private long currStepsTime = 0;
    //template里面全部step序列map
    private Map<String, Integer> stepIndexs = new HashMap<>();
    //用于存储已经走过的路线，记录的是上一步
    private Map<String, String> stepOrders = new HashMap<>();

    /**
     * Request object passed to every capture call. Its quality is set from the current step's
     * evidence quality just before photo and video capture.
     */
    private EvidenceRequest evidenceRequest = new EvidenceRequest();

    /**
     * Directory taken from the intent, used for captured evidence and for the package file written
     * by openPackage.
     */
    private String cacheDir;


    /**
     * Builds the intent that opens this screen; both extras must be present, because initData
     * reads the task from it and openPackage needs the directory.
     */
    public static Intent getStartIntent(Context context, Task task, String cacheDir) {
        Intent intent = new Intent(context, TaskStepsCacheActivity2.class);
        intent.putExtra(EXTRA_TASK, task);
        intent.putExtra(CACHE_DIR, cacheDir);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_steps);
        ButterKnife.inject(this);
        // Read before initData so the directory is known before any capture or packaging can
        // happen.
        cacheDir = getIntent().getStringExtra(CACHE_DIR);
        // initData returns false only when the template JSON fails to parse; the screen then shows
        // a message and closes without drawing any widget.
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

    @Override
    protected void onDestroy() {
        // Stores the current results under the task id on every destroy, including after an upload
        // or packaging, so the draft entry in resultPreferences is written again at that point.
        produceTaskResult(true);
        if (locationClient != null) {
            locationClient.stop();
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        // Deletes the contents of the certs folder under the app's external files directory before
        // the screen closes; the deletion runs on an IO thread, so finish returns before it is
        // done.
        removeFileInDir(getExternalFilesDir(null).getPath() + "/certs");
        super.finish();
    }

    private void removeFileInDir(String dirPath) {
        // Deletes each entry of the directory, emptying a subdirectory first by deleting its
        // direct children. A child that is itself a non-empty directory is not removed, because
        // File.delete only removes empty directories. The observable emits only when an exception
        // is caught and never completes.
        Observable<Void> observable = Observable.create((subscriber) -> {
            try {
                File dir = new File(dirPath);
                if (dir.isDirectory()) {
                    for (File f : dir.listFiles()) {
                        if (f.isDirectory()) {
                            for (File child : f.listFiles()) {
                                child.delete();
                            }
                        }
                        f.delete();
                    }
                }
            } catch (Exception e) {
                subscriber.onNext(null);
            }
        });
        // Subscribed on the IO scheduler with no callbacks, so the work runs off the main thread
        // and its outcome is not reported.
        observable.subscribeOn(Schedulers.io()).subscribe();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Uri resultUri;
        // A photo taken by the camera is read from mUriTemp, which the photo-taking code in
        // PickPhotoActivity fills; the data intent is not consulted on this path.
        if (resultCode == RESULT_OK && requestCode == CODE_TAKE_PHOTO) {
            if (requestCode == CODE_TAKE_PHOTO) {
                resultUri = mUriTemp;
            } else {
                resultUri = Uri.parse("file://" + getPath(this, data.getData()));
            }
            // Uses the current step's evidence quality, so processPhoto prepares the image to the
            // level the template asks for.
            evidenceRequest.setQuality(taskStep.getEvidenceQuality());
            processPhoto(resultUri, new PickPhotoActivity.PickPhotoCallback() {
                @Override
                public void onGetPhoto(String url) {
                    // Shows the list if it was hidden, then adds the processed path; the new item
                    // exists only in the adapter until saveCurrentStep copies it into the step
                    // result.
                    if (rvResultPhotos.getVisibility() == View.GONE) {
                        rvResultPhotos.setVisibility(View.VISIBLE);
                    }
                    resultPhotoAdapter.addPath(url);
                    // Waits 400 ms on a computation thread, then scrolls on the main thread to the
                    // last position; the error callback keeps a failed timer from reaching the
                    // default Rx error handling.
                    Observable.timer(400, TimeUnit.MILLISECONDS, Schedulers.computation())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(time -> {
                                rvResultPhotos.scrollToPosition(resultPhotoAdapter.getItemCount() - 1);
                            }, throwable -> {
                                //Ignore
                            });
                }

                @Override
                public void onCancel() {

                }
            }, evidenceRequest);
        } else if (resultCode == RESULT_OK && requestCode == CODE_PICK_PHOTO) {
            if (requestCode == CODE_TAKE_PHOTO) {
                resultUri = mUriTemp;
            } else {
                // A picked image arrives as a content Uri; getPath resolves it to a filesystem
                // path, and the file scheme prefix turns it back into a Uri for processPhoto.
                resultUri = Uri.parse("file://" + getPath(this, data.getData()));
            }
            evidenceRequest.setQuality(taskStep.getEvidenceQuality());
            processPhoto(resultUri, new PickPhotoActivity.PickPhotoCallback() {
                @Override
                public void onGetPhoto(String url) {
                    if (rvResultPhotos.getVisibility() == View.GONE) {
                        rvResultPhotos.setVisibility(View.VISIBLE);
                    }
                    resultPhotoAdapter.addPath(url);
                    Observable.timer(400, TimeUnit.MILLISECONDS, Schedulers.computation())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(time -> {
                                rvResultPhotos.scrollToPosition(resultPhotoAdapter.getItemCount() - 1);
                            }, throwable -> {
                                //Ignore
                            });
                }

                @Override
                public void onCancel() {

                }
            }, evidenceRequest);

        }else if(resultCode == RESULT_OK && requestCode == CODE_TAKE_VIDEO){
            // The video screen returns its file and its thumbnail as the extras videoPath and
            // thumbnailPath. The list is made visible in any case, but an item is added only when
            // both paths are non-blank.
            if (data != null) {
                String videoPath = data.getStringExtra("videoPath");
                String thumbnail = data.getStringExtra("thumbnailPath");

                if (rvResultPhotos.getVisibility() == View.GONE) {
                    rvResultPhotos.setVisibility(View.VISIBLE);
                }
                if (StringUtil.isNotBlank(videoPath) && StringUtil.isNotBlank(thumbnail)) {
                    resultPhotoAdapter.addVideoPath(videoPath,thumbnail);
                    Observable.timer(400, TimeUnit.MILLISECONDS, Schedulers.computation())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(time -> {
                                rvResultPhotos.scrollToPosition(resultPhotoAdapter.getItemCount() - 1);
                            }, throwable -> {
                                //Ignore
                            });
                }
            }
        }else if(resultCode == ALGRecordActivity.RESUNT_RECORD_OK && requestCode == CODE_TAKE_RECORD){
            // The recording screen signals success with its own result code, and the audio is
            // already at currRecordPath, so that path is added as is.
            if (rvResultPhotos.getVisibility() == View.GONE) {
                rvResultPhotos.setVisibility(View.VISIBLE);
            }
            if (StringUtil.isNotBlank(currRecordPath)){
                resultPhotoAdapter.addRecordPath(currRecordPath);
                Observable.timer(400, TimeUnit.MILLISECONDS, Schedulers.computation())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(time -> {
                            rvResultPhotos.scrollToPosition(resultPhotoAdapter.getItemCount() - 1);
                        }, throwable -> {
                            //Ignore
                        });
            }
        }else if(resultCode == RESULT_OK && requestCode == CODE_TAKE_RECORD){
            // A picked audio file is copied into currRecordPath, so the evidence sits at the
            // expected record path. Picking that same path skips the copy. A failed copy is
            // logged, and the path is not added.
            String sourcePath = getPath(this, data.getData());
            // The copy happens only when the picked path is non-blank and differs from
            // currRecordPath.
            if (StringUtil.isNotBlank(sourcePath) && !(currRecordPath.equals(sourcePath))){
                try {
                    FileUtil.copyFile(sourcePath,currRecordPath);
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
                        .subscribe(time -> {
                            rvResultPhotos.scrollToPosition(resultPhotoAdapter.getItemCount() - 1);
                        }, throwable -> {
                            //Ignore
                        });
            }
        }else if(resultCode == RESULT_OK && requestCode == CODE_CAMERA_PHOTOS){
            if (rvResultPhotos.getVisibility() == View.GONE) {
                rvResultPhotos.setVisibility(View.VISIBLE);
            }

            // A batch of photos comes back as the string list resultPhotos; a missing list adds
            // nothing, but the list view has already been made visible.
            if (data.getStringArrayListExtra("resultPhotos") != null){
                resultPhotoAdapter.addPaths(data.getStringArrayListExtra("resultPhotos"));
                Observable.timer(400, TimeUnit.MILLISECONDS, Schedulers.computation())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(time -> {
                            rvResultPhotos.scrollToPosition(resultPhotoAdapter.getItemCount() - 1);
                        }, throwable -> {
                            //Ignore
                        });
            }
        }else if (resultCode == TabTaskActivity.TAB_RESULT_CODE && requestCode == CODE_TABTASK_REQUEST) {
            // The tab screen returns all its answers in a SerializableMap under tabResult, and
            // that map replaces the step's whole multi-text answer map.
            SerializableMap serializableMap = (SerializableMap) data.getExtras().get("tabResult");
            if (serializableMap != null){
                saveCurrentStepMTextAnswer(serializableMap.getMap());
            }
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The text in the field is written into the current result before the map is serialised,
        // so the saved state includes it.
        saveCurrentStepText(etStepText.getText().toString());
        List<String> list = resultPhotoAdapter.getNewUrls();
        if (list != null && list.size() > 0) {
            // Only the adapter's new photo paths are kept; onRestoreInstanceState puts them back
            // into the adapter after rendering.
            outState.putStringArrayList("currentPhotos", (ArrayList<String>) list);
        }

        // The result map, the index, the step positions and the route are what the screen needs to
        // redraw the same step with the same back navigation after recreation.
        outState.putSerializable("taskStepResultMap", (HashMap) taskStepResultMap);
        outState.putInt("currentIndex", currentStepIndex);
        outState.putSerializable("stepIndexs", (HashMap) stepIndexs);
        outState.putSerializable("stepOrders", (HashMap) stepOrders);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Replaces the state that onCreate already built with the saved copies, then renders again
        // so the screen shows the saved step.
        currentStepIndex = savedInstanceState.getInt("currentIndex");
        taskStepResultMap = (Map<String, TaskStepResult2>) savedInstanceState.getSerializable("taskStepResultMap");
        stepIndexs = (Map<String, Integer>) savedInstanceState.getSerializable("stepIndexs");
        stepOrders = (Map<String, String>) savedInstanceState.getSerializable("stepOrders");
        //当旋转屏幕时，重新加载数据
        renderCurrentStep();
        List<String> list = savedInstanceState.getStringArrayList("currentPhotos");
        if (list != null && list.size() > 0) {
            // Runs after renderCurrentStep because that method resets the adapter to the stored
            // photos; setting the saved paths afterwards keeps the ones added before recreation.
            resultPhotoAdapter.setUrls(list);
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @OnClick({R.id.action_return, R.id.btn_next_step, R.id.btn_previous_step,R.id.bt_open_mtext})
    public void onClick(View view) {
        // The return control closes the screen; results are still written to preferences by
        // onDestroy.
        if (view.getId() == R.id.action_return) {
            finish();
        } else if (view.getId() == R.id.btn_next_step) {
            // canGoNext shows its own message for each failed rule, so a false result just ends
            // the click.
            if (!canGoNext()) {
                return;
            } else {
                TaskStepResult2 taskStepResult = null;
                // On the single step or the last index, the only action is to save and finish,
                // whatever jumps the step defines.
                if (taskSteps.size() == 1 || currentStepIndex == taskSteps.size() - 1) {
                    saveCurrentStep();
                    goSaveMethod();
                } else {
                    // For option steps, the jump key is the selected option id. For multi-option
                    // steps, it is the first template option that is among the selected ids.
                    // Example: template options a, b, c and selected ids [c, a] give key a.
                    if (StringUtil.isNotBlank(taskStep.getType()) && (taskStep.getType().equals("options") || taskStep.getType().equals("moptions"))) {
                        taskStepResult = getCurrentStepResult();
                        String optionJumpId = null;
                        if (taskStep.getType().equals("options")) {
                            optionJumpId = taskStepResult.getSelectedOptionId();
                        } else if (taskStep.getType().equals("moptions")) {
                            if (taskStepResult.getmOptionIds() != null && taskStepResult.getmOptionIds().size() > 0) {
                                for (int i = 0; i < taskStep.getMoptions().size(); i++) {
                                    if (taskStep.getMoptions().get(i) != null) {
                                        for (int j = 0; j < taskStepResult.getmOptionIds().size(); j++) {
                                            if (taskStep.getMoptions().get(i).getId().equals(taskStepResult.getmOptionIds().get(j))) {
                                                optionJumpId = taskStepResult.getmOptionIds().get(j);
                                                break;
                                            }
                                        }
                                        if (optionJumpId != null) {
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        String stepJumpId = null;
                        if (taskStep.getConditional_jump() != null) {
                            stepJumpId = taskStep.getConditional_jump().get(optionJumpId);
                        }
                        // If no conditional jump matches the key, a default jump of "end" finishes
                        // the task, and anything else moves on. A conditional target of "end" also
                        // finishes. Any other target moves on, and goNextMethod works out the
                        // target index again.
                        if (StringUtil.isBlank(stepJumpId)) {
                            if (StringUtil.isNotBlank(taskStep.getDefault_jump()) && taskStep.getDefault_jump().equals("end")) {
                                saveCurrentStep();
                                goSaveMethod();
                            } else {
                                saveCurrentStep();
                                goNextMethod();
                            }
                        } else if (StringUtil.isNotBlank(stepJumpId) && stepJumpId.equals("end")) {
                            saveCurrentStep();
                            goSaveMethod();
                        } else if (StringUtil.isNotBlank(stepJumpId) && !stepJumpId.equals("end")) {
                            saveCurrentStep();
                            goNextMethod();
                        }
                    } else {
                        // Non-option steps decide only by the default jump: "end" finishes, and a
                        // blank value or a step id moves on.
                        if (StringUtil.isNotBlank(taskStep.getDefault_jump()) && taskStep.getDefault_jump().equals("end")) {
                            saveCurrentStep();
                            goSaveMethod();
                        } else {
                            saveCurrentStep();
                            goNextMethod();
                        }
                    }
                }
            }
        }else if(view.getId()==R.id.btn_previous_step) {
            // The first index has no previous step. The shown step is saved before leaving, so its
            // answer is kept in the map.
            if (currentStepIndex > 0){
                saveCurrentStep();
                String currentStepId = taskStep.getStepId();
                // stepOrders gives the step that led here. Removing the entry shortens the
                // recorded route, so deleteNotUpload later treats this step as off the route
                // unless it is reached again. Example: from A at 0 a jump to C at 2 stores C to A,
                // and previous on C returns to 0.
                String previousStepId = stepOrders.get(currentStepId);
                if (StringUtil.isNotBlank(previousStepId)){
                    currentStepIndex = stepIndexs.get(previousStepId);
                    stepOrders.remove(currentStepId);
                }else{
                    // Without a recorded predecessor, for example after a restored state without
                    // the entry, the screen falls back to the step before in template order.
                    currentStepIndex--;
                }
                renderCurrentStep();
            }
        }else if(view.getId()==R.id.bt_open_mtext){
            TaskStepResult2 taskStepResult = getCurrentStepResult();
            taskStepResult.getmTextAnswer();
            // Passes the current answers as tabInitResult and the step's sub-question list as
            // tabList; the edited answers come back in onActivityResult under
            // CODE_TABTASK_REQUEST.
            Bundle bundle = new Bundle();
            SerializableMap myMap=new SerializableMap();
            myMap.setMap(taskStepResult.getmTextAnswer());
            bundle.putSerializable("tabInitResult",myMap);
            Intent intent = new Intent(this, TabTaskActivity.class);
            List<TabTask> tabList = taskStep.getMtext();
            intent.putExtras(bundle);
            intent.putExtra("tabList", (Serializable) tabList);
            startActivityForResult(intent, CODE_TABTASK_REQUEST);
        }
    }

    /**
     * 保存当前步骤
     */
    public void saveCurrentStep() {
        // The text field is saved for every step type. On steps where it is hidden, it holds
        // whatever renderCurrentStep loaded, so the stored text stays the same or is set to an
        // empty string.
        saveCurrentStepText(etStepText.getText().toString());
        // Exactly one evidence list is copied, chosen by the step's evidence type; any type other
        // than video or record, including none, is saved as photos.
        if("video".equals(taskStep.getEvidenceType())){
            saveCurrentStepVideoUrl(resultPhotoAdapter.getNewVideos());
        }else if("record".equals(taskStep.getEvidenceType())){
            saveCurrentStepRecordUrl(resultPhotoAdapter.getNewRecord());
        }else{
            saveCurrentStepPhotoUrl(resultPhotoAdapter.getNewUrls());
        }
    }

    /**
     * 正常走
     */
    public void goNextMethod() {
        TaskStepResult2 taskStepResult = null;
        //如果review回来任务并且内容没有被允许，就不让走
        if (isRedo && !getCurrentStepResult().isPassed()) {
            taskStepResult = saveRedoResults.get(getCurrentStepResult().getStepId());
            //检查是否更改
            if ((taskStepResult.getTextAnswer()==null || getCurrentStepResult().getTextAnswer()==null
                    || taskStepResult.getTextAnswer().equals(getCurrentStepResult().getTextAnswer()))
                    &&(taskStepResult.getPhotos()==null || getCurrentStepResult().getPhotos()==null
                    || taskStepResult.getPhotos().equals(getCurrentStepResult().getPhotos()))
                    &&(taskStepResult.getSelectedOptionId()==null || getCurrentStepResult().getSelectedOptionId()==null
                    || taskStepResult.getSelectedOptionId().equals(getCurrentStepResult().getSelectedOptionId()))
                    &&(taskStepResult.getmOptionIds()==null || getCurrentStepResult().getmOptionIds()==null
                    || taskStepResult.getmOptionIds().equals(getCurrentStepResult().getmOptionIds()))
                     &&(taskStepResult.getRecords()==null || getCurrentStepResult().getRecords()==null
                            || taskStepResult.getRecords().equals(getCurrentStepResult().getRecords()))
                     &&(taskStepResult.getVideos()==null ||  getCurrentStepResult().getVideos()==null
                            || taskStepResult.getVideos().equals(getCurrentStepResult().getVideos()))
                    && !taskStep.getType().equals("mtext")) {
                showHintDialog(null, getString(R.string.text_daltevia_hint), getString(R.string.text_hint_notalter), getString(R.string.i_know), true);
                return;
            }else{
                // When the step has sub-questions, at least one sub-answer text must differ from
                // the returned one before the move is allowed.
                if(taskStep.getMtext()!=null){
                    boolean isModify = false;
                    for(int j=0; j< taskStep.getMtext().size();j++){
                        TabTask tiwoTask = taskStep.getMtext().get(j);
                        if(!(taskStepResult.getmTextAnswer().get(tiwoTask.getId())).getTextAnswer()
                                .equals(getCurrentStepResult().getmTextAnswer().get(tiwoTask.getId()).getTextAnswer())) {
                            isModify = true;
                        }
                    }
                    if(!isModify){
                        showHintDialog(null, getString(R.string.text_daltevia_hint), getString(R.string.text_hint_notalter), getString(R.string.i_know), true);
                        return;
                    }
                }
            }
        }
        //没有问题把渲染到json存入缓存中
        produceTaskResult(true);
        taskStepResult = getCurrentStepResult();
        // currMaxSteps is one past the furthest index left by a forward move. Example: leaving
        // index 2 with the value at 2 sets it to 3, so a later visit to index 2 skips the delay
        // rule in canGoNext.
        if (currentStepIndex >= currMaxSteps) {
            currMaxSteps = currentStepIndex + 1;
        }
        // The target starts as the next index. A default jump to a step id overrides it, and a
        // conditional jump for the chosen option overrides both. Every jump id must be a step id
        // in the template, because stepIndexs is unboxed directly.
        currentStepIndex++;
        //判断当前步骤json对象中有没有跳转信息，如果有跳到指定步骤
        if (StringUtil.isNotBlank(taskStep.getDefault_jump()) && !taskStep.getDefault_jump().equals("end")) {
            currentStepIndex = stepIndexs.get(taskStep.getDefault_jump());
        }
        // The jump key comes from the same rule that onClick uses: the selected option id, or the
        // first template option among the selected ids.
        if (StringUtil.isNotBlank(taskStep.getType()) && (taskStep.getType().equals("options") || taskStep.getType().equals("moptions"))) {
            String optionJumpId = null;
            if (taskStep.getType().equals("options") && StringUtil.isNotBlank(taskStepResult.getSelectedOptionId())) {
                optionJumpId = taskStepResult.getSelectedOptionId();
            } else if (taskStep.getType().equals("moptions") && taskStepResult.getmOptionIds() != null && taskStepResult.getmOptionIds().size() > 0) {
                for (int i = 0; i < taskStep.getMoptions().size(); i++) {
                    if (taskStep.getMoptions().get(i) != null) {
                        for (int j = 0; j < taskStepResult.getmOptionIds().size(); j++) {
                            if (taskStep.getMoptions().get(i).getId().equals(taskStepResult.getmOptionIds().get(j))) {
                                optionJumpId = taskStepResult.getmOptionIds().get(j);
                                break;
                            }
                        }
                        if (optionJumpId != null) {
                            break;
                        }
                    }
                }
            }
            String stepJumpId = null;
            if (taskStep.getConditional_jump() != null) {
                stepJumpId = taskStep.getConditional_jump().get(optionJumpId);
            }
            if (StringUtil.isNotBlank(stepJumpId) && !stepJumpId.equals("end")) {
                currentStepIndex = stepIndexs.get(stepJumpId);
            }
        }
        // The new step records the step it was entered from; reaching the same step later from
        // elsewhere overwrites the entry, so back navigation follows the latest route.
        if (stepOrders != null) {
            String currentStepId = taskSteps.get(currentStepIndex).getStepId();
            stepOrders.put(currentStepId, taskStep.getStepId());
        }
        renderCurrentStep();
    }

    /**
     * 终点走
     */
    public void goSaveMethod() {
        TaskStepResult2 taskStepResult;
        //如果review回来任务并且内容没有被允许，就不让走
        if (isRedo && !getCurrentStepResult().isPassed()) {
            // Same change check as goNextMethod, applied before finishing, so a failed review step
            // cannot be submitted unchanged.
            taskStepResult = saveRedoResults.get(getCurrentStepResult().getStepId());
            //检查是否更改
            if ((taskStepResult.getTextAnswer()==null || getCurrentStepResult().getTextAnswer()==null
                    || taskStepResult.getTextAnswer().equals(getCurrentStepResult().getTextAnswer()))
                    &&(taskStepResult.getPhotos()==null || getCurrentStepResult().getPhotos()==null
                    || taskStepResult.getPhotos().equals(getCurrentStepResult().getPhotos()))
                    &&(taskStepResult.getSelectedOptionId()==null || getCurrentStepResult().getSelectedOptionId()==null
                    || taskStepResult.getSelectedOptionId().equals(getCurrentStepResult().getSelectedOptionId()))
                    &&(taskStepResult.getmOptionIds()==null || getCurrentStepResult().getmOptionIds()==null
                    || taskStepResult.getmOptionIds().equals(getCurrentStepResult().getmOptionIds()))
                    &&(taskStepResult.getRecords()==null || getCurrentStepResult().getRecords()==null
                    || taskStepResult.getRecords().equals(getCurrentStepResult().getRecords()))
                    &&(taskStepResult.getVideos()==null ||  getCurrentStepResult().getVideos()==null
                    || taskStepResult.getVideos().equals(getCurrentStepResult().getVideos()))
                    && !taskStep.getType().equals("mtext")) {
                showHintDialog(null, getString(R.string.text_daltevia_hint), getString(R.string.text_hint_notalter), getString(R.string.i_know), true);
                return;
            }else{
                if(taskStep.getMtext()!=null){
                    boolean isModify = false;
                    for(int j=0; j< taskStep.getMtext().size();j++){
                        TabTask tiwoTask = taskStep.getMtext().get(j);
                        if(!(taskStepResult.getmTextAnswer().get(tiwoTask.getId())).getTextAnswer()
                                .equals(getCurrentStepResult().getmTextAnswer().get(tiwoTask.getId()).getTextAnswer())) {
                            isModify = true;
                        }
                    }
                    if(!isModify){
                        showHintDialog(null, getString(R.string.text_daltevia_hint), getString(R.string.text_hint_notalter), getString(R.string.i_know), true);
                        return;
                    }
                }
            }
        }
        //没有问题把渲染到json存入缓存中
        deleteNotUpload();
        String commitResult = produceTaskResult(true);
        // The JSON text is searched for cacheTask anywhere in it. If it is found, the result is
        // written to the package file; if not, the screen gets a location fix and uploads.
        if (!commitResult.contains("cacheTask")){
            startLocating(new BDLocationListener() {
                @Override
                public void onReceiveLocation(BDLocation bdLocation) {
                    // The listener is removed and the client stopped on the first callback, so
                    // finishTask runs once for each save.
                    locationClient.unRegisterLocationListener(this);
                    locationClient.stop();
                    if (bdLocation != null) {
                        // A coordinate equal to Double.MIN_VALUE or exactly 0.0, or a null
                        // location, is sent as "0,0"; otherwise the location is sent as longitude
                        // then latitude.
                        if (bdLocation.getLongitude() == Double.MIN_VALUE || bdLocation.getLatitude() == Double.MIN_VALUE || bdLocation.getLongitude()==0.0 || bdLocation.getLatitude()==0.0) {
                            finishTask(commitResult, "https", "0,0");
                        }else{
                            finishTask(commitResult, "https", bdLocation.getLongitude() + "," + bdLocation.getLatitude());
                        }
                    } else {
                        finishTask(commitResult, "https", "0,0");
                    }
                }
            });
        }else {
            openPackage(commitResult);
        }
    }


    /**
     * 删除跳过步骤数据
     */
    private void deleteNotUpload() {
       // Step 0 is always kept because it starts every route. Any other step with no recorded
       // predecessor was not reached on the current route, so its answers are cleared.
       if (taskSteps != null) {
           for (int i=0;i<taskSteps.size();i++){
               if (i != 0) {
                   String currentId = taskSteps.get(i).getStepId();
                   String id = stepOrders.get(currentId);
                   if (StringUtil.isBlank(id)){
                       clearCurrentStepAll(currentId);
                   }
               }
           }
       }
    }

    private boolean initData(Bundle savedInstanceState) {
        // Both stores are private to the app. Results are kept apart from the task-level values so
        // that produceTaskResult can remove one without touching the other.
        taskPreferences = getSharedPreferences("task_preference", MODE_PRIVATE);
        resultPreferences = getSharedPreferences("task_result_preference", MODE_PRIVATE);
        gson = new GsonBuilder().registerTypeAdapter(Date.class, new ISODateAdapter()).create();
        task = (Task) getIntent().getSerializableExtra(EXTRA_TASK);
        //如果是第一次进入任务
        if (StringUtil.isBlank(task.getTemplateresultjson())) {
            String resultJsonStr = resultPreferences.getString(task.getTaskid(), "");
            if (StringUtil.isNotBlank(resultJsonStr)) {
                List<TaskStepResult2> resultList = gson.fromJson(resultJsonStr, new TypeToken<List<TaskStepResult2>>() {
                }.getType());
                for (int i = 0; i < resultList.size(); i++) {
                    TaskStepResult2 result = resultList.get(i);
                    taskStepResultMap.put(result.getStepId(), result);
                }
            }
        } else {
            // Review mode needs both a returned result and a non-blank error message; a returned
            // result with no message is loaded for editing with no change checks.
            isRedo = true;
            if (StringUtil.isBlank(task.getErrormessage())) {
                isRedo = false;
            }
            List<TaskStepResult2> taskStepResults = gson.fromJson(task.getTemplateresultjson(), new TypeToken<List<TaskStepResult2>>() {
            }.getType());
            if (taskStepResults != null) {
                for (int i = 0; i < taskStepResults.size(); i++) {
                    TaskStepResult2 result = taskStepResults.get(i);
                    taskStepResultMap.put(result.getStepId(), result);

                    // Each field of the snapshot is copied into a new list or map, so later edits
                    // to the live result's lists do not alter the snapshot used for change
                    // detection.
                    TaskStepResult2 resultRedo = new TaskStepResult2();
                    if (result.getStepId() != null) {
                        resultRedo.setStepId(result.getStepId());
                    }
                    if (result.getTextAnswer() != null) {
                        resultRedo.setTextAnswer(result.getTextAnswer());
                    }
                    if (result.getPhotos() != null) {
                        List<String> plist = new ArrayList<>();
                        plist.addAll(result.getPhotos());
                        resultRedo.setPhotos(plist);
                    }
                    if (result.getSelectedOptionId() != null) {
                        resultRedo.setSelectedOptionId(result.getSelectedOptionId());
                    }
                    if (result.getmOptionIds() != null) {
                        List<String> moptionlist = new ArrayList<>();
                        moptionlist.addAll(result.getmOptionIds());
                        resultRedo.setmOptionIds(moptionlist);
                    }
                    if (result.getVideos() != null) {
                        List<ResultVideo> videolist = new ArrayList<>();
                        videolist.addAll(result.getVideos());
                        resultRedo.setVideos(videolist);
                    }
                    if (result.getRecords() != null) {
                        List<String> recordlist = new ArrayList<>();
                        recordlist.addAll(result.getRecords());
                        resultRedo.setRecords(recordlist);
                    }
                    if (result.getmTextAnswer() != null){
                        Map<String,TabTaskResult> textAnswerMap = new HashMap<>();
                        textAnswerMap.putAll(result.getmTextAnswer());
                        resultRedo.setmTextAnswer(textAnswerMap);
                    }
                    saveRedoResults.put(result.getStepId(), resultRedo);
                }
            }
        }
        TaskTemplate taskTemplate;
        try {
            // Only a JSON syntax error is caught; it makes onCreate close the screen with a
            // message.
            taskTemplate = gson.fromJson(task.getTemplatejson(), TaskTemplate.class);
        } catch (JsonSyntaxException e) {
            return false;
        }
        if (StringUtil.isNotBlank(task.getTitle())) {
            title = task.getTitle();
        }
        taskSteps = taskTemplate.getSteps();
        // Maps each step id to its position; jump targets and stepOrders entries are turned into
        // indexes through this map.
        for (int i = 0; i < taskSteps.size(); i++) {
            stepIndexs.put(taskSteps.get(i).getStepId(), i);
        }
        // With no stored results, every step gets a blank result, so getCurrentStepResult never
        // returns null during navigation.
        if (taskStepResultMap.isEmpty()) {
            for (int i = 0; i < taskSteps.size(); i++) {
                TaskStepResult2 taskStepResult = new TaskStepResult2();
                taskStepResult.setStepId(taskSteps.get(i).getStepId());
                taskStepResultMap.put(taskStepResult.getStepId(), taskStepResult);
            }
        } else {
            //检查taskStepResultMap是否存有脏数据
            boolean isCacheOk = true;
            // If any template step has no result, the whole map is replaced by blanks. A draft
            // from a changed template is dropped rather than half applied. Extra entries for ids
            // not in the template do not trigger this.
            for (int i = 0; i < taskSteps.size(); i++) {
                TaskStepResult2 result = taskStepResultMap.get(taskSteps.get(i).getStepId());
                if (result == null) {
                    isCacheOk = false;
                }
            }
            if (!isCacheOk) {
                taskStepResultMap.clear();
                for (int i = 0; i < taskSteps.size(); i++) {
                    TaskStepResult2 taskStepResult = new TaskStepResult2();
                    taskStepResult.setStepId(taskSteps.get(i).getStepId());
                    taskStepResultMap.put(taskStepResult.getStepId(), taskStepResult);
                }
            }
        }
        return true;
    }

    private void initWidgets() {
        // Scrolls the step view to a small offset before any content is bound; renderCurrentStep
        // later scrolls it to the top after layout.
        svTaskSteps.scrollTo(10, 10);
        tvTitle.setText(title);
        rvStepPhotos.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        descRequirementPhotoAdapter = new RequirementPhotosAdapter();
        rvStepPhotos.setAdapter(descRequirementPhotoAdapter);
        descRequirementPhotoAdapter.setItemClickListener(new RequirementPhotosAdapter.ItemClickListener() {
            @Override
            public void onItemClick(String url, int position) {
                // Opens the example images of the shown step at the tapped position.
                startActivity(TaskStepsExamineActivity.getStartIntent(TaskStepsCacheActivity2.this, taskStep.getImages(), position));
            }

            @Override
            public void onItemLongClick(ImageView iv) {

            }


        });
        rvResultPhotos.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // The result adapter receives the task and its own RecyclerView; its lists are refilled by
        // renderCurrentStep for each step.
        resultPhotoAdapter = new CacheResultPhotosAdapter(task, rvResultPhotos);
        rvResultPhotos.setAdapter(resultPhotoAdapter);
        resultPhotoAdapter.setItemClickListener(new CacheResultPhotosAdapter.ItemClickListener() {
            @Override
            public void onItemClick(String imageUrl) {
                // A non-null url means an existing item was tapped and should be viewed. A null
                // url means the add action was tapped, and it starts a capture.
                if (imageUrl != null) {
                    String urlWithScheme;
                    // An absolute local path gets a file scheme; anything else, such as a remote
                    // url, is used as is.
                    if (imageUrl.startsWith("/")) {
                        urlWithScheme = "file://" + imageUrl;
                    } else {
                        urlWithScheme = imageUrl;
                    }
                    if (taskStep.getEvidenceType().equals("video")) {
                        if (urlWithScheme.contains("http://")){
                            if (NetWorkUtil.isWifiActive()) {
                                String videoUrl = null;
                                taskStep = taskSteps.get(currentStepIndex);
                                TaskStepResult2 stepResult = getCurrentStepResult();
                                for (ResultVideo video :
                                        stepResult.getVideos()) {
                                    if (video.getThumbUrl().equals(imageUrl)) {
                                        videoUrl = video.getVideoUrl();
                                    }
                                }
                                if (StringUtil.isNotBlank(videoUrl)) {
                                    try {
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        intent.setDataAndType(Uri.parse(videoUrl), "video/mp4");
                                        startActivity(intent);
                                    }catch (Exception e){
                                        toast(SliceApp.CONTEXT.getString(R.string.hint_check_unplayer));
                                    }
                                }
                            }else{
                                toast(getResources().getString(R.string.please_wifi_play));
                            }
                        }else{
                            // A local video's path is taken from the adapter's thumbnail-to-video
                            // map first, then from the stored results by thumbnail url.
                            String videoPath = resultPhotoAdapter.nativeVideo.get(imageUrl);
                            if (StringUtil.isBlank(videoPath)) {
                                taskStep = taskSteps.get(currentStepIndex);
                                TaskStepResult2 stepResult = getCurrentStepResult();
                                for (ResultVideo video :
                                        stepResult.getVideos()) {
                                    if (video.getThumbUrl().equals(imageUrl)) {
                                        videoPath = video.getVideoUrl();
                                    }
                                }
                            }
                            if (StringUtil.isNotBlank(videoPath)) {
                                videoPath = "file://"+videoPath;
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setDataAndType(Uri.parse(videoPath), "video/mp4");
                                startActivity(intent);
                            }
                        }
                    }else if(taskStep.getEvidenceType().equals("record")){
                        // Audio follows the same rule: remote files need Wi-Fi, and a local path
                        // is opened with a file scheme as audio/mp3.
                        if (urlWithScheme.contains("http://")){
                            if (NetWorkUtil.isWifiActive()) {
                                Intent it = new Intent(Intent.ACTION_VIEW);
                                it.setDataAndType(Uri.parse(imageUrl), "audio/mp3");
                                startActivity(it);
                            }else{
                                toast(getResources().getString(R.string.please_wifi_play));
                            }
                        }else {
                            Intent it = new Intent(Intent.ACTION_VIEW);
                            it.setDataAndType(Uri.parse("file://" + imageUrl), "audio/mp3");
                            startActivity(it);
                        }
                    }else {
                        // Anything else is treated as an image and opened in the image viewer.
                        startActivity(ViewImageActivity.getIntent(TaskStepsCacheActivity2.this, urlWithScheme));
                    }
                } else {
                    TaskStep taskStep = taskSteps.get(currentStepIndex);
                    TaskStepResult2 stepResult = getCurrentStepResult();
                    // A step that passed review cannot receive new evidence.
                    if (isRedo && getCurrentStepResult().isPassed()) {
                        toast(getString(R.string.hint_notalter));
                        return;
                    }
                    //获取拍照类型
                    String evidecetype = "photo";
                    if (StringUtil.isNotBlank(taskStep.getEvidenceType())) {
                        evidecetype = taskStep.getEvidenceType();
                    }
                    // For text, info and multi-option steps, the capture rule comes from the step
                    // itself. For option steps, it comes from the selected option, or from a blank
                    // Option when none is selected.
                    if ("text".equals(taskStep.getType()) || "info".equals(taskStep.getType()) || "moptions".equals(taskStep.getType())) {
                        // After the first item, the choice dialog is skipped and capture starts
                        // directly with the step's evidence type; the first tap shows
                        // UploadPhotoDialogFragment, which calls back into onTakePhoto,
                        // onTakeVideo or onTakeRecord.
                        if (resultPhotoAdapter.getItemCount() > 1) {
                            //已经选过至少一张照片了
                            if (evidecetype.equals("video")) {
                                evidenceRequest.setQuality(taskStep.getEvidenceQuality());
                                cacheTaskVideo(cacheDir, evidenceRequest);
                            } else if (evidecetype.equals("record")) {
                                cacheTaskRecord(cacheDir, evidenceRequest);
                            } else {
                                onTakePhoto(taskStep.isForceCamera());
                            }
                        } else {
                            //首次点击拍照
                            PhotoRequirement requirement = new PhotoRequirement(taskStep);
                            UploadPhotoDialogFragment dialog = UploadPhotoDialogFragment.newInstance(requirement);
                            dialog.show(getSupportFragmentManager(), "upload");
                        }
                    } else if ("options".equals(taskStep.getType())) {
                        Option currentOption = new Option();
                        if (taskStep.getOptions() != null) {
                            for (Option option : taskStep.getOptions()) {
                                if (stepResult.getSelectedOptionId() != null && stepResult.getSelectedOptionId().equals(option.getOptionId())) {
                                    currentOption = option;
                                    break;
                                }
                            }
                        }
                        if (resultPhotoAdapter.getItemCount() > 1) {
                            //已经选过至少一张照片了
                            if (evidecetype.equals("video")) {
                                evidenceRequest.setQuality(taskStep.getEvidenceQuality());
                                cacheTaskVideo(cacheDir, evidenceRequest);
                            } else if (evidecetype.equals("record")) {
                                cacheTaskRecord(cacheDir, evidenceRequest);
                            } else {
                                onTakePhoto(currentOption.isForceCamera());
                            }
                        } else {
                            //首次点击拍照
                            PhotoRequirement requirement = new PhotoRequirement(currentOption);
                            UploadPhotoDialogFragment dialog = UploadPhotoDialogFragment.newInstance(requirement);
                            dialog.show(getSupportFragmentManager(), "upload");
                        }
                    }
                }
            }

            @Override
            public void onDeleteClick(int pos, String url) {
                // Deletion edits the stored result list directly and removes the local file;
                // remote urls only leave the list. Steps that passed review are never changed.
                if (taskStep.getEvidenceType().equals("photo")) {
                    if (!isRedo || !getCurrentStepResult().isPassed()) {
                        List<String> currentUrls = getCurrentStepResult().getPhotos();
                        // Photos are removed by adapter position, so the result list and the
                        // adapter list must be in the same order; a position past the end changes
                        // nothing.
                        if (currentUrls.size() > pos) {
                            currentUrls.remove(pos);
                            if (!url.contains("http://")) {
                                File deleteFile = new File(url);
                                if (deleteFile.exists()) {
                                    deleteFile.delete();
                                }
                            }
                        }
                    }
                } else if (taskStep.getEvidenceType().equals("video")) {
                    if (!isRedo || !getCurrentStepResult().isPassed()) {
                        List<ResultVideo> videoUrls = getCurrentStepResult().getVideos();
                        // Videos are matched by thumbnail url rather than by position, and every
                        // match is removed.
                        for (int i = 0; i < videoUrls.size(); i++) {
                            if (videoUrls.get(i).getThumbUrl().equals(url)) {
                                videoUrls.remove(videoUrls.get(i));
                                if (!url.contains("http://")) {
                                    File deleteFile = new File(url);
                                    if (deleteFile.exists()) {
                                        deleteFile.delete();
                                    }
                                }
                            }
                        }
                    }
                } else if (taskStep.getEvidenceType().equals("record")) {
                    if (!isRedo || !getCurrentStepResult().isPassed()) {
                        List<String> recordUrls = getCurrentStepResult().getRecords();
                        if (recordUrls.size() > pos) {
                            recordUrls.remove(pos);
                            if (!url.contains("http://")) {
                                File deleteFile = new File(url);
                                if (deleteFile.exists()) {
                                    deleteFile.delete();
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
     * 生成json登记到本地
     *
     * @param seve true存储到SharedPreferences 否则 则是清楚
     */
    private String produceTaskResult(boolean seve) {
        String jsonStr;
        List<TaskStepResult2> resultList = new ArrayList<>();
        // Values come from a HashMap, so the order of the JSON list follows hash order, not
        // template order; readers must match results by stepId.
        resultList.addAll(taskStepResultMap.values());
        jsonStr = gson.toJson(resultList);
        SharedPreferences.Editor editor = resultPreferences.edit();
        // true writes the JSON under the task id and false removes the entry. The JSON is returned
        // in both cases, and apply writes to disk asynchronously.
        if (seve) {
            editor.putString(task.getTaskid(), jsonStr);
        } else {
            editor.remove(task.getTaskid());
        }
        editor.apply();
        return jsonStr;
    }

    private void renderCurrentStep() {
        if (stepOptions.getVisibility() == View.GONE) {
            stepOptions.setVisibility(View.VISIBLE);
        }
        // Must be assigned first: every later branch and the handlers created here read this
        // field.
        taskStep  = taskSteps.get(currentStepIndex);
        TaskStepResult2 currentResult = getCurrentStepResult();
        // Shows the position as a one-based number over the total, for example 3/10 on index 2 of
        // ten steps.
        tvStepNumber.setText((currentStepIndex + 1) + "/" + taskSteps.size());
        if (StringUtil.isNotBlank(taskStep.getTitle())) {
            // Title and description pass through the project's HTML and line-break helpers and
            // then Html.fromHtml; a blank value clears the view so the previous step's text does
            // not stay.
            String temp = TextUtil.html(taskStep.getTitle());
            temp = TextUtil.replaceBr(temp);
            Spannable sp = TextUtil.formatFromHtml(Html.fromHtml(temp));
            tvStepTitle.setText(sp);
        } else {
            tvStepTitle.setText(null);
        }
        if (StringUtil.isNotBlank(taskStep.getDesc())) {
            String temp = TextUtil.html(taskStep.getDesc());
            temp = TextUtil.replaceBr(temp);
            Spannable sp = TextUtil.formatFromHtml(Html.fromHtml(temp));
            tvStepDesc.setText(sp);
        }else {
                tvStepDesc.setText(null);
        }
        // Installs a touch listener built for clickable spans in the description.
        tvStepDesc.setOnTouchListener(new ClickableTextViewOnTouchListener(tvStepDesc));
        if (taskStep.getImages() != null && !taskStep.getImages().isEmpty()) {
            rvStepPhotos.setVisibility(View.VISIBLE);
            descRequirementPhotoAdapter.setUrls(taskStep.getImages());
        } else {
            rvStepPhotos.setVisibility(View.GONE);
        }

        // The step type chooses the input widget: info shows neither field nor options, text shows
        // the field, options and moptions rebuild the option views, and mtext shows the button
        // that opens the tab screen.
        if ("info".equals(taskStep.getType())) {
            stepOptions.setVisibility(View.GONE);
            etStepText.setVisibility(View.GONE);
            btOpenMText.setVisibility(View.GONE);
        } else if ("text".equals(taskStep.getType())) {
            stepOptions.setVisibility(View.GONE);
            btOpenMText.setVisibility(View.GONE);
            etStepText.setVisibility(View.VISIBLE);
            etStepText.setHint(null);
            etStepText.setTextColor(SliceApp.CONTEXT.getResources().getColor(R.color.text_color2));
            // numberInt shows the hint 10 and numberFloat the hint 1.0; other input types get no
            // hint.
            if (StringUtil.isNotBlank(taskStep.getInputType()) && taskStep.getInputType().equals("numberInt")) {
                etStepText.setHint("格式：10");
                etStepText.setHintTextColor(SliceApp.CONTEXT.getResources().getColor(R.color.color_adapter3));
            } else if (StringUtil.isNotBlank(taskStep.getInputType()) && taskStep.getInputType().equals("numberFloat")) {
                etStepText.setHintTextColor(SliceApp.CONTEXT.getResources().getColor(R.color.color_adapter3));
                etStepText.setHint("格式:1.0");
            }
            // The field is locked only for a step that passed review.
            etStepText.setEnabled(!(getCurrentStepResult().isPassed() && isRedo));
        } else if ("options".equals(taskStep.getType())) {
            stepOptions.setVisibility(View.VISIBLE);
            etStepText.setVisibility(View.GONE);
            btOpenMText.setVisibility(View.GONE);
            renderOptions();
        } else if ("moptions".equals(taskStep.getType())) {
            stepOptions.setVisibility(View.VISIBLE);
            etStepText.setVisibility(View.GONE);
            btOpenMText.setVisibility(View.GONE);
            renderMultipleOptions();
        }else if ("mtext".equals(taskStep.getType())) {
            stepOptions.setVisibility(View.GONE);
            etStepText.setVisibility(View.GONE);
            btOpenMText.setVisibility(View.VISIBLE);
            btOpenMText.setEnabled(!(getCurrentStepResult().isPassed() && isRedo));
        }
        // Stored text is put back and coloured green or red by the same number rules that
        // canGoNext enforces. setText runs while the previous watcher is still attached, and
        // because that watcher resolves the result through currentStepIndex, it writes the loaded
        // text into the new step's result.
        if (StringUtil.isNotBlank(currentResult.getTextAnswer())) {
            etStepText.setText(currentResult.getTextAnswer());
            if (StringUtil.isNotBlank(taskStep.getInputType()) && taskStep.getInputType().equals("numberFloat")) {
                if (StringUtil.isHaveDecimal(currentResult.getTextAnswer())) {
                    etStepText.setTextColor(SliceApp.CONTEXT.getResources().getColor(R.color.color_base_green2));
                } else {
                    etStepText.setTextColor(SliceApp.CONTEXT.getResources().getColor(R.color.color_error_red));
                }
            }
            if (StringUtil.isNotBlank(taskStep.getInputType()) && taskStep.getInputType().equals("numberInt")) {
                if (StringUtil.isNumber(currentResult.getTextAnswer())) {
                    etStepText.setTextColor(SliceApp.CONTEXT.getResources().getColor(R.color.color_base_green2));
                } else {
                    etStepText.setTextColor(SliceApp.CONTEXT.getResources().getColor(R.color.color_error_red));
                }
            }
        } else {
            etStepText.setText(null);
        }
        etStepText.removeTextChangedListener(stepTextWatcher);
        stepTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each edit recolours the field and writes the trimmed text into the current
                // result, so the answer is in the map even if saveCurrentStep is not reached.
                if (StringUtil.isNotBlank(taskStep.getInputType()) && taskStep.getInputType().equals("numberFloat")) {
                    if (StringUtil.isHaveDecimal(s.toString().trim())) {
                        etStepText.setTextColor(SliceApp.CONTEXT.getResources().getColor(R.color.color_base_green2));
                    } else {
                        etStepText.setTextColor(SliceApp.CONTEXT.getResources().getColor(R.color.color_error_red));
                    }
                }
                if (StringUtil.isNotBlank(taskStep.getInputType()) && taskStep.getInputType().equals("numberInt")) {
                    if (StringUtil.isNumber(s.toString().trim())) {
                        etStepText.setTextColor(SliceApp.CONTEXT.getResources().getColor(R.color.color_base_green2));
                    } else {
                        etStepText.setTextColor(SliceApp.CONTEXT.getResources().getColor(R.color.color_error_red));
                    }
                }
                TaskStepResult2 taskStepResult = getCurrentStepResult();
                taskStepResult.setTextAnswer(s.toString().trim());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        etStepText.addTextChangedListener(stepTextWatcher);

        // A first guess from stored photos. The option restore, the evidence lists and needPhoto
        // below can show the list again.
        if (currentResult.getPhotos().isEmpty()) {
            rvResultPhotos.setVisibility(View.GONE);
        } else {
            rvResultPhotos.setVisibility(View.VISIBLE);
        }

        // Selections are restored after the option views are rebuilt, because both methods look
        // the views up by id among the current children.
        if (StringUtil.isNotBlank(currentResult.getSelectedOptionId()) && taskStep.getType().equals("options")) {
            selectCurrentOption(currentResult.getSelectedOptionId());
        }

        if (taskStep.getType().equals("moptions") && currentResult.getmOptionIds().size() > 0) {
            for (String mOptionId : currentResult.getmOptionIds()) {
                selectCurrentOptions(mOptionId);
            }
        }

        // The adapter is told the evidence type first, then given the stored list for that type; a
        // step with no evidence type keeps the adapter's previous list.
        resultPhotoAdapter.setEvidenceType(taskStep.getEvidenceType());
        if (StringUtil.isNotBlank(taskStep.getEvidenceType()) && taskStep.getEvidenceType().equals("photo")) {
            resultPhotoAdapter.setUrls(currentResult.getPhotos());
        } else if (StringUtil.isNotBlank(taskStep.getEvidenceType()) && taskStep.getEvidenceType().equals("video")) {
            resultPhotoAdapter.setVideoUrls(currentResult.getVideos());
        }else if (StringUtil.isNotBlank(taskStep.getEvidenceType()) && taskStep.getEvidenceType().equals("record")){
            resultPhotoAdapter.setRecordUrls(currentResult.getRecords());
        }
        if (taskStep.isNeedPhoto()) {
            rvResultPhotos.setVisibility(View.VISIBLE);
        }
        // In review mode, a failed step shows the error text plus the step's reason when there is
        // one, and a passed step shows the passed text; outside review mode, this label is not
        // changed here.
        if (!getCurrentStepResult().isPassed() && isRedo) {
            tvStatusNotPassed.setVisibility(View.VISIBLE);
            tvStatusNotPassed.setText(getString(R.string.task_error_task) + (StringUtil.isBlank(currentResult.getErrormessage()) ? "" : "\n原因：" + currentResult.getErrormessage()));
            tvStatusNotPassed.setTextColor(getResources().getColor(R.color.color_error_red));
        }
        if (getCurrentStepResult().isPassed() && isRedo) {
            tvStatusNotPassed.setVisibility(View.VISIBLE);
            tvStatusNotPassed.setText(getString(R.string.task_correct_task));
            tvStatusNotPassed.setTextColor(getResources().getColor(R.color.color_correct_green));
        }
        // A single step gets no previous button and a save label. Index 0 disables previous, the
        // last index shows save, and any other step shows next. On the first and middle steps,
        // jumpToButtonStatus can then switch the label to save.
        if (taskSteps.size() == 1) {
            setFirstEndButton();
        } else if (currentStepIndex == 0) {
            setFirstStepButton();
            jumpToButtonStatus(currentResult);
        } else if (currentStepIndex == taskSteps.size() - 1) {
            setSaveButton();
        } else {
            setNextButton();
            jumpToButtonStatus(currentResult);
        }
        //如果任务被允许了，不再显示删除按钮
        resultPhotoAdapter.setDeletable(!(isRedo && getCurrentStepResult().isPassed()));

        // Posted so the scroll runs after the new content is laid out.
        new Handler().post(() -> svTaskSteps.fullScroll(View.FOCUS_UP));
        //记录历史回访时间戳
        currStepsTime = new Date().getTime();
    }

    /**
     * 判断当前步骤下一步按钮非常规跳转
     * @param taskStepResult
     */
    public void jumpToButtonStatus(TaskStepResult2 taskStepResult){
        // A default jump of "end" turns the label into save; a conditional jump for the current
        // selection then decides the final label.
        if (StringUtil.isNotBlank(taskStep.getDefault_jump()) && taskStep.getDefault_jump().equals("end")) {
            setSaveButton();
        }
        if (StringUtil.isNotBlank(taskStep.getType()) && (taskStep.getType().equals("options") || taskStep.getType().equals("moptions"))) {
            String optionJumpId = null;
            if (taskStep.getType().equals("options") && StringUtil.isNotBlank(taskStepResult.getSelectedOptionId())) {
                optionJumpId = taskStepResult.getSelectedOptionId();
            } else if (taskStep.getType().equals("moptions") && taskStepResult.getmOptionIds() != null && taskStepResult.getmOptionIds().size() > 0) {
                // Uses the first selected id in template order, as goNextMethod does.
                optionJumpId = firstSelectedMOptionId(taskStep, taskStepResult.getmOptionIds());
            }
            // A conditional jump to a step restores next; "end" shows save. With no selection or
            // no match, the label set above stays.
            String stepJumpId = null;
            if (taskStep.getConditional_jump() != null) {
                stepJumpId = taskStep.getConditional_jump().get(optionJumpId);
            }
            if (StringUtil.isNotBlank(stepJumpId) && !stepJumpId.equals("end")) {
                if (currentStepIndex==0){
                    setFirstStepButton();
                }else {
                    setNextButton();
                }
            }else if (StringUtil.isNotBlank(stepJumpId) && stepJumpId.equals("end")){
                setSaveButton();
            }
        }
    }

    /**
     * Returns the first template option whose id is among the selected ids, or null when nothing
     * matches or the step has no multi options. Example: template [x, y, z] with selection [z, y]
     * returns y.
     */
    private String firstSelectedMOptionId(TaskStep step, List<String> mOptionIds) {
        if (step.getMoptions() != null) {
            for (int i = 0; i < step.getMoptions().size(); i++) {
                if (step.getMoptions().get(i) != null && mOptionIds.contains(step.getMoptions().get(i).getId())) {
                    return step.getMoptions().get(i).getId();
                }
            }
        }
        return null;
    }

    /**
     * Used on index 0: previous is disabled and greyed, next is labelled next step.
     */
    public void setFirstStepButton(){
        btnPrevStep.setEnabled(false);
        btnPrevStep.setTextColor(getResources().getColor(R.color.text_color3));
        btnNextStep.setEnabled(true);
        btnNextStep.setTextColor(getResources().getColor(R.color.color_base));
        btnNextStep.setText(R.string.next_step);
    }

    public void setNextButton(){
        btnPrevStep.setEnabled(true);
        btnPrevStep.setTextColor(getResources().getColor(R.color.color_base));
        btnNextStep.setEnabled(true);
        btnNextStep.setTextColor(getResources().getColor(R.color.color_base));
        btnNextStep.setText(R.string.next_step);
    }

    /**
     * Used when the next action finishes the task: both buttons are active, and next is labelled
     * confirm save.
     */
    public void setSaveButton(){
        btnPrevStep.setEnabled(true);
        btnPrevStep.setTextColor(getResources().getColor(R.color.color_base));
        btnNextStep.setEnabled(true);
        btnNextStep.setTextColor(getResources().getColor(R.color.color_base));
        btnNextStep.setText(R.string.text_confirm_save);
    }

    /**
     * Used when there is no earlier step and the next action finishes: previous is disabled, and
     * next is labelled confirm save.
     */
    public void setFirstEndButton(){
        btnPrevStep.setEnabled(false);
        btnPrevStep.setTextColor(getResources().getColor(R.color.text_color3));
        btnNextStep.setEnabled(true);
        btnNextStep.setTextColor(getResources().getColor(R.color.color_base));
        btnNextStep.setText(R.string.text_confirm_save);
    }

    private void renderOptions() {
        // Views are rebuilt for each render, so the listener below always refers to the current
        // step's options.
        stepOptions.removeAllViews();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, DensityUtil.dip2px(TaskStepsCacheActivity2.this, 10), 0, 0);
        TaskStep currTaskStep = taskSteps.get(currentStepIndex);
        getCurrentStepResult();
        if (currTaskStep.getOptions() != null) {
            for (int i = 0; i < currTaskStep.getOptions().size(); i++) {
                // The step's evidence type is copied onto each option, so an option view and the
                // evidence dialog describe the same kind of evidence.
                if (StringUtil.isNotBlank(currTaskStep.getEvidenceType())){
                    currTaskStep.getOptions().get(i).setEvidenceType(currTaskStep.getEvidenceType());
                }
                TaskOptionView optionView = new TaskOptionView(this, currTaskStep.getOptions().get(i));
                // A missing result is logged instead of crashing, and that option view keeps its
                // default enabled state.
                try {
                    optionView.setEnable(!(getCurrentStepResult().isPassed() && isRedo));
                }catch (NullPointerException e){
                    Logger.d("daltevia","currentResult");
                }
                stepOptions.addView(optionView, lp);
            }
        }
        TaskOptionView.OnSelectedListener listener = new TaskOptionView.OnSelectedListener() {
            @Override
            public void onSelected(boolean selected, final String optionId) {
                // Choosing an option unchecks and unlocks every other view and locks the chosen
                // one, so only one option can be selected.
                if (selected) {
                    Option currentOption = null;
                    for (int i = 0; i < stepOptions.getChildCount(); i++) {
                        TaskOptionView optionView = (TaskOptionView) stepOptions.getChildAt(i);
                        if (!optionId.equals(optionView.getOption().getOptionId())) {
                            optionView.setChecked(false);
                            optionView.setEnable(true);
                        } else {
                            optionView.setEnable(false);
                            currentOption = optionView.getOption();
                        }
                    }
                    //判断跳转
                    String stepJumpId = null;
                    if (taskStep.getConditional_jump() != null) {
                        stepJumpId = taskStep.getConditional_jump().get(optionId);
                    }
                    //如果如果是最后一步跳转还是需要显示保存
                    if (taskSteps.size() == 1 || currentStepIndex == taskSteps.size() - 1){
                        setSaveButton();
                    }else {
                        //没有设置跳转
                        if (StringUtil.isBlank(stepJumpId)) {
                            if (StringUtil.isNotBlank(taskStep.getDefault_jump()) && taskStep.getDefault_jump().equals("end")) {
                                if (currentStepIndex == 0) {
                                    setFirstEndButton();
                                } else {
                                    setSaveButton();
                                }
                            } else {
                                if (currentStepIndex == 0) {
                                    setFirstStepButton();
                                } else {
                                    setNextButton();
                                }
                            }
                        } else if (StringUtil.isNotBlank(stepJumpId) && stepJumpId.equals("end")) {
                            if (currentStepIndex == 0) {
                                setFirstEndButton();
                            } else {
                                setSaveButton();
                            }
                        } else if (StringUtil.isNotBlank(stepJumpId) && !stepJumpId.equals("end")) {
                            if (currentStepIndex == 0) {
                                setFirstStepButton();
                            } else {
                                setNextButton();
                            }
                        }
                    }

                    //判断完成
                    if (resultPhotoAdapter.getItemCount() > 1 && !optionDefaultId.equals(optionId)) {
                        if (currentOption.isNeedPhoto()) {
                            final String finalOptionId = optionId;
                            showHintDialog(new BaseActivity.DialogClickLinear() {
                                @Override
                                public void cancelClick() {
                                    optionToDealWith(finalOptionId);
                                }

                                @Override
                                public void defineClick() {
                                    // Removal clears the stored list matching the evidence type
                                    // and then applies the option. With a blank evidence type,
                                    // nothing is cleared and the option is not applied, but the
                                    // adapter is still emptied.
                                    resultPhotoAdapter.setEvidenceType(taskStep.getEvidenceType());
                                    if (StringUtil.isNotBlank(taskStep.getEvidenceType()) && taskStep.getEvidenceType().equals("photo")) {
                                        clearCurrentStepPhoto();
                                        optionToDealWith(finalOptionId);
                                    } else if (StringUtil.isNotBlank(taskStep.getEvidenceType()) && taskStep.getEvidenceType().equals("video")) {
                                        clearCurrentStepVideo();
                                        optionToDealWith(finalOptionId);
                                    }else if (StringUtil.isNotBlank(taskStep.getEvidenceType()) && taskStep.getEvidenceType().equals("record")){
                                        clearCurrentStepRecord();
                                        optionToDealWith(finalOptionId);
                                    }
                                    resultPhotoAdapter.clearUrls();
                                    rvResultPhotos.setVisibility(View.GONE);
                                }
                            }, SliceApp.CONTEXT.getString(R.string.text_daltevia_hint), SliceApp.CONTEXT.getString(R.string.hint_iskeep_photo), SliceApp.CONTEXT.getString(R.string.text_keep), SliceApp.CONTEXT.getString(R.string.text_remove), false);
                        } else {
                            final String finalOptionId = optionId;
                            showHintDialog(new BaseActivity.DialogDefineClick() {
                                @Override
                                public void defineClick() {
                                    resultPhotoAdapter.setEvidenceType(taskStep.getEvidenceType());
                                    if (StringUtil.isNotBlank(taskStep.getEvidenceType()) && taskStep.getEvidenceType().equals("photo")) {
                                        clearCurrentStepPhoto();
                                        optionToDealWith(finalOptionId);
                                    } else if (StringUtil.isNotBlank(taskStep.getEvidenceType()) && taskStep.getEvidenceType().equals("video")) {
                                        clearCurrentStepVideo();
                                        optionToDealWith(finalOptionId);
                                    }else if (StringUtil.isNotBlank(taskStep.getEvidenceType()) && taskStep.getEvidenceType().equals("record")){
                                        clearCurrentStepRecord();
                                        optionToDealWith(finalOptionId);
                                    }
                                    resultPhotoAdapter.clearUrls();
                                    rvResultPhotos.setVisibility(View.GONE);
                                }
                            }, SliceApp.CONTEXT.getString(R.string.text_daltevia_hint), SliceApp.CONTEXT.getString(R.string.text_notkeep_photo), SliceApp.CONTEXT.getString(R.string.i_know), false);
                        }
                    } else {
                        optionToDealWith(optionId);
                    }
                } else {
                    // Unchecking an option clears the stored selection, so canGoNext asks for an
                    // answer again.
                    saveCurrentStepOption(null);
                }
            }
        };
        for (int i = 0; i < stepOptions.getChildCount(); i++) {
            TaskOptionView optionView = (TaskOptionView) stepOptions.getChildAt(i);
            optionView.setOnSelectedListener(listener);
        }
        stepOptions.requestLayout();
    }


    private void renderMultipleOptions() {
        stepOptions.removeAllViews();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, DensityUtil.dip2px(TaskStepsCacheActivity2.this, 10), 0, 0);
        final TaskStep curTaskStep = taskSteps.get(currentStepIndex);
        getCurrentStepResult();
        if (curTaskStep.getMoptions() != null) {
            for (int i = 0; i < curTaskStep.getMoptions().size(); i++) {
                TaskMOptionView mOptionView = new TaskMOptionView(TaskStepsCacheActivity2.this, curTaskStep.getMoptions().get(i));
                try {
                    mOptionView.setEnable(!(getCurrentStepResult().isPassed() && isRedo));
                }catch (NullPointerException e){
                    Logger.d("daltevia","currentResult");
                }
                stepOptions.addView(mOptionView, lp);
            }
        }
        // A multi-option step that needs evidence always shows the evidence list.
        if (curTaskStep.isNeedPhoto()) {
            rvResultPhotos.setVisibility(View.VISIBLE);
        }
        TaskMOptionView.OnSelectedListener listener = new TaskMOptionView.OnSelectedListener() {
            @Override
            public void onSelected(boolean selected, String optionId) {
                if (selected) {
                    // The id is stored first, then the exclusive options of the chosen one are
                    // removed from the stored ids and unchecked.
                    saveCurrentStepMultipleOption(optionId,true);
                    onMultipleResultUpdateExclusiveDate(optionId);
                    //如果如果是最后一步跳转还是需要显示保存
                    if (taskSteps.size() == 1 || currentStepIndex == taskSteps.size() - 1) {
                        setSaveButton();
                    } else {
                        // The save or next label follows the jump of the first selected id in
                        // template order.
                        TaskStepResult2 currentResult = taskStepResultMap.get(curTaskStep.getStepId());
                        // The label is computed from the stored ids after the exclusive removal,
                        // using the first selected id in template order as the jump key.
                        List<String> mOptionIds = currentResult.getmOptionIds();
                        if (mOptionIds != null && mOptionIds.size()>0) {
                            String stepJumpId = null;
                            if (taskStep.getConditional_jump() != null) {
                                stepJumpId = taskStep.getConditional_jump().get(firstSelectedMOptionId(taskStep, mOptionIds));
                            }
                            //没有设置跳转
                            if (StringUtil.isBlank(stepJumpId)) {
                                if (StringUtil.isNotBlank(taskStep.getDefault_jump()) && taskStep.getDefault_jump().equals("end")) {
                                    if (currentStepIndex == 0) {
                                        setFirstEndButton();
                                    } else {
                                        setSaveButton();
                                    }
                                } else {
                                    if (currentStepIndex == 0) {
                                        setFirstStepButton();
                                    } else {
                                        setNextButton();
                                    }
                                }
                            } else if (StringUtil.isNotBlank(stepJumpId) && stepJumpId.equals("end")) {
                                if (currentStepIndex == 0) {
                                    setFirstEndButton();
                                } else {
                                    setSaveButton();
                                }
                            } else if (StringUtil.isNotBlank(stepJumpId) && !stepJumpId.equals("end")) {
                                if (currentStepIndex == 0) {
                                    setFirstStepButton();
                                } else {
                                    setNextButton();
                                }
                            }
                        }
                    }
                } else {
                    // Unchecking removes one occurrence of the id. add appends even when the id is
                    // already present, so repeated selections can leave a copy.
                    saveCurrentStepMultipleOption(optionId,false);
                }
            }
        };
        for (int i = 0; i < stepOptions.getChildCount(); i++) {
            TaskMOptionView optionView = (TaskMOptionView) stepOptions.getChildAt(i);
            optionView.setOnSelectedListener(listener);
        }
        stepOptions.requestLayout();
    }

    /**
     * 当该选项有互斥选项时，更新互斥选中数值
     * @param optionId
     */
    public void onMultipleResultUpdateExclusiveDate(String optionId) {
        // For the chosen option, every id in its exclusive list is removed from the stored result
        // and its view is shown unchecked. Example: A excludes [B] and B is selected; choosing A
        // drops B from the ids and clears B's check.
        for (int i = 0; i < stepOptions.getChildCount(); i++) {
            TaskMOptionView optionView = (TaskMOptionView) stepOptions.getChildAt(i);
            if (optionId.equals(optionView.getmOption().getId())) {
                optionView.setChecked(true);
                optionView.setEnabled(true);
                //当前选项有互斥选项
                if (optionView.getmOption().getExclusiveOption() != null) {
                    for (int j = 0; j < optionView.getmOption().getExclusiveOption().size(); j++) {
                        saveCurrentStepMultipleOption(optionView.getmOption().getExclusiveOption().get(j),false);
                        for (int k = 0; k < stepOptions.getChildCount(); k++) {
                            TaskMOptionView optionViewTemp = (TaskMOptionView) stepOptions.getChildAt(k);
                            if (optionView.getmOption().getExclusiveOption().get(j).equals(optionViewTemp.getmOption().getId())) {
                                optionViewTemp.setCheckedStyle(false);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 判断互斥选中状态，避免点击效果干扰
     */
    public void onMultipleResultUpdateExclusiveStyle() {
        // Hides every cover, covers and unchecks each view excluded by any selected option, then
        // uncovers the selected ones. Example: with A selected and A excluding B, B ends up
        // covered and unchecked while A stays uncovered.
        for (int k = 0; k < stepOptions.getChildCount(); k++) {
            TaskMOptionView optionViewTemp = (TaskMOptionView) stepOptions.getChildAt(k);
            optionViewTemp.setCoverImageVisible(false);
        }
        TaskStepResult2 currentResult = getCurrentStepResult();
        List<String> mOptionIds = currentResult.getmOptionIds();
        if (mOptionIds != null && mOptionIds.size() > 0) {
            for (int i = 0; i < mOptionIds.size(); i++) {
                for (int j = 0; j < stepOptions.getChildCount(); j++) {
                    TaskMOptionView optionView = (TaskMOptionView) stepOptions.getChildAt(j);
                    if (optionView.getmOption().getId().equals(mOptionIds.get(i)) && optionView.getmOption().getExclusiveOption() != null) {
                        for (int a = 0; a < optionView.getmOption().getExclusiveOption().size(); a++) {
                            for (int b = 0; b < stepOptions.getChildCount(); b++) {
                                TaskMOptionView optionViewTemp = (TaskMOptionView) stepOptions.getChildAt(b);
                                if (StringUtil.isNotBlank(optionView.getmOption().getExclusiveOption().get(a)) && optionView.getmOption().getExclusiveOption().get(a).equals(optionViewTemp.getmOption().getId())) {
                                    optionViewTemp.setCoverImageVisible(true);
                                    optionViewTemp.setCheckedStyle(false);
                                }
                            }
                        }
                    }
                }
            }
            for (String mOptionId : mOptionIds) {
                for (int l = 0; l < stepOptions.getChildCount(); l++) {
                    TaskMOptionView optionViewTemp = (TaskMOptionView) stepOptions.getChildAt(l);
                    if (optionViewTemp != null && mOptionId.equals(optionViewTemp.getmOption().getId())) {
                        optionViewTemp.setCoverImageVisible(false);
                    }
                }
            }
        }
    }

    public void optionToDealWith(String optionId) {
        Option currentOption = null;
        // The id must match one of the current option views, because currentOption is read without
        // a null check.
        for (int i = 0; i < stepOptions.getChildCount(); i++) {
            TaskOptionView optionView = (TaskOptionView) stepOptions.getChildAt(i);
            if (!optionId.equals(optionView.getOption().getOptionId())) {
                optionView.setChecked(false);
            } else {
                currentOption = optionView.getOption();
            }
        }
        // An option that needs evidence opens the capture dialog at once; one that does not hides
        // the evidence list but keeps the stored evidence.
        if (currentOption.isNeedPhoto()) {
            PhotoRequirement requirement = new PhotoRequirement(currentOption);
            UploadPhotoDialogFragment dialog = UploadPhotoDialogFragment.newInstance(requirement);
            dialog.show(getSupportFragmentManager(), "upload");
            if (rvResultPhotos.getVisibility() != View.VISIBLE) {
                rvResultPhotos.setVisibility(View.VISIBLE);
            }
        } else {
            if (rvResultPhotos.getVisibility() != View.GONE) {
                rvResultPhotos.setVisibility(View.GONE);
            }
        }
        // Recorded before saving so that the next selection can tell whether the user picked this
        // same option again.
        optionDefaultId = optionId;
        saveCurrentStepOption(optionId);
    }

    private boolean canGoNext() {
        boolean canGoNext = true;
        TaskStep currentStep = taskSteps.get(currentStepIndex);
        // The message for missing evidence names photo, video or audio according to the step's
        // evidence type. Every failed rule shows its own message, and any failure blocks the move.
        String evidecetype = SliceApp.CONTEXT.getString(R.string.please_upload_photo);
        if (StringUtil.isNotBlank(currentStep.getEvidenceType()) && currentStep.getEvidenceType().equals("video")) {
            evidecetype = SliceApp.CONTEXT.getString(R.string.please_upload_video);
        } else if (StringUtil.isNotBlank(currentStep.getEvidenceType()) && currentStep.getEvidenceType().equals("record")) {
            evidecetype = SliceApp.CONTEXT.getString(R.string.please_upload_record);
        }
        TaskStepResult2 currentResult = getCurrentStepResult();
        // A text step needs a non-blank answer in the format its input type sets: isHaveDecimal
        // for numberFloat, isNumber for numberInt.
        if ("text".equals(currentStep.getType())) {
            if (StringUtil.isBlank(currentResult.getTextAnswer())) {
                canGoNext = false;
                Toast.makeText(TaskStepsCacheActivity2.this, R.string.please_input_answer, Toast.LENGTH_SHORT).show();
            } else {

                if (StringUtil.isNotBlank(currentStep.getInputType()) && currentStep.getInputType().equals("numberFloat")) {
                    if (!StringUtil.isHaveDecimal(currentResult.getTextAnswer())) {
                        canGoNext = false;
                        toast(SliceApp.CONTEXT.getString(R.string.text_input_anwer_not_correct));
                    }
                }
                if (StringUtil.isNotBlank(currentStep.getInputType()) && currentStep.getInputType().equals("numberInt")) {
                    if (!StringUtil.isNumber(currentResult.getTextAnswer())) {
                        canGoNext = false;
                        toast(SliceApp.CONTEXT.getString(R.string.text_input_anwer_not_correct));
                    }
                }
            }
            // Evidence of any kind in the adapter satisfies a step that needs it; the adapter is
            // checked, not the stored result.
            if (currentStep.isNeedPhoto() && !resultPhotoAdapter.hasUrls() && !resultPhotoAdapter.hasVideoUrls() && !resultPhotoAdapter.hasRecordUrls()) {
                canGoNext = false;
                Toast.makeText(TaskStepsCacheActivity2.this, evidecetype, Toast.LENGTH_SHORT).show();
            }
        } else if ("options".equals(currentStep.getType())) {
            String optionId = currentResult.getSelectedOptionId();
            Option optionSelected = null;
            // An option step needs a selection. Evidence is required only when the selected option
            // needs a photo, so choosing an option without needPhoto lets the step pass with no
            // evidence.
            for (Option option : currentStep.getOptions()) {
                if (option.getOptionId().equals(optionId)) {
                    optionSelected = option;
                    break;
                }
            }
            if (StringUtil.isBlank(optionId)) {
                canGoNext = false;
                Toast.makeText(TaskStepsCacheActivity2.this, R.string.please_input_answer, Toast.LENGTH_SHORT).show();
            }
            if (StringUtil.isNotBlank(optionId) && optionSelected != null && optionSelected.isNeedPhoto() && !resultPhotoAdapter.hasUrls() && !resultPhotoAdapter.hasVideoUrls() && !resultPhotoAdapter.hasRecordUrls()) {
                canGoNext = false;
                Toast.makeText(TaskStepsCacheActivity2.this, evidecetype, Toast.LENGTH_SHORT).show();
            }
        } else if ("info".equals(currentStep.getType())) {
            if (currentStep.isNeedPhoto() && !resultPhotoAdapter.hasUrls() && !resultPhotoAdapter.hasVideoUrls() && !resultPhotoAdapter.hasRecordUrls()) {
                canGoNext = false;
                Toast.makeText(TaskStepsCacheActivity2.this, evidecetype, Toast.LENGTH_SHORT).show();
            }
        } else if ("moptions".equals(currentStep.getType())) {
            List<String> moptionIds = currentResult.getmOptionIds();
            // A null id list passes this rule; only an empty list counts as no answer.
            if (moptionIds != null && moptionIds.size() < 1) {
                canGoNext = false;
                toast(getString(R.string.please_input_answer));
            }
            if (currentStep.isNeedPhoto() && !resultPhotoAdapter.hasUrls() && !resultPhotoAdapter.hasVideoUrls() && !resultPhotoAdapter.hasRecordUrls()) {
                canGoNext = false;
                toast(evidecetype);
            }
        } else if ("mtext".equals(currentStep.getType())) {
            Map<String,TabTaskResult> tempMap = currentResult.getmTextAnswer();
            // An empty answer map means the tab screen was never filled in. Otherwise every
            // required sub-question needs a non-blank text answer, and numberFloat answers must
            // contain a decimal; the checks stop at the first failure.
            if (tempMap.size() > 0){
                for (int i = 0;i < currentStep.getMtext().size() ; i++) {
                    TabTask tiwoTask = currentStep.getMtext().get(i);
                    if (tiwoTask.getRequired() != null && tiwoTask.getRequired()) {
                        if (StringUtil.isBlank(getCurrentStepResult().getmTextAnswer().get(tiwoTask.getId()).getTextAnswer())) {
                            canGoNext = false;
                            toast(getString(R.string.text_required_not_finish));
                            break;
                        }
                    }
                    if (StringUtil.isNotBlank(getCurrentStepResult().getmTextAnswer().get(tiwoTask.getId()).getTextAnswer())) {
                        if (StringUtil.isNotBlank(tiwoTask.getInputType()) && tiwoTask.getInputType().equals("numberFloat")) {
                            if (!StringUtil.isHaveDecimal(getCurrentStepResult().getmTextAnswer().get(tiwoTask.getId()).getTextAnswer())) {
                                canGoNext = false;
                                toast(SliceApp.CONTEXT.getString(R.string.text_input_anwer_not_correct));
                                break;
                            }
                        }
                    }
                }
            }else{
                canGoNext = false;
                toast("请点击填写答案");
            }
        }
        //判断当前是否在查看上次填写，如果在查看则不需要考虑延时
        if (StringUtil.isNotBlank(currentStep.getDelay())) {
            // The delay is read in seconds and must be integer text. It applies only on the first
            // forward visit, counted from when the step was shown. Example: delay 30, Next pressed
            // 10 s after render, leaves 20000 ms, and the message shows castMinut(20).
            int delayTime = Integer.valueOf(currentStep.getDelay());
            if (StringUtil.isNotBlank(currentStep.getDelay()) && delayTime > 0 && currentStepIndex >= currMaxSteps) {
                Date dateNow = new Date();
                long delayTimeNow = currStepsTime + delayTime * 1000 - dateNow.getTime();
                if (delayTimeNow > 0) {
                    canGoNext = false;
                    toast(SliceApp.CONTEXT.getString(R.string.hint_delay_next, DateUtil.castMinut(delayTimeNow / 1000)));
                }
            }
        }
        return canGoNext;
    }

    /**
     * The lookup depends on initData having created an entry for every template step id.
     */
    private TaskStepResult2 getCurrentStepResult() {
        TaskStep currentStep = taskSteps.get(currentStepIndex);
        return taskStepResultMap.get(currentStep.getStepId());
    }

    /**
     * A null id clears the selection; the map entry itself is never replaced.
     */
    private void saveCurrentStepOption(String optionId) {
        TaskStep currentStep = taskSteps.get(currentStepIndex);
        TaskStepResult2 taskStepResult = taskStepResultMap.get(currentStep.getStepId());
        taskStepResult.setSelectedOptionId(optionId);
    }

    /**
     * true appends the id and false removes its first occurrence; the list must already exist on
     * the result.
     */
    private void saveCurrentStepMultipleOption(String optionId,boolean type) {
        TaskStep currentStep = taskSteps.get(currentStepIndex);
        TaskStepResult2 taskStepResult = taskStepResultMap.get(currentStep.getStepId());
        if (type){
            taskStepResult.getmOptionIds().add(optionId);
        }else {
            taskStepResult.getmOptionIds().remove(optionId);
        }
    }


    private void saveCurrentStepText(String text) {
        TaskStep currentStep = taskSteps.get(currentStepIndex);
        TaskStepResult2 taskStepResult = taskStepResultMap.get(currentStep.getStepId());
        taskStepResult.setTextAnswer(text.trim());
    }

    /**
     * The stored list is emptied and refilled in place with the adapter's list, so the stored
     * photos become exactly the adapter's list.
     */
    private void saveCurrentStepPhotoUrl(List<String> photoUrls) {
        TaskStep currentStep = taskSteps.get(currentStepIndex);
        TaskStepResult2 taskStepResult = taskStepResultMap.get(currentStep.getStepId());
        taskStepResult.getPhotos().clear();
        taskStepResult.getPhotos().addAll(photoUrls);
    }

    private void saveCurrentStepVideoUrl(List<ResultVideo> videoUrls) {
        TaskStep currentStep = taskSteps.get(currentStepIndex);
        TaskStepResult2 taskStepResult = taskStepResultMap.get(currentStep.getStepId());
        taskStepResult.getVideos().clear();
        taskStepResult.getVideos().addAll(videoUrls);
    }

    private void saveCurrentStepRecordUrl(List<String> recordUrls) {
        TaskStep currentStep = taskSteps.get(currentStepIndex);
        TaskStepResult2 taskStepResult = taskStepResultMap.get(currentStep.getStepId());
        taskStepResult.getRecords().clear();
        taskStepResult.getRecords().addAll(recordUrls);
    }

    private void clearCurrentStepPhoto() {
        TaskStep currentStep = taskSteps.get(currentStepIndex);
        TaskStepResult2 taskStepResult = taskStepResultMap.get(currentStep.getStepId());
        taskStepResult.getPhotos().clear();
    }

    private void clearCurrentStepVideo() {
        TaskStep currentStep = taskSteps.get(currentStepIndex);
        TaskStepResult2 taskStepResult = taskStepResultMap.get(currentStep.getStepId());
        taskStepResult.getVideos().clear();
    }

    private void clearCurrentStepRecord() {
        TaskStep currentStep = taskSteps.get(currentStepIndex);
        TaskStepResult2 taskStepResult = taskStepResultMap.get(currentStep.getStepId());
        taskStepResult.getRecords().clear();
    }
    /**
     * The stored multi-text answers are emptied and replaced by the returned map's entries.
     */
    private void saveCurrentStepMTextAnswer(Map<String,TabTaskResult> textAnswerMap){
        TaskStep currentStep = taskSteps.get(currentStepIndex);
        TaskStepResult2 taskStepResult = taskStepResultMap.get(currentStep.getStepId());
        taskStepResult.getmTextAnswer().clear();
        taskStepResult.getmTextAnswer().putAll(textAnswerMap);

    }

    /**
     * Blanks a skipped step: the selected option and text become empty strings, and the option,
     * photo, video and record lists are emptied when present. Multi-text answers are not touched.
     */
    private void clearCurrentStepAll(String currentId) {
        TaskStepResult2 taskStepResult = taskStepResultMap.get(currentId);
        taskStepResult.setSelectedOptionId("");
        if (taskStepResult.getmOptionIds() != null){
            taskStepResult.getmOptionIds().clear();
        }
        taskStepResult.setTextAnswer("");
        if (taskStepResult.getPhotos() != null){
            taskStepResult.getPhotos().clear();
        }
        if (taskStepResult.getVideos() != null){
            taskStepResult.getVideos().clear();
        }
        if (taskStepResult.getRecords() != null){
            taskStepResult.getRecords().clear();
        }
    }

    private void selectCurrentOption(String optionId) {
        for (int i = 0; i < stepOptions.getChildCount(); i++) {
            TaskOptionView optionView = (TaskOptionView) stepOptions.getChildAt(i);
            if (optionId.equals(optionView.getOption().getOptionId())) {
                // The listener is switched off while checking, so restoring a saved choice does
                // not run onSelected, which would open dialogs or save again.
                optionView.setSelectedListenerEnable(false);
                optionView.setChecked(true);
                optionView.setSelectedListenerEnable(true);
                // A restored option that needs evidence keeps the evidence list visible.
                if (optionView.getOption().isNeedPhoto()) {
                    rvResultPhotos.setVisibility(View.VISIBLE);
                }
                break;
            }
        }
    }

    private void selectCurrentOptions(String moptionId) {
        for (int i = 0; i < stepOptions.getChildCount(); i++) {
            TaskMOptionView mTaskOptionView = (TaskMOptionView) stepOptions.getChildAt(i);
            if (moptionId.equals(mTaskOptionView.getmOption().getId())) {
                mTaskOptionView.setSelectedListenerEnable(false);
                mTaskOptionView.setChecked(true);
                mTaskOptionView.setSelectedListenerEnable(true);
                // For multi options, the step's own needPhoto flag decides whether the evidence
                // list is shown.
                if (taskStep.isNeedPhoto()) {
                    rvResultPhotos.setVisibility(View.VISIBLE);
                }
                break;
            }
        }
    }

    @Override
    public void onTakePhoto(boolean forceCamera) {
        // When the camera is required, the preference cameraType chooses the path: 0 calls
        // doMyTaskPhoto with cacheDir and the quality set here, and any other value, including the
        // default 1, calls doTakePhoto. Otherwise doGetPhotoAction is called with cacheDir.
        if (forceCamera) {
            int currCamera = SliceApp.PREF.getInt("cameraType", 1);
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

    @Override
    public void onTakeVideo(boolean forceCamera) {
        // forceCamera is ignored for video: the current step's quality is applied and recording
        // goes to cacheDir.
        evidenceRequest.setQuality(taskStep.getEvidenceQuality());
        cacheTaskVideo(cacheDir, evidenceRequest);
    }
    @Override
    public void onTakeRecord(boolean forceCamera) {
        // Recording goes to cacheDir with the evidence request as it stands; no quality is set on
        // this path.
        cacheTaskRecord(cacheDir,evidenceRequest);
    }

    private void openPackage(String resultJson) {
        // Nothing happens if the cache directory is missing: no file is written, no message is
        // shown, and the screen stays open.
        File rootFileCheck = new File(cacheDir);
        if (rootFileCheck.exists()) {
            // Any earlier package is deleted and a new empty file created, so the file holds only
            // this save.
            File fileSource = new File(cacheDir + File.separator + CACHE_FILE_NAME);
            if(fileSource.exists()){
                fileSource.delete();
            }
            try {
                fileSource.createNewFile();
                StringBuffer resultJsonBuffer = new StringBuffer();
                // The file body is the stored check-in value, then the marker, then the result
                // JSON. A missing check-in value is appended as the text null.
                resultJsonBuffer.append(taskPreferences.getString(task.getTaskid(),null));
                resultJsonBuffer.append(CACHE_SPACE);
                resultJsonBuffer.append(resultJson);
                // Only a successful write reports success, sets RESULT_OK and closes; a write that
                // returns false leaves the screen open with no message.
                if (FileUtil.writeFileSdcardFile(fileSource.getAbsolutePath(),resultJsonBuffer.toString())) {
                    toast("缓存保存成功，请在任务到期前上传");
                    setResult(RESULT_OK);
                    finish();
                }
            } catch (IOException e) {
                e.printStackTrace();
                toast("保存失败");
            }
        }
    }

    private void finishTask(String resultJson, String channel, String location) {
        User user = BizLogic.getCurrentUser();
        String timesamp = DateUtil.getCurrentTime();

        SignUtil.SignBuilder signBuilder = new SignUtil.SignBuilder();
        // The signature covers exactly the values sent to the server: user, task, result JSON,
        // upload status 20, the operation, the check-in location, the location and the timestamp.
        signBuilder.put("userid", user.userid).put("taskid", task.getTaskid())
                .put("templateresultjson", resultJson)
                .put("cacheuploadstatus","20").put("op", "finish");

        // The check-in location is the stored value for this task, or "0,0" when none was stored;
        // the same choice is made in the signature and in the request.
        String checkInLocation = taskPreferences.getString(task.getTaskid(), null);
        if (checkInLocation != null) {
            signBuilder.put("checkinlocation", checkInLocation);
        }else {
            signBuilder.put("checkinlocation", "0,0");
        }
        signBuilder.put("location",location);
        signBuilder.put("timestamp", timesamp);

        String sig = signBuilder.build();

        // Switches the shared REST client to the given channel before building the API, so this
        // request and later ones use that channel.
        RestClient.getInstance().checkoutChannel(channel);
        Api api = RestClient.getInstance().provideApi();
        Observable<Response<Task>> taskObservable;
        if (checkInLocation==null){
            taskObservable = api.updateCacheTemplateTaskStatus(user.userid, "finish",
                    task.getTaskid(), resultJson, location, "0,0", "20", timesamp, sig);
        }else {
            taskObservable = api.updateCacheTemplateTaskStatus(user.userid, "finish",
                    task.getTaskid(), resultJson, location, checkInLocation, "20", timesamp, sig);
        }

        taskObservable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(res -> {
                    dismissProgressDialog();
                    // ret 0 is success: a task status event with status 4 is posted on the bus,
                    // CACHE_FINAHS_TASK is set as the result and the screen closes. Any other
                    // value shows the server message and leaves the screen open.
                    if (res.ret == 0) {
                        BusProvider.getInstance().post(new AppEvent.TaskStatusEvent(task.getTaskid(), "4"));
                        setResult(CACHE_FINAHS_TASK);
                        toast(getString(R.string.upload_success));
                        finish();
                    } else {
                        toast(res.msg);
                    }
                }, new Action1<Throwable>() {
                    // A network error dismisses the progress dialog and shows a message. The draft
                    // stays stored and the user can submit again.
                    @Override
                    public void call(Throwable throwable) {
                        dismissProgressDialog();
                        toast("上传失败");
                    }
                });
    }

    private void startLocating(BDLocationListener bdLocationListener) {
        // Requests bd09ll coordinates in high-accuracy mode with GPS on and address lookup.
        // goSaveMethod's listener takes the first callback and then stops the client.
        LocationClientOption option = new LocationClientOption();
        option.setCoorType("bd09ll");
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        option.setLocationNotify(true);
        // Any earlier client is stopped before being replaced, so there is only one running client
        // at a time.
        if (locationClient != null) {
            locationClient.stop();
        }
        locationClient = new LocationClient(getApplicationContext());
        locationClient.setLocOption(option);

        // The listener is registered before start so the first location callback goes to it.
        locationClient.registerLocationListener(bdLocationListener);
        locationClient.start();
    }

}
