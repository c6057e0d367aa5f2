/*
 * Runs a barcode photo task screen. Photos returned from the scan flow in onActivityResult become
 * Upload entries in listTasks, shown in a RecyclerView with a progress bar, while the barcode list
 * is mirrored to a text file in the cache directory. A Weex page rendered in initWeexView receives
 * "barcode_event" callbacks for saving progress, submitting and finishing, and answers through
 * Otto bus events handled in onBarcodeTaskStepViewEvent. UploadTaskThread polls once a second and
 * hands each step to the main-thread handler, which walks listTasks via currUploadMax. After a
 * successful submit, the submitted entries are trimmed from resultPhotos and listTasks and the
 * counters reset.
 */
package com.daltevia.ailinggong.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.app.AppEvent;
import com.daltevia.ailinggong.app.BizLogic;
import com.daltevia.ailinggong.app.SliceApp;
import com.daltevia.ailinggong.net.ISODateAdapter;
import com.daltevia.ailinggong.net.model.BarcodePhoto;
import com.daltevia.ailinggong.net.model.EvidenceRequest;
import com.daltevia.ailinggong.net.model.Task;
import com.daltevia.ailinggong.net.model.Upload;
import com.daltevia.ailinggong.net.model.User;
import com.daltevia.ailinggong.ui.adapter.CacheScanBarcodeResultPhotosAdapter;
import com.daltevia.ailinggong.ui.base.BaseActivity;
import com.daltevia.ailinggong.ui.base.PickPhotoActivity;
import com.daltevia.ailinggong.ui.widget.Toast;
import com.daltevia.ailinggong.util.BusProvider;
import com.daltevia.ailinggong.util.FileUtil;
import com.daltevia.ailinggong.util.Logger;
import com.daltevia.ailinggong.util.StringUtil;
import com.daltevia.ailinggong.view.IJsRenderListener;
import com.squareup.otto.Subscribe;
import com.taobao.weex.WXSDKInstance;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.opencv.android.OpenCVLoader;

/**
 * Description:二维码/条形码扫码界面
 */

public class BarcodeTaskStepsWebActivity extends PickPhotoActivity implements CacheScanBarcodeResultPhotosAdapter.ItemClickListener, IJsRenderListener {
    public static final String TAG = "BarcodeTaskStepsWebActivity";
public static final int CODE_UPLOAD_REQUEST = 10201; // 上传任务的请求码
/**
 * Passed to setResult when the Weex page reports finishTaskResult with ret "ok".
 */
public static final int CACHE_FINAHS_TASK = 10205;  // 缓存的任务完成
    /**
     * The handler turns this message code into a failure toast. It is sent when finishTaskResult
     * returns "no".
     */
    public static final int FINISH_TASK_ERROR = 10020; // 完成的任务失败

    public static final String CACHE_DIR = "cache_dir";
    public static final String EXTRA_TASK = "extra_task";
    /**
     * backDown reads this extra; when it is present, back just toasts and finishes.
     */
    public static final String TASK_RESULT = "current_task_result";

    /**
     * File under cacheDir holding the JSON array of BarcodePhoto. getCacheResult reads it and
     * openPackage rewrites it.
     */
    public static final String CACHE_FILE_NAME = "DalteviaNativeBarcodeCachePackage.txt";

    RelativeLayout taskStepsView; //the task layout

    Button finish;  //提交

    Button scan;   //扫码

    RecyclerView resultPhotosView;

    Button okToUpload; // 一键上传

    TextView tvUploadProgress; // 上传进度
    ProgressBar pbUploadProgress; // pb图表
    LinearLayout layoutMapHint; // 提示
    TextView taskHint; // 提示
    TextView notice; // 提示
    private StringBuilder initJsonBuild;
    /**
     * Set in onViewCreated once the Weex page renders, and null until then. Every
     * fireGlobalEventCallback goes through it.
     */
    WXSDKInstance mWXSDKInstance;
    /**
     * Null until onActivityResult or readProgress assigns it, yet the return and back paths read
     * its size.
     */
    private List<Upload> listTasks; // 任务列表
    private String cacheDir; // 文件夹路径
/**
 * Batch size for automatic submits, replaceable by the page's setCommitNumber event. Example: with
 * 450 entries, commitTask sends 200 * (450 / 200) = 400 photos.
 */
private int COMMIT_NUM = 200;   // 提交的条数做个全局变量
    CacheScanBarcodeResultPhotosAdapter mCacheResultPhotoAdapter;
    private EvidenceRequest evidenceRequest = new EvidenceRequest(); //the barcode model,if need upload photo,have photo info
    /**
     * Kept in step with listTasks by path. This is the list openPackage writes to the cache file.
     */
    private ArrayList<BarcodePhoto> resultPhotos = new ArrayList<>(); //the barcode model photos data
    private String model;
    /**
     * The thread posts a step only while this is below 1. startUpload raises it, and only the
     * retry click and submitResult set it back to 0.
     */
    private int currUploadNumber = 0;   // 当前已保存到服务队列的位置
    /**
     * Index of the next entry in listTasks the handler examines. Once it reaches the list size,
     * the thread ends the pass.
     */
    private int currUploadMax = 0;      // 当前已经上传的任务个数
    /**
     * Count of uploaded entries; on restore, each entry with a url adds one. Shown against
     * listTasks.size() + successNum.
     */
    private int successProgress = 0;    // 已经成功的进度
    /**
     * Entries found already at progress 100 during a pass. If this is below the list size when the
     * pass ends, the handler offers a retry.
     */
    private int currentSuccessSum = 0;  // 循环上传到大于等于成功的进度，则提示重传
    private String uploadErrMsg = "default";


    /**
     * Loop flag read by UploadTaskThread. The return button, back, onDestroy and the thread itself
     * clear it.
     */
    private boolean keepUploading = false;  // 上传线程是否继续运行
    private Task task;
    private Gson gson; // 解析BarcodePhoto
    /**
     * JSON array text of BarcodePhoto, read from the cache file on one-tap upload or set on
     * restore. uploadFinlishCommit swaps the local paths in it for urls.
     */
    private String resultJson; // 提交的JSON数据
   private boolean isShowCommitDialog = false;

/**
 * Only readProgress assigns this in this class; every saveProgress event sends it back unchanged.
 */
private int commitFinishSum = 0;  // 已成功提交的总数
    /**
     * Running total of submitted entries. It is added to listTasks.size() for the progress bar
     * max, since submitted entries are removed from listTasks.
     */
    private int successNum = 0;  // 已成功提交的总数
    /**
     * Picks how submitResult trims the lists: 1 removes whole COMMIT_NUM batches, 2 removes every
     * entry.
     */
    private int commitMoment = 0;   // 1 - 手动提交暂存任务，2 - 手动提交最后一个任务
    private User user;

    /**
     * Task must be Serializable, since onCreate reads it back with getSerializableExtra. cacheDir
     * is the folder that holds the barcode cache file.
     */
    public static Intent getStartIntent(Context context, Task task, String cacheDir,String model) {
        Intent intent = new Intent(context, BarcodeTaskStepsWebActivity.class);
        intent.putExtra(EXTRA_TASK, task);
        intent.putExtra(CACHE_DIR, cacheDir);
        intent.putExtra("model", model);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_barcode);
        // 清空oss的token值
        SliceApp.PREF.putString("oss_token_key", "");
        // inject needs the content view set above, and must run before initWidgets touches
        // resultPhotosView and okToUpload.
        ButterKnife.inject(this);
        // Registers for bus events so onBarcodeTaskStepViewEvent receives the Weex page's replies;
        // onDestroy unregisters.
        BusProvider.getInstance().register(this);

        cacheDir = getIntent().getStringExtra(CACHE_DIR);
        model = getIntent().getStringExtra("model");
        // The task id keys the scan direction preference and the stored result, and the Weex init
        // JSON reads the task, so this extra must be present.
        task = (Task) getIntent().getSerializableExtra(EXTRA_TASK);

        // Gson with an ISO date adapter for Date fields, used for all BarcodePhoto and Upload
        // conversion here.
        gson = new GsonBuilder().registerTypeAdapter(Date.class, new ISODateAdapter()).create();

        initWidgets();
        // Must follow reading the extras, since the init JSON uses task.
        initWeexView();


        // The hint plays this animation and is hidden when it ends.
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.task_error_msg);
        animation.setAnimationListener(new MainActivity.AnimationListenerAdapter() {
            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                layoutMapHint.setVisibility(View.INVISIBLE);
            }
        });
        layoutMapHint.setAnimation(animation);
    }

    public void onClick(View view) {
        // Return: if a pass is midway (currUploadMax from 1 up to size minus 2) and running, the
        // loop is halted and a dialog lets the user exit or restart the thread. Example: with 10
        // entries and currUploadMax 3, the dialog shows. Otherwise, leaving is blocked while a
        // step has started and successProgress is short of the list size.
        if (view.getId() == R.id.action_return) {
            // 返回时
            if (currUploadMax > 0 && currUploadMax < listTasks.size() - 1 && keepUploading) {
                keepUploading = false;
                // Clearing the reference also ends a running thread, since its loop requires
                // uploadTaskThread == this.
                uploadTaskThread = null;
                showHintDialog(new DialogClickLinear() {
                    @Override
                    public void cancelClick() {
                        finish();
                    }

                    @Override
                    public void defineClick() {
                        keepUploading = true;
                        uploadTaskThread = new UploadTaskThread();
                        uploadTaskThread.start();
                    }
                }, getString(R.string.text_daltevia_hint), getString(R.string.hint_exit_text), getString(R.string.hint_exit), getString(R.string.again_upload), false);
            } else {
                if (currUploadNumber > 0 && successProgress != listTasks.size()) {
                    toast("正在上传，请等待上传完");
                    return;
                }
                finish();
            }
        } else if (view.getId() == R.id.btn_finish) {
            // With nothing to upload, the Weex page is told to finish right away.
            if (listTasks == null || listTasks.size() == 0) {
                Map<String, Object> params = new HashMap<>();
                params.put("type", "finishTask");
                mWXSDKInstance.fireGlobalEventCallback("barcode_event",params);
                return;
            }
            // 判断有无不是100的进度
            boolean hasUnfinishedUpload = false;   // 存在没有上传的图片
            // Any entry below progress 100 blocks submitting, and that dialog only offers an
            // acknowledge button.
            for(Upload upload : listTasks) {
                if(upload.getProgress() < 100) {
                    hasUnfinishedUpload = true;
                }
            }

            if(hasUnfinishedUpload) {
                showHintDialog(new DialogDefineClick() {
                    @Override
                    public void defineClick() {

                    }
                },"提示", "您有未上传的照片，请上传", "上传", false);
            } else {
                showHintDialog(new DialogClickLinear() {
                    @Override
                    public void defineClick() {
                        // Marks a final submit, so submitResult removes every entry and then sends
                        // finishTask.
                        commitMoment = 2;
                        commitLastTask();
                    }

                    @Override
                    public void cancelClick() {

                    }
                }, "提示","您有未提交的任务，请提交", "取消", "提交", false);
            }
        } else if (view.getId() == R.id.btn_scan) {
            // Scan direction is stored per task id in its own preference file. 0 means none chosen
            // yet, so the chooser dialog runs first and saves the pick.
            int direction = getSharedPreferences("user_scan_direction_of" + task.getTaskid(), MODE_PRIVATE).getInt(task.getTaskid(), 0);
            if (direction == 0) {
                showSuccessDialog(new DialogDefineClick() {
                    @Override
                    public void defineClick() {
                        doScanCodePhoto(cacheDir, evidenceRequest, resultPhotos, task);
                    }
                }, true);
            } else {
                // 扫码
                doScanCodePhoto(cacheDir, evidenceRequest, resultPhotos, task);
            }
        } else if(view.getId() == R.id.btn_ok) {
            // 一键上传
            SliceApp.PREF.putString("oss_token_key", "");
            // Loads the cache file JSON before the empty check, so resultJson is ready for the
            // later path-to-url swap.
            resultJson = getCacheResult();
            Log.i(TAG, "onClick: resultJson = " + resultJson);
            if(listTasks == null || listTasks.size() == 0) {
                return;
            }
            // 1 makes a later submitResult drop only whole COMMIT_NUM batches.
            commitMoment = 1;
            okToUpload.setText("正在上传");
            okToUpload.setEnabled(false);
            // keepUploading must be true before start, or the loop exits at once.
            keepUploading = true;
            uploadTaskThread = new UploadTaskThread();
            uploadTaskThread.start();

        }
    }

    // 初始化控件
    private void initWidgets() {


        // Upload stays disabled until onActivityResult or readProgress finds entries.
        resultPhotosView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mCacheResultPhotoAdapter = new CacheScanBarcodeResultPhotosAdapter(resultPhotosView);
        resultPhotosView.setAdapter(mCacheResultPhotoAdapter);
        mCacheResultPhotoAdapter.setItemClickListener(this);
        okToUpload.setEnabled(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // data is read without a null check, so a RESULT_OK for this request must carry an intent.
        if (resultCode == RESULT_OK && requestCode == CODE_CAMERA_PHOTOS) {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.task_error_msg);
            animation.setAnimationListener(new MainActivity.AnimationListenerAdapter() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    super.onAnimationEnd(animation);
                    layoutMapHint.setVisibility(View.INVISIBLE);
                }
            });
            layoutMapHint.setAnimation(animation);
            ArrayList<BarcodePhoto> resultBarcodePhotos = ((ArrayList<BarcodePhoto>) data.getSerializableExtra("resultPhotos"));
            if (resultBarcodePhotos != null) {
                // The returned list replaces resultPhotos wholesale rather than adding to it.
                resultPhotos.clear();
                resultPhotos.addAll(resultBarcodePhotos);
            }

            // Photos whose file is gone are dropped, and existing progress and urls carry over
            // from the adapter by path.
            listTasks = createUploadTask();
            // Max counts both pending and already submitted entries. For example, 5 pending and
            // 200 submitted gives 205.
            pbUploadProgress.setMax(listTasks.size() + successNum);
            mCacheResultPhotoAdapter.setUploadTask(listTasks);
            mCacheResultPhotoAdapter.setUploadTaskUrl(listTasks);
            showProgress();

            if (listTasks != null && listTasks.size() != 0) {
                okToUpload.setEnabled(true);
                scan.setText("继续");
                notice.setVisibility(View.VISIBLE);
            }

            // Each change to the list is sent to the Weex page, so readProgress can restore it
            // later.
            Map<String, Object> params = new HashMap<>();
            params.put("type", "saveProgress");
            params.put("submitSum", commitFinishSum);  // 已成功提交的总数
            params.put("uploadList", listTasks);
            mWXSDKInstance.fireGlobalEventCallback("barcode_event", params);

        }
    }

    @Override
    public void onDestroy() {
        // Stops the upload loop before the bus is unregistered and the activity goes.
        keepUploading = false;
        uploadTaskThread = null;
        BusProvider.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // initDebug loads OpenCV from the app's bundled libraries on each resume.
        OpenCVLoader.initDebug();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onItemClick(String path) {
        if (path != null) {
            startActivity(ViewImageActivity.getIntent(this, "file://" + path));
        }
    }

    @Override
    public void onDeleteClick(int position, String path) {
        // The position indexes listTasks; resultPhotos is matched by the upload's path.
        Upload upload = listTasks.get(position);
        // Only entries with progress 0 can be deleted. Otherwise a dialog explains this and closes
        // the item menu.
        int status = mCacheResultPhotoAdapter.getPathProgress(upload.getPath());
        if(status == 0) {
            // Removes only the first photo with the same path, then rewrites the cache file from
            // what remains.
            for (int i = 0; i < resultPhotos.size(); i++) {
                if (upload.getPath().equals(resultPhotos.get(i).getImg_url())) {
                    resultPhotos.remove(i);
                    break;
                }
            }
            String json = gson.toJson(resultPhotos);
            openPackage(json);
            // The entry is removed by position after its path was used above, and the image file
            // is deleted last.
            listTasks.remove(position);
            pbUploadProgress.setMax(listTasks.size() + successNum);
            mCacheResultPhotoAdapter.setUploadTask(listTasks);
            mCacheResultPhotoAdapter.setUploadTaskUrl(listTasks);
            showProgress();
            FileUtil.deleteFile(path);

            Map<String, Object> params = new HashMap<>();
            params.put("type", "saveProgress");
            params.put("submitSum", commitFinishSum);  // 已成功提交的总数
            params.put("uploadList", listTasks);
            mWXSDKInstance.fireGlobalEventCallback("barcode_event", params);
        } else {
            showHintDialog(new DialogDefineClick() {
                @Override
                public void defineClick() {
                    mCacheResultPhotoAdapter.closeMenu();
                }
            }, "提示", "只有等待上传的文件才可以删除呦", "取消", false);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // super is not called for back, so backDown alone decides whether to finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backDown();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Same leaving rules as the return button, except that a TASK_RESULT extra makes it toast and
     * finish straight away.
     */
    public void backDown() {
        String result = getIntent().getStringExtra(TASK_RESULT);

        if (result != null) {
            toast("请检查");
            finish();
            return;
        }
        if (currUploadMax > 0 && currUploadMax < listTasks.size() - 1 && keepUploading) {
            keepUploading = false;
            uploadTaskThread = null;
            showHintDialog(new DialogClickLinear() {
                @Override
                public void cancelClick() {
                    finish();
                }

                @Override
                public void defineClick() {
                    keepUploading = true;
                    uploadTaskThread = new UploadTaskThread();
                    uploadTaskThread.start();
                }
            }, getString(R.string.text_daltevia_hint), getString(R.string.hint_exit_text), getString(R.string.hint_exit), getString(R.string.again_upload), false);
        } else {
            if (currUploadNumber > 0 && successProgress != listTasks.size()) {
                toast("正在上传，请等待上传完");
                return;
            }
            finish();
        }
    }

    // 获取缓存文件的任务数据
    private String getCacheResult() {

        // Returns the cache file text, or null when the file is absent or the read fails.
        File cacheFile = new File(cacheDir + File.separator + CACHE_FILE_NAME);
        if (cacheFile.exists()) {
            try {
                return FileUtil.readFileSdcardFile(cacheFile.getAbsolutePath());
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /**
     * Replaces the cache file with json by deleting and recreating it. Nothing is written if
     * cacheDir does not exist.
     */
    private void openPackage(String json) {
        File file = new File(cacheDir);
        if (file.exists()) {
            File fileText = new File(cacheDir + File.separator + CACHE_FILE_NAME);
            if (fileText.exists()) {
                fileText.delete();
            }
            try {
                fileText.createNewFile();
                FileUtil.writeFileSdcardFile(fileText.getAbsolutePath(), json);
            } catch (IOException e) {
                e.printStackTrace();
                toast("保存失败");
            }
        }
    }


    /**
     * 通过扫码结果photos创建上传任务
     */
    public List<Upload> createUploadTask() {
        // Builds one Upload per photo and keeps it only if a file exists at its path. Progress and
        // url come from the adapter's record for that path, so they survive rebuilding the list.
        List<Upload> tasks = new ArrayList<>();
        for (BarcodePhoto photo : resultPhotos) {
            Upload tmp = new Upload();
            tmp.setType("photo");
            tmp.setPath(photo.getImg_url());
            tmp.setProgress(mCacheResultPhotoAdapter.getPathProgress(photo.getImg_url()));
            String url = mCacheResultPhotoAdapter.getPathUrl(photo.getImg_url());
            if(url != null) {
                tmp.setUrl(url);
            }
            tmp.setTitle(photo.getBar_code());
            File file = new File(tmp.getPath());
            if(file.exists()) {
                tasks.add(tmp);
            }
        }
        return tasks;
    }

    public List<Upload> multipleCreateUploadTask() {
        // Returns a new list holding the same Upload objects as listTasks.
        List<Upload> tasks = new ArrayList<>();
        for (Upload upload : listTasks) {
            tasks.add(upload);
        }
        return tasks;
    }

    /**
     * The loop thread compares itself against this field, so replacing or clearing it ends the old
     * thread's loop.
     */
    private volatile UploadTaskThread uploadTaskThread;

    /**
     * Polls once a second while keepUploading holds. The actual step runs on the handler's thread: either
     * post the index of the next step, or stop once currUploadMax reaches the list size.
     */
    class UploadTaskThread extends Thread {
        @Override
        public void run() {
            while (keepUploading && uploadTaskThread == this) {
                try {
                    // Nothing is posted while a step is under way (currUploadNumber 1 or more);
                    // the thread just sleeps.
                    if (currUploadNumber < 1) {
                        // Example: with 10 entries and currUploadMax at 10, the thread stops
                        // itself and posts 65552 to reset the button. It also posts 65537 for a
                        // retry if fewer than 10 entries were counted done.
                        if (currUploadMax >= listTasks.size()) {
                            // 当循环上传的进度大于上传任务时，即全部完成，停止线程
                            keepUploading = false;
                            uploadTaskThread = null;
                            Message message = Message.obtain();
                            message.what = 65552;
                            handler.sendMessage(message);

                            if (currentSuccessSum < listTasks.size()) {
                                // 重传 / 上传
                                Message retryMessage = Message.obtain();
                                retryMessage.what = 65537;
                                handler.sendMessage(retryMessage);
                            }
                            return;
                        }
                        // Send message data
                        Message message = Message.obtain();
                        // Any code not matched in the handler runs the step branch. arg1 is set
                        // here, but the handler reads currUploadMax instead.
                        message.what = 65538;
                        message.arg1 = currUploadNumber;
                        handler.sendMessage(message);
                    }

                    // An interrupt only logs, and the loop continues while its conditions hold.
                    sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            super.run();
        }
    }

    /**
     * Advances both counters. currUploadNumber rising to 1 or more stops the thread from posting
     * further steps, and currUploadMax moves to the next entry.
     */
    private void startUpload(String path, Upload task, int position) {
        currUploadNumber++;
        currUploadMax++;
    }

    /**
     * Created on the main thread with no Looper argument, so messages from UploadTaskThread run on
     * the UI thread, where views and lists are changed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 65537) {

                // 重传
                okToUpload.setText("再次上传");
                okToUpload.setEnabled(true);
                // Replaces the listener ButterKnife set, so later clicks on this button restart
                // the pass directly and no longer go through onClick.
                okToUpload.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SliceApp.PREF.putString("oss_token_key", "");
                        okToUpload.setText("正在上传");
                        okToUpload.setEnabled(false);
                        // 上传任务回归正常
                        List<Upload> tasks = multipleCreateUploadTask();
                        mCacheResultPhotoAdapter.setUploadTask(tasks);
                        mCacheResultPhotoAdapter.setUploadTaskUrl(tasks);
                        currentSuccessSum = 0;
                        currUploadNumber = 0;
                        currUploadMax = 0;
                        keepUploading = true;

                        // 软重启线程
                        uploadTaskThread = new UploadTaskThread();
                        uploadTaskThread.start();

                    }
                });

            } else if (msg.what == 65552) {
                okToUpload.setText("上传");
                okToUpload.setEnabled(false);
            } else if (msg.what == 65689) {
                Toast.makeText(BarcodeTaskStepsWebActivity.this, "提交失败!", Toast.LENGTH_SHORT).show();
            } else if (msg.what == FINISH_TASK_ERROR) {
                Toast.makeText(BarcodeTaskStepsWebActivity.this, "完成失败!", Toast.LENGTH_SHORT).show();
            } else {

                // Ignores a step that arrives after the pass has reached the end.
                if (currUploadMax >= listTasks.size()) {
                    // 完成停止
                    return;
                }
                Upload uploadVO = listTasks.get(currUploadMax);
                // Entries already at 100 are skipped and counted toward currentSuccessSum; the
                // rest go to startUpload.
                if(uploadVO.getProgress() < 100) {
                    // 任务进度 < 100 即开始上传
                    startUpload(uploadVO.getPath(), uploadVO, currUploadMax);
                } else {
                    currUploadMax++;
                    currentSuccessSum++;
                }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Shows successProgress over pending plus submitted, e.g. "3/205" with 5 pending and 200
     * submitted.
     */
    private void showProgress() {
        String text = successProgress + "/" + (listTasks.size() + successNum);
        tvUploadProgress.setText(getString(R.string.text_upload_progress, text));
        pbUploadProgress.setProgress(successProgress);
    }

    // 所有上传任务都有url之后提交
    public void checkUploadFinlish() {
        // Commits only once every entry has a non-blank url; one blank url holds back the whole
        // list.
        boolean allHaveUrl = true;
        for(Upload upload : listTasks) {
            if(StringUtil.isBlank(upload.getUrl())) {
                allHaveUrl = false;
            }
        }
        if(allHaveUrl) {
            uploadFinlishCommit();
        }
    }

    /**
     * Swaps each local path in resultJson for its url by plain text replacement, stores the result
     * under the task id, then tries a batch commit. Does nothing if resultJson was never loaded.
     */
    public void uploadFinlishCommit() {
        if (resultJson != null) {
            for (Upload upload : listTasks) {
                if (resultJson.contains(upload.getPath())) {
                    resultJson = resultJson.replace(upload.getPath(), upload.getUrl());
                }
            }
            SharedPreferences.Editor editor = getSharedPreferences("task_result_preference", MODE_PRIVATE).edit();
            editor.putString(task.getTaskid(), resultJson);
            editor.apply();
            okToUpload.setEnabled(false);
            okToUpload.setText("上传");
                commitTask();
        }
    }


    // 提交COMMIT_NUM整数倍条数的数据
    private void commitTask() {
        // Integer division, so fewer than COMMIT_NUM entries sends nothing.
        if(listTasks.size() / COMMIT_NUM < 1) {
            return;
        } else {
            JsonParser parser = new JsonParser();  //创建json解析器
            // resultJson must be a JSON array, or getAsJsonArray throws.
            JsonArray array = parser.parse(resultJson).getAsJsonArray();  // 创建jsonArray数组，并解析
            // 是json数组直接这么来
            List<BarcodePhoto> resultBarcodePhotos = new ArrayList<>();  // 转换
            // 把json转换成list
            for (JsonElement object : array) {
                BarcodePhoto resultBarcodePhoto = gson.fromJson(object, BarcodePhoto.class);
                resultBarcodePhotos.add(resultBarcodePhoto);
            }

            // The subList end must not exceed the number of photos parsed from resultJson.
            List<BarcodePhoto> childSet = resultBarcodePhotos.subList(0, COMMIT_NUM * (listTasks.size() / COMMIT_NUM));
            String commitJson = gson.toJson(childSet);

            Map<String, Object> params = new HashMap<>();
            params.put("type", "submitBarcode");
            params.put("data", commitJson);
            mWXSDKInstance.fireGlobalEventCallback("barcode_event", params);
        }
    }

    //  完成最后一个任务去提交
    private void commitLastTask() {
        // Sends the last listTasks.size() photos of resultJson. Example: 230 photos and 30 pending
        // sends indices 200 to 229.
        JsonParser parser = new JsonParser();  //创建json解析器
        JsonArray array = parser.parse(resultJson).getAsJsonArray();  // 创建jsonArray数组，并解析
        // 是json数组直接这么来
        List<BarcodePhoto> resultBarcodePhotos = new ArrayList<>();  // 转换
        // 把json转换成list
        for (JsonElement object : array) {
            BarcodePhoto resultBarcodePhoto = gson.fromJson(object, BarcodePhoto.class);
            resultBarcodePhotos.add(resultBarcodePhoto);
        }
        // 只提交尚未提交的最后一批

        List<BarcodePhoto> childSet = resultBarcodePhotos.subList(resultBarcodePhotos.size() - listTasks.size() , resultBarcodePhotos.size());
        String commitJson = gson.toJson(childSet);

        Map<String, Object> params = new HashMap<>();
        params.put("type", "submitBarcode");
        params.put("data", commitJson);
        mWXSDKInstance.fireGlobalEventCallback("barcode_event", params);
    }

    /**
     * Hand-builds a flat JSON object that always has userid and adds taskId, orderid, marketid and
     * rfversion only when they are non-blank. BizLogic.getCurrentUser must return a user.
     */
    private void initWeexView() {
        user = BizLogic.getCurrentUser();

        initJsonBuild = new StringBuilder();
        initJsonBuild.append("{");
        initJsonBuild.append("\"userid\":").append("\"").append(user.userid).append("\"");
        if (StringUtil.isNotBlank(task.getRealTaskid())) {
            initJsonBuild.append(",");
            initJsonBuild.append("\"taskId\":").append("\"").append(task.getRealTaskid()).append("\"");
        }
        if (StringUtil.isNotBlank(task.getOrderid())) {
            initJsonBuild.append(",");
            initJsonBuild.append("\"orderid\":").append("\"").append(task.getOrderid()).append("\"");
        }

        if (StringUtil.isNotBlank(task.getMarketid())) {
            initJsonBuild.append(",");
            initJsonBuild.append("\"marketid\":").append("\"").append(task.getMarketid()).append("\"");
        }

        if (StringUtil.isNotBlank(task.getRfversion())) {
            initJsonBuild.append(",");
            initJsonBuild.append("\"rfversion\":").append("\"").append(task.getRfversion()).append("\"");
        }

        initJsonBuild.append("}");

        // The rendered instance arrives later through onViewCreated.
        renderJs("task-barcode.js", initJsonBuild.toString(), "二维码任务", this);
    }

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        mWXSDKInstance = instance;
    }

    /**
     * 接收来自js发过来的消息事件
     */
    @Subscribe
    public void onBarcodeTaskStepViewEvent(AppEvent.BarcodeTaskStepViewEvent event) {
        // event.params must be non-null, since toString runs before the type check.
        Logger.d(TAG, "onBarcodeTaskStepViewEvent:>>>event type =" + event.eventType + ">>>params =" + event.params.toString());

        if (StringUtil.isBlank(event.eventType)) {
            return;
        }

        if (event.eventType.equals("submitResult")) {
            // 提交接口
            String ret = (String) event.params.get("ret");
            // ret is called on directly, so the page must send ret with submitResult.
            if (ret.equals("ok")) {
                Map<String, Object> detail = (Map<String, Object>) event.params.get("detail");
                // total must arrive as an Integer for this cast.
                int submitSum = (int)detail.get("total");  // 总提交的数量

                successNum += submitSum;

                toast("提交成功");

                // Batch submit drops whole batches from the front of both lists. Example: 450
                // entries with COMMIT_NUM 200 removes 400, lowering successProgress by up to 400.
                if (commitMoment == 1){

                    // 手动提交暂存任务
                    int committedCount = listTasks.size() / COMMIT_NUM * COMMIT_NUM;
                    for (int i = 0; i < committedCount ; i++) {
                        resultPhotos.remove(0);
                        listTasks.remove(0);
                        if (successProgress > 0) {
                            successProgress--;
                        }
                    }

                } else if (commitMoment == 2){

                    // 手动提交最后一个任务
                    int committedCount = listTasks.size();
                    for (int i = 0; i < committedCount ; i++) {
                        resultPhotos.remove(0);
                        listTasks.remove(0);
                        if (successProgress > 0) {
                            successProgress--;
                        }
                    }

                }

                // 同步listTask和resultPhotos
                String json = gson.toJson(resultPhotos);
                openPackage(json);
                listTasks = createUploadTask();
                mCacheResultPhotoAdapter.setUploadTask(listTasks);
                mCacheResultPhotoAdapter.setUploadTaskUrl(listTasks);

                pbUploadProgress.setMax(listTasks.size() + successNum);
                showProgress();

                // The counters reset and keepUploading is set true, but no thread starts here; the
                // next start comes from the upload button or the retry click.
                currentSuccessSum = 0;
                currUploadNumber = 0;
                currUploadMax = 0;
                keepUploading = true;

                Map<String, Object> params = new HashMap<>();
                params.put("type", "saveProgress");
                params.put("submitSum", commitFinishSum);  // 已成功提交的总数
                params.put("uploadList", listTasks);
                mWXSDKInstance.fireGlobalEventCallback("barcode_event", params);

                // A final submit is followed by asking the page to finish the task.
                if (commitMoment == 2){
                    Map<String, Object> finishParams = new HashMap<>();
                    finishParams.put("type", "finishTask");
                    mWXSDKInstance.fireGlobalEventCallback("barcode_event",finishParams);
                }



            } else {
                // A failure only shows a toast through the handler, and the lists are left as they
                // were.
                Message message = Message.obtain();
                message.what = 65689;
                handler.sendMessage(message);
            }

        } else if (event.eventType.equals("finishTaskResult")) {
            String ret = (String) event.params.get("ret");
            // Finishes with CACHE_FINAHS_TASK as the result code. "no" posts the failure toast,
            // and any other ret is ignored.
            if (ret.equals("ok")) {
                // 成功
                toast(getString(R.string.upload_success));
                setResult(CACHE_FINAHS_TASK);
                finish();
            } else if (ret.equals("no")) {
                Message message = Message.obtain();
                message.what = FINISH_TASK_ERROR;
                handler.sendMessage(message);
            }

        } else if (event.eventType.equals("setCommitNumber")) {
            // 设置每次自动提交的数量
            COMMIT_NUM = (int) event.params.get("submitNumber");
            taskHint.setText("友情提示:每拍摄上传成功"+COMMIT_NUM+"张，系统会自动提交一次。");
        } else if (event.eventType.equals("readProgress")) {
            // 读进度
            Map<String, Object> detail = event.params;
            // Restores saved state. successNum starts at the saved submitSum, and each saved
            // Upload is rebuilt and adds a BarcodePhoto made from its title and path; those with a
            // url count toward successProgress.
            if (detail != null && detail.size() != 0) {
                commitFinishSum = ((Integer) detail.get("submitSum")).intValue();
                successNum = commitFinishSum;
                String json = (String) detail.get("uploadList");
                JsonParser parser = new JsonParser();  //创建json解析器
                JsonArray array = parser.parse(json).getAsJsonArray();  // 创建jsonArray数组，并解析
                // 是json数组直接这么来
                List<Upload> uploads = new ArrayList<>();  // 转换
                // 把json转换成list
                for (JsonElement object : array) {
                    Upload upload = gson.fromJson(object, Upload.class);
                    uploads.add(upload);

                    BarcodePhoto resultBarcodePhoto = new BarcodePhoto(upload.getTitle(), upload.getPath());
                    // 重组resultPhotos
                    resultPhotos.add(resultBarcodePhoto);
                    if(upload.getUrl() != null) {
                        successProgress++;
                    }

                }
                listTasks = uploads;
                pbUploadProgress.setMax(listTasks.size() + successNum);
                mCacheResultPhotoAdapter.setUploadTask(listTasks);
                mCacheResultPhotoAdapter.setUploadTaskUrl(listTasks);
                String photosJson = gson.toJson(resultPhotos);
                openPackage(photosJson);

                // resultJson takes the rebuilt photo list, so a later commit can use it without
                // first reading the file through one-tap upload.
                resultJson = photosJson;


                showProgress();


                // 还有未上传的任务时允许上传
                if(successProgress < listTasks.size()) {
                    okToUpload.setEnabled(true);
                }

            }
        }

    }


    /**
     * Lets the user pick left (1) or right (2) scan direction, with right as the default. Pressing
     * the button runs the callback and then saves the pick per task id, so the scan button skips
     * this dialog next time. isOutSide sets whether the dialog can be cancelled.
     */
    public void showSuccessDialog(final DialogDefineClick dialogDefineClick, boolean isOutSide) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_scan_location_select, null);
        final ImageView leftBarcode = (ImageView) view.findViewById(R.id.left_barcode);
        final ImageView rightBarcode = (ImageView) view.findViewById(R.id.right_barcode);
        final TextView leftTv = (TextView) view.findViewById(R.id.tv_left);
        final TextView rightTv = (TextView) view.findViewById(R.id.tv_right);
        Button operate = (Button) view.findViewById(R.id.operate);
        rightBarcode.setBackgroundResource(R.drawable.ic_barcode_select);
        leftBarcode.setBackgroundResource(R.drawable.ic_barcode_no_select);
        leftTv.setVisibility(View.INVISIBLE);
        rightTv.setVisibility(View.VISIBLE);
        scanDirection = 2;
        leftBarcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                leftBarcode.setBackgroundResource(R.drawable.ic_barcode_select);
                rightBarcode.setBackgroundResource(R.drawable.ic_barcode_no_select);
                leftTv.setVisibility(View.VISIBLE);
                rightTv.setVisibility(View.INVISIBLE);
                scanDirection = 1;
            }
        });
        rightBarcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                leftBarcode.setBackgroundResource(R.drawable.ic_barcode_no_select);
                rightBarcode.setBackgroundResource(R.drawable.ic_barcode_select);
                leftTv.setVisibility(View.INVISIBLE);
                rightTv.setVisibility(View.VISIBLE);
                scanDirection = 2;
            }
        });
        builder.setView(view);
        builder.setCancelable(isOutSide);
        final AlertDialog dialog = builder.create();
        dialog.show();
        operate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // With a null callback, the pick is not saved.
                if (dialogDefineClick != null) {
                    dialogDefineClick.defineClick();
                    SharedPreferences.Editor editor = getSharedPreferences("user_scan_direction_of" + task.getTaskid(), MODE_PRIVATE).edit();
                    editor.putInt(task.getTaskid(), scanDirection);
                    editor.apply();
                }
            }
        });
    }

    /**
     * Last pick from the direction dialog, saved under the task id and read back by the scan
     * button.
     */
    private int scanDirection;
}
