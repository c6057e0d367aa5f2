/*
 * Shows one task's details and takes the worker through claiming it, checking in by location, and
 * opening the step screens that either upload answers at once or keep them in a local cache for
 * later upload. The activity is the ITaskDetailView of TaskDetailPresenter: it asks the presenter
 * to fetch, claim, start, cancel, withdraw or verify the task, and the presenter's view callbacks
 * update the task field and the main button. initWidgets turns the task's status string into the
 * button's label and click action, so it runs again whenever a fresh task arrives. Work screens
 * are launched for a result, and onActivityResult uses the request code and result code to close
 * the screen, clear cached results or offer a cached upload. Network calls first use "https" and
 * are repeated with "http" when serverExecption names the call that failed.
 */
package com.daltevia.ailinggong.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.app.ActInfoManager;
import com.daltevia.ailinggong.app.AppEvent;
import com.daltevia.ailinggong.app.BizLogic;
import com.daltevia.ailinggong.app.SliceApp;
import com.daltevia.ailinggong.net.AppConfig;
import com.daltevia.ailinggong.net.model.Task;
import com.daltevia.ailinggong.net.model.User;
import com.daltevia.ailinggong.presenter.TaskDetailPresenter;
import com.daltevia.ailinggong.service.LocationService;
import com.daltevia.ailinggong.ui.adapter.TaskDetailAdapter;
import com.daltevia.ailinggong.ui.base.BaseActivity;
import com.daltevia.ailinggong.ui.base.PickPhotoActivity;
import com.daltevia.ailinggong.ui.widget.CountdownView;
import com.daltevia.ailinggong.util.BusProvider;
import com.daltevia.ailinggong.util.DateUtil;
import com.daltevia.ailinggong.util.DensityUtil;
import com.daltevia.ailinggong.util.FileUtil;
import com.daltevia.ailinggong.util.Logger;
import com.daltevia.ailinggong.util.StringUtil;
import com.daltevia.ailinggong.view.ITaskDetailView;

import java.io.File;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.schedulers.Schedulers;

public class TaskDetailActivity extends PickPhotoActivity implements ITaskDetailView {

    /**
     * Intent extras read in onCreate: a serialized Task is shown directly, otherwise only the id
     * is known and the task is fetched.
     */
    public static final String EXTRA_TASK_ID = "task_id";
    public static final String EXTRA_TASK = "task";
    public static final String RESET_END_NODE = "resetEndNode";
    public static final String ROUTE_PLAN_NODE = "routePlanNode";
    public static final String SHOW_CUSTOM_ITEM = "showCustomItem";
    public static final String VOID_MODE = "voidMode";
    @InjectView(R.id.action_cancel)
    TextView actionCancel;
    @InjectView(R.id.refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    @InjectView(R.id.rv_detail_list)
    RecyclerView rvDetailList;
    @InjectView(R.id.btn_start)
    Button btnStartTask;
    @InjectView(R.id.layout_check_in)
    View layoutCheckIn;
    @InjectView(R.id.tv_check_in_address)
    TextView tvCheckInAddress;
    @InjectView(R.id.tv_check_is_success)
    TextView tvCheckIsSuccess;
    @InjectView(R.id.btn_confirm_check_in)
    Button btnConfirmCheck;
    @InjectView(R.id.btn_again_check)
    Button btServerCheckLoca;
    @InjectView(R.id.btn_near_navigation)
    Button btNearNavigation;
    /**
     * Created in initView before any task exists, given the task in initWidgets, and its countdown
     * is stopped in onDestroy.
     */
    TaskDetailAdapter detailAdapter;
    /**
     * Current task, replaced by getTaskDetail and by restored state; nearly every handler reads it
     * without a null check, so it must be set before initWidgets or any click runs.
     */
    private Task task;
    @InjectView(R.id.rg_upload_type)
    RadioGroup radioGroup;
    @InjectView(R.id.rb_timely_upload)
    RadioButton rbTimelyUpload;
    @InjectView(R.id.rb_cache_upload)
    RadioButton rbCacheUpload;
    @InjectView(R.id.tv_admin)
    TextView tvAdmin;
    @InjectView(R.id.btn_modify_answer)
    Button btModifyAnswer;
    /**
     * Subscription returned by pollVieStatus while a claim is pending; vieSuccess,
     * setTaskUnavailable and onDestroy stop it.
     */
    private Subscription pollSub;
    private TaskDetailPresenter presenter;
    /**
     * Each instance adds itself here in onCreate.
     */
    public static List<Activity> activityList = new LinkedList<>();
    private AlertDialog countdownDialog;
    private CountdownView countdownView;

    /**
     * Id used for fetches, fetch retries and pull-to-refresh; it starts as the intent extra and
     * follows the shown task after each getTaskDetail.
     */
    private String taskid;

    //签到是否成功
    private boolean signISSuccess = false;
    //地图定位
    private LocationClient locationClient;
    //保存在本地使用的Sharedpreferences
    private SharedPreferences taskPreference;
    //定位获取的经纬度
    private String currentLat = "0";//纬度
    /**
     * Both stay as strings and are "0" until checkInTask fills them; the server position check and
     * its http retry send them as they stand.
     */
    private String currentLon = "0";//经度

    private boolean isClose = true;
    //当前登录用户
    private User user = BizLogic.getCurrentUser();

    /**
     * Holder of the countdown view's surface, handed to that view once the surface has been
     * created.
     */
    private SurfaceHolder surfaceHolder;

    /**
     * Request codes for child screens; onActivityResult combines them with the result code to
     * decide whether to close this screen, clear cached results or switch the button to the cached
     * upload.
     */
    public static final int REQUEST_CODE_POST_CERT = 0x00;
    public static final int REQUEST_CODE_TASK_STEP = 0x01;
    public static final int REQUEST_CODE_CACHE_STEP = 0x02;
    public static final int REQUEST_CODE_CACHE_UPLOAD = 0x03;
    public static final int REQUEST_CODE_LAST_UPLOAD_STEP = 0x04;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each created instance is added to the static list first.
        activityList.add(this);
        setContentView(R.layout.activity_task_detail);
        // Views have to be injected before initView runs and before any presenter callback touches
        // them.
        ButterKnife.inject(this);
        BusProvider.getInstance().register(this);
        // Private store keyed by task id that holds the "lon,lat" pair saved on a check-in within
        // range; setCancel removes the entry.
        taskPreference = this.getSharedPreferences("task_preference", Activity.MODE_PRIVATE);
        presenter = new TaskDetailPresenter(this);
        // A task passed in the intent is shown at once; the id extra is only needed when the task
        // is missing.
        task = (Task) getIntent().getSerializableExtra(EXTRA_TASK);
        taskid = getIntent().getStringExtra(EXTRA_TASK_ID);

        // initView only sets up the list and the refresh control and needs no task, so it runs
        // before either branch.
        initView();

        // Without a task, initWidgets waits until the fetched task arrives through getTaskDetail.
        if (task == null) {
            presenter.fetchTaskDetail(taskid, "https");
        } else {
            initWidgets();

        }

    }

    @Override
    protected void onDestroy() {
        // Stops the claim polling so no poll result reaches a destroyed screen.
        if (pollSub != null && !pollSub.isUnsubscribed()) {
            pollSub.unsubscribe();
        }
        if (isClose) {
            isClose = false;
        }
        // Stops the countdown drawing thread as well as closing its dialog.
        dismissCountDownDialog();
        // Only the newest client made by startLocating is kept, so stopping it ends any location
        // request still pending.
        if (locationClient != null) {
            locationClient.stop();
        }
        if (detailAdapter != null) {
            detailAdapter.stopCountdown();
        }

        // The bus registration made in onCreate is undone last, after the superclass teardown.
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (task != null) {
            // Saved under "saveTask" so a recreated activity can get the task back without
            // fetching it again.
            outState.putSerializable("saveTask", task);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Runs after onCreate, so it only swaps the task field; widgets already built from the
        // intent or a fetch are not rebuilt here.
        super.onRestoreInstanceState(savedInstanceState);
        Task task = (Task) savedInstanceState.getSerializable("saveTask");
        if (task != null) {
            this.task = task;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A normal result is handled by the request code that launched the child screen.
        if (resultCode == RESULT_OK) {

            // The photo proof or step flow completed: close and report EVENT_FINISH_TASK; finish()
            // only schedules the close, so the hook after it still runs with this activity.
            if (requestCode == REQUEST_CODE_POST_CERT || requestCode == REQUEST_CODE_TASK_STEP) {
                finish();
                ActInfoManager actMgr = ActInfoManager.getInstance();
                actMgr.checkHook(this, "EVENT_FINISH_TASK", task.getTaskid());
            } else if (requestCode == REQUEST_CODE_CACHE_STEP) {
                // Cache steps returned normally: if both the folder and its package file exist,
                // e.g. <external files>/cacheTask/12-345/SlicejbosNativeCachePackage.txt for user
                // 12 and task 345, and the end time is still ahead, the start button becomes the
                // cached-upload button.
                String cacheFile = this.getExternalFilesDir(null).getAbsolutePath() + "/cacheTask/" + user.userid + "-" + task.getTaskid();
                String resultName = cacheFile + File.separator + "SlicejbosNativeCachePackage.txt";
                File file = new File(cacheFile);
                File resultFile = new File(resultName);
                if (file.exists() && resultFile.exists()) {
                    if (task.getEndtime().after(new Date())) {
                        btnStartTask.setText(R.string.text_upload_cache);
                        btnStartTask.setOnClickListener(v -> startActivityForResult(UploadCacheActivity.getStartIntent(this, task), REQUEST_CODE_CACHE_UPLOAD));
                    }
                }
            } else if (requestCode == REQUEST_CODE_CACHE_UPLOAD) {
                // The cached upload finished: drop the long-term cache folder and the saved result
                // record for this task, report completion when the task has an id, then close.
                deleteTaskCache(true);
                if (StringUtil.isNotBlank(task.getTaskid())) {
                    SharedPreferences prefs = SliceApp.CONTEXT.getSharedPreferences("task_result_preference", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.remove(task.getTaskid());
                    editor.apply();
                    ActInfoManager actMgr = ActInfoManager.getInstance();
                    actMgr.checkHook(this, "EVENT_FINISH_TASK", task.getTaskid());
                }
                finish();
            } else if (requestCode == REQUEST_CODE_LAST_UPLOAD_STEP) {
                finish();
            }
        } else if (resultCode == UploadCacheActivity.RESUNT_CODE_TASKDETAIL) {
            // UploadCacheActivity's own result code: the cache is cleared as above but the screen
            // stays open and the button goes back to starting the task, or is greyed when
            // judgeTaskIsStart returns false.
            if (requestCode == REQUEST_CODE_CACHE_UPLOAD) {
                deleteTaskCache(true);
                if (StringUtil.isNotBlank(task.getTaskid())) {
                    SharedPreferences prefs = SliceApp.CONTEXT.getSharedPreferences("task_result_preference", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.remove(task.getTaskid());
                    editor.apply();
                }
                btnStartTask.setText(R.string.start_task);
                if (DateUtil.judgeTaskIsStart(task.getStarttime().getTime())) {
                    btnStartTask.setOnClickListener(v -> checkInTask());
                } else {
                    btnStartTask.setBackgroundColor(getResources().getColor(R.color.text_color1));
                }
            }
        } else if (resultCode == TaskStepsCacheActivity.CACHE_FINAHS_TASK) {
            // The cache step flow reported the task finished: close the screen and report
            // completion if the task has an id.
            if (requestCode == REQUEST_CODE_CACHE_STEP) {
                finish();
                ActInfoManager actMgr = ActInfoManager.getInstance();
                if (StringUtil.isNotBlank(task.getTaskid())) {
                    actMgr.checkHook(this, "EVENT_FINISH_TASK", task.getTaskid());
                }
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @OnClick({R.id.action_return, R.id.action_cancel, R.id.btn_confirm_check_in, R.id.btn_again_check,R.id.tv_admin})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_admin:

             // Opens the web steps screen in preview mode; initWidgets only shows this entry for a
             // claimable task that has a template.
             startActivity(TaskStepsWebActivity.getStartIntent(this,task,"not_dir","status-pending-preview"));
                break;

            case R.id.action_return://跳转是返回
                finish();
                break;
            case R.id.btn_modify_answer://修改答案
                Intent intent =null;
              // Step screen choice: the first character of clientversion is parsed as a digit, so
              // it must be one; below 2 picks TaskStepsJumpActivity2, and 2 or more or a blank
              // version picks TaskStepsJumpActivity. For "1.8" the digit 1 selects the first. The
              // same rule is used wherever step screens open.
              if (StringUtil.isNotBlank(task.getClientversion())){
                  if(Integer.parseInt(String.valueOf(task.getClientversion().charAt(0)))<2){
                       intent = TaskStepsJumpActivity2.getModelStartIntent(this, task, "only_modify_answer");
                      startActivityForResult(intent,REQUEST_CODE_LAST_UPLOAD_STEP);
                  } else{
                       intent = TaskStepsJumpActivity.getModelStartIntent(this, task, "only_modify_answer");
                      startActivityForResult(intent,REQUEST_CODE_LAST_UPLOAD_STEP);
                  }
              }else{
                   intent = TaskStepsJumpActivity.getModelStartIntent(this, task, "only_modify_answer");
                  startActivityForResult(intent,REQUEST_CODE_LAST_UPLOAD_STEP);
              }
                break;
            // Check-in panel confirmed. signISSuccess comes from checkInTask or checkLocation;
            // while it is false nothing starts and the panel simply closes.
            case R.id.btn_confirm_check_in://确定
                layoutCheckIn.setVisibility(View.GONE);
                // Timely upload: a task already started (status "3") goes straight to doTask; any
                // other status asks the server to start it first.
                if (radioGroup.getCheckedRadioButtonId() == R.id.rb_timely_upload) {
                    if ("3".equals(task.getStatus()) && signISSuccess) {
                        doTask();
                    } else {
                        if (signISSuccess) {
                            presenter.startTask(task.getTaskid(), "https");
                        }
                    }
                } else {
                    // Cache upload mode follows the same pattern with checkIsHaveCahce(true) and
                    // startCacheTask.
                    if ("3".equals(task.getStatus()) && signISSuccess) {
                        checkIsHaveCahce(true);
                    } else {
                        if (signISSuccess) {
                            presenter.startCacheTask(task.getTaskid(), "https");
                        }
                    }

                }

                break;

            // Lets the server judge the position after the local distance check failed;
            // checkLocation handles its verdict.
            case R.id.btn_again_check://服务器校验位置
                layoutCheckIn.setVisibility(View.GONE);
                presenter.serverCheckUserLocation(task.getTaskid(), currentLon, currentLat, "https");
                break;
            default:
                break;
        }
    }

    @Override
    public void setTaskUnavailable() {
        pollSub.unsubscribe();
        // Another worker took the task: polling stops and the button is locked with the
        // taken-by-other text.
        btnStartTask.setEnabled(false);
        btnStartTask.setText(R.string.vied_by_other);
    }

    @Override
    public void vieSuccess(String lastTaskId) {
        // When lastTaskId is given it is fetched, so getTaskDetail switches the screen and taskid
        // to that task.
        if (StringUtil.isNotBlank(lastTaskId)) {
            presenter.fetchTaskDetail(lastTaskId, "https");
        }
        toast(getString(R.string.vie_success));
        // A task with a series template is fetched again by its own id.
        if (StringUtil.isNotBlank(task.getSeriestasktemplatejson())) {
            presenter.fetchTaskDetail(task.getTaskid(), "https");
        }
        // The claim is settled, so polling stops if it is still running.
        if (!pollSub.isUnsubscribed()) {
            pollSub.unsubscribe();
        }

        btnStartTask.setText(R.string.start_task);
        // Same start-time rule as status "2" in initWidgets: a start time now or past enables
        // check-in and the cancel action; a later or missing start time greys the button and shows
        // when it starts.
        if (task.getStarttime() != null && !task.getStarttime().after(new Date())) {
            actionCancel.setVisibility(View.VISIBLE);
            btnStartTask.setEnabled(true);
            btnStartTask.setOnClickListener(v -> checkInTask());
        } else {
            btnStartTask.setBackgroundColor(getResources().getColor(R.color.text_color1));
            btnStartTask.setEnabled(false);
            btnStartTask.setText(getString(R.string.task_start_time) + DateUtil.getFriendlyTime(task.getStarttime()));
        }
        if (task.getNearby() != null && task.getNearby().equals("1")) {
            if (task.getLatitude() != null && task.getLongitude() != null) {
                if (user.getMarketinfo() != null) {
                    if (!task.getMarketid().equals(user.getMarketinfo().getId())) {
                    }
                }
            }
        }
        // Tells other screens on the bus that this task is now in status "2".
        BusProvider.getInstance().post(new AppEvent.TaskStatusEvent(task.getTaskid(), "2"));
    }

    @Override
    public void waiting() {
        // The claim is queued: poll its status and keep the subscription so it can be stopped
        // later, with the button locked meanwhile.
        pollSub = presenter.pollVieStatus(task.getTaskid());
        btnStartTask.setEnabled(false);
        btnStartTask.setText(R.string.vie_waiting);
    }

    @Override
    public void setStarted() {
        // Setting status "3" locally makes later confirmations skip the start request and go
        // directly to the work screens.
        task.setStatus("3");
        if (radioGroup.getCheckedRadioButtonId() == R.id.rb_timely_upload) {//实时
            doTask();
        } else {//缓存上传
            checkIsHaveCahce(true);
        }
    }

    @Override
    public void setCancel() {
        // Cancelling drops the long-term cache folder and the saved check-in position before
        // closing.
        deleteTaskCache(true);
        taskPreference.edit().remove(task.getTaskid()).apply();
        finish();
    }

    /**
     * Deletes the task's folder, userid-taskid under AppConfig.LONG_CACHE_DIR for true or
     * AppConfig.TEMP_CACHE_DIR for false, on an io thread so the caller is not blocked. The walk
     * covers two levels: files directly in the folder and the files inside each subfolder.
     * File.delete only removes empty folders, so a folder nested deeper keeps its content and the
     * top folder then stays as well. A missing folder is skipped without starting background work.
     */
    public void deleteTaskCache(boolean isFilesDir) {
        String cacheFile;

        if (isFilesDir) { //files文件目录
            cacheFile = AppConfig.LONG_CACHE_DIR + File.separator + user.userid + "-" + task.getTaskid();
        } else { //cache缓存目录
            cacheFile = AppConfig.TEMP_CACHE_DIR + File.separator + user.userid + "-" + task.getTaskid();
        }

        File dir = new File(cacheFile);
        if (dir.exists()) {
            Observable.create(new Observable.OnSubscribe<Object>() {
                @Override
                public void call(Subscriber<? super Object> subscriber) {
                    try {
                        if (dir.isDirectory()) {
                            for (File f : dir.listFiles()) {
                                if (f.isDirectory()) {
                                    for (File child : f.listFiles()) {
                                        child.delete();
                                    }
                                }
                                f.delete();
                            }
                            dir.delete();
                        }
                    } catch (Exception e) {
                        subscriber.onNext(null);
                    }
                }
            }).subscribeOn(Schedulers.io()).subscribe();
        }
    }

    @Override
    public void setWithdraw() {
        finish();
    }

    /**
     * Retry table for failed https calls: source names the presenter call that failed and the same
     * call is repeated with "http". An unknown source or a null presenter does nothing.
     * fetchTaskDetail is retried with the taskid field because the task itself may not be loaded
     * yet.
     */
    @Override
    public void serverExecption(String source) {
        if (presenter != null) {
            if (source.equals("fetchTaskDetail")) {
                presenter.fetchTaskDetail(taskid, "http");
            } else if (source.equals("vieTask")) {
                presenter.vieTask(task.getTaskid(), "http");
            } else if (source.equals("startTask")) {
                presenter.startTask(task.getTaskid(), "http");
            } else if (source.equals("startCacheTask")) {
                presenter.startCacheTask(task.getTaskid(), "http");
            } else if (source.equals("cancelTask")) {
                presenter.cancelTask(task.getTaskid(), "http");
            } else if (source.equals("serverCheckUserLocation")) {
                presenter.serverCheckUserLocation(task.getTaskid(), currentLon, currentLat, "http");
            } else if (source.equals("withdrawTask")) {
                presenter.withdrawTask(task.getTaskid(), "http");
            }
        }
    }

    @Override
    public void setFinished() {
        // Work submitted: the button shows waiting-for-confirmation and the cancel action is
        // hidden.
        btnStartTask.setEnabled(false);
        btnStartTask.setText(R.string.to_be_confirm);
        actionCancel.setVisibility(View.GONE);
    }

    @Override
    public void getTaskDetail(Task task) {
        // Before replacing, the new task is announced under the old task's id so any holder of the
        // old one can swap it; skipped on the first load, when no task is set.
        if (this.task != null) {
            BusProvider.getInstance().post(new AppEvent.ReplaceTaskEvent(this.task.getTaskid(), task));
        }

        this.task = task;
        if (this.task != null) {
            // Keeps taskid in step so pull-to-refresh and fetch retries ask for the task now
            // shown, which can differ from the intent id after vieSuccess fetched lastTaskId.
            taskid = this.task.getTaskid();
        }

        // Rebuilds every widget from the new task's status.
        initWidgets();

    }

    @Override
    public void showProgressDialog() {
        // The spinner change is posted to the layout's message queue instead of running inside the
        // caller.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
            }
        });
        super.showProgressDialog();
    }

    @Override
    public void dismissProgressDialog() {
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
            }
        });
        super.dismissProgressDialog();
    }

    @Override
    public void showCountdownDialog() {
        // Built at most once: countdownDialog is never set back to null, so after the first call
        // later calls neither rebuild nor reshow it.
        if (countdownDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            countdownView = new CountdownView(this);
            // The countdown surface is placed above the window and made translucent, while the
            // dialog window below it gets alpha 0 and full-screen size, so what the countdown view
            // draws is what shows.
            countdownView.setZOrderOnTop(true);
            countdownView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
            surfaceHolder = countdownView.getHolder();
            surfaceHolder.addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    // The view only gets its surface and the screen size once the surface exists,
                    // then draws on its own thread; dismissCountDownDialog stops that thread.
                    countdownView.setSurfaceHolder(surfaceHolder, DensityUtil.screenWidthInPix(TaskDetailActivity.this), DensityUtil.screenHeightInPix(TaskDetailActivity.this));
                    Thread thread = new Thread(countdownView);
                    thread.start();
                }

                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {

                }
            });
            builder.setView(countdownView);
            // Not cancelable, so only dismissCountDownDialog closes it.
            builder.setCancelable(false);
            countdownDialog = builder.create();
            Window window = countdownDialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.alpha = 0.0f;
            lp.width = DensityUtil.screenWidthInPix(this);
            lp.height = DensityUtil.screenHeightInPix(this);
            window.setAttributes(lp);
            countdownDialog.show();
        }
    }

    @Override
    public void dismissCountDownDialog() {
        // countdownView is always set together with the dialog, so checking the dialog also guards
        // the view; the drawing thread stops before the dialog goes away.
        if (countdownDialog != null) {
            countdownView.colseThread();
            countdownDialog.dismiss();
        }
    }

    private void initView() {
        swipeRefreshLayout.setColorSchemeResources(R.color.color_adapter1, android.R.color.holo_green_light, android.R.color.holo_orange_light);
        // Pull-to-refresh fetches by the taskid field over https, and the fetched task rebuilds
        // the screen like the first load does.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (presenter != null) {
                    presenter.fetchTaskDetail(taskid, "https");
                }
            }
        });
        rvDetailList.setAnimation(null);

        // Item clicks go to detailClick, which opens links and images in other screens.
        detailAdapter = new TaskDetailAdapter(rvDetailList);
        detailAdapter.setCallback(detailClick);

        // Gap size from R.dimen.item_space, put above every row except the first.
        int spacingInPixels = getResources().getDimensionPixelOffset(R.dimen.item_space);
        rvDetailList.addItemDecoration(new SpaceItemDecoration(spacingInPixels));

        rvDetailList.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        rvDetailList.setLayoutManager(mLayoutManager);
        rvDetailList.setItemAnimator(new DefaultItemAnimator());
        rvDetailList.setAdapter(detailAdapter);
    }

    /**
     * Turns task.getStatus() into the start button's label, enabled state and action, and sets the
     * cancel or withdraw action, the upload-mode picker, the admin entry and the modify-answer
     * button. It runs after every task load, so showing a new status only needs another call. The
     * task field must be set, since it is read without a null check.
     */
    private void initWidgets() {
        if (detailAdapter != null) {
            rvDetailList.setVisibility(View.VISIBLE);
            // The list only becomes visible once a task exists.
            detailAdapter.setTask(task);
        }
        // Default action of the top cancel view; status "4" replaces it with withdrawing.
        actionCancel.setOnClickListener(v -> showCancelDialog());
        // Status "-2": the button ends up enabled with the look-at-failed text and opens the steps
        // in read mode with REQUEST_CODE_CACHE_UPLOAD, so a normal return runs that cleanup branch
        // in onActivityResult.
        if ("-2".equals(task.getStatus())) {
            btnStartTask.setText(SliceApp.CONTEXT.getString(R.string.task_status_failed));
            btnStartTask.setEnabled(false);
            btnStartTask.setPadding(15, 0, 15, 0);
            btnStartTask.setText(SliceApp.CONTEXT.getString(R.string.text_taskfaild_look));
            btnStartTask.setEnabled(true);
            btnStartTask.setOnClickListener(v -> {
              if (StringUtil.isNotBlank(task.getClientversion()) ){
                  if(Integer.parseInt(String.valueOf(task.getClientversion().charAt(0)))<2){
                      Intent readIntent = TaskStepsJumpActivity2.getModelStartIntent(this, task, "read");
                      startActivityForResult(readIntent, REQUEST_CODE_CACHE_UPLOAD);
                  }else{
                      Intent readIntent = TaskStepsJumpActivity.getModelStartIntent(this, task, "read");
                      startActivityForResult(readIntent, REQUEST_CODE_CACHE_UPLOAD);
                  }
              } else {
                  Intent readIntent = TaskStepsJumpActivity.getModelStartIntent(this, task, "read");
                  startActivityForResult(readIntent, REQUEST_CODE_CACHE_UPLOAD);
              }
            });
        } else if ("-1".equals(task.getStatus())) {
            // Status "-1" works the same way with the closed-look text; the request code, and so
            // the onActivityResult branch, depends on which step screen the version picks.
            btnStartTask.setText(R.string.task_closed);
            btnStartTask.setEnabled(false);

            btnStartTask.setPadding(15, 0, 15, 0);
            btnStartTask.setText(SliceApp.CONTEXT.getString(R.string.text_taskclose_look));
            btnStartTask.setEnabled(true);
            btnStartTask.setOnClickListener(v -> {
                if (StringUtil.isNotBlank(task.getClientversion()) ){
                    if(Integer.parseInt(String.valueOf(task.getClientversion().charAt(0)))<2){
                        Intent readIntent = TaskStepsJumpActivity2.getModelStartIntent(this, task, "read");
                        startActivityForResult(readIntent, REQUEST_CODE_CACHE_STEP);
                    }else{
                        Intent readIntent = TaskStepsJumpActivity.getModelStartIntent(this, task, "read");
                        startActivityForResult(readIntent, REQUEST_CODE_CACHE_UPLOAD);
                    }
                } else {
                    Intent readIntent = TaskStepsJumpActivity.getModelStartIntent(this, task, "read");
                    startActivityForResult(readIntent, REQUEST_CODE_CACHE_UPLOAD);
                }


            });
        } else if ("1".equals(task.getStatus())) {
            // Status "1" (claimable): visitors, recognised by user id "1", go to hintTourist
            // instead of claiming. The block after this chain handles status "1" again and decides
            // whether the button is usable yet.
            btnStartTask.setText(R.string.vie_task);
            btnStartTask.setOnClickListener(v -> {
                if (StringUtil.isNotBlank(user.userid) && user.userid.equals("1")) {
                    //visitor  游客
                    hintTourist();
                } else {
                    presenter.vieTask(task.getTaskid(),"https");
                }
            });
        } else if ("2".equals(task.getStatus())) {
            // Status "2": check-in opens only when the start time is now or past; a null start
            // time falls into the disabled branch.
            if (task.getStarttime() != null && !task.getStarttime().after(new Date())) {
                actionCancel.setVisibility(View.VISIBLE);
                btnStartTask.setText(R.string.start_task);
                btnStartTask.setOnClickListener(v -> checkInTask());
            } else {
                btnStartTask.setBackgroundColor(getResources().getColor(R.color.text_color1));
                btnStartTask.setEnabled(false);
                btnStartTask.setText(getString(R.string.task_start_time) + DateUtil.getFriendlyTime(task.getStarttime()));
            }
        } else if ("3".equals(task.getStatus())) {
            // Status "3": the task is started, so the button checks in again; if a cached package
            // exists and the end time is ahead, the button offers the cached upload instead.
            actionCancel.setVisibility(View.VISIBLE);
            btnStartTask.setText(R.string.start_task);
            btnStartTask.setOnClickListener(v -> checkInTask());
            String cacheFile = SliceApp.CONTEXT.getExternalFilesDir(null).getAbsolutePath() + "/cacheTask/" + user.userid + "-" + task.getTaskid();
            String resultName = cacheFile + File.separator + "SlicejbosNativeCachePackage.txt";
            File file = new File(cacheFile);
            File resultFile = new File(resultName);

            if (file.exists() && resultFile.exists()) {
                if (task.getEndtime().after(new Date())) {
                    btnStartTask.setText(R.string.text_upload_cache);
                    btnStartTask.setOnClickListener(v -> {
                        startActivityForResult(UploadCacheActivity.getStartIntent(this, task), REQUEST_CODE_CACHE_UPLOAD);
                    });
                }
            }
        } else if ("4".equals(task.getStatus())) {//待审核
            // Status "4": the top action becomes withdraw, limited by a deadline. With end time,
            // claim time and processing hours all known, checkEndTimeGreaterLimi chooses between
            // claim time plus processing hours and the end time as that deadline; claimed at 10:00
            // with 2 processing hours gives 12:00 as the first candidate.
            actionCancel.setVisibility(View.VISIBLE);
            actionCancel.setText(getString(R.string.text_withdraw_task));

            if (task.getEndtime() != null && task.getUservietime() != null && task.getProcessingtime() != null) {

                if (DateUtil.checkEndTimeGreaterLimi(task.getEndtime().getTime(), task.getUservietime().getTime() + DateUtil.hourToMill(task.getProcessingtime()))) {

                    // A non-negative taskTimeSurplus30Minute result is put into the remaining-time
                    // hint; it is computed here and captured by the listener, so the dialog shows
                    // the value from when the widgets were built, not from the tap.
                    long time = DateUtil.taskTimeSurplus30Minute(task.getUservietime().getTime() + DateUtil.hourToMill(task.getProcessingtime()));
                    if (time >= 0) {
                        actionCancel.setOnClickListener(v -> {
                            showWithdrawDialog(SliceApp.CONTEXT.getString(R.string.text_hint_surplus_time, time));
                        });
                    } else {
                        // A negative result leaves taskTimeEffectiv to choose between hiding the
                        // withdraw action and a plain confirmation dialog.
                        if (!DateUtil.taskTimeEffectiv(task.getUservietime().getTime() + DateUtil.hourToMill(task.getProcessingtime()))) {
                            actionCancel.setVisibility(View.GONE);
                        } else {
                            actionCancel.setOnClickListener(v -> {
                                showWithdrawDialog(SliceApp.CONTEXT.getString(R.string.confirm_to_withdraw_task));
                            });
                        }
                    }
                } else {
                    // The same three outcomes, measured from the end time alone.
                    long time = DateUtil.taskTimeSurplus30Minute(task.getEndtime().getTime());
                    if (time >= 0) {
                        actionCancel.setOnClickListener(v -> {
                            showWithdrawDialog(SliceApp.CONTEXT.getString(R.string.text_hint_surplus_time, time));
                        });
                    } else {
                        if (!DateUtil.taskTimeEffectiv(task.getEndtime().getTime())) {
                            actionCancel.setVisibility(View.GONE);
                        } else {
                            actionCancel.setOnClickListener(v -> {
                                showWithdrawDialog(SliceApp.CONTEXT.getString(R.string.confirm_to_withdraw_task));
                            });
                        }
                    }
                }
            } else {
                // A task without an end time has no withdraw deadline.
                long deadline = task.getEndtime() != null ? task.getEndtime().getTime() : Long.MAX_VALUE;
                // Reached when any of the three times is missing; the same three outcomes apply to
                // the end time or the fallback.
                long time = DateUtil.taskTimeSurplus30Minute(deadline);
                if (time >= 0) {
                    actionCancel.setOnClickListener(v -> {
                        showWithdrawDialog(SliceApp.CONTEXT.getString(R.string.text_hint_surplus_time, time));
                    });
                } else {
                    if (!DateUtil.taskTimeEffectiv(deadline)) {
                        actionCancel.setVisibility(View.GONE);
                    } else {
                        actionCancel.setOnClickListener(v -> {
                            showWithdrawDialog(SliceApp.CONTEXT.getString(R.string.confirm_to_withdraw_task));
                        });
                    }
                }
            }
            // Whatever the withdraw outcome, the main button stays locked as waiting for
            // confirmation.
            btnStartTask.setText(R.string.to_be_confirm);
            btnStartTask.setEnabled(false);
        } else if ("5".equals(task.getStatus())) {
            // Statuses "5" and "6" only show a locked label.
            btnStartTask.setEnabled(false);
            btnStartTask.setText(R.string.confirmed);
        } else if ("6".equals(task.getStatus())) {
            btnStartTask.setEnabled(false);
            btnStartTask.setText(R.string.paid);
        }
        // Second pass for status "1": the button is locked with the friendly claim time until
        // getVietime() is now or past, then re-enabled with the claim action; a null claim time
        // keeps it locked.
        if ("1".equals(task.getStatus())) {
            btnStartTask.setEnabled(false);
            btnStartTask.setText(DateUtil.getFriendlyTime(task.getVietime()) + getString(R.string.start_to_vie));
            if (task.getVietime() != null && !task.getVietime().after(new Date())) {//抢
                btnStartTask.setText(R.string.vie_task);
                btnStartTask.setEnabled(true);
                btnStartTask.setOnClickListener(v -> {
                    if (StringUtil.isNotBlank(user.userid) && user.userid.equals("1")) {
                        //visitor  游客
                        hintTourist();
                    } else {
                        presenter.vieTask(task.getTaskid(), "https");
                    }
                });
            }
        }

        // The button is made visible for every status.
        btnStartTask.setVisibility(View.VISIBLE);
        try {
            if ("3".equals(task.getStatus()) || "2".equals(task.getStatus())) {
                if (task.getNearby().equals("1")) {
                    if (task.getLatitude() != null && task.getLongitude() != null) {
                        if (task.getLongitude() != null && user.getMarketinfo() != null) {
                            if (!task.getMarketid().equals(user.getMarketinfo().getId())) {
                            }
                        }
                    }
                }
            }
        } catch (NullPointerException e) {
            // A null nearby flag, market id or market info reached in the block above ends here
            // and hides the navigation button.
            btNearNavigation.setVisibility(View.GONE);
            Logger.d("daltevia", "It may be a single country");
        }
        // The navigation click is set whatever the status; clickNavigation parses the task's
        // latitude and longitude.
        btNearNavigation.setOnClickListener(view -> clickNavigation());

        // Only a stored uploadType of 1 shows the upload-mode picker here; the checked button is
        // read at confirmation to choose timely or cached work.
        int uploadType = SliceApp.PREF.getInt("uploadType", 0);
        if (uploadType == 1) {
            radioGroup.setVisibility(View.VISIBLE);
        }

        // The admin preview entry needs openAdmin at 1, a claimable task and a template.
        int openAdmin = SliceApp.PREF.getInt("openAdmin",0);
        if (openAdmin==1&&task.getStatus().equals("1")&&StringUtil.isNotBlank(task.getTemplatejson())){
            tvAdmin.setVisibility(View.VISIBLE);
        }

        // A started task that carries an error message shows the modify-answer button.
        if (task.getErrormessage()!=null&&task.getErrormessage().length()>0&&task.getStatus().equals("3")){
            btModifyAnswer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, which
     * becomes false.
     */
    private boolean isInstallByread(String packageName) {
        try {
            getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * start baidu navigation applaction
     */
    public void baiduNavigation(String startlat, String startlon, String startName,
                                String tolat, String tolon, String toName) {
        // Builds an intent: URI for a walking route from the current fix to the task, in bd09ll as
        // startLocating requests; an origin of 31.2,121.4 gives origin=latlng:31.2,121.4|name:自己.
        // Intent.getIntent parses the #Intent;...;end suffix into the target package and scheme,
        // and any failure shows a toast.
        try {
            StringBuilder builder = new StringBuilder(); // 此Intent可以发起百度客户端进行路线规划，能自动启动百度客户端
            builder.append("intent://map/direction?origin=latlng:");
            builder.append(startlat).append(",").append(startlon).append("|name:自己").append("&destination=latlng:");
            builder.append(tolat).append(",").append(tolon).append("|name:").append(toName);
            builder.append("&mode=walking");
            builder.append("&coord_type=bd09ll");
            builder.append("&referer=" + "Autohome|GasStation" + "#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
            Intent intent = Intent.getIntent(builder.toString());
            startActivity(intent);
        } catch (Exception e) {
            toast("百度地图导航失败！");
            e.printStackTrace();
        }
    }

    /**
     * start gaode navigation ;
     */
    public void gaodeNavigation(String sName, String slat, String slon, String toName, String toLat, String tolon) {
        // Builds an androidamap route URI from the start and end points and their names;
        // setPackage limits the ACTION_VIEW intent to that one app, and a failure to start it
        // shows a toast. Coordinates come unchanged from the location client's bd09ll result.
        try {
            StringBuilder builder = new StringBuilder();
            builder.append("androidamap://route?sourceApplication=").append("daltevia");
            builder.append("&slat=").append(slat).append("&slon=").append(slon);
            builder.append("&sname=").append(sName);
            builder.append("&dlat=").append(toLat).append("&dlon=").append(tolon);
            builder.append("&dname=").append(toName);
            builder.append("&dev=0");
            builder.append("&t=4");
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(builder.toString()));
            intent.setPackage("com.autonavi.minimap");
            startActivity(intent);
        } catch (Exception e) {
            toast("高德地图启动失败");
        }

    }

    /**
     * Chooses the map app by what is installed: with both, a choice dialog; with one, that app
     * directly; with none, a toast. Each path first gets a fresh fix through startLocating, and
     * each listener unregisters itself on its first result so one tap launches navigation once.
     * Task coordinates are parsed and turned back into strings, so "31.20" is passed as "31.2".
     */
    public void clickNavigation() {

        if (isInstallByread("com.baidu.BaiduMap") && isInstallByread("com.autonavi.minimap")) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            // The camera-picker layout is reused, with its three texts replaced for the map
            // choice.
            View selectView = LayoutInflater.from(this).inflate(R.layout.dialog_select_camera, null);
            ((TextView) selectView.findViewById(R.id.tv_hint_titlet)).setText("请选择导航地图");
            ((TextView) selectView.findViewById(R.id.tv_daltevia_camera)).setText("百度地图导航");
            ((TextView) selectView.findViewById(R.id.tv_default_camera)).setText("高德地图导航");
            alertDialog.setView(selectView);
            final AlertDialog dialog = alertDialog.create();
            TextView tvDalteviaCmaera = (TextView) selectView.findViewById(R.id.tv_daltevia_camera);
            tvDalteviaCmaera.setOnClickListener(v -> {

                startLocating(new BDLocationListener() {
                    @Override
                    public void onReceiveLocation(BDLocation bdLocation) {
                        locationClient.unRegisterLocationListener(this);
                        if (bdLocation != null) {
                            baiduNavigation(bdLocation.getLatitude() + "", bdLocation.getLongitude() + "", "", Double.parseDouble(task.getLatitude()) + "", Double.parseDouble(task.getLongitude()) + "", "终点");
                        }
                    }
                });
            });
            TextView tvDefaultCmaera = (TextView) selectView.findViewById(R.id.tv_default_camera);


            tvDefaultCmaera.setOnClickListener(v -> {
                startLocating(new BDLocationListener() {
                    @Override
                    public void onReceiveLocation(BDLocation bdLocation) {
                        locationClient.unRegisterLocationListener(this);
                        if (bdLocation != null) {
                            gaodeNavigation("起点", bdLocation.getLatitude() + "", bdLocation.getLongitude() + "", "终点", Double.parseDouble(task.getLatitude()) + "", Double.parseDouble(task.getLongitude()) + "");
                        }
                    }
                });
            });
            dialog.show();

        } else if (isInstallByread("com.baidu.BaiduMap")) {//百度
            startLocating(new BDLocationListener() {
                @Override
                public void onReceiveLocation(BDLocation bdLocation) {
                    locationClient.unRegisterLocationListener(this);
                    if (bdLocation != null) {
                        baiduNavigation(bdLocation.getLatitude() + "", bdLocation.getLongitude() + "", "", Double.parseDouble(task.getLatitude()) + "", Double.parseDouble(task.getLongitude()) + "", "终点");
                    }
                }
            });
        } else if (isInstallByread("com.autonavi.minimap")) {//高德
            startLocating(new BDLocationListener() {
                @Override
                public void onReceiveLocation(BDLocation bdLocation) {
                    locationClient.unRegisterLocationListener(this);
                    if (bdLocation != null) {
                        gaodeNavigation("起点", bdLocation.getLatitude() + "", bdLocation.getLongitude() + "", "终点", Double.parseDouble(task.getLatitude()) + "", Double.parseDouble(task.getLongitude()) + "");
                    }
                }
            });
        } else {
            toast("小零检测到您没有安装百度地图或高德地图.无法开启导航");
        }
    }

    /**
     * 开始定位
     */
    private void startLocating(BDLocationListener listener) {

        // Options for one check: bd09ll coordinates, high-accuracy mode with GPS, and an address
        // string that checkInTask shows in the panel.
        LocationClientOption option = new LocationClientOption();
        option.setCoorType("bd09ll");
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        option.setLocationNotify(true);

        // Only one client lives at a time: the previous one is stopped before a new one is built,
        // and the caller's listener is the only one registered on the new client.
        if (locationClient != null) {
            locationClient.stop();
        }
        locationClient = new LocationClient(getApplicationContext());
        locationClient.setLocOption(option);
        locationClient.registerLocationListener(listener);
        locationClient.start();
    }

    /**
     * Gets one fix and decides whether the worker may start. The spinner runs until the first
     * result. The position used is the fix itself, or LocationService.lat/lon when the fix is null
     * or carries Double.MIN_VALUE coordinates. With task coordinates present and gpsCheck "1", the
     * distance from BizLogic.coordinate2Distance must be below the limit; otherwise check-in
     * succeeds without any comparison.
     */
    private void checkInTask() {
        showProgressDialog();
        startLocating(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                // The limit is 2.0 in whatever unit coordinate2Distance returns; a parseable
                // validcheckindistance replaces it, so "0.5" makes a distance of 0.8 fail, and an
                // unparsable value keeps 2.0.
                Double limitDistance = 2.0;
                if (StringUtil.isNotBlank(task.getValidcheckindistance())) {
                    try {
                        limitDistance = Double.parseDouble(task.getValidcheckindistance());
                    } catch (Exception e) {
                    }
                }
                // The listener removes itself so later fixes from the same client do not run the
                // check again.
                locationClient.unRegisterLocationListener(this);
                dismissProgressDialog();
                if (bdLocation != null) {
                    // Coordinates equal to Double.MIN_VALUE count as no fix: the service's stored
                    // position is used, while the address text still comes from this result.
                    if (bdLocation.getLongitude() == Double.MIN_VALUE || bdLocation.getLatitude() == Double.MIN_VALUE) {
                        currentLat = LocationService.lat + "";
                        currentLon = LocationService.lon + "";
                        if (StringUtil.isNotBlank(task.getLongitude()) && StringUtil.isNotBlank(task.getLatitude())) {
                            double distance = BizLogic.coordinate2Distance(task.getLatitude(), task.getLongitude(), currentLat, currentLon);
                            layoutCheckIn.setVisibility(View.VISIBLE);
                            if ("1".equals(task.getGpsCheck())) {//校验签到range.
                                if (distance < limitDistance) {
                                    // Inside the limit the "lon,lat" pair is saved under the task
                                    // id with a synchronous commit.
                                    SharedPreferences.Editor editor = taskPreference.edit();
                                    editor.putString(task.getTaskid(), currentLon + "," + currentLat).commit();//签到用
                                } else {
                                    // Outside the limit the panel shows the failure text and the
                                    // server-check button, the flag is cleared and the rest is
                                    // skipped, so confirming starts nothing.
                                    layoutCheckIn.setVisibility(View.VISIBLE);
                                    btServerCheckLoca.setVisibility(View.VISIBLE);
                                    tvCheckIsSuccess.setText(getString(R.string.sign_in_fail));
                                    tvCheckInAddress.setText(getString(R.string.sign_fail_why));
                                    signISSuccess = false;
                                    return;
                                }
                            }
                        }
                        // Reached with no task coordinates, no gps check, or a passed distance:
                        // the panel shows the address if there is one and the flag allows
                        // starting.
                        layoutCheckIn.setVisibility(View.VISIBLE);
                        if (StringUtil.isNotBlank(bdLocation.getAddrStr())) {
                            tvCheckInAddress.setText(getString(R.string.fmt_check_in_address, bdLocation.getAddrStr()));
                            signISSuccess = true;
                        } else {
                            tvCheckInAddress.setText(null);
                            signISSuccess = true;
                        }

                    } else {
                        //发送心跳广播
                        if (bdLocation.getLongitude() != Double.MIN_VALUE && bdLocation.getLatitude() != Double.MIN_VALUE) {
                            // A usable fix also sends the app's heartbeat broadcast.
                            Intent intent = new Intent();
                            intent.setAction("com.daltevia.ailinggong.ACTION_HEARTBEAT");
                            TaskDetailActivity.this.sendBroadcast(intent);
                        }
                        // The fix's own coordinates become the current position and go through the
                        // same distance rule as above.
                        currentLat = bdLocation.getLatitude() + "";
                        currentLon = bdLocation.getLongitude() + "";
                        if (StringUtil.isNotBlank(task.getLongitude()) && StringUtil.isNotBlank(task.getLatitude())) {
                            double distance = BizLogic.coordinate2Distance(task.getLatitude(), task.getLongitude(), currentLat, currentLon);
                            layoutCheckIn.setVisibility(View.VISIBLE);
                            if ("1".equals(task.getGpsCheck())) { //校验签到range
                                //user range distance
                                if (distance < limitDistance) {
                                    SharedPreferences.Editor editor = taskPreference.edit();
                                    editor.putString(task.getTaskid(), currentLon + "," + currentLat).commit();//签到用
                                } else {
                                    layoutCheckIn.setVisibility(View.VISIBLE);
                                    btServerCheckLoca.setVisibility(View.VISIBLE);
                                    tvCheckIsSuccess.setText(getString(R.string.sign_in_fail));
                                    tvCheckInAddress.setText(getString(R.string.sign_fail_why));
                                    signISSuccess = false;
                                    return;
                                }
                            }
                        }
                        layoutCheckIn.setVisibility(View.VISIBLE);
                        if (StringUtil.isNotBlank(bdLocation.getAddrStr())) {
                            tvCheckInAddress.setText(getString(R.string.fmt_check_in_address, bdLocation.getAddrStr()));
                            signISSuccess = true;
                        } else {
                            tvCheckInAddress.setText(null);
                            signISSuccess = true;
                        }
                    }

                } else {
                    // No result at all: the service's position is used, and with no address the
                    // text is cleared.
                    currentLat = LocationService.lat + "";
                    currentLon = LocationService.lon + "";
                    if (StringUtil.isNotBlank(task.getLongitude()) && StringUtil.isNotBlank(task.getLatitude())) {
                        double distance = BizLogic.coordinate2Distance(task.getLatitude(), task.getLongitude(), currentLat, currentLon);
                        layoutCheckIn.setVisibility(View.VISIBLE);
                        if ("1".equals(task.getGpsCheck())) {
                            if (distance < limitDistance) {
                                SharedPreferences.Editor editor = taskPreference.edit();
                                editor.putString(task.getTaskid(), currentLon + "," + currentLat).commit();//签到用
                            } else {
                                layoutCheckIn.setVisibility(View.VISIBLE);
                                btServerCheckLoca.setVisibility(View.VISIBLE);
                                tvCheckIsSuccess.setText(getString(R.string.sign_in_fail));
                                tvCheckInAddress.setText(getString(R.string.sign_fail_why));
                                signISSuccess = false;
                                return;
                            }
                        }
                    }
                    layoutCheckIn.setVisibility(View.VISIBLE);
                    // 没有定位结果，也就没有地址
                    tvCheckInAddress.setText(null);
                    signISSuccess = true;
                }
            }
        });


        // This listener only restyles the two radio buttons so the chosen one looks selected; it
        // is set again on every check-in, and the upload decision reads getCheckedRadioButtonId
        // when confirming.
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.rb_timely_upload://实时上传
                    rbTimelyUpload.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_cache_upload_bg));
                    rbTimelyUpload.setTextColor(getResources().getColor(R.color.text_color1));
                    rbCacheUpload.setTextColor(getResources().getColor(R.color.color_white));
                    rbCacheUpload.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_check_in_confirm));

                    break;
                case R.id.rb_cache_upload://缓存上传
                    rbCacheUpload.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_cache_upload_bg));
                    rbCacheUpload.setTextColor(getResources().getColor(R.color.text_color1));
                    rbTimelyUpload.setTextColor(getResources().getColor(R.color.color_white));
                    rbTimelyUpload.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_check_in_confirm));
                    break;
                default:
                    break;
            }
        });
    }

    /**
     * Timely path: a task without a template only needs photo proof through PostPhotoActivity,
     * whose normal return closes this screen and reports completion; a templated task goes on to
     * the cache check in timely mode.
     */
    private void doTask() {
        if (StringUtil.isBlank(task.getTemplatejson())) {
            Intent intent = new Intent(this, PostPhotoActivity.class);
            intent.putExtra("taskId", task.getTaskid());
            intent.putExtra("gpsCheck", "1".equals(task.getGpsCheck()));
            startActivityForResult(intent, REQUEST_CODE_POST_CERT);
        } else {
            checkIsHaveCahce(false);
        }
    }

    private void showCancelDialog() {
        showHintDialog(new BaseActivity.DialogClickLinear() {
            @Override
            public void cancelClick() {

            }

            @Override
            public void defineClick() {
                // Confirming asks the server to cancel; setCancel is the callback that clears
                // local data and closes.
                presenter.cancelTask(task.getTaskid(), "https");
            }

        }, SliceApp.CONTEXT.getString(R.string.text_daltevia_hint), SliceApp.CONTEXT.getString(R.string.confirm_to_cancel_task), SliceApp.CONTEXT.getString(R.string.no_cancel), SliceApp.CONTEXT.getString(R.string.confirm), true);
    }

    private void showWithdrawDialog(String tsxtString) {
        showHintDialog(new BaseActivity.DialogClickLinear() {
            @Override
            public void cancelClick() {

            }

            @Override
            public void defineClick() {
                // Confirming asks the server to withdraw the submitted work; setWithdraw closes
                // the screen.
                presenter.withdrawTask(task.getTaskid(), "https");
            }

        }, SliceApp.CONTEXT.getString(R.string.text_daltevia_hint), tsxtString, SliceApp.CONTEXT.getString(R.string.no_cancel), SliceApp.CONTEXT.getString(R.string.confirm), true);
    }

    /**
     * Handles the server's position verdict: only "pass" sets signISSuccess, any other value
     * leaves it as it was, which after a failed local check is false. It then dispatches exactly
     * as the confirm button does, so a rejected position starts nothing.
     */
    @Override
    public void checkLocation(String checkResult) {
        //签到是否成功
        if ("pass".equals(checkResult)) {
            signISSuccess = true;
        }
        layoutCheckIn.setVisibility(View.GONE);
        if (radioGroup.getCheckedRadioButtonId() == R.id.rb_timely_upload) {

            if ("3".equals(task.getStatus()) && signISSuccess) {
                doTask();
            } else {
                if (signISSuccess) {
                    presenter.startTask(task.getTaskid(), "https");
                }
            }
        } else {

            if ("3".equals(task.getStatus()) && signISSuccess) {
                checkIsHaveCahce(true);
            } else {
                if (signISSuccess) {
                    presenter.startCacheTask(task.getTaskid(), "https");
                }
            }
        }
    }

    /***
     * @param isCacheUpload  true:缓存上传  false: 实时上传
     */
    public void checkIsHaveCahce(Boolean isCacheUpload) {

        // The record in task_result_preference under the task id tells which unfinished work
        // exists: "currTaskCache" in it means work in the temporary folder, "cacheTask" means work
        // in the long-term folder, and when both appear currTaskCache is checked first and wins. A
        // blank or unmarked record means no earlier work.
        if (!isCacheUpload) {//实时上传
            SharedPreferences prefs = SliceApp.CONTEXT.getSharedPreferences("task_result_preference", Context.MODE_PRIVATE);
            String jsonRes = prefs.getString(task.getTaskid(), "");
            if (StringUtil.isNotBlank(jsonRes) && (jsonRes.contains("currTaskCache") || jsonRes.contains("cacheTask"))) {
                //继续或删除

                if (jsonRes.contains("currTaskCache")) {//将临时结果上传
                    // Timely mode with temporary work simply continues it.
                    tempCacheDoTask();
                } else if (jsonRes.contains("cacheTask")) {//将之前的结果上传
                    // 是否继续上传缓存
                    showHintDialog(new BaseActivity.DialogClickLinear() {
                        // Removing deletes the long-term folder and the record, then starts fresh
                        // timely work; the other button resumes the long-term cached work instead.
                        @Override
                        public void cancelClick() {
                            // 清除缓存文件夹
                            deleteTaskCache(true);
                            SharedPreferences prefs = SliceApp.CONTEXT.getSharedPreferences("task_result_preference", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.remove(task.getTaskid());
                            editor.apply();
                            tempCacheDoTask();
                        }

                        @Override
                        public void defineClick() {
                            // 继续上传 cacheTask/user-taskid 目录下的缓存
                            cacheDoTask();
                        }
                    }, SliceApp.CONTEXT.getString(R.string.text_daltevia_hint), SliceApp.CONTEXT.getString(R.string.hint_check_iscache), SliceApp.CONTEXT.getString(R.string.text_remove), SliceApp.CONTEXT.getString(R.string.hint_cache_upload), false);
                }
            } else {
                // No earlier work: start timely work in the temporary folder.
                tempCacheDoTask();
            }
        } else {//缓存上传

            // Cache mode: long-term work or no work goes to cacheDoTask; only temporary work asks
            // the user first.
            SharedPreferences prefs = SliceApp.CONTEXT.getSharedPreferences("task_result_preference", Context.MODE_PRIVATE);
            String jsonRes = prefs.getString(task.getTaskid(), "");
            if (StringUtil.isNotBlank(jsonRes) && (jsonRes.contains("currTaskCache") || jsonRes.contains("cacheTask"))) {
                if (jsonRes.contains("currTaskCache")) {//将临时结果上传
                    // 是否继续上传缓存
                    showHintDialog(new BaseActivity.DialogClickLinear() {
                        // Removing deletes the temporary folder and the record, then uses the
                        // cache flow; the other button continues the temporary timely work.
                        @Override
                        public void cancelClick() {
                            deleteTaskCache(false);
                            SharedPreferences prefs = SliceApp.CONTEXT.getSharedPreferences("task_result_preference", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.remove(task.getTaskid());
                            editor.apply();
                            cacheDoTask();
                        }

                        @Override
                        public void defineClick() {
                            tempCacheDoTask();

                        }
                    }, SliceApp.CONTEXT.getString(R.string.text_daltevia_hint), SliceApp.CONTEXT.getString(R.string.hint_check_at_iscache), SliceApp.CONTEXT.getString(R.string.text_remove), SliceApp.CONTEXT.getString(R.string.hint_timely_upload), false);
                } else if (jsonRes.contains("cacheTask")) {//将之前的结果上传
                    cacheDoTask();
                }
            } else {
                cacheDoTask();
            }
        }

    }

    //在临时目录中做任务
    private void tempCacheDoTask() {
        // Temporary folder userid-taskid under AppConfig.TEMP_CACHE_DIR, the same one
        // deleteTaskCache(false) removes, with Thumbnail and Photo subfolders. The step screen
        // opens only when FileUtil reports the main folder usable; otherwise nothing happens. A
        // normal return closes this screen.
        String fileDirPath = AppConfig.TEMP_CACHE_DIR + File.separator + user.userid + "-" + task.getTaskid();
        if (FileUtil.createDirIfNotExisted(fileDirPath, false)) {
            FileUtil.createDirIfNotExisted(fileDirPath + File.separator + "Thumbnail", false);//缩略图
            FileUtil.createDirIfNotExisted(fileDirPath + File.separator + "Photo", false);//原图
            if (StringUtil.isNotBlank(task.getClientversion()) ){
                if(Integer.parseInt(String.valueOf(task.getClientversion().charAt(0)))<2){
                    Intent intent = TaskStepsJumpActivity2.getStartIntent(this, task, fileDirPath);
                    startActivityForResult(intent, REQUEST_CODE_LAST_UPLOAD_STEP);
                } else{
                    Intent intent = TaskStepsJumpActivity.getStartIntent(this, task, fileDirPath);
                    startActivityForResult(intent, REQUEST_CODE_LAST_UPLOAD_STEP);
                }
            } else {
                Intent intent = TaskStepsJumpActivity.getStartIntent(this, task, fileDirPath);
                startActivityForResult(intent, REQUEST_CODE_LAST_UPLOAD_STEP);
            }

        }
    }

    /**
     * Cache-mode start: without a template the photo proof screen is used as in doTask. With one,
     * the folder <external files>/cacheTask/userid-taskid, where initWidgets and onActivityResult
     * look for the package file, is created with Thumbnail and Photo subfolders, and the cache
     * step screen opens with REQUEST_CODE_CACHE_STEP.
     */
    private void cacheDoTask() {
        if (StringUtil.isBlank(task.getTemplatejson())) {
            Intent intent = new Intent(this, PostPhotoActivity.class);
            intent.putExtra("taskId", task.getTaskid());
            intent.putExtra("gpsCheck", "1".equals(task.getGpsCheck()));
            startActivityForResult(intent, REQUEST_CODE_POST_CERT);
        } else {
            String fileDirPath = this.getExternalFilesDir(null).getAbsolutePath();
            if (FileUtil.createDirIfNotExisted(fileDirPath + "/cacheTask/" + user.userid + "-" + task.getTaskid(), false)) {
                FileUtil.createDirIfNotExisted(fileDirPath + "/cacheTask/" + user.userid + "-" + task.getTaskid() + File.separator + "Thumbnail", false);//缩略图
                FileUtil.createDirIfNotExisted(fileDirPath + "/cacheTask/" + user.userid + "-" + task.getTaskid() + File.separator + "Photo", false);//原图
                if (StringUtil.isNotBlank(task.getClientversion()) ){
                    if(Integer.parseInt(String.valueOf(task.getClientversion().charAt(0)))<2){
                        Intent intent = TaskStepsCacheActivity2.getStartIntent(this, task, fileDirPath + "/cacheTask/" + user.userid + "-" + task.getTaskid());
                        startActivityForResult(intent, REQUEST_CODE_CACHE_STEP);
                    }else{
                        Intent intent = TaskStepsCacheActivity.getStartIntent(this, task, fileDirPath + "/cacheTask/" + user.userid + "-" + task.getTaskid());
                        startActivityForResult(intent, REQUEST_CODE_CACHE_STEP);
                    }
                } else {
                    Intent intent = TaskStepsCacheActivity.getStartIntent(this, task, fileDirPath + "/cacheTask/" + user.userid + "-" + task.getTaskid());
                    startActivityForResult(intent, REQUEST_CODE_CACHE_STEP);
                }

            }
        }
    }

    /**
     * Adapter callbacks: text links open in the web view screen, images and text-image links open
     * in the image viewer, and the app-server click does nothing.
     */
    private TaskDetailAdapter.ItemClickCallback detailClick = new TaskDetailAdapter.ItemClickCallback() {

        @Override
        public void onClickTextUrl(String url) {
            TaskDetailActivity.this.startActivity(WebviewActivity.getStartIntent(TaskDetailActivity.this, url));
        }

        @Override
        public void onClickImage(String url) {
            TaskDetailActivity.this.startActivity(ViewImageActivity.getIntent(TaskDetailActivity.this, url));
        }

        @Override
        public void onClickAppServer() {
        }

        @Override
        public void onClickTextImageUrl(String url) {
            TaskDetailActivity.this.startActivity(ViewImageActivity.getIntent(TaskDetailActivity.this, url));
        }

    };

    /**
     * Adds a fixed top gap to every row except position 0, so a space of 8 px puts 8 px between
     * rows and none above the first.
     */
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        private int space;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            //除第一项外，每项顶部留出间距
            if (parent.getChildPosition(view) != 0)
                outRect.top = space;
        }
    }

    /**
     * Visitor prompt: the first button keeps the screen open; the second opens login and closes
     * this screen.
     */
    public void hintTourist() {
        showHintDialog(new BaseActivity.DialogClickLinear() {
            @Override
            public void cancelClick() {
            }

            @Override
            public void defineClick() {
                Intent intent = new Intent(TaskDetailActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        }, SliceApp.CONTEXT.getString(R.string.text_daltevia_hint), SliceApp.CONTEXT.getString(R.string.visitor_notlook_hint), SliceApp.CONTEXT.getString(R.string.again_look), SliceApp.CONTEXT.getString(R.string.go_register), false);
    }
}
