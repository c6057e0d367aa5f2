/*
 * Guides a user through the steps of a task template, stores one answer per step, and ends either
 * by writing a local package file or by sending the answers to the server. onCreate reads the Task
 * and a directory from the intent. initData parses the template and any earlier answers into
 * taskStepResultMap, keyed by step id, and renderCurrentStep shows taskSteps.get(currentStepIndex)
 * together with that step's stored answer. The next button runs canGoNext, copies the screen into
 * the map with saveCurrentStep, then either moves on through goNextMethod, which follows default
 * and conditional jumps and records the path in stepOrders, or finishes through goSaveMethod.
 * Every move and every onDestroy write the map as JSON to SharedPreferences under the task id, so
 * answers survive leaving the screen. On save, JSON that contains "cacheTask" is written to a
 * package file, and any other JSON is submitted with a signed request after one location fix.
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
 * 描述: 离线缓存打包包
 */
public class TaskStepsCacheActivity extends PickPhotoActivity implements UploadPhotoDialogFragment.OnTakePhotoListener {
    public static final String TAG = TaskStepsCacheActivity.class.getSimpleName();

    public static final String EXTRA_TASK = "extra_task";
    public static final String EXTRA_STEP_RESULT = "extra_step_result";
    /**
     * This is the intent extra key that getStartIntent uses for the directory path. onCreate
     * copies that path into cacheDir, which is also passed to every photo, video and record
     * capture call, so captured evidence and the package file share one folder.
     */
    public static final String CACHE_DIR = "cache_dir"; // 缓存包保存路径

    /**
     * openPackage writes the saved check-in location string, then this marker, then the result
     * JSON. If no location was saved for the task, string concatenation of the null value puts the
     * literal text "null" before the marker.
     */
    public static final String CACHE_SPACE = "s1l2i3c4e5j6o7b8s9"; // 包头和包体的分隔符
    /**
     * openPackage creates this file directly inside cacheDir. It deletes any existing file of the
     * same name first, so each save replaces the package instead of appending to it.
     */
    public static final String CACHE_FILE_NAME = "SlicejbosNativeCachePackage.txt"; // 缓存包文件名称

    /*************************************** role life code *******************************************/
    private SharedPreferences taskPreferences; // 保存签到定位
    /**
     * Keyed by task id, each value is the JSON list of every TaskStepResult. produceTaskResult
     * writes it, and initData reads it back when the task carries no server result JSON.
     */
    private SharedPreferences resultPreferences; // 保存任务结果
    /**
     * The Date adapter is registered so that the template and result models are parsed and
     * serialized with the ISO date format in both directions.
     */
    private Gson gson; // json解析

    /**
     * Read from the intent in initData. Its task id keys both preference files, the finish request
     * and the status event posted after a successful submit.
     */
    private Task task;
    @InjectView(R.id.title_actionbar)
    TextView tvTitle;
    private String title;    // 任务名称
    /**
     * The steps in template order. currentStepIndex, stepIndexs and the "n/total" header all
     * depend on positions in this list, so its order must not change after initData.
     */
    private List<TaskStep> taskSteps;

    @InjectView(R.id.sv_task_steps)
    ScrollView svTaskSteps;  // 滑动视图
    // 步骤说明
    @InjectView(R.id.step_number)
    TextView tvStepNumber; // 步骤数号
    @InjectView(R.id.step_title)
    TextView tvStepTitle; // 步骤标题
    @InjectView(R.id.step_desc)
    TextView tvStepDesc; // 步骤描述
    @InjectView(R.id.step_photos)
    RecyclerView rvStepPhotos; // 说明图片列表
    // 文本答案
    @InjectView(R.id.step_text)
    EditText etStepText; // 文本答案
    // 选项答案
    @InjectView(R.id.step_options_container)
    LinearLayout stepOptions; // 答案选项容器
    // 答案上传
    @InjectView(R.id.step_result_photos)
    RecyclerView rvResultPhotos; // 答案图片列表
    // 不通过状态
    @InjectView(R.id.status_not_passed)
    TextView tvStatusNotPassed; // 不通过状态
    // 步骤控制
    @InjectView(R.id.btn_next_step)
    Button btnNextStep;   // 下一步或保存结果
    @InjectView(R.id.btn_previous_step)
    Button btnPrevStep; // 上一步按钮
    @InjectView(R.id.bt_open_mtext)
    Button btOpenMText; // 进入多文本模式

    /**
     * Only the next and previous handlers and onRestoreInstanceState change this index.
     * renderCurrentStep and every save and clear helper read it to locate the step and its result.
     */
    private int currentStepIndex;  // taskSteps.get(currentStepIndex)
    /**
     * After initData this map holds one entry for every template step. The save and clear helpers
     * edit these entries in place. produceTaskResult serializes the values in the map's iteration
     * order, which follows hashing rather than template order.
     */
    private Map<String, TaskStepResult> taskStepResultMap = new HashMap<>(); // 任务结果保存：stepId:TaskStepResult
    /**
     * optionToDealWith stores the last option id it handled here, and the value is not reset
     * between steps. The selection listener skips the keep-or-remove evidence dialog when the
     * tapped id equals this value.
     */
    private String optionDefaultId = "default"; // 初始选项deftault
    /**
     * True only when the task carries server result JSON together with a non-blank error message.
     * It turns on the "must change a rejected step" check, the locks on passed steps, and the
     * status label.
     */
    private boolean isRedo;//是否是重做的任务
    /**
     * This is the baseline for redo mode. It holds copies of each loaded result made with fresh
     * lists and maps, so edits to the live lists in taskStepResultMap leave it unchanged. The list
     * elements and map values themselves are shared between the two.
     */
    private Map<String, TaskStepResult> saveRedoResults = new HashMap<>(); // 任务结果保存：stepId:TaskStepResult
    private int currMaxSteps = 0; // 曾经到达的最大步骤数
    /**
     * renderCurrentStep sets this to the current time on every render, including when the user
     * goes back. canGoNext measures a step's delay from this time.
     */
    private long currStepsTime = 0; // 步骤进入时间
    /**
     * Built once in initData. Every step id used as a default_jump or conditional_jump target,
     * other than "end", must be a key here, because goNextMethod and the previous button unbox the
     * looked-up index.
     */
    private Map<String, Integer> stepIndexs = new HashMap<>(); // stepId:步骤index
    private String cacheDir; // 缓存路径

    // 步骤跳转记录，用于返回上一步及保存时清除未进入步骤的结果
    private Map<String, String> stepOrders = new HashMap<>(); // stepId:上一个stepId

    public static final String EXAMPLE_JSON = "[{\"stepId\":\"fmMJZ3-1123\",\"title\":\"说明\",\"desc\":\"前往宠物用品区对照货架上的实际情况检查：雀巢 “宠优康多乐”系列产三种规格产品是否有货、有价签。\",\"type\":\"info\"},{\"stepId\":\"fmMJZ3-2\",\"title\":\"普瑞纳15KG\",\"desc\":\"雀巢“ 康多乐” 普瑞纳成犬粮高蛋白专业配方 15KG/袋 有吗？  \",\"images\":[\"https://www.wenjuan.com/static/project/proj_563a18b1f7405b680357e02d/img/0169899e-8303-11e5-957e-90b11c535da3.jpg\"],\"type\":\"options\",\"options\":[{\"optionId\":\"RAMDOM_GUID_1\",\"title\":\"有价签有产品\",\"needPhoto\":true,\"examplePhotos\":[\"http://example_photo_url\"],\"exampleText\":\"请拍出照片包含产品和价签\"},{\"optionId\":\"RAMDOM_GUID_2\",\"title\":\"有价签无产品\",\"needPhoto\":true,\"examplePhotos\":[\"http://example_photo_url\"],\"exampleText\":\"请拍出照片包含价签和其所在货架\"},{\"optionId\":\"RAMDOM_GUID_3\",\"title\":\"无价签有产品\",\"needPhoto\":true,\"examplePhotos\":[\"http://example_photo_url\"],\"exampleText\":\"请拍出照片包含产品和其所在货架\"},{\"optionId\":\"RAMDOM_GUID_4\",\"title\":\"无价签无产品\",\"needPhoto\":false}]},{\"stepId\":\"fmMJZ3-555\",\"title\":\"活力营养15KG\",\"desc\":\" 雀巢“康多乐” 狗粮活力营养牛肉，肝及蔬菜味 15KG/袋有吗？\",\"images\":[\"https://www.wenjuan.com/static/project/proj_563a18b1f7405b680357e02d/img/0169899e-8303-11e5-957e-90b11c535da3.jpg\"],\"type\":\"options\",\"options\":[{\"optionId\":\"RAMDOM_GUID_5\",\"title\":\"有价签有产品\",\"needPhoto\":true,\"examplePhotos\":[\"http://example_photo_url\"],\"exampleText\":\"请拍出照片包含产品和价签\"},{\"optionId\":\"RAMDOM_GUID_6\",\"title\":\"有价签无产品\",\"needPhoto\":true,\"examplePhotos\":[\"http://example_photo_url\"],\"exampleText\":\"请拍出照片包含价签和其所在货架\"},{\"optionId\":\"RAMDOM_GUID_7\",\"title\":\"无价签有产品\",\"needPhoto\":true,\"examplePhotos\":[\"http://example_photo_url\"],\"exampleText\":\"请拍出照片包含产品和其所在货架\"},{\"optionId\":\"RAMDOM_GUID_8\",\"title\":\"无价签无产品\",\"needPhoto\":false}]},{\"stepId\":\"fmMJZ3-135234\",\"title\":\"活力营养牛肉1.5KG\",\"desc\":\" 雀巢“宠优康多乐” 活力营养牛肉、肝及蔬菜味成犬犬粮1.5kg 有吗？\",\"images\":[\"https://www.wenjuan.com/static/project/proj_563a18b1f7405b680357e02d/img/0169899e-8303-11e5-957e-90b11c535da3.jpg\"],\"type\":\"options\",\"options\":[{\"optionId\":\"RAMDOM_GUID_9\",\"title\":\"有价签有产品\",\"needPhoto\":true,\"examplePhotos\":[\"http://example_photo_url\"],\"exampleText\":\"请拍出照片包含产品和价签\"},{\"optionId\":\"RAMDOM_GUID_10\",\"title\":\"有价签无产品\",\"needPhoto\":true,\"examplePhotos\":[\"http://example_photo_url\"],\"exampleText\":\"请拍出照片包含价签和其所在货架\"},{\"optionId\":\"RAMDOM_GUID_11\",\"title\":\"无价签有产品\",\"needPhoto\":true,\"examplePhotos\":[\"http://example_photo_url\"],\"exampleText\":\"请拍出照片包含产品和其所在货架\"},{\"optionId\":\"RAMDOM_GUID_4\",\"title\":\"无价签无产品\",\"needPhoto\":false}]}]";

    /**
     * The request code used to start TabTaskActivity for multi-text steps. onActivityResult
     * accepts the returned map only when this code arrives together with
     * TabTaskActivity.TAB_RESULT_CODE.
     */
    public static final int CODE_TABTASK_REQUEST = 10202;
    /**
     * Set as the result code after the server accepts the finish request. This lets the caller
     * tell an online submission apart from the RESULT_OK that openPackage sets after writing a
     * local package.
     */
    public static final int CACHE_FINAHS_TASK = 10101;

    /**
     * The caller must pass a Task, which initData reads back with getSerializableExtra, and the
     * directory that will hold the evidence files and the package file.
     */
    public static Intent getStartIntent(Context context, Task task, String cacheDir) {
        Intent intent = new Intent(context, TaskStepsCacheActivity.class);
        intent.putExtra(EXTRA_TASK, task);
        intent.putExtra(CACHE_DIR, cacheDir);
        return intent;
    }

    /*************************************** role life cycle *******************************************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ButterKnife.inject must run after setContentView, so that the annotated views exist
        // before initData and initWidgets touch them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_steps);
        ButterKnife.inject(this);


        // cacheDir is read before initData so that it is already set when evidence capture and
        // openPackage need it later.
        cacheDir = getIntent().getStringExtra(CACHE_DIR);

        // 初始化数据&&解析数据，初始化步骤跳转缓存
        boolean dataNotExecption = initData(savedInstanceState);
        // initData returns false only when the template JSON throws JsonSyntaxException. In that
        // case the screen shows a hint and closes without building any widgets.
        if (dataNotExecption) {
            initWidgets();
        } else {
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
        // Writes the current answers once more on every destruction, including after a submit or a
        // package save, so that edits made since the last step change are kept. The location
        // client is stopped so a pending fix cannot call back into a destroyed activity.
        produceTaskResult(true);
        if (locationClient != null) {
            locationClient.stop();
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        // Every exit path goes through finish, including the back action, a successful save or
        // submit, and a failed initialisation. So the certs folder under the app's external files
        // directory is emptied on an io thread each time.
        removeFileInDir(getExternalFilesDir(null).getPath() + "/certs");
        super.finish();
    }

    /**
     * 删除路径下的文件
     *
     * @param dirPath 文件路径
     */
    private void removeFileInDir(final String dirPath) {
        // Deletes the files directly in dirPath, and for each subfolder first deletes its direct
        // children and then the subfolder itself. Anything nested two levels down stays behind,
        // because File.delete fails on a folder that is not empty. dirPath itself is not deleted.
        // The Observable runs on Schedulers.io and is subscribed without observers.
        Observable.create(subscriber -> {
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
        }).subscribeOn(Schedulers.io()).subscribe();
    }


    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        // Each evidence branch makes the result list visible, adds the new item to
        // resultPhotoAdapter, and then uses Observable.timer to scroll to the last item 400 ms
        // later on the main thread. Each handled case returns early so that it cannot fall into a
        // later branch.
        super.onActivityResult(requestCode, resultCode, data);

        // A camera result uses mUriTemp from the base class rather than the returned intent. The
        // current step's evidence quality is copied into the shared evidenceRequest before
        // processPhoto reads it.
        if (resultCode == RESULT_OK && requestCode == CODE_TAKE_PHOTO) {
            // 相机拍照回调
            Uri uri;
            if (requestCode == CODE_TAKE_PHOTO) {
                uri = mUriTemp;
            } else {
                uri = Uri.parse("file://" + getPath(this, data.getData()));
            }
            evidenceRequest.setQuality(taskStep.getEvidenceQuality());
            // processPhoto delivers the processed file path to OnSuccess, which adds it as a photo
            // item. OnError only dismisses the progress dialog, so a failed photo adds nothing.
            processPhoto(uri, new Callback<String>() {
                @Override
                public void OnStart() {

                }

                @Override
                public void OnSuccess(String photo) {
                    dismissProgressDialog();
                    if (rvResultPhotos.getVisibility() == View.GONE)
                        rvResultPhotos.setVisibility(View.VISIBLE);
                    resultPhotoAdapter.addPath(photo);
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
                public void OnError(String msg) {
                    dismissProgressDialog();
                }
            }, evidenceRequest);
            return;
        }

        if (resultCode == RESULT_OK && requestCode == CODE_PICK_PHOTO) {
            // 上传图片回调
            Uri uri;
            if (requestCode == CODE_TAKE_PHOTO) {
                uri = mUriTemp;
            } else {
                uri = Uri.parse("file://" + getPath(this, data.getData()));
            }
            evidenceRequest.setQuality(taskStep.getEvidenceQuality());
            processPhoto(uri, new Callback<String>() {

                @Override
                public void OnStart() {

                }

                @Override
                public void OnSuccess(String photo) {
                    dismissProgressDialog();
                    if (rvResultPhotos.getVisibility() == View.GONE)
                        rvResultPhotos.setVisibility(View.VISIBLE);
                    resultPhotoAdapter.addPath(photo);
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
                public void OnError(String msg) {
                    dismissProgressDialog();
                }
            }, new EvidenceRequest());
            return;
        }

        // The recording screen returns the video path and the thumbnail path as string extras. An
        // item is added only when both are non-blank, although the list is made visible either
        // way.
        if (resultCode == RESULT_OK && requestCode == CODE_TAKE_VIDEO) {
            if (data != null) {
                String videoPath = data.getStringExtra("videoPath");
                String thumbnailPath = data.getStringExtra("thumbnailPath");
                if (rvResultPhotos.getVisibility() == View.GONE)
                    rvResultPhotos.setVisibility(View.VISIBLE);
                if (StringUtil.isNotBlank(videoPath) && StringUtil.isNotBlank(thumbnailPath)) {
                    resultPhotoAdapter.addVideoPath(videoPath, thumbnailPath);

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
            return;
        }

        // The in-app recorder reports success with its own result code. The audio item is the file
        // at currRecordPath, and it is added only when that path is non-blank.
        if (resultCode == ALGRecordActivity.RESUNT_RECORD_OK && requestCode == CODE_TAKE_RECORD){
            if (rvResultPhotos.getVisibility() == View.GONE)
                rvResultPhotos.setVisibility(View.VISIBLE);
            if (StringUtil.isNotBlank(currRecordPath)) {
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
            return;
        }
        // A picked audio file is copied to currRecordPath unless it already is that file. A failed
        // copy is logged and nothing is added.
        if (resultCode == RESULT_OK && requestCode == CODE_TAKE_RECORD){
            String pathexample = getPath(this, data.getData());
            if (StringUtil.isNotBlank(pathexample) && !currRecordPath.equals(pathexample)) {
                try {
                    FileUtil.copyFile(pathexample, currRecordPath);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                if (rvResultPhotos.getVisibility() == View.GONE)
                    rvResultPhotos.setVisibility(View.VISIBLE);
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
        }

        // A multi-photo capture returns its paths as the "resultPhotos" string list. When that
        // extra is missing the list is still made visible, but nothing is added.
        if (resultCode == RESULT_OK && requestCode == CODE_CAMERA_PHOTOS) {
            // 上传图片回调
            if (rvResultPhotos.getVisibility() == View.GONE)
                rvResultPhotos.setVisibility(View.VISIBLE);
            if (data.getStringArrayListExtra("resultPhotos") == null)
                return;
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
            return;
        }

        // The multi-text editor returns a SerializableMap under "tabResult".
        // saveCurrentStepMTextAnswer replaces the current step's multi-text answers with that map
        // as a whole.
        if (resultCode == TabTaskActivity.TAB_RESULT_CODE && requestCode == CODE_TABTASK_REQUEST) {
            SerializableMap tabResult = (SerializableMap) data.getExtras().get("tabResult");
            if (tabResult != null) {
                Map<String, TabTaskResult> mTextAnswer = tabResult.getMap();
                saveCurrentStepMTextAnswer(mTextAnswer);
            }
            return;
        }
    }

    /**
     * Only the typed text is copied into the result map here; saveCurrentStep is not called. The
     * adapter's unsaved photo paths are therefore stored separately as "currentPhotos", so the
     * photos shown on screen can be put back after recreation.
     */
    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        saveCurrentStepText(etStepText.getText().toString());
        List<String> photos = resultPhotoAdapter.getNewUrls();
        if (photos != null && photos.size() > 0) {
            savedInstanceState.putStringArrayList("currentPhotos", (ArrayList<String>) photos);
        }

        // These casts hold because the fields start as HashMap instances and are restored from the
        // same serialized HashMaps. Storing a different Map type in them would break
        // onSaveInstanceState.
        savedInstanceState.putSerializable("taskStepResultMap", (HashMap<String, TaskStepResult>) taskStepResultMap);
        savedInstanceState.putInt("currentIndex", currentStepIndex);
        savedInstanceState.putSerializable("stepIndexs", (HashMap<String, Integer>) stepIndexs);
        savedInstanceState.putSerializable("stepOrders", (HashMap<String, String>) stepOrders);
    }

    /**
     * Runs after onCreate, so initData has already built fresh maps. The saved maps replace them,
     * the step is rendered again from the restored index, and then any saved photo paths override
     * what the adapter loaded. currStepsTime is reset by that render, so a step's delay starts
     * again.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        currentStepIndex = savedInstanceState.getInt("currentIndex");
        taskStepResultMap = (Map<String, TaskStepResult>) savedInstanceState.getSerializable("taskStepResultMap");
        stepIndexs = (Map<String, Integer>) savedInstanceState.getSerializable("stepIndexs");
        stepOrders = (Map<String, String>) savedInstanceState.getSerializable("stepOrders");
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
     * The return action only finishes; the answers are still written by onDestroy. The next button
     * does nothing unless canGoNext passes.
     */
    @OnClick({R.id.action_return, R.id.btn_next_step, R.id.btn_previous_step, R.id.bt_open_mtext})
    public void onClick(View view) {
        if (view.getId() == R.id.action_return) {
            finish();
        } else if (view.getId() == R.id.btn_next_step) {
            if (canGoNext()) {
                // The last template position always saves, whatever jumps the step defines. A
                // one-step template therefore saves on its first press.
                if (taskSteps.size() == 1 || (currentStepIndex == taskSteps.size() - 1)) {
                    //最后一步的话结果是保存，保存结果时并且需要判断当前步骤做的是非已通过的话就不让执行保存方法
                    saveCurrentStep();
                    goSaveMethod();
                } else {
                    // An option step needs a key option id to look up its conditional jump. For
                    // "options" the key is the selected id. For "moptions" the template list is
                    // scanned in order and the first option found in the selection wins. For
                    // example, template [a, b, c] with selection [c, b] gives the key b.
                    if (StringUtil.isNotBlank(taskStep.getType()) && (taskStep.getType().equals("options") || taskStep.getType().equals("moptions"))) {
                        TaskStepResult currentResult = getCurrentStepResult();
                        String onecOptionid = null;
                        if (taskStep.getType().equals("options")) {
                            onecOptionid = currentResult.getSelectedOptionId();
                        }else {
                            if (taskStep.getType().equals("moptions") && currentResult.getmOptionIds() != null && currentResult.getmOptionIds().size() > 0) {
                                for (int index = 0; index < taskStep.getMoptions().size(); index++) {
                                    if (taskStep.getMoptions().get(index) != null) {
                                        for (int index2 = 0; index2 < currentResult.getmOptionIds().size(); index2++) {
                                            if (taskStep.getMoptions().get(index).getId().equals(currentResult.getmOptionIds().get(index2))) {
                                                onecOptionid = currentResult.getmOptionIds().get(index2);
                                                break;
                                            }
                                        }
                                        if (onecOptionid != null) break;
                                    }
                                }
                            }
                        }

                        // A blank target falls back to default_jump, where "end" saves and
                        // anything else moves on. A target of "end" saves. Any real step id moves
                        // on, and goNextMethod then works out the same jump again to find the
                        // index.
                        String nextStepId = null;
                        if (taskStep.getConditional_jump() != null) {
                            nextStepId = taskStep.getConditional_jump().get(onecOptionid);
                        }

                        if (StringUtil.isBlank(nextStepId)) {
                            if (StringUtil.isNotBlank(taskStep.getDefault_jump()) && taskStep.getDefault_jump().equals("end")) {
                                saveCurrentStep();
                                goSaveMethod();
                            }else {
                                saveCurrentStep();
                                goNextMethod();
                            }
                        }else {
                            if (StringUtil.isNotBlank(nextStepId) && nextStepId.equals("end")){
                                saveCurrentStep();
                                goSaveMethod();
                            }else {
                                if (StringUtil.isNotBlank(nextStepId) && !nextStepId.equals("end")) {
                                    //退回逻辑当步骤返回的时候，例如从第4步返回到第2步，那么这个时候第2步的结果可能是有的，记住现在是点击后置步骤进行跳转的，因为条件跳转需要当前步骤结果，所以可以再次判断跳转
                                    saveCurrentStep();
                                    goNextMethod();
                                }
                            }
                        }
                    }else {
                        // Steps without options have no conditional jump, so only a default_jump
                        // of "end" turns the next press into a save.
                        if (StringUtil.isNotBlank(taskStep.getDefault_jump()) && taskStep.getDefault_jump().equals("end")){
                            //点击下一步时默认存在条件跳转的步骤,jump_steps:end直接结束时，点击直接进行保存方法的执行
                            saveCurrentStep();
                            goSaveMethod();
                        }else {
                            saveCurrentStep();
                            goNextMethod();
                        }
                    }
                }
            }
        } else if (view.getId() == R.id.btn_previous_step) {
            // The current screen is saved before leaving so that going back loses no edits.
            // Removing the stepOrders entry forgets the forward path, and deleteNotUpload will
            // then clear the abandoned step on save. Without an entry the index simply goes back
            // by one.
            if (currentStepIndex > 0) {
                saveCurrentStep();
                String currentStepId = taskStep.getStepId();
                String stepIdTemp = stepOrders.get(currentStepId);
                if (StringUtil.isNotBlank(stepIdTemp)) {
                    currentStepIndex = stepIndexs.get(stepIdTemp);
                    stepOrders.remove(currentStepId);
                }else {
                    currentStepIndex--;
                }
                renderCurrentStep();
            }
        }else if (view.getId() == R.id.bt_open_mtext){
            // The current multi-text answers are wrapped in a SerializableMap for the editor, and
            // the step's mtext list is passed as "tabList". The edited answers return through
            // onActivityResult under CODE_TABTASK_REQUEST.
            TaskStepResult taskStepResult = getCurrentStepResult();
            Map<String, TabTaskResult> mapTemp = taskStepResult.getmTextAnswer();
            Bundle bundle = new Bundle();
            SerializableMap myMap=new SerializableMap();
            myMap.setMap(taskStepResult.getmTextAnswer());
            bundle.putSerializable("tabInitResult", myMap);
            Intent intent = new Intent(TaskStepsCacheActivity.this, TabTaskActivity.class);
            List<TabTask> list = taskStep.getMtext();
            intent.putExtras(bundle);
            intent.putExtra("tabList", (Serializable) list);
            startActivityForResult(intent, CODE_TABTASK_REQUEST);
        }
    }

    /**
     * The stored evidence list is cleared and refilled from the adapter's new list, so whatever
     * the adapter shows when the user leaves a step becomes the step's saved evidence.
     */
    public void saveCurrentStep() {
        saveCurrentStepText(etStepText.getText().toString());
        // Text is stored for every step type. Evidence is stored by evidenceType: "video" and
        // "record" have their own lists, and anything else, including a blank type, is stored as
        // photos.
        if ("video".equals(taskStep.getEvidenceType())) {
            saveCurrentStepVideoUrl(resultPhotoAdapter.getNewVideos());
        }else if ("record".equals(taskStep.getEvidenceType())){
            saveCurrentStepRecordUrl(resultPhotoAdapter.getNewRecord());
        }else {
            saveCurrentStepPhotoUrl(resultPhotoAdapter.getNewUrls());
        }
    }

    public void goNextMethod() {
        // In redo mode, a step with status "30", which renderCurrentStep shows as not passed, must
        // be changed before moving on. Text, photos, option id, option ids, records and videos are
        // each compared with the saveRedoResults copy. A field counts as unchanged whenever either
        // side is null.
        if (isRedo) {
            if (StringUtil.isNotBlank(getCurrentStepResult().getIsPassed()) && getCurrentStepResult().getIsPassed().equals("30")) {
                boolean textEquals = true;
                boolean photoEquals = true;
                boolean optionIdEquals = true;
                boolean optionIdsEquals = true;
                boolean audiosEquals = true;
                boolean videosEquals = true;
                TaskStepResult taskStepResult = saveRedoResults.get(getCurrentStepResult().getStepId());
                if (taskStepResult.getTextAnswer() != null && getCurrentStepResult().getTextAnswer() != null) {
                    if (taskStepResult.getTextAnswer().equals(getCurrentStepResult().getTextAnswer())) {

                    }else {
                        textEquals = false;
                    }
                }
                if (taskStepResult.getPhotos() != null && getCurrentStepResult().getPhotos() != null) {
                    if (taskStepResult.getPhotos().equals(getCurrentStepResult().getPhotos())) {

                    }else {
                        photoEquals = false;
                    }
                }
                if (taskStepResult.getSelectedOptionId() != null && getCurrentStepResult().getSelectedOptionId() != null) {
                    if (taskStepResult.getSelectedOptionId().equals(getCurrentStepResult().getSelectedOptionId())) {

                    }else {
                        optionIdEquals = false;
                    }
                }
                if (taskStepResult.getmOptionIds() != null && getCurrentStepResult().getmOptionIds() != null) {
                    if (taskStepResult.getmOptionIds().equals(getCurrentStepResult().getmOptionIds())) {

                    }else {
                        optionIdsEquals = false;
                    }
                }
                if (taskStepResult.getRecords() != null && getCurrentStepResult().getRecords() != null){
                    if (taskStepResult.getRecords().equals(getCurrentStepResult().getRecords())) {

                    }else {
                        audiosEquals = false;
                    }
                }
                if (taskStepResult.getVideos() != null && getCurrentStepResult().getVideos() != null){
                    if (taskStepResult.getVideos().equals(getCurrentStepResult().getVideos())) {

                    }else {
                        videosEquals = false;
                    }
                }

                // If no field changed and the step is not "mtext", a hint is shown and the move is
                // cancelled. If a field changed or the step is "mtext", the per-tab comparison
                // below decides instead.
                if (textEquals && photoEquals && optionIdEquals && optionIdsEquals && audiosEquals && videosEquals && !taskStep.getType().equals("mtext")) {
                    showHintDialog(null, getString(R.string.text_daltevia_hint), getString(R.string.text_hint_notalter), getString(R.string.i_know), true);
                    return;
                }else {
                    // Every tab defined for the step is compared by its text answer. If all of
                    // them match the baseline, the move is blocked just like an unchanged single
                    // answer. Each tab id must be present in both answer maps.
                    boolean mTextIdEquals = true;
                    if (taskStep.getMtext() != null) {
                        for (int index = 0; index < taskStep.getMtext().size(); index++) {
                            TabTask tabTask = taskStep.getMtext().get(index);
                            if (taskStepResult.getmTextAnswer().get(tabTask.getId()).getTextAnswer().equals(getCurrentStepResult().getmTextAnswer().get(tabTask.getId()).getTextAnswer())){

                            }else {
                                mTextIdEquals = false;
                            }
                        }
                        if (mTextIdEquals) {
                            showHintDialog(null, getString(R.string.text_daltevia_hint), getString(R.string.text_hint_notalter), getString(R.string.i_know), true);
                            return;
                        }
                    }
                }
            }
        }

        // The answers are saved before the index changes, so an interrupted jump still keeps the
        // answers given so far.
        produceTaskResult(true);
        // Taken before the index moves, because getCurrentStepResult reads currentStepIndex, and
        // the jump key below must come from the step being left.
        TaskStepResult taskStepResult = getCurrentStepResult();
        // currMaxSteps becomes one past the index the user advances from when that index is at or
        // past it, so it marks the furthest progress for the delay rule. It is not kept in
        // onSaveInstanceState, so it starts from 0 again after the activity is recreated.
        if (currentStepIndex >= currMaxSteps) {
            currMaxSteps = currentStepIndex + 1;
        }
        // The target index is decided in three stages: the next index, then default_jump if it is
        // set and not "end", then the conditional jump of the chosen option. Example: leaving
        // index 2 with default_jump "s7" at index 6 and conditional "o1"→"s9" at index 8. Choosing
        // o1 goes to 8, any other option goes to 6, and with no default_jump the move goes to 3.
        currentStepIndex++;
        if (StringUtil.isNotBlank(taskStep.getDefault_jump()) && !taskStep.getDefault_jump().equals("end")) {
            currentStepIndex = stepIndexs.get(taskStep.getDefault_jump());
        }
        if (StringUtil.isNotBlank(taskStep.getType()) && (taskStep.getType().equals("options") || taskStep.getType().equals("moptions"))) {

            String onecOptionid = null;
            if (taskStep.getType().equals("options")) {
                if (StringUtil.isNotBlank(taskStepResult.getSelectedOptionId())) {
                    onecOptionid = taskStepResult.getSelectedOptionId();
                }
            }else {
                if (taskStep.getType().equals("moptions") && taskStepResult.getmOptionIds() != null && taskStepResult.getmOptionIds().size() > 0) {
                    for (int index = 0; index < taskStep.getMoptions().size(); index++) {
                        if (taskStep.getMoptions().get(index) != null) {
                            for (int index2 = 0; index2 < taskStepResult.getmOptionIds().size(); index2++) {
                                if (taskStep.getMoptions().get(index).getId().equals(taskStepResult.getmOptionIds().get(index2))) {
                                    onecOptionid = taskStepResult.getmOptionIds().get(index2);
                                    break;
                                }
                            }
                            if (onecOptionid != null) break;
                        }
                    }
                }
            }
            String nextStepId = null;
            if (taskStep.getConditional_jump() != null) {
                nextStepId = taskStep.getConditional_jump().get(onecOptionid);
            }
            //退回逻辑当步骤返回的时候，例如从第4步返回到第2步，那么这个时候第2步的结果可能是有的，记住现在是点击后置步骤进行跳转的，因为条件跳转需要当前步骤结果，所以可以再次判断跳转
            if (StringUtil.isNotBlank(nextStepId) && !nextStepId.equals("end")) {
                currentStepIndex = stepIndexs.get(nextStepId);
            }
        }

        // Each forward move overwrites the destination's entry, so the previous button follows the
        // path taken most recently, and deleteNotUpload treats the destination as visited.
        if (stepOrders != null) {
            String currentStepId = taskSteps.get(currentStepIndex).getStepId();
            stepOrders.put(currentStepId, taskStep.getStepId());
        }
        renderCurrentStep();
    }

    /**
     * Applies the same redo gate as goNextMethod. Then it removes answers on unvisited steps,
     * saves, and either writes the package or submits online.
     */
    public void goSaveMethod() {
        if (isRedo) {
            if (StringUtil.isNotBlank(getCurrentStepResult().getIsPassed()) && getCurrentStepResult().getIsPassed().equals("30")) {
                boolean textEquals = true;
                boolean photoEquals = true;
                boolean optionIdEquals = true;
                boolean optionIdsEquals = true;
                boolean audiosEquals = true;
                boolean videosEquals = true;
                TaskStepResult taskStepResult = saveRedoResults.get(getCurrentStepResult().getStepId());
                if (taskStepResult.getTextAnswer() != null && getCurrentStepResult().getTextAnswer() != null) {
                    if (taskStepResult.getTextAnswer().equals(getCurrentStepResult().getTextAnswer())) {

                    }else {
                        textEquals = false;
                    }
                }
                if (taskStepResult.getPhotos() != null && getCurrentStepResult().getPhotos() != null) {
                    if (taskStepResult.getPhotos().equals(getCurrentStepResult().getPhotos())) {

                    }else {
                        photoEquals = false;
                    }
                }
                if (taskStepResult.getSelectedOptionId() != null && getCurrentStepResult().getSelectedOptionId() != null) {
                    if (taskStepResult.getSelectedOptionId().equals(getCurrentStepResult().getSelectedOptionId())) {

                    }else {
                        optionIdEquals = false;
                    }
                }
                if (taskStepResult.getmOptionIds() != null && getCurrentStepResult().getmOptionIds() != null) {
                    if (taskStepResult.getmOptionIds().equals(getCurrentStepResult().getmOptionIds())) {

                    }else {
                        optionIdsEquals = false;
                    }
                }
                if (taskStepResult.getRecords() != null && getCurrentStepResult().getRecords() != null){
                    if (taskStepResult.getRecords().equals(getCurrentStepResult().getRecords())) {

                    }else {
                        audiosEquals = false;
                    }
                }
                if (taskStepResult.getVideos() != null && getCurrentStepResult().getVideos() != null){
                    if (taskStepResult.getVideos().equals(getCurrentStepResult().getVideos())) {

                    }else {
                        videosEquals = false;
                    }
                }

                if (textEquals && photoEquals && optionIdEquals && optionIdsEquals && audiosEquals && videosEquals && !taskStep.getType().equals("mtext")) {
                    showHintDialog(null, getString(R.string.text_daltevia_hint), getString(R.string.text_hint_notalter), getString(R.string.i_know), true);
                    return;
                }else {
                    boolean mTextIdEquals = true;
                    if (taskStep.getMtext() != null) {
                        for (int index = 0; index < taskStep.getMtext().size(); index++) {
                            TabTask tabTask = taskStep.getMtext().get(index);
                            if (taskStepResult.getmTextAnswer().get(tabTask.getId()).getTextAnswer().equals(getCurrentStepResult().getmTextAnswer().get(tabTask.getId()).getTextAnswer())){

                            }else {
                                mTextIdEquals = false;
                            }
                        }
                        if (mTextIdEquals) {
                            showHintDialog(null, getString(R.string.text_daltevia_hint), getString(R.string.text_hint_notalter), getString(R.string.i_know), true);
                            return;
                        }
                    }
                }
            }
        }

        // 保存前首先删除掉未进入到的步骤结果
        deleteNotUpload();

        // 保存作答结果到本地
        final String resultJson = produceTaskResult(true);

        // The choice depends only on whether the serialized result text contains "cacheTask". For
        // an online submit the listener unregisters itself and stops the client on its first
        // callback, so exactly one finishTask call follows. Coordinates equal to Double.MIN_VALUE
        // or to 0.0 send "0,0". Otherwise the value is "longitude,latitude", for example
        // "116.3,39.9".
        if (!resultJson.contains("cacheTask")) {
            startLocating(new BDLocationListener() {
                @Override
                public void onReceiveLocation(BDLocation location) {
                    locationClient.unRegisterLocationListener(this);
                    locationClient.stop();
                    if (location != null
                            && location.getLongitude() != Double.MIN_VALUE
                            && location.getLatitude() != Double.MIN_VALUE
                            && location.getLongitude() != 0.0
                            && location.getLatitude() != 0.0) {
                        finishTask(resultJson, "https", location.getLongitude() + "," + location.getLatitude());
                    } else {
                        finishTask(resultJson, "https", "0,0");
                    }
                }
            });
        } else {
            openPackage(resultJson);
        }
    }

    /**
     * 删除未提交的任务
     */
    private void deleteNotUpload() {
        if (taskSteps != null) {
            for (int index = 0; index < taskSteps.size(); index++) {
                if (index != 0) {
                    String stepId = taskSteps.get(index).getStepId();
                    String stepIdTemp = stepOrders.get(stepId);
                    if (StringUtil.isBlank(stepIdTemp)) {
                        clearCurrentStepAll(stepId);
                    }
                }
            }
        }
    }

    /*************************************** role code *******************************************/

    private boolean initData(Bundle savedInstanceState) {
        taskPreferences = getSharedPreferences("task_preference", Context.MODE_PRIVATE);
        resultPreferences = getSharedPreferences("task_result_preference", Context.MODE_PRIVATE);
        gson = new GsonBuilder().registerTypeAdapter(Date.class, new ISODateAdapter()).create();

        task = (Task) getIntent().getSerializableExtra(EXTRA_TASK);
        // Without server result JSON this is a fresh or resumed attempt, and the locally saved
        // answers, if any, fill the map.
        if (StringUtil.isBlank(task.getTemplateresultjson())) {
            String resultJsonStr = resultPreferences.getString(task.getTaskid(), "");
            if (StringUtil.isNotBlank(resultJsonStr)) {
                List<TaskStepResult> resultList = gson.fromJson(resultJsonStr, new TypeToken<List<TaskStepResult>>() {
                }.getType());
                for (int index = 0; index < resultList.size(); index++) {
                    TaskStepResult result = resultList.get(index);
                    taskStepResultMap.put(result.getStepId(), result);
                }
            }
        } else {
            // Server results always fill the map, but redo checks and status labels apply only
            // when the server also sent a non-blank error message.
            isRedo = true;

            if (StringUtil.isBlank(task.getErrormessage())) {
                isRedo = false;
            }

            // The parsed objects go into taskStepResultMap and are edited live. The copy made for
            // each one gets new list and map containers, so removing or adding items on screen
            // never changes the baseline used by the redo checks.
            List<TaskStepResult> taskStepResults = gson.fromJson(task.getTemplateresultjson(), new TypeToken<List<TaskStepResult>>() {
            }.getType());
            if (taskStepResults != null) {
                for (int index = 0; index < taskStepResults.size(); index++) {
                    TaskStepResult result = taskStepResults.get(index);
                    taskStepResultMap.put(result.getStepId(), result);

                    TaskStepResult newTaskStepResult = new TaskStepResult();
                    if (result.getStepId() != null) {
                        newTaskStepResult.setStepId(result.getStepId());
                    }
                    if (result.getTextAnswer() != null) {
                        newTaskStepResult.setTextAnswer(result.getTextAnswer());
                    }
                    if (result.getPhotos() != null) {
                        List<String> photos = new ArrayList<>();
                        photos.addAll(result.getPhotos());
                        newTaskStepResult.setPhotos(photos);
                    }
                    if (result.getSelectedOptionId() != null) {
                        newTaskStepResult.setSelectedOptionId(result.getSelectedOptionId());
                    }
                    if (result.getmOptionIds() != null) {
                        List<String> mOptionIds = new ArrayList<>();
                        mOptionIds.addAll(result.getmOptionIds());
                        newTaskStepResult.setmOptionIds(mOptionIds);
                    }
                    if (result.getVideos() != null) {
                        List<ResultVideo> videos = new ArrayList<>();
                        videos.addAll(result.getVideos());
                        newTaskStepResult.setVideos(videos);
                    }
                    if (result.getRecords() != null) {
                        List<String> records = new ArrayList<>();
                        records.addAll(result.getRecords());
                        newTaskStepResult.setRecords(records);
                    }
                    if (result.getmTextAnswer() != null) {
                        Map<String, TabTaskResult> mTextAnswer = new HashMap<>();
                        mTextAnswer.putAll(result.getmTextAnswer());
                        newTaskStepResult.setmTextAnswer(mTextAnswer);
                    }
                    saveRedoResults.put(result.getStepId(), newTaskStepResult);
                }
            }
        }


        // A template that is not valid JSON makes initData return false, and onCreate then closes
        // the screen.
        TaskTemplate taskTemplate;
        try {
            taskTemplate = gson.fromJson(task.getTemplatejson(), TaskTemplate.class);
        } catch (JsonSyntaxException e) {
            return false;
        }

        if (StringUtil.isNotBlank(task.getTitle())) {
            title = task.getTitle();
        }
        taskSteps = taskTemplate.getSteps();
        // 建立stepId到步骤index的映射，并初始化步骤结果
        for (int index = 0; index < taskSteps.size(); index++) {
            stepIndexs.put(taskSteps.get(index).getStepId(), index);
        }
        // An empty map gets a fresh result for each step. If the map is not empty, any step
        // missing from it causes all results to be discarded and recreated. Example: template
        // steps A, B, C with saved results for A and B only gives three empty results.
        if (taskStepResultMap.isEmpty()) {
            for (int index = 0; index < taskSteps.size(); index++) {
                TaskStepResult result = new TaskStepResult();
                result.setStepId(taskSteps.get(index).getStepId());
                taskStepResultMap.put(result.getStepId(), result);
            }
        } else {
            boolean isCacheOk = true;
            for (int index = 0; index < taskSteps.size(); index++) {
                TaskStepResult taskStepResult = taskStepResultMap.get(taskSteps.get(index).getStepId());
                if (taskStepResult == null) {
                    isCacheOk = false;
                }
            }
            if (!isCacheOk) {
                // 全部重新初始化
                taskStepResultMap.clear();
                for (int index = 0; index < taskSteps.size(); index++) {
                    TaskStepResult result = new TaskStepResult();
                    result.setStepId(taskSteps.get(index).getStepId());
                    taskStepResultMap.put(result.getStepId(), result);
                }
            }
        }
        return true;
    }


    /**
     * The step currently shown. renderCurrentStep sets it, and the click, delete, jump and capture
     * handlers read it instead of looking the step up again.
     */
    TaskStep taskStep;

    /**
     * Kept in a field so that renderCurrentStep can detach the previous watcher before attaching a
     * new one, leaving exactly one watcher on the text field.
     */
    private TextWatcher stepTextWatcher;

    private RequirementPhotosAdapter descRequirementPhotoAdapter;
    /**
     * Shows and collects the current step's photos, videos or records. saveCurrentStep reads its
     * new lists, and canGoNext checks its has… methods.
     */
    CacheResultPhotosAdapter resultPhotoAdapter;

    /**
     * Sets up both horizontal lists and their click handlers once, then renders the step at
     * currentStepIndex.
     */
    private void initWidgets() {
        svTaskSteps.scrollTo(10, 10);
        tvTitle.setText(title);

        // 任务说明，步骤说明图片
        rvStepPhotos.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        descRequirementPhotoAdapter = new RequirementPhotosAdapter();
        rvStepPhotos.setAdapter(descRequirementPhotoAdapter);
        // Tapping a requirement image opens the full list of the current step's images at the
        // tapped position.
        descRequirementPhotoAdapter.setItemClickListener(new RequirementPhotosAdapter.ItemClickListener() {
            @Override
            public void onItemClick(String imageUrl, int pos) {
                startActivity(TaskStepsExamineActivity.getStartIntent(TaskStepsCacheActivity.this, taskStep.getImages(), pos));
            }

            @Override
            public void onItemLongClick(ImageView iv) {

            }
        });

        // 作答结果列表
        rvResultPhotos.setLayoutManager(new LinearLayoutManager((this), LinearLayoutManager.HORIZONTAL, false));
        resultPhotoAdapter = new CacheResultPhotosAdapter(task, rvResultPhotos);
        rvResultPhotos.setAdapter(resultPhotoAdapter);
        // A non-null url opens the item for viewing according to the step's evidence type. A null
        // url starts adding new evidence instead.
        resultPhotoAdapter.setItemClickListener(new CacheResultPhotosAdapter.ItemClickListener() {

            @Override
            public void onItemClick(String url) {
                if (url != null) {
                    String urlWithScheme = url;
                    if (url.startsWith("/")) {
                        urlWithScheme = "file://" + url;
                    }
                    // A remote video plays only while Wi-Fi is active. Its thumbnail url is
                    // matched against the step's stored videos to find the video url. For a local
                    // thumbnail, the adapter's nativeVideo map is checked first and the stored
                    // videos second. Either way the video opens with an ACTION_VIEW intent typed
                    // "video/mp4".
                    if (taskStep.getEvidenceType().equals("video")) {
                        if (urlWithScheme.contains("http://")) {
                            if (NetWorkUtil.isWifiActive()) {
                                String videoPath = null;
                                taskStep = taskSteps.get(currentStepIndex);
                                TaskStepResult taskStepResultTemp = getCurrentStepResult();
                                List<ResultVideo> resultVideos =  taskStepResultTemp.getVideos();
                                for (ResultVideo resultVideo : resultVideos) {
                                    if (resultVideo.getThumbUrl().equals(url)) {
                                        videoPath = resultVideo.getVideoUrl();
                                    }
                                }
                                if(StringUtil.isNotBlank(videoPath)) {
                                    try {
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        Uri uri = Uri.parse(videoPath);
                                        intent.setDataAndType(uri, "video/mp4");
                                        startActivity(intent);
                                    } catch (Exception e) {
                                        toast(SliceApp.CONTEXT.getString(R.string.hint_check_unplayer));
                                    }
                                }
                            }else {
                                toast(getResources().getString(R.string.please_wifi_play));
                            }
                        }else {
                            // The match is on the exact thumbnail string. If several stored videos
                            // share that thumbnail, the last one in the list wins because the loop
                            // does not stop at the first match.
                            String videoPath =  resultPhotoAdapter.nativeVideo.get(url);
                            if (StringUtil.isBlank(videoPath)) {
                                taskStep = taskSteps.get(currentStepIndex);
                                TaskStepResult taskStepResultTemp = getCurrentStepResult();
                                List<ResultVideo> resultVideos =  taskStepResultTemp.getVideos();
                                for (ResultVideo resultVideo : resultVideos) {
                                    if (resultVideo.getThumbUrl().equals(url)) {
                                        videoPath = resultVideo.getVideoUrl();
                                    }
                                }
                            }
                            if(StringUtil.isNotBlank(videoPath)) {
                                videoPath = "file://" + videoPath;
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                Uri uri = Uri.parse(videoPath);
                                intent.setDataAndType(uri, "video/mp4");
                                startActivity(intent);
                            }
                        }
                    }else if (taskStep.getEvidenceType().equals("record")) {
                        if (urlWithScheme.contains("http://")) {
                            if (NetWorkUtil.isWifiActive()) {
                                Intent it = new Intent(Intent.ACTION_VIEW);
                                it.setDataAndType(Uri.parse(url), "audio/mp3");
                                startActivity(it);
                            }else {
                                toast(getResources().getString(R.string.please_wifi_play));
                            }
                        }else {
                            Intent it = new Intent(Intent.ACTION_VIEW);
                            it.setDataAndType(Uri.parse("file://" + url), "audio/mp3");
                            startActivity(it);
                        }
                    }else {
                        startActivity(ViewImageActivity.getIntent(TaskStepsCacheActivity.this, urlWithScheme));
                    }
                } else {
                    // In redo mode, a step with status "20", shown as passed, refuses new evidence
                    // and shows a hint.
                    TaskStep taskStep = taskSteps.get(currentStepIndex);
                    TaskStepResult taskStepResultTemp = getCurrentStepResult();
                    if (isRedo) {
                        if (StringUtil.isNotBlank(getCurrentStepResult().getIsPassed()) && getCurrentStepResult().getIsPassed().equals("20")) {
                            toast(getString(R.string.hint_notalter));
                            return;
                        }
                    }
                    // 添加作答证据：已有证据时直接拍摄，否则先弹出上传说明对话框
                    String evidecetype = "photo";
                    if (StringUtil.isNotBlank(taskStep.getEvidenceType())) {
                        evidecetype = taskStep.getEvidenceType();
                    }
                    if ("text".equals(taskStep.getType()) || "info".equals(taskStep.getType()) || "moptions".equals(taskStep.getType())) {
                        // The requirement shown in the dialog comes from the step itself. A direct
                        // video capture applies the step's quality first, while records use the
                        // shared request as it is.
                        if (resultPhotoAdapter.getItemCount() > 1) {
                            // 拍照
                            if (evidecetype.equals("video")) {
                                evidenceRequest.setQuality(taskStep.getEvidenceQuality());
                                cacheTaskVideo(cacheDir, evidenceRequest);
                            }else if (evidecetype.equals("record")) {
                                cacheTaskRecord(cacheDir, evidenceRequest);
                            }else {
                                onTakePhoto(taskStep.isForceCamera());
                            }
                        } else {
                            // 选择
                            PhotoRequirement requirement = new PhotoRequirement(taskStep);
                            final UploadPhotoDialogFragment fragment = UploadPhotoDialogFragment.newInstance(requirement);
                            fragment.show(getSupportFragmentManager(), "upload");
                        }
                    } else if ("options".equals(taskStep.getType())) {
                        Option option = new Option();
                        if (taskStep.getOptions() != null) {
                            for (Option tempOption : taskStep.getOptions()) {
                                if (taskStepResultTemp.getSelectedOptionId() != null) {
                                    if (taskStepResultTemp.getSelectedOptionId().equals(tempOption.getOptionId())) {
                                        option = tempOption;
                                        break;
                                    }
                                }
                            }
                        }

                        if (resultPhotoAdapter.getItemCount() > 1) {
                            // 拍照
                            if (evidecetype.equals("video")) {
                                evidenceRequest.setQuality(taskStep.getEvidenceQuality());
                                cacheTaskVideo(cacheDir, evidenceRequest);
                            }else if (evidecetype.equals("record")) {
                                cacheTaskRecord(cacheDir, evidenceRequest);
                            }else {
                                onTakePhoto(option.isForceCamera());
                            }

                        } else {
                            // 选择
                            PhotoRequirement requirement = new PhotoRequirement(option);
                            final UploadPhotoDialogFragment fragment = UploadPhotoDialogFragment.newInstance(requirement);
                            fragment.show(getSupportFragmentManager(), "upload");
                        }

                    }

                }
            }

            @Override
            public void onDeleteClick(int pos, String path) {
                if (taskStep.getEvidenceType().equals("photo")) {
                    if (isRedo) {
                        if (StringUtil.isNotBlank(getCurrentStepResult().getIsPassed()) && getCurrentStepResult().getIsPassed().equals("20")) {
                            // 已通过的步骤不允许删除
                        }else {
                            List<String> currentPhotos = getCurrentStepResult().getPhotos();
                            if (currentPhotos.size() > pos) {
                                currentPhotos.remove(pos);
                                if (!path.contains("http://")) {
                                    File file = new File(path);
                                    if (file.exists()) {
                                        file.delete();
                                    }
                                }
                            }
                        }
                    }else {
                        List<String> currentPhotos = getCurrentStepResult().getPhotos();
                        if (currentPhotos.size() > pos) {
                            currentPhotos.remove(pos);
                            if (!path.contains("http://")) {
                                File file = new File(path);
                                if (file.exists()) {
                                    file.delete();
                                }
                            }
                        }
                    }
                }else if (taskStep.getEvidenceType().equals("video")) {
                    if (isRedo) {
                        if (StringUtil.isNotBlank(getCurrentStepResult().getIsPassed()) && getCurrentStepResult().getIsPassed().equals("20")) {
                            // 已通过的步骤不允许删除
                        }else {
                            List<ResultVideo> currentVideos = getCurrentStepResult().getVideos();
                            for (int i = 0; i < currentVideos.size(); i++) {
                                if (currentVideos.get(i).getThumbUrl().equals(path)) {
                                    currentVideos.remove(currentVideos.get(i));
                                    if (!path.contains("http://")) {
                                        File file = new File(path);
                                        if (file.exists()) {
                                            file.delete();
                                        }
                                    }
                                }
                            }
                        }
                    }else {
                        List<ResultVideo> currentVideos = getCurrentStepResult().getVideos();
                        for (int i = 0; i < currentVideos.size(); i++) {
                            if (currentVideos.get(i).getThumbUrl().equals(path)) {
                                currentVideos.remove(currentVideos.get(i));
                                if (!path.contains("http://")) {
                                    File file = new File(path);
                                    if (file.exists()) {
                                        file.delete();
                                    }
                                }
                            }
                        }
                    }
                }else if (taskStep.getEvidenceType().equals("record")) {
                    if (isRedo) {
                        if (StringUtil.isNotBlank(getCurrentStepResult().getIsPassed()) && getCurrentStepResult().getIsPassed().equals("20")) {
                            // 已通过的步骤不允许删除
                        }else {
                            List<String> recordPaths = getCurrentStepResult().getRecords();
                            if (recordPaths.size() > pos) {
                                recordPaths.remove(pos);
                                if (!path.contains("http://")) {
                                    File file = new File(path);
                                    if (file.exists()) {
                                        file.delete();
                                    }
                                }
                            }
                        }
                    }else {
                        List<String> recordPaths = getCurrentStepResult().getRecords();
                        if (recordPaths.size() > pos) {
                            recordPaths.remove(pos);
                            if (!path.contains("http://")) {
                                File file = new File(path);
                                if (file.exists()) {
                                    file.delete();
                                }
                            }
                        }
                    }
                }
            }
        });
        // 渲染第一步
        renderCurrentStep();
    }

    /**
     * 保存任务结果到本地
     */
    private String produceTaskResult(boolean save) {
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
     * 渲染当前步骤及其已保存的答案
     */
    private void renderCurrentStep() {
        if (stepOptions.getVisibility() == View.GONE)
            stepOptions.setVisibility(View.VISIBLE);
        taskStep = taskSteps.get(currentStepIndex);
        TaskStepResult currentResult = getCurrentStepResult();
        // 显示步骤信息&&发放说明控件
        tvStepNumber.setText((currentStepIndex + 1) + "/" + taskSteps.size());
        if (StringUtil.isNotBlank(taskStep.getTitle())) {
            // Title and description text go through TextUtil.html and replaceBr, then
            // Html.fromHtml, then TextUtil.formatFromHtml before display.
            String strHtml = TextUtil.html(taskStep.getTitle());
            String strHtmlWithBr = TextUtil.replaceBr(strHtml);
            Spannable htmlSpannable = TextUtil.formatFromHtml(Html.fromHtml(strHtmlWithBr));
            tvStepTitle.setText(htmlSpannable);
        } else {
            tvStepTitle.setText(null);
        }

        //显示步骤描述时解析html标签
        if (StringUtil.isNotBlank(taskStep.getDesc())) {
            String strHtml = TextUtil.html(taskStep.getDesc());
            String strHtmlWithBr = TextUtil.replaceBr(strHtml);
            Spannable htmlSpannable = TextUtil.formatFromHtml(Html.fromHtml(strHtmlWithBr));
            tvStepDesc.setText(htmlSpannable);
        } else {
            tvStepDesc.setText(null);
        }
        // Lets links inside the description react to touches.
        tvStepDesc.setOnTouchListener(new ClickableTextViewOnTouchListener(tvStepDesc));

        // 显示步骤图片控件
        if (taskStep.getImages() == null || taskStep.getImages().isEmpty()) {
            rvStepPhotos.setVisibility(View.GONE);
        } else {
            rvStepPhotos.setVisibility(View.VISIBLE);
            descRequirementPhotoAdapter.setUrls(taskStep.getImages());
        }

        // 根据步骤类型显示控件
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
            // 填写类型区分
            if (StringUtil.isNotBlank(taskStep.getInputType()) && taskStep.getInputType().equals("numberInt")) {
                etStepText.setHint("格式：10");
                etStepText.setHintTextColor(SliceApp.CONTEXT.getResources().getColor(R.color.color_adapter3));
            }else if (StringUtil.isNotBlank(taskStep.getInputType()) && taskStep.getInputType().equals("numberFloat")) {
                etStepText.setHintTextColor(SliceApp.CONTEXT.getResources().getColor(R.color.color_adapter3));
                etStepText.setHint("格式:1.0");
            }
            // In redo mode a passed step's text cannot be edited.
            if (StringUtil.isNotBlank(getCurrentStepResult().getIsPassed()) && getCurrentStepResult().getIsPassed().equals("20") && isRedo) {
                etStepText.setEnabled(false);
            }else {
                etStepText.setEnabled(true);
            }
        } else if ("options".equals(taskStep.getType())) {
            stepOptions.setVisibility(View.VISIBLE);
            btOpenMText.setVisibility(View.GONE);
            etStepText.setVisibility(View.GONE);
            // 渲染选项控件
            renderOptions();
        }else if ("moptions".equals(taskStep.getType())){
            stepOptions.setVisibility(View.VISIBLE);
            btOpenMText.setVisibility(View.GONE);
            etStepText.setVisibility(View.GONE);
            renderMultipleOptions();
        }else if ("mtext".equals(taskStep.getType())){
            stepOptions.setVisibility(View.GONE);
            etStepText.setVisibility(View.GONE);
            btOpenMText.setVisibility(View.VISIBLE);
            if (StringUtil.isNotBlank(getCurrentStepResult().getIsPassed()) && getCurrentStepResult().getIsPassed().equals("20") && isRedo) {
                btOpenMText.setEnabled(false);
            }else {
                btOpenMText.setEnabled(true);
            }
        }

        // 显示步骤选择答案
        if (StringUtil.isNotBlank(currentResult.getTextAnswer())) {
            etStepText.setText(currentResult.getTextAnswer());
            if (StringUtil.isNotBlank(taskStep.getInputType()) && taskStep.getInputType().equals("numberFloat")) {
                if (StringUtil.isHaveDecimal(currentResult.getTextAnswer())) {
                    etStepText.setTextColor(SliceApp.CONTEXT.getResources().getColor(R.color.color_base_green2));
                }else {
                    etStepText.setTextColor(SliceApp.CONTEXT.getResources().getColor(R.color.color_error_red));
                }
            }
            if (StringUtil.isNotBlank(taskStep.getInputType()) && taskStep.getInputType().equals("numberInt")) {
                if (StringUtil.isNumber(currentResult.getTextAnswer())) {
                    etStepText.setTextColor(SliceApp.CONTEXT.getResources().getColor(R.color.color_base_green2));
                }else {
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
                // Each change is validated the same way, and the trimmed text is written straight
                // into the current result. canGoNext therefore sees the latest text without
                // saveCurrentStep being called.
                if (StringUtil.isNotBlank(taskStep.getInputType()) && taskStep.getInputType().equals("numberFloat")) {
                    if (StringUtil.isHaveDecimal(s.toString().trim())) {
                        etStepText.setTextColor(SliceApp.CONTEXT.getResources().getColor(R.color.color_base_green2));
                    }else {
                        etStepText.setTextColor(SliceApp.CONTEXT.getResources().getColor(R.color.color_error_red));
                    }
                }
                if (StringUtil.isNotBlank(taskStep.getInputType()) && taskStep.getInputType().equals("numberInt")) {
                    if (StringUtil.isNumber(s.toString().trim())) {
                        etStepText.setTextColor(SliceApp.CONTEXT.getResources().getColor(R.color.color_base_green2));
                    }else {
                        etStepText.setTextColor(SliceApp.CONTEXT.getResources().getColor(R.color.color_error_red));
                    }
                }
                TaskStepResult taskStepResult = getCurrentStepResult();
                taskStepResult.setTextAnswer(s.toString().trim());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        etStepText.addTextChangedListener(stepTextWatcher);


        // 显示作答结果
        if (currentResult.getPhotos().isEmpty()) {
            rvResultPhotos.setVisibility(View.GONE);
        } else {
            rvResultPhotos.setVisibility(View.VISIBLE);
        }
        // The stored choices are restored through selectCurrentOption and selectCurrentOptions,
        // which mute the listeners so that restoring does not save again or open dialogs.
        if (StringUtil.isNotBlank(currentResult.getSelectedOptionId()) && taskStep.getType().equals("options")) {
            selectCurrentOption(currentResult.getSelectedOptionId());
        }
        if (taskStep.getType().equals("moptions")) {
            if (currentResult.getmOptionIds().size() > 0) {
                for (String openid : currentResult.getmOptionIds()) {
                    selectCurrentOptions(openid);
                }
            }
        }

        // When the evidence type is blank or not one of the three known values, none of the three
        // setters runs, so no stored list is loaded into the adapter here.
        resultPhotoAdapter.setEvidenceType(taskStep.getEvidenceType());
        if (StringUtil.isNotBlank(taskStep.getEvidenceType()) && taskStep.getEvidenceType().equals("photo")) {
            // 显示作答图片
            resultPhotoAdapter.setUrls(currentResult.getPhotos());
        }else if (StringUtil.isNotBlank(taskStep.getEvidenceType()) && taskStep.getEvidenceType().equals("video")) {
            // 显示作答视频
            resultPhotoAdapter.setVideoUrls(currentResult.getVideos());
        }else if (StringUtil.isNotBlank(taskStep.getEvidenceType()) && taskStep.getEvidenceType().equals("record")) {
            // 显示作答录音
            resultPhotoAdapter.setRecordUrls(currentResult.getRecords());
        }


        // 当步骤需要拍照的时候强制进行显示
        if (taskStep.isNeedPhoto())
            rvResultPhotos.setVisibility(View.VISIBLE);

        // 不通过原因显示
        if (isRedo) {
            if (StringUtil.isNotBlank(getCurrentStepResult().getIsPassed()) && getCurrentStepResult().getIsPassed().equals("30")) {
                tvStatusNotPassed.setVisibility(View.VISIBLE);
                tvStatusNotPassed.setText(getString(R.string.task_error_task) + (StringUtil.isBlank(currentResult.getErrormessage()) ? "" : "\n原因：" + currentResult.getErrormessage()));
                tvStatusNotPassed.setTextColor(getResources().getColor(R.color.color_error_red));
            }
        }
        if (isRedo) {
            if (StringUtil.isNotBlank(getCurrentStepResult().getIsPassed()) && getCurrentStepResult().getIsPassed().equals("20")) {
                tvStatusNotPassed.setVisibility(View.VISIBLE);
                tvStatusNotPassed.setText(getString(R.string.task_correct_task));
                tvStatusNotPassed.setTextColor(getResources().getColor(R.color.color_correct_green));
            }
        }
        if (isRedo) {
            if (StringUtil.isNotBlank(getCurrentStepResult().getIsPassed()) && getCurrentStepResult().getIsPassed().equals("10")) {
                tvStatusNotPassed.setVisibility(View.GONE);
            }
        }



        // 渲染步骤控件：显示下一步，前一步按钮
        if (taskSteps.size() == 1) {
            // 只有一步，即可保存
            setFirstEndButton();
        } else if (currentStepIndex == 0) {
            // The first step of many shows next with previous disabled, and a middle step shows
            // next. For both, jumpToButtonStatus may then switch the label to save when a jump
            // leads to "end". The last step always shows save.
            setFirstStepButton();
            jumpToButtonStatus(currentResult);
        } else if (currentStepIndex == taskSteps.size() - 1) {
            setSaveButton();
        } else {
            setNextButton();
            jumpToButtonStatus(currentResult);
        }


        // 滚动视图到顶部
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // Posted to the main thread instead of run at once, so the scroll happens after
                // this method has finished changing the step's views.
                svTaskSteps.fullScroll(View.FOCUS_UP);
            }
        });
        // The delay in canGoNext is measured from this time.
        currStepsTime = new Date().getTime();

        //删除功能拦截，除了任务已通过，其余状态皆可删除
        if (isRedo) {
            // Evidence on passed redo steps cannot be deleted. Every other state allows deleting.
            if (StringUtil.isNotBlank(getCurrentStepResult().getIsPassed()) && getCurrentStepResult().getIsPassed().equals("20")) {
                resultPhotoAdapter.setDeletable(false);
            }else {
                resultPhotoAdapter.setDeletable(true);
            }
        }else {
            resultPhotoAdapter.setDeletable(true);
        }
    }

    /**
     * 根据条件跳转对按钮样式变更
     */
    public void jumpToButtonStatus(TaskStepResult currentResult) {
        // default_jump "end" turns the next button into save. For option steps, a conditional
        // entry for the current choice overrides that: a real step id shows next, "end" shows
        // save. For "moptions" the key is the first selected id in template order.
        if (StringUtil.isNotBlank(taskStep.getDefault_jump()) && taskStep.getDefault_jump().equals("end")) {
            //默认存在条件跳转的步骤,jump_steps:end直接结束时，点击直接进行保存方法的执行
            setSaveButton();
        }
        // Only the button is relabelled here; nothing is saved. When no jump target is found, the
        // label chosen by default_jump or by renderCurrentStep stays.
        if (StringUtil.isNotBlank(taskStep.getType()) && (taskStep.getType().equals("options") || taskStep.getType().equals("moptions"))) {
            String onecOptionid = null;
            if (taskStep.getType().equals("options")) {
                if (StringUtil.isNotBlank(currentResult.getSelectedOptionId())) {
                    onecOptionid = currentResult.getSelectedOptionId();
                }
            }else {
                if (taskStep.getType().equals("moptions") && currentResult.getmOptionIds() != null && currentResult.getmOptionIds().size() > 0) {
                    onecOptionid = firstSelectedMOptionId(taskStep, currentResult.getmOptionIds());
                }
            }
            String nextStepId = null;
            if (taskStep.getConditional_jump() != null) {
                nextStepId = taskStep.getConditional_jump().get(onecOptionid);
            }
            if (StringUtil.isNotBlank(nextStepId) && !nextStepId.equals("end")) {
               if (currentStepIndex == 0) {
                   setFirstStepButton();
               }else {
                   setNextButton();
               }
            }else if (StringUtil.isNotBlank(nextStepId) && nextStepId.equals("end")){
                setSaveButton();
            }
        }
    }

    /**
     * Returns the id of the first template option that is in the selection, or null when nothing
     * matches or the step has no multi-options. Example: template [x, y, z] with selection [z, y]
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
     * Previous is disabled and greyed out, and the next button reads "next".
     */
    public void setFirstStepButton() {
        btnPrevStep.setEnabled(false);
        btnPrevStep.setTextColor(getResources().getColor(R.color.text_color3));
        btnNextStep.setEnabled(true);
        btnNextStep.setTextColor(getResources().getColor(R.color.color_base));
        btnNextStep.setText(R.string.next_step);
    }

    /**
     * Both buttons are enabled and the next button reads "next".
     */
    public void setNextButton() {
        btnPrevStep.setEnabled(true);
        btnPrevStep.setTextColor(getResources().getColor(R.color.color_base));
        btnNextStep.setEnabled(true);
        btnNextStep.setTextColor(getResources().getColor(R.color.color_base));
        btnNextStep.setText(R.string.next_step);
    }

    /**
     * Both buttons are enabled and the next button reads "save". onClick still decides by itself
     * whether a press saves.
     */
    public void setSaveButton() {
        btnPrevStep.setEnabled(true);
        btnPrevStep.setTextColor(getResources().getColor(R.color.color_base));
        btnNextStep.setEnabled(true);
        btnNextStep.setTextColor(getResources().getColor(R.color.color_base));
        btnNextStep.setText(R.string.text_confirm_save);
    }

    /**
     * For a first step that also ends the task: previous is disabled and the next button reads
     * "save".
     */
    public void setFirstEndButton() {
        btnPrevStep.setEnabled(false);
        btnPrevStep.setTextColor(getResources().getColor(R.color.text_color3));
        btnNextStep.setEnabled(true);
        btnNextStep.setTextColor(getResources().getColor(R.color.color_base));
        btnNextStep.setText(R.string.text_confirm_save);
    }



    /**
     * 渲染选项
     */
    private void renderOptions() {
        // The option views are rebuilt from scratch on each render, which drops the previous
        // step's views and listeners. A non-blank step evidence type is copied onto every Option
        // object of the template, so the evidence requirements use the step's type.
        stepOptions.removeAllViews();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, DensityUtil.dip2px(this, 10.0F), 0, 0);

        final TaskStep currentStep = taskSteps.get(currentStepIndex);
        TaskStepResult currentResult = getCurrentStepResult();

        if (currentStep.getOptions() != null) {
            for (int i = 0; i < currentStep.getOptions().size(); i++) {
                if (StringUtil.isNotBlank(currentStep.getEvidenceType())) {
                    currentStep.getOptions().get(i).setEvidenceType(currentStep.getEvidenceType());
                }
                TaskOptionView optionView = new TaskOptionView(this, currentStep.getOptions().get(i));
                try {
                    if (StringUtil.isNotBlank(getCurrentStepResult().getIsPassed()) && getCurrentStepResult().getIsPassed().equals("20") && isRedo) {
                        optionView.setEnable(false);
                    }else {
                        optionView.setEnable(true);
                    }
                }catch (NullPointerException e) {
                    Logger.d("daltevia","currentResult");
                }
                stepOptions.addView(optionView, lp);
            }
        }

        // Selecting an option unchecks and enables the others and disables the chosen view. The
        // button label is then updated by the same rules onClick uses to move, and finally any
        // evidence already on screen is handled.
        TaskOptionView.OnSelectedListener onSelectedListener = new TaskOptionView.OnSelectedListener() {
            @Override
            public void onSelected(boolean selected, String optionId) {
                if (selected) {
                    Option selectedOption = null;
                    for (int i = 0; i < stepOptions.getChildCount(); i++) {
                        TaskOptionView option = (TaskOptionView) stepOptions.getChildAt(i);
                        if (!optionId.equals(option.getOption().getOptionId())) {
                            option.setChecked(false);
                            option.setEnable(true);
                        } else {
                            option.setEnable(false);
                            selectedOption = option.getOption();
                        }
                    }

                    // Example: when the chosen option maps to "end", a middle step shows save, and
                    // the first step shows the save label with previous disabled.
                    String nextStepId = null;
                    if (taskStep.getConditional_jump() != null) {
                        nextStepId = taskStep.getConditional_jump().get(optionId);
                    }
                    if (taskSteps.size() == 1 || (currentStepIndex == taskSteps.size() - 1)) {
                        //最后一步的话结果是保存，保存结果时并且需要判断当前步骤做的是非已通过的话就不让执行保存方法
                        setSaveButton();
                    } else {
                        if (StringUtil.isBlank(nextStepId)) {
                            if (StringUtil.isNotBlank(taskStep.getDefault_jump()) && taskStep.getDefault_jump().equals("end")) {
                                //默认存在条件跳转的步骤,jump_steps:end直接结束时，点击直接进行保存方法的执行
                                if (currentStepIndex == 0) {
                                    setFirstEndButton();
                                }else {
                                    setSaveButton();
                                }
                            }else {
                                if (currentStepIndex == 0) {
                                    setFirstStepButton();
                                }else {
                                    setNextButton();
                                }
                            }
                        }else {
                            if (StringUtil.isNotBlank(nextStepId) && nextStepId.equals("end")){
                                if (currentStepIndex == 0) {
                                    setFirstEndButton();
                                }else {
                                    setSaveButton();
                                }
                            }else {
                                if (StringUtil.isNotBlank(nextStepId) && !nextStepId.equals("end")) {
                                    if (currentStepIndex == 0) {
                                        setFirstStepButton();
                                    }else {
                                        setNextButton();
                                    }
                                }
                            }
                        }
                    }

                    // If evidence is already shown and the option differs from the last one
                    // handled, the user is asked first. For an option that needs evidence, keep
                    // just switches the option, while remove clears the stored evidence of the
                    // step's type, switches, and empties and hides the list. An option without an
                    // evidence requirement offers only the clearing choice.
                    if (resultPhotoAdapter.getItemCount() > 1 && !optionDefaultId.equals(optionId)) {
                        final Option finalSelectedOption = selectedOption;
                        if (finalSelectedOption.isNeedPhoto()) {
                            showHintDialog(new BaseActivity.DialogClickLinear() {
                                               @Override
                                               public void cancelClick() {
                                                   // 保留已有证据，只切换选项
                                                   optionToDealWith(optionId);
                                               }

                                               @Override
                                               public void defineClick() {
                                                   resultPhotoAdapter.setEvidenceType(taskStep.getEvidenceType());
                                                   if (StringUtil.isNotBlank(taskStep.getEvidenceType()) && taskStep.getEvidenceType().equals("photo")) {
                                                       clearCurrentStepPhoto();
                                                       optionToDealWith(optionId);
                                                   }else if (StringUtil.isNotBlank(taskStep.getEvidenceType()) && taskStep.getEvidenceType().equals("video")) {
                                                       clearCurrentStepVideo();
                                                       optionToDealWith(optionId);
                                                   }else if (StringUtil.isNotBlank(taskStep.getEvidenceType()) && taskStep.getEvidenceType().equals("record")) {
                                                       clearCurrentStepRecord();
                                                       optionToDealWith(optionId);
                                                   }


                                                   resultPhotoAdapter.clearUrls();
                                                   rvResultPhotos.setVisibility(View.GONE);
                                               }
                                           },
                                    SliceApp.CONTEXT.getString(R.string.text_daltevia_hint),
                                    SliceApp.CONTEXT.getString(R.string.hint_iskeep_photo),
                                    SliceApp.CONTEXT.getString(R.string.text_keep),
                                    SliceApp.CONTEXT.getString(R.string.text_remove), false);
                        } else {
                            showHintDialog(new BaseActivity.DialogDefineClick() {
                                @Override
                                public void defineClick() {
                                    resultPhotoAdapter.setEvidenceType(taskStep.getEvidenceType());
                                    if (StringUtil.isNotBlank(taskStep.getEvidenceType()) && taskStep.getEvidenceType().equals("photo")) {
                                        clearCurrentStepPhoto();
                                        optionToDealWith(optionId);
                                    }else if (StringUtil.isNotBlank(taskStep.getEvidenceType()) && taskStep.getEvidenceType().equals("video")) {
                                        clearCurrentStepVideo();
                                        optionToDealWith(optionId);
                                    }else if (StringUtil.isNotBlank(taskStep.getEvidenceType()) && taskStep.getEvidenceType().equals("record")) {
                                        clearCurrentStepRecord();
                                        optionToDealWith(optionId);
                                    }

                                    resultPhotoAdapter.clearUrls();
                                    rvResultPhotos.setVisibility(View.GONE);
                                }
                            }, SliceApp.CONTEXT.getString(R.string.text_daltevia_hint), SliceApp.CONTEXT.getString(R.string.text_notkeep_photo), SliceApp.CONTEXT.getString(R.string.i_know), false);
                        }
                    }else {
                        // With no evidence to protect, or with the same option again, the switch
                        // happens directly.
                        optionToDealWith(optionId);
                    }
                } else {
                    // Unchecking sets the stored option to null, so canGoNext blocks until another
                    // option is chosen.
                    saveCurrentStepOption(null);
                }
            }
        };
        for (int i = 0; i < stepOptions.getChildCount(); i++) {
            TaskOptionView option = (TaskOptionView) stepOptions.getChildAt(i);
            option.setOnSelectedListener(onSelectedListener);
        }
        stepOptions.requestLayout();
    }

    private void renderMultipleOptions(){
        // Rebuilds the multi-option views. Unlike single options, the step's evidence type is not
        // copied onto each option, and the result list visibility follows only the step's
        // needPhoto flag.
        stepOptions.removeAllViews();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, DensityUtil.dip2px(this, 10.0F), 0, 0);

        final TaskStep currentStep = taskSteps.get(currentStepIndex);
        TaskStepResult currentResult = getCurrentStepResult();

        if (currentStep.getMoptions() != null) {
            for (int i = 0; i < currentStep.getMoptions().size(); i++) {
                TaskMOptionView takMOptionView = new TaskMOptionView(this, currentStep.getMoptions().get(i));
                try {
                    if (StringUtil.isNotBlank(getCurrentStepResult().getIsPassed()) && getCurrentStepResult().getIsPassed().equals("20") && isRedo) {
                        takMOptionView.setEnable(false);
                    }else {
                        takMOptionView.setEnable(true);
                    }
                }catch (NullPointerException e) {
                    Logger.d("daltevia","currentResult");
                }
                stepOptions.addView(takMOptionView, lp);
            }
        }
        if (currentStep.isNeedPhoto())
            rvResultPhotos.setVisibility(View.VISIBLE);
        /**
         * 选中选项后保存结果，取消与其互斥的选项，并根据条件跳转更新按钮
         */
        TaskMOptionView.OnSelectedListener  onSelectedListener = new TaskMOptionView.OnSelectedListener() {
            @Override
            public void onSelected(boolean selected, String optionId) {
                if (selected) {
                    // The id is added before exclusive options are removed, so when an exclusive
                    // pair is chosen the newly tapped option wins.
                    saveCurrentStepMultipleOption(optionId,true);
                    //处理互斥选项的样式
                    onMultipleResultUpdateExclusiveDate(optionId);
                    if (taskSteps.size() == 1 || (currentStepIndex == taskSteps.size() - 1)) {
                        //最后一步的话结果是保存，保存结果时并且需要判断当前步骤做的是非已通过的话就不让执行保存方法
                        setSaveButton();
                    }else {
                        // Here the conditional jump is keyed by the first selected id in template
                        // order, as on next. It only changes the button label; the jump itself
                        // happens on next.
                        TaskStepResult taskStepResult = taskStepResultMap.get(currentStep.getStepId());
                        // Read again from the map because onMultipleResultUpdateExclusiveDate has
                        // just removed the exclusive ids.
                        List<String> mOptionIds = taskStepResult.getmOptionIds();

                        if (mOptionIds != null && mOptionIds.size() > 0) {
                            String nextStepId = null;
                            if (taskStep.getConditional_jump() != null) {
                                nextStepId = taskStep.getConditional_jump().get(firstSelectedMOptionId(taskStep, mOptionIds));
                            }

                            if (StringUtil.isBlank(nextStepId)) {
                                if (StringUtil.isNotBlank(taskStep.getDefault_jump()) && taskStep.getDefault_jump().equals("end")) {
                                    if (currentStepIndex == 0) {
                                        setFirstEndButton();
                                    }else {
                                        setSaveButton();
                                    }
                                }else {
                                    //允许多选的步骤没有跳转，点击上一步的话是返回， 点击下一步就是下一步进行跳转
                                    if (currentStepIndex == 0) {
                                        setFirstStepButton();
                                    }else {
                                        setNextButton();
                                    }
                                }
                            }else {
                                if (StringUtil.isNotBlank(nextStepId) && nextStepId.equals("end")) {
                                    if (currentStepIndex == 0) {
                                        setFirstEndButton();
                                    }else {
                                        setSaveButton();
                                    }
                                }else {
                                    if (StringUtil.isNotBlank(nextStepId) && !nextStepId.equals("end")) {
                                        // 选项只更新按钮，跳转在点击下一步时进行
                                        if (currentStepIndex == 0) {
                                            setFirstStepButton();
                                        }else {
                                            setNextButton();
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // Unchecking removes only this id and leaves the button label as it was.
                    saveCurrentStepMultipleOption(optionId, false);
                }
            }
        };

        for (int i = 0; i < stepOptions.getChildCount(); i++) {
            TaskMOptionView option = (TaskMOptionView) stepOptions.getChildAt(i);
            option.setOnSelectedListener(onSelectedListener);
        }
        stepOptions.requestLayout();
    }


    /**
     * 处理多选选项的互斥逻辑
     */
    public void onMultipleResultUpdateExclusiveDate(String id){
        // Checks the view for id, then removes each of its exclusive ids from the stored selection
        // and shows those views as unchecked. Example: the selection is [B], and A excludes B and
        // C. Selecting A adds A, giving [B, A], then removes B, giving [A], and styles B and C as
        // unchecked.
        for (int k = 0; k < stepOptions.getChildCount(); k++) {
            TaskMOptionView mOptionViewTemp = (TaskMOptionView) stepOptions.getChildAt(k);
            if (id.equals(mOptionViewTemp.getmOption().getId())) {
                mOptionViewTemp.setChecked(true);
                mOptionViewTemp.setEnabled(true);
                if (mOptionViewTemp.getmOption().getExclusiveOption() != null) {
                    for (int j = 0; j < mOptionViewTemp.getmOption().getExclusiveOption().size(); j++) {
                        saveCurrentStepMultipleOption(mOptionViewTemp.getmOption().getExclusiveOption().get(j), false);
                        for (int h = 0; h < stepOptions.getChildCount(); h++) {
                            TaskMOptionView mOptionViewTemp2 = (TaskMOptionView) stepOptions.getChildAt(h);
                            if (mOptionViewTemp.getmOption().getExclusiveOption().get(j).equals(mOptionViewTemp2.getmOption().getId())) {
                                mOptionViewTemp2.setCheckedStyle(false);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 更新选项状态
     */
    public void onMultipleResultUpdateExclusiveStyle(){
        //先去初始化状态
        for (int k = 0; k < stepOptions.getChildCount(); k++) {
            TaskMOptionView mOptionViewTemp = (TaskMOptionView) stepOptions.getChildAt(k);
            mOptionViewTemp.setCoverImageVisible(false);
        }

        // After all covers are hidden, each selected option's exclusive partners get a cover and
        // an unchecked style. The final loop removes the cover again from any option that is
        // itself selected. Example: with selection [A, B] where A excludes B, B is covered and
        // then uncovered.
        TaskStepResult result = getCurrentStepResult();
        //当选中的选项存在时
        List<String> temp = result.getmOptionIds();
        if (temp != null && temp.size() > 0) {
            for (int g = 0; g < temp.size(); g++) {
                for (int i = 0; i < stepOptions.getChildCount(); i++) {
                    TaskMOptionView mOptionView = (TaskMOptionView) stepOptions.getChildAt(i);
                    if (mOptionView.getmOption().getId().equals(temp.get(g))) {
                        if (mOptionView.getmOption().getExclusiveOption() != null) {
                            for (int j = 0; j < mOptionView.getmOption().getExclusiveOption().size(); j++) {
                                for (int k = 0; k < stepOptions.getChildCount(); k++) {
                                    TaskMOptionView mOptionViewTemp = (TaskMOptionView) stepOptions.getChildAt(k);
                                    if (StringUtil.isNotBlank(mOptionView.getmOption().getExclusiveOption().get(j)) && mOptionView.getmOption().getExclusiveOption().get(j).equals(mOptionViewTemp.getmOption().getId())) {
                                        mOptionViewTemp.setCoverImageVisible(true);
                                        mOptionViewTemp.setCheckedStyle(false);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            //排除选中
            for (String id : temp) {
                for (int k = 0; k < stepOptions.getChildCount(); k++) {
                    TaskMOptionView mOptionViewTemp = (TaskMOptionView) stepOptions.getChildAt(k);
                    if (mOptionViewTemp != null && id.equals(mOptionViewTemp.getmOption().getId())) {
                        mOptionViewTemp.setCoverImageVisible(false);
                    }
                }
            }
        }
    }

    /**
     * 选中选项后的处理：需要证据时弹出上传对话框，并保存所选选项
     * @param optionId
     */
    public void optionToDealWith(String optionId){
        // The tapped id must match one of the current option views, because its Option decides
        // whether evidence is required. An option that needs evidence opens the upload dialog and
        // shows the list. Any other option hides the list. The id is then remembered in
        // optionDefaultId and stored as the step's answer.
        Option selectedOption = null;
        for (int i = 0; i < stepOptions.getChildCount(); i++) {
            TaskOptionView option = (TaskOptionView) stepOptions.getChildAt(i);
            if (!optionId.equals(option.getOption().getOptionId())) {
                option.setChecked(false);
            } else {
                selectedOption = option.getOption();
            }
        }

        // 根据选项决定是否需要拍照
        if (selectedOption.isNeedPhoto()) {
            PhotoRequirement requirement = new PhotoRequirement(selectedOption);
            final UploadPhotoDialogFragment fragment = UploadPhotoDialogFragment.newInstance(requirement);
            fragment.show(getSupportFragmentManager(), "upload");
            if (rvResultPhotos.getVisibility() != View.VISIBLE)
                rvResultPhotos.setVisibility(View.VISIBLE);
        } else {
            if (rvResultPhotos.getVisibility() != View.GONE)
                rvResultPhotos.setVisibility(View.GONE);
        }
        optionDefaultId = optionId;
        saveCurrentStepOption(optionId);
    }

    /**
     * 校验当前步骤是否可以进入下一步
     */
    private boolean canGoNext() {
        // Every rule that fails sets the flag and shows its own message, so one press can show
        // several messages. Evidence is checked against the adapter's lists, not the stored
        // result, so it counts what is on screen at that moment.
        boolean canGoNext = true;

        TaskStep taskStep = taskSteps.get(currentStepIndex);
        // The missing-evidence message follows the step's evidence type: video, record, or photo
        // by default.
        String hint = SliceApp.CONTEXT.getString(R.string.please_upload_photo);
        if(StringUtil.isNotBlank(taskStep.getEvidenceType()) && taskStep.getEvidenceType().equals("video")) {
            hint = SliceApp.CONTEXT.getString(R.string.please_upload_video);
        }else if(StringUtil.isNotBlank(taskStep.getEvidenceType()) && taskStep.getEvidenceType().equals("record")) {
            hint = SliceApp.CONTEXT.getString(R.string.please_upload_record);
        }
        TaskStepResult taskStepResult = getCurrentStepResult();

        // A text step needs non-blank text in the right number format, for example "3" fails
        // numberFloat and "3.5" fails numberInt. It also needs evidence on screen when needPhoto
        // is set.
        if ("text".equals(taskStep.getType())) {

            if (StringUtil.isBlank(taskStepResult.getTextAnswer())) {
                canGoNext = false;
                Toast.makeText(this, R.string.please_input_answer, Toast.LENGTH_SHORT).show();
            }else {
                if (StringUtil.isNotBlank(taskStep.getInputType()) && taskStep.getInputType().equals("numberFloat") && !StringUtil.isHaveDecimal(taskStepResult.getTextAnswer())) {
                    canGoNext = false;
                    toast(SliceApp.CONTEXT.getString(R.string.text_input_anwer_not_correct));
                }
                if (StringUtil.isNotBlank(taskStep.getInputType()) && taskStep.getInputType().equals("numberInt") && !StringUtil.isNumber(taskStepResult.getTextAnswer())) {
                    canGoNext = false;
                    toast(SliceApp.CONTEXT.getString(R.string.text_input_anwer_not_correct));
                }
            }

            if (taskStep.isNeedPhoto() && !resultPhotoAdapter.hasUrls() && !resultPhotoAdapter.hasVideoUrls() && !resultPhotoAdapter.hasRecordUrls()) {
                canGoNext = false;
                Toast.makeText(this, hint, Toast.LENGTH_SHORT).show();
            }

        } else if ("options".equals(taskStep.getType())) {
            // An options step needs a selected id. Whether evidence is required comes from the
            // selected option, not from the step.
            String option = taskStepResult.getSelectedOptionId();
            Option selectedOption = null;
            for (Option tempOption : taskStep.getOptions()) {
                if (tempOption.getOptionId().equals(option)) {
                    selectedOption = tempOption;
                    break;
                }
            }

            if (StringUtil.isBlank(option)) {
                canGoNext = false;
                Toast.makeText(this, R.string.please_input_answer, Toast.LENGTH_SHORT).show();
            }
            if (StringUtil.isNotBlank(option) && selectedOption != null && selectedOption.isNeedPhoto() && !resultPhotoAdapter.hasUrls() && !resultPhotoAdapter.hasVideoUrls() && !resultPhotoAdapter.hasRecordUrls()) {
                canGoNext = false;
                Toast.makeText(this, hint, Toast.LENGTH_SHORT).show();
            }
        }else if ("info".equals(taskStep.getType())){
            if (taskStep.isNeedPhoto() && !resultPhotoAdapter.hasUrls() && !resultPhotoAdapter.hasVideoUrls() && !resultPhotoAdapter.hasRecordUrls()) {
                canGoNext = false;
                Toast.makeText(this, hint, Toast.LENGTH_SHORT).show();
            }
        }else if ("moptions".equals(taskStep.getType())) {
            // The count check runs only when the id list exists, and an empty list blocks.
            List<String> moptions = taskStepResult.getmOptionIds();
            if (moptions != null && moptions.size() < 1) {
                canGoNext = false;
                toast(getString(R.string.please_input_answer));
            }

            if (taskStep.isNeedPhoto() && !resultPhotoAdapter.hasUrls() && !resultPhotoAdapter.hasVideoUrls() && !resultPhotoAdapter.hasRecordUrls()) {
                canGoNext = false;
                toast(hint);
            }
        }else if ("mtext".equals(taskStep.getType())) {
            // An empty answer map blocks with a prompt to fill in the answers. Otherwise the tabs
            // are checked in template order: required tabs must be non-blank, and numberFloat tabs
            // need a decimal. The check stops at the first failure. Each tab id must be present in
            // the map.
            Map<String, TabTaskResult> mTextAnswer = taskStepResult.getmTextAnswer();
            if (mTextAnswer.size() > 0) {
                for (int index = 0; index < taskStep.getMtext().size(); index++) {
                    TabTask tabTask = taskStep.getMtext().get(index);
                    if (tabTask.getRequired() != null && tabTask.getRequired()) {
                        if (StringUtil.isBlank(getCurrentStepResult().getmTextAnswer().get(tabTask.getId()).getTextAnswer())) {
                            canGoNext = false;
                            toast(getString(R.string.text_required_not_finish));
                            break;
                        }
                    }
                    if (StringUtil.isNotBlank(getCurrentStepResult().getmTextAnswer().get(tabTask.getId()).getTextAnswer()) && StringUtil.isNotBlank(tabTask.getInputType()) && tabTask.getInputType().equals("numberFloat") && !StringUtil.isHaveDecimal(getCurrentStepResult().getmTextAnswer().get(tabTask.getId()).getTextAnswer())) {
                        canGoNext = false;
                        toast(SliceApp.CONTEXT.getString(R.string.text_input_anwer_not_correct));
                        break;
                    }
                }
            }else {
                canGoNext = false;
                toast("请点击填写答案");
            }
        }

        // 步骤停留时间未到时不允许进入下一步
        if (StringUtil.isNotBlank(taskStep.getDelay())) {
            // The delay is a number of seconds given as a string, and Integer.valueOf throws for
            // text that is not numeric. The delay only applies to steps at or beyond the furthest
            // point reached. Example: delay "30", entered at t and pressed at t+12 s, gives d =
            // 18000 ms, so the hint shows DateUtil.castMinut(18).
            int delay = Integer.valueOf(taskStep.getDelay());
            if (StringUtil.isNotBlank(taskStep.getDelay()) && delay > 0 && currentStepIndex >= currMaxSteps) {
                Date date = new Date();
                long d = (currStepsTime + delay * 1000) - date.getTime();
                if (d > 0) {
                    canGoNext = false;
                    toast(SliceApp.CONTEXT.getString(R.string.hint_delay_next, DateUtil.castMinut(d / 1000)));
                }
            }
        }
        return canGoNext;
    }

    /**
     * 获取当前步骤的结果
     * @return
     */
    private TaskStepResult getCurrentStepResult() {
        // initData makes sure every template step has an entry, so this lookup returns null only
        // if the map is replaced by one missing a step.
        TaskStep currentTaskStep = taskSteps.get(currentStepIndex);
        return taskStepResultMap.get(currentTaskStep.getStepId());
    }

    /**
     * 保存选项值
     *
     * @param optionId
     */
    private void saveCurrentStepOption(String optionId) {
        // Passing null clears the selection.
        TaskStep currentTaskStep = taskSteps.get(currentStepIndex);
        TaskStepResult result = taskStepResultMap.get(currentTaskStep.getStepId());
        result.setSelectedOptionId(optionId);
    }

    /**
     * 保存多选选项值
     *
     * @param optionId
     */
    private void saveCurrentStepMultipleOption(String optionId, boolean add) {
        // add does not check for duplicates, and List.remove(Object) removes only the first
        // matching id. Selecting the same id twice would therefore need two removals.
        TaskStep currentTaskStep = taskSteps.get(currentStepIndex);
        TaskStepResult result = taskStepResultMap.get(currentTaskStep.getStepId());
        if (add) {
            result.getmOptionIds().add(optionId);
        }else {
            result.getmOptionIds().remove(optionId);
        }
    }

    /**
     * 保存填写文字
     *
     * @param text
     */
    private void saveCurrentStepText(String text) {
        // Stored trimmed, so an answer made only of spaces counts as blank in canGoNext.
        TaskStep currentTaskStep = taskSteps.get(currentStepIndex);
        TaskStepResult result = taskStepResultMap.get(currentTaskStep.getStepId());
        result.setTextAnswer(text.trim());
    }

    /**
     * 保存图片
     *
     * @param urls
     */
    private void saveCurrentStepPhotoUrl(List<String> urls) {
        // The list is cleared and refilled in place, so the stored result keeps the same list
        // object that onDeleteClick and the redo comparison read.
        TaskStep currentTaskStep = taskSteps.get(currentStepIndex);
        TaskStepResult result = taskStepResultMap.get(currentTaskStep.getStepId());
        result.getPhotos().clear();
        result.getPhotos().addAll(urls);
    }

    /**
     * 保存视频
     *
     * @param urls
     */
    private void saveCurrentStepVideoUrl(List<ResultVideo> urls) {
        // Same in-place replacement as for photos, applied to the video list.
        TaskStep currentTaskStep = taskSteps.get(currentStepIndex);
        TaskStepResult result = taskStepResultMap.get(currentTaskStep.getStepId());
        result.getVideos().clear();
        result.getVideos().addAll(urls);
    }

    /**
     * 保存录音
     *
     * @param urls
     */
    private void saveCurrentStepRecordUrl(List<String> urls) {
        // Same in-place replacement as for photos, applied to the record list.
        TaskStep currentTaskStep = taskSteps.get(currentStepIndex);
        TaskStepResult result = taskStepResultMap.get(currentTaskStep.getStepId());
        result.getRecords().clear();
        result.getRecords().addAll(urls);
    }

    /**
     * 清空图片
     */
    private void clearCurrentStepPhoto() {
        // Called from the option dialogs when the user chooses to drop photo evidence.
        TaskStep currentTaskStep = taskSteps.get(currentStepIndex);
        TaskStepResult result = taskStepResultMap.get(currentTaskStep.getStepId());
        result.getPhotos().clear();
    }

    /**
     * 清空视频
     */
    private void clearCurrentStepVideo() {
        TaskStep currentTaskStep = taskSteps.get(currentStepIndex);
        TaskStepResult result = taskStepResultMap.get(currentTaskStep.getStepId());
        result.getVideos().clear();
    }


    /**
     * 清空录音
     */
    private void clearCurrentStepRecord() {
        TaskStep currentTaskStep = taskSteps.get(currentStepIndex);
        TaskStepResult result = taskStepResultMap.get(currentTaskStep.getStepId());
        result.getRecords().clear();
    }

    /**
     * 保存多文本答案
     */
    private void saveCurrentStepMTextAnswer(Map<String, TabTaskResult> mTextAnswer) {
        // The whole map is replaced, so tabs missing from the editor's result disappear from the
        // stored answer.
        TaskStep currentTaskStep = taskSteps.get(currentStepIndex);
        TaskStepResult result = taskStepResultMap.get(currentTaskStep.getStepId());
        result.getmTextAnswer().clear();
        result.getmTextAnswer().putAll(mTextAnswer);
    }

    /**
     * Option and text are set to empty strings rather than null. The id and evidence lists are
     * emptied when they exist. Multi-text answers are left as they are.
     */
    private void clearCurrentStepAll(String stepId){
        TaskStepResult result = taskStepResultMap.get(stepId);
        result.setSelectedOptionId("");
        if (result.getmOptionIds() != null) {
            result.getmOptionIds().clear();
        }
        result.setTextAnswer("");
        if (result.getPhotos() != null) {
            result.getPhotos().clear();
        }
        if (result.getVideos() != null) {
            result.getVideos().clear();
        }
        if (result.getRecords() != null) {
            result.getRecords().clear();
        }
    }

    /**
     * 选择选项
     *
     * @param optionId
     */
    private void selectCurrentOption(String optionId) {
        // The listener is switched off around setChecked, so restoring a saved choice does not run
        // onSelected, which would save again and might open evidence dialogs. Only the first
        // matching view is checked.
        for (int i = 0; i < stepOptions.getChildCount(); i++) {
            TaskOptionView option = (TaskOptionView) stepOptions.getChildAt(i);
            if (optionId.equals(option.getOption().getOptionId())) {
                option.setSelectedListenerEnable(false);
                option.setChecked(true);
                option.setSelectedListenerEnable(true);
                if (option.getOption().isNeedPhoto())
                    rvResultPhotos.setVisibility(View.VISIBLE);
                break;
            }
        }
    }

    /**
     * 选择多选选项
     *
     * @param optionId
     */
    private void selectCurrentOptions(String optionId) {
        // Same muted check for a multi-option view. Here the result list is shown when the step,
        // not the option, needs evidence.
        for (int i = 0; i < stepOptions.getChildCount(); i++) {
            TaskMOptionView option = (TaskMOptionView) stepOptions.getChildAt(i);
            if (optionId.equals(option.getmOption().getId())) {
                option.setSelectedListenerEnable(false);
                option.setChecked(true);
                option.setSelectedListenerEnable(true);
                if (taskStep.isNeedPhoto())
                    rvResultPhotos.setVisibility(View.VISIBLE);
                break;
            }
        }
    }


    /**
     * One request object is shared by every capture path. Its quality is overwritten from the
     * current step before photo and video captures.
     */
    private EvidenceRequest evidenceRequest = new EvidenceRequest();

    /**
     * For a forced camera, the stored "cameraType" preference picks the camera, with 1 as the
     * default: 0 uses the in-app capture into cacheDir, and any other value calls doTakePhoto.
     * Without forceCamera, doGetPhotoAction is used.
     */
    @Override
    public void onTakePhoto(boolean forceCamera) {
        if (forceCamera) {
            int currCamera = SliceApp.PREF.getInt("cameraType", 1);
            evidenceRequest.setQuality(taskStep.getEvidenceQuality());
            if (currCamera == 0) {
                doMyTaskPhoto(cacheDir, evidenceRequest);
            }else {
                doTakePhoto();
            }
        } else {
            doGetPhotoAction(cacheDir, evidenceRequest);
        }
    }

    /**
     * Video capture ignores the forceCamera flag and always records into cacheDir with the step's
     * quality.
     */
    @Override
    public void onTakeVideo(boolean forceCamera) {
        evidenceRequest.setQuality(taskStep.getEvidenceQuality());
        cacheTaskVideo(cacheDir, evidenceRequest);
    }

    /**
     * Record capture also ignores forceCamera and reuses the shared request without updating its
     * quality.
     */
    @Override
    public void onTakeRecord(boolean forceCamera){
        cacheTaskRecord(cacheDir, evidenceRequest);
    }

    /**
     * 打包包
     */
    private void openPackage(String resultJson) {
        // Does nothing when cacheDir does not exist. If the write succeeds, the screen shows a
        // toast, returns RESULT_OK and closes. If the write returns false, the screen stays open
        // with no message, and an IOException shows a failure toast.
        File file = new File(cacheDir);
        if (file.exists()) {
            // 创建缓存包：uuid/SlicejbosNativeCachePackage.txt
            File cacheFile = new File(cacheDir + File.separator + CACHE_FILE_NAME);
            if (cacheFile.exists()) {
                cacheFile.delete();
            }
            try {
                cacheFile.createNewFile();
                String headerAndscanData = ""; // 签到定位 + 分隔符 + 作答结果
                String location = taskPreferences.getString(task.getTaskid(), null);
                headerAndscanData += location + CACHE_SPACE + resultJson;
                if (FileUtil.writeFileSdcardFile(cacheFile.getAbsolutePath(), headerAndscanData)) {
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

    /**
     * 提交任务
     *
     * @param resultJson     作答结果
     * @param channel        请求模式
     * @param finishLocation 完成地点
     */
    private void finishTask(String resultJson, String channel, String finishLocation) {

        // The signature covers exactly the values sent: user id, task id, result JSON, upload
        // status "20", op "finish", check-in location, finish location and timestamp. Changing any
        // argument of the request below also requires the same change here, or the signature will
        // not match.
        User user = BizLogic.getCurrentUser();
        final String timestamp = DateUtil.getCurrentTime();

        SignUtil.SignBuilder signBuilder = new SignUtil.SignBuilder();
        signBuilder.put("userid", user.userid)
                .put("taskid", task.getTaskid())
                .put("templateresultjson", resultJson)
                .put("cacheuploadstatus", "20")
                .put("op", "finish");
        String checkinlocation = taskPreferences.getString(task.getTaskid(), null);

        if (checkinlocation != null)
            signBuilder.put("checkinlocation", checkinlocation);
        else
            signBuilder.put("checkinlocation", "0,0");
        signBuilder.put("location", finishLocation);
        signBuilder.put("timestamp", timestamp);

        String sig = signBuilder.build();

        // The channel is switched on the shared RestClient before provideApi is called, so the
        // returned Api uses the "https" channel that goSaveMethod passes in.
        RestClient.getInstance().checkoutChannel(channel);
        Api api = RestClient.getInstance().provideApi();
        Observable<Response<Task>> taskObservable;

        // A missing check-in location is sent as "0,0", the same value that went into the
        // signature above.
        if (checkinlocation == null)
            taskObservable = api.updateCacheTemplateTaskStatus(
                    user.userid, "finish", task.getTaskid(),
                    resultJson,
                    finishLocation, "0,0", "20", timestamp, sig);
        else
            taskObservable = api.updateCacheTemplateTaskStatus(
                    user.userid, "finish", task.getTaskid(),
                    resultJson,
                    finishLocation, checkinlocation, "20", timestamp, sig);

        taskObservable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Response<Task>>() {
                    @Override
                    public void call(Response<Task> res) {
                        dismissProgressDialog();
                        // On success a task status event with "4" is posted and the activity
                        // returns CACHE_FINAHS_TASK. A non-zero ret shows the server message and
                        // keeps the screen open. A network error closes the progress dialog and
                        // shows a message.
                        if (res.ret == 0) {
                            BusProvider.getInstance().post(new AppEvent.TaskStatusEvent(task.getTaskid(), "4"));
                            setResult(CACHE_FINAHS_TASK);
                            toast(getString(R.string.upload_success));
                            finish();
                        } else {
                            toast(res.msg);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        dismissProgressDialog();
                        toast("提交失败");
                    }
                });
    }

    /**
     * 开始百度定位
     */
    private LocationClient locationClient;

    /**
     * Asks for high-accuracy fixes with GPS and an address, in "bd09ll" coordinates. Any previous
     * client is stopped and replaced, so only the newest listener receives fixes, and it is
     * registered before start so the first fix is not missed.
     */
    private void startLocating(BDLocationListener listener) {
        LocationClientOption ops = new LocationClientOption();
        ops.setCoorType("bd09ll");
        ops.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        ops.setIsNeedAddress(true);
        ops.setOpenGps(true);
        ops.setLocationNotify(true);
        if (locationClient != null) {
            locationClient.stop();
        }
        locationClient = new LocationClient(getApplicationContext());
        locationClient.setLocOption(ops);
        locationClient.registerLocationListener(listener);
        locationClient.start();
    }
}
