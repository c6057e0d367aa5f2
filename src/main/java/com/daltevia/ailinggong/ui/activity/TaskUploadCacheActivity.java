/*
 * Shows a finished task's cached files, uploads them, and then submits the task result together
 * with a location fix. initWidgets hands the launch intent to TaskUploadCacheViewModel, fills the
 * list adapter, and starts the file-list upload unless lost evidence files are reported. Upload
 * callbacks move to the main thread and copy each file's state into the view model and then the
 * adapter. When the run completes, checkUploadFinishAndChangeUi turns the bottom button into a
 * retry or a submit action. Submitting gets a location, uploads the result JSON and either
 * finishes with RESULT_OK or shows location hints. The view model's progress state is shared by
 * every path and also decides what back does.
 */
package com.daltevia.ailinggong.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.app.SliceApp;
import com.daltevia.ailinggong.manager.base.log.SjLogUtil;
import com.daltevia.ailinggong.manager.enums.LogTagEnum;
import com.daltevia.ailinggong.manager.task.TaskUploadCallback;
import com.daltevia.ailinggong.manager.task.beans.TaskUploadInfoBean;
import com.daltevia.ailinggong.manager.task.beans.UploadResultBean;
import com.daltevia.ailinggong.manager.task.beans.file.TaskUploadFileBean;
import com.daltevia.ailinggong.manager.task.interfaces.GetTaskUploadInfoCallback;
import com.daltevia.ailinggong.net.model.MiniTask;
import com.daltevia.ailinggong.ui.HuanXin.helper.HXHelper;
import com.daltevia.ailinggong.ui.adapter.TaskUploadCacheAdapter;
import com.daltevia.ailinggong.ui.adapter.TaskUploadCacheErrorAdapter;
import com.daltevia.ailinggong.ui.base.BaseActivity;
import com.daltevia.ailinggong.ui.dialog.TaskUploadCacheErrorDialog;
import com.daltevia.ailinggong.ui.dialog.TaskUploadCommitDialog;
import com.daltevia.ailinggong.util.NetWorkUtil;
import com.daltevia.ailinggong.util.SjThreadUtil;
import com.daltevia.ailinggong.view.IJsRenderListener;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class TaskUploadCacheActivity extends BaseActivity implements IJsRenderListener {

    /** 点返回区域与系统返回/KeyCode 连发时，折叠为一次，减轻 backDown 横跳 */
    private static final long BACK_DOWN_DEBOUNCE_MS = 700L;

    /**
     * Package-private rather than private so the injector in the same package can assign them.
     * They stay null until ButterKnife.inject runs in onCreate.
     */
    RecyclerView uploadTaskList;
    Button btStartUpload;
    TextView tvClearCache;
    LinearLayout tvActionGoBack;
    TextView tvUploadTitle;
    TextView uploadNotice;
    private TaskUploadCacheAdapter uploadCacheAdapter;

    /**
     * Kept between calls so a visible instance can be reused. It is replaced when it is null or
     * already added.
     */
    private TaskUploadCommitDialog commitDialog;
    private TaskUploadCacheErrorDialog errorDialog;
    /**
     * Uptime of the last accepted back action. Starting at 0 lets the first press through, because
     * uptime since boot is normally far above 700 ms.
     */
    private long lastBackDownUptimeMs = 0L;

    /**
     * Created in the constructor, so it is ready before onCreate runs. It holds the upload state
     * that every callback reads and writes, and onDestroy releases it.
     */
    final TaskUploadCacheViewModel mViewModel;

    public TaskUploadCacheActivity() {
        this.mViewModel = new TaskUploadCacheViewModel();
    }

    /**
     * Callback for the whole file list, passed by both startUploadFileList and
     * retryUploadFileList. Per-file events reach the adapter only while the view model is not in
     * UPLOAD_CANCEL.
     */
    private final TaskUploadCallback uploadFileListCallback = new TaskUploadCallback() {

        @Override
        public void onFileUploadSuccess(final TaskUploadFileBean taskUploadFileBean) {
            SjLogUtil.i(LogTagEnum.UPLOAD_TASK_INFO.getTag(), "单文件上传成功 fileId:" + taskUploadFileBean.getFileId() + " stepIndex:" + taskUploadFileBean.getStepIndex());

            // The view model and the adapter are updated only on the main thread, and only while
            // the page is still alive.
            SjThreadUtil.runOnMainThread(() -> {
                if (!isSafeToUpdateUi()) {
                    return;
                }
                // After a cancel, the file's final state is still recorded in the view model, but
                // its list row is left as it was.
                if (TaskUploadCacheViewModel.TaskUploadProgressEnum.UPLOAD_CANCEL == mViewModel.getCurrentUploadProgress()) {
                    mViewModel.updateUploadFileInfo(taskUploadFileBean);
                    return;
                }

                mViewModel.updateUploadFileInfo(taskUploadFileBean);
                if (uploadCacheAdapter != null) {
                    uploadCacheAdapter.updateTaskStatus(taskUploadFileBean);
                }
            });
        }

        @Override
        public void onFileUploadCancel(final TaskUploadFileBean taskUploadFileBean) {
            SjLogUtil.i(LogTagEnum.UPLOAD_TASK_INFO.getTag(), "单文件上传取消 fileId:" + taskUploadFileBean.getFileId());

            SjThreadUtil.runOnMainThread(() -> {
                if (!isSafeToUpdateUi()) {
                    return;
                }
                mViewModel.updateUploadFileInfo(taskUploadFileBean);
            });
        }

        @Override
        public void onUploadProgress(TaskUploadFileBean taskUploadFileBean) {
            // This check and the state change run on the calling thread before anything is posted.
            // The first progress event therefore switches the state to UPLOAD_FILE_LIST at once,
            // unless a cancel has already been recorded.
            if (TaskUploadCacheViewModel.TaskUploadProgressEnum.UPLOAD_CANCEL == mViewModel.getCurrentUploadProgress()) {
                return;
            }
            mViewModel.setCurrentUploadProgress(TaskUploadCacheViewModel.TaskUploadProgressEnum.UPLOAD_FILE_LIST);
            SjThreadUtil.runOnMainThread(() -> {
                if (!isSafeToUpdateUi()) {
                    return;
                }
                mViewModel.updateUploadFileInfo(taskUploadFileBean);

                if (uploadCacheAdapter != null) {
                    uploadCacheAdapter.updateTaskStatus(taskUploadFileBean);
                }
            });
        }

        @Override
        public void onFileUploadFailure(final TaskUploadFileBean taskUploadFileBean, String errorMsg) {
            SjLogUtil.w(LogTagEnum.UPLOAD_TASK_INFO.getTag(), "单文件上传失败 fileId:" + taskUploadFileBean.getFileId() + " 错误:" + errorMsg);
            SjThreadUtil.runOnMainThread(() -> {
                if (!isSafeToUpdateUi()) {
                    return;
                }
                if (TaskUploadCacheViewModel.TaskUploadProgressEnum.UPLOAD_CANCEL == mViewModel.getCurrentUploadProgress()) {
                    mViewModel.updateUploadFileInfo(taskUploadFileBean);
                    return;
                }

                mViewModel.updateUploadFileInfo(taskUploadFileBean);
                if (uploadCacheAdapter != null) {
                    uploadCacheAdapter.updateTaskStatus(taskUploadFileBean);
                }
            });

        }

        @Override
        public void onUploadAllFinish(final UploadResultBean uploadResultBean) {
            SjLogUtil.i(LogTagEnum.UPLOAD_TASK_INFO.getTag(), "【节点】全部文件上传完成 是否全部成功:" + uploadResultBean.isAllSuccess());

            SjThreadUtil.runOnMainThread(() -> {
                if (!isSafeToUpdateUi()) {
                    return;
                }
                if (uploadCacheAdapter != null) {
                    // Reloads the whole list from the view model, so every row shows its final
                    // per-file state before the button changes.
                    List<TaskUploadFileBean> fileList = mViewModel.getNeedUploadFileList();
                    if (fileList != null) {
                        uploadCacheAdapter.setUploadTask(fileList);
                    }
                }
                // Only a fully successful run is marked UPLOAD_FILE_LIST_SUCCESS. Otherwise the
                // state is left as it was, and checkUploadFinishAndChangeUi decides what the
                // button becomes.
                if (uploadResultBean.isAllSuccess()) {
                    mViewModel.setCurrentUploadProgress(TaskUploadCacheViewModel.TaskUploadProgressEnum.UPLOAD_FILE_LIST_SUCCESS);
                }
                checkUploadFinishAndChangeUi(uploadResultBean);
            });

        }

    };

    /**
     * Receives the outcome of uploadResultJsonFile, which startUploadResultFile starts once a
     * location has been obtained.
     */
    private final TaskUploadCacheViewModel.TaskResultUploadCallback uploadCallback = new TaskUploadCacheViewModel.TaskResultUploadCallback() {

        @Override
        public void success() {
            SjLogUtil.i(LogTagEnum.UPLOAD_TASK_INFO.getTag(), "【节点】结果文件上传成功，任务提交完成");

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!isSafeToUpdateUi()) {
                        return;
                    }
                    // RESULT_OK tells the caller the task was submitted. The page closes right
                    // after the success toast.
                    setResult(RESULT_OK);
                    toast(getString(R.string.upload_success));
                    finish();
                }
            });
        }

        @Override
        public void fail(String errorMsg) {
            SjLogUtil.w(LogTagEnum.UPLOAD_TASK_INFO.getTag(), "结果文件上传失败 " + errorMsg);
            if (!isSafeToUpdateUi()) {
                return;
            }
            // The submitting dialog is cleared and the message shown. The page stays open, and its
            // submit button still opens the commit dialog, so the user can try again.
            dismissProgressDialog();
            toast(errorMsg);
        }

        @Override
        public void gpsError() {
            SjLogUtil.w(LogTagEnum.UPLOAD_TASK_INFO.getTag(), "定位异常，无法获取经纬度");
            TaskUploadCacheActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!isSafeToUpdateUi()) {
                        return;
                    }
                    dismissProgressDialog();

                    // With Wi-Fi off, the dialog's define action opens the system Wi-Fi settings.
                    // With Wi-Fi on, the dialog only asks the user to wait and submit again.
                    if (!NetWorkUtil.checkWifiIsEnable(TaskUploadCacheActivity.this)) { //wifi未开启的情况下，告诉用户打开wifi
                        showHintDialog(
                                new DialogClickLinear() {
                                    @Override
                                    public void defineClick() {
                                        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                                        TaskUploadCacheActivity.this.startActivity(intent);
                                    }

                                    @Override
                                    public void cancelClick() {

                                    }
                                },
                                SliceApp.CONTEXT.getString(R.string.text_daltevia_hint),
                                TaskUploadCacheActivity.this.getString(R.string.upload_cache_gps_weak_open_wifi),
                                TaskUploadCacheActivity.this.getString(R.string.cancel),
                                TaskUploadCacheActivity.this.getString(R.string.open_wifi), false
                        );

                    } else { //wifi打开的情况下，告诉用户，GPS当前信号弱，请稍作停留，再提交
                        showHintDialog(
                                new DialogDefineClick() {
                                    @Override
                                    public void defineClick() {

                                    }

                                },
                                SliceApp.CONTEXT.getString(R.string.text_daltevia_hint),
                                TaskUploadCacheActivity.this.getString(R.string.upload_cache_gps_weak_retry_submit),
                                TaskUploadCacheActivity.this.getString(R.string.i_know), false);
                    }

                }
            });

        }

        /*
         * @param distance 当前提交位置与任务计划位置的距离差 km
         */
        @Override
        public void submitLocRangError(final double distance,
                                       final String mFinishLocationLat,
                                       final String mFinishLocationLon) {
            SjLogUtil.w(LogTagEnum.UPLOAD_TASK_INFO.getTag(), "提交位置超出范围 距离:" + distance + "km");
            TaskUploadCacheActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!isSafeToUpdateUi()) {
                        return;
                    }
                    dismissProgressDialog();
                    // Shown when the view model judges the submit position too far from the task.
                    // The distance in kilometres arrives alongside the latitude and longitude it
                    // was measured from.
                    showHintDialog(
                            new DialogClickLinear() {
                                @Override
                                public void defineClick() {
                                    // Opens ServiceActivity with a prefilled message. The message
                                    // joins the order id, the longitude, the latitude and the
                                    // distance in kilometres, in that order.
                                    Intent intent = new Intent(TaskUploadCacheActivity.this, ServiceActivity.class);
                                    intent.putExtra("extra_visitor_info", HXHelper.getInstance().getVisitorInfo());
                                    intent.putExtra("extra_service_im_number", "kefu1");
                                    intent.putExtra("extra_title_name", "kefu1");
                                    intent.putExtra("AUTO_SEND_MSG", "工单" + mViewModel.getMiniTask().getOrderid() + "提交失败，零工GPS" + mFinishLocationLon + "，" + mFinishLocationLat + ",距离任务" + distance + "公里");
                                    TaskUploadCacheActivity.this.startActivity(intent);
                                }

                                @Override
                                public void cancelClick() {

                                }
                            },
                            SliceApp.CONTEXT.getString(R.string.text_daltevia_hint),
                            TaskUploadCacheActivity.this.getString(R.string.upload_cache_location_out_of_range),
                            TaskUploadCacheActivity.this.getString(R.string.i_know), TaskUploadCacheActivity.this.getString(R.string.contact_service), false);
                }
            });

        }
    };

    /**
     * Row actions coming from the adapter. A single-row retry uses its own callback, whose
     * onUploadAllFinish does nothing, so retrying one file never relabels or re-enables the bottom
     * button.
     */
    private final TaskUploadCacheAdapter.TaskOptionsListener adapterTaskOptionsListener = new TaskUploadCacheAdapter.TaskOptionsListener() {
        @Override
        public void retryUpload(int index, final TaskUploadFileBean taskFile) {
            SjLogUtil.i(LogTagEnum.UPLOAD_TASK_INFO.getTag(), "列表重试上传 index:" + index + " fileId:" + taskFile.getFileId());
            // The row index and file are passed straight through. Each event then updates both the
            // view model and that row on the UI thread.
            mViewModel.startUploadFile(index, taskFile, new TaskUploadCallback() {

                @Override
                public void onFileUploadSuccess(final TaskUploadFileBean taskUploadFileBean) {
                    TaskUploadCacheActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!isSafeToUpdateUi()) {
                                return;
                            }
                            mViewModel.updateUploadFileInfo(taskUploadFileBean);
                            // The adapter is reached only after isSafeToUpdateUi. onDestroy is the
                            // only place that nulls it after initWidgets, and from then on the
                            // activity reports finishing or destroyed.
                            uploadCacheAdapter.updateTaskStatus(taskUploadFileBean);
                        }
                    });


                }

                @Override
                public void onFileUploadCancel(final TaskUploadFileBean taskUploadFileBean) {
                    TaskUploadCacheActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!isSafeToUpdateUi()) {
                                return;
                            }
                            mViewModel.updateUploadFileInfo(taskUploadFileBean);
                            uploadCacheAdapter.updateTaskStatus(taskUploadFileBean);
                        }
                    });

                }

                @Override
                public void onUploadProgress(final TaskUploadFileBean taskUploadFileBean) {
                    // Unlike the list callback, a single retry sets UPLOAD_FILE_LIST even when a
                    // cancel has already been recorded.
                    mViewModel.setCurrentUploadProgress(TaskUploadCacheViewModel.TaskUploadProgressEnum.UPLOAD_FILE_LIST);
                    TaskUploadCacheActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!isSafeToUpdateUi()) {
                                return;
                            }
                            mViewModel.updateUploadFileInfo(taskUploadFileBean);
                            uploadCacheAdapter.updateTaskStatus(taskUploadFileBean);
                        }
                    });

                }

                @Override
                public void onFileUploadFailure(final TaskUploadFileBean taskUploadFileBean, String errorMsg) {
                    TaskUploadCacheActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!isSafeToUpdateUi()) {
                                return;
                            }
                            mViewModel.updateUploadFileInfo(taskUploadFileBean);
                            uploadCacheAdapter.updateTaskStatus(taskUploadFileBean);
                        }
                    });
                }

                @Override
                public void onUploadAllFinish(UploadResultBean uploadResultBean) {

                }

            });
        }

        @Override
        public boolean checkIsFullRecord(final TaskUploadFileBean bean) {
            // Delegates to the view model using the file's step id and step index.
            return mViewModel.checkIsFullRecord(bean.getStepId(), bean.getStepIndex());
        }

        @Override
        public boolean checkIsEvidence() {
            return mViewModel.checkIsShowEditList();
        }

    };


    /**
     * Launch intent for the record flow. It carries recordFlags but no current_task_result, the
     * reverse of getStartIntent. initWidgets passes the whole intent to the view model's initData.
     */
    public static Intent getRecordIntent(Context c,
                                         MiniTask task,
                                         final String currentTaskLocation,
                                         final String taskDuration,
                                         final String interruptedTimes,
                                         final String outrangeTimes,
                                         final String recordFlags) {
        Intent intent = new Intent(c, TaskUploadCacheActivity.class);
        intent.putExtra("extra_task", task);
        intent.putExtra("current_task_location", currentTaskLocation);
        intent.putExtra("taskDuration", taskDuration);
        intent.putExtra("interrupted_times", interruptedTimes);
        intent.putExtra("outrange_times", outrangeTimes);
        intent.putExtra("recordFlags", recordFlags);
        return intent;
    }

    /**
     * Takes the same extras as getRecordIntent, except that current_task_result replaces
     * recordFlags.
     */
    public static Intent getStartIntent(Context c,
                                        MiniTask task,
                                        final String currentTaskResult,
                                        final String currentTaskLocation,
                                        final String taskDuration,
                                        final String interruptedTimes,
                                        final String outrangeTimes) {
        Intent intent = new Intent(c, TaskUploadCacheActivity.class);
        intent.putExtra("extra_task", task);
        intent.putExtra("current_task_result", currentTaskResult);
        intent.putExtra("current_task_location", currentTaskLocation);
        intent.putExtra("taskDuration", taskDuration);
        intent.putExtra("interrupted_times", interruptedTimes);
        intent.putExtra("outrange_times", outrangeTimes);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SjLogUtil.i(LogTagEnum.UPLOAD_TASK_INFO.getTag(), "【节点】进入上传缓存页");
        setContentView(R.layout.activity_upload_taskcache);
        // Injection must come after setContentView, so the views exist, and before initWidgets,
        // whose callback uses the injected fields.
        ButterKnife.inject(this);
        initWidgets();
    }

    @Override
    protected void onDestroy() {
        SjLogUtil.i(LogTagEnum.UPLOAD_TASK_INFO.getTag(), "【节点】销毁上传缓存页");
        // The view model is released and the adapter dropped before super.onDestroy. Late list
        // callbacks then find a null adapter as well as failing isSafeToUpdateUi.
        mViewModel.release();
        uploadCacheAdapter = null;
        super.onDestroy();
    }

    /**
     * 回调可能晚于 Activity 销毁，此时不再更新界面。
     */
    private boolean isSafeToUpdateUi() {
        if (isFinishing()) {
            return false;
        }
        // isDestroyed exists only from API 17, so on older devices isFinishing is the only check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed()) {
            return false;
        }
        return true;
    }

    private void initWidgets() {
        // The try covers exceptions thrown while initData itself is being called. A caught one is
        // shown as a toast and closes the page.
        try {
            SjLogUtil.i(LogTagEnum.UPLOAD_TASK_INFO.getTag(), "开始初始化数据");
            showTextProgressDialog("数据处理中");
            mViewModel.initData(getIntent(), new GetTaskUploadInfoCallback() {
                @Override
                public void finish(TaskUploadInfoBean data) {
                    // Counts the files to upload for the log, treating null data or a null file
                    // list as 0.
                    int fileCount = (data != null && data.getUploadFiles() != null) ? data.getUploadFiles().size() : 0;
                    SjLogUtil.i(LogTagEnum.UPLOAD_TASK_INFO.getTag(), "数据初始化完成 待上传文件数:" + fileCount + " dataNull=" + (data == null));
                    dismissProgressDialog();

                    // With null data no adapter is set and no upload starts. The page stays open
                    // showing the toast.
                    if (data == null) {
                        SjLogUtil.w(LogTagEnum.UPLOAD_TASK_INFO.getTag(), "initData回调data为null");
                        toast("数据初始化失败，请重试");
                        return;
                    }

                    // Clear-cache is hidden here, and again in both upload starters. No path in
                    // this class shows it.
                    tvClearCache.setVisibility(View.GONE);

                    if (mViewModel.checkIsShowUploadNotice()) {
                        uploadNotice.setVisibility(View.VISIBLE);
                    } else {
                        uploadNotice.setVisibility(View.GONE);
                    }

                    // The adapter is created only here, after data arrives. Until then, the list
                    // callbacks see null and skip the row update.
                    uploadCacheAdapter = new TaskUploadCacheAdapter(adapterTaskOptionsListener);
                    uploadTaskList.setAdapter(uploadCacheAdapter);
                    uploadTaskList.setLayoutManager(new LinearLayoutManager(TaskUploadCacheActivity.this));
                    uploadTaskList.setItemAnimator(new DefaultItemAnimator());
                    uploadCacheAdapter.setUploadTask(mViewModel.getNeedUploadFileList());
                    // A non-empty lost-file list blocks the automatic upload. The error dialog's
                    // retry action then calls startUploadFileList instead.
                    if (checkAndShowLoseEvidenceErrorIfNeeded()) {
                        SjLogUtil.w(LogTagEnum.UPLOAD_TASK_INFO.getTag(), "检测到本地证据文件丢失，弹出错误列表");
                    } else {
                        SjLogUtil.i(LogTagEnum.UPLOAD_TASK_INFO.getTag(), "开始上传文件列表");
                        startUploadFileList();
                    }
                }
            });

        } catch (RuntimeException e) {
            SjLogUtil.e(LogTagEnum.UPLOAD_TASK_INFO.getTag(), "上传页面初始化异常 " + e.getMessage(), e);
            toast(e.getMessage());
            finish();
        }
    }

    /**
     * Shared click target for the three views the injector wires. tv_upload_title matches no
     * branch, so its clicks do nothing.
     */
    public void OnClick(View v) {
        int id = v.getId();
        if (id == R.id.action_go_back) {
            backDown();
        } else if (id == R.id.tv_clear_cache) {
            SjLogUtil.i(LogTagEnum.UPLOAD_TASK_INFO.getTag(), "【节点】点击清除缓存");
            showHintDialog(new DialogClickLinear() {//显示自定义的提示框。
                @Override
                public void defineClick() {
                    // A custom result code rather than RESULT_OK, so the caller can tell a cache
                    // clear apart from a finished submit.
                    setResult(TaskUploadCacheViewModel.RESUNT_CODE_TASKDETAIL);
                    finish();
                }

                @Override
                public void cancelClick() {

                }
            }, SliceApp.CONTEXT.getString(R.string.text_daltevia_hint), SliceApp.CONTEXT.getString(R.string.hint_isdelete_cache), SliceApp.CONTEXT.getString(R.string.cancel), SliceApp.CONTEXT.getString(R.string.confirm), true);
        }
    }

    /**
     * 检测全部文件上传完成，修改按钮等状态
     */
    public void checkUploadFinishAndChangeUi(UploadResultBean uploadResultBean) {
        // A finished list turns the button into submit, and a run with failures turns it into
        // upload again. If the view model reports the list unfinished while the result says all
        // succeeded, the button is left untouched.
        boolean fileListAllSuccess = mViewModel.checkFileListIsFinish(uploadResultBean);
        if (fileListAllSuccess) {
            SjLogUtil.i(LogTagEnum.UPLOAD_TASK_INFO.getTag(), "【节点】文件列表上传完成，可提交结果");
            // Lost evidence is checked again once uploading ends. If any is found, the submit
            // button is not set up at all.
            if (checkAndShowLoseEvidenceErrorIfNeeded()) {
                SjLogUtil.w(LogTagEnum.UPLOAD_TASK_INFO.getTag(), "检测到本地证据文件丢失，弹出错误列表");
                return;
            }

            btStartUpload.setEnabled(true);
            btStartUpload.setText(getString(R.string.upload_cache_submit_result));
            btStartUpload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showCommitDialogFragment();
                }
            });

            // Submits automatically when no commit dialog has been made yet, or when one is
            // showing. Once a dialog exists but is hidden, submitting waits for the user to press
            // the button.
            if (commitDialog == null || commitDialog.isVisible()) {
                startUploadResultFile();
            }

        } else if (!uploadResultBean.isAllSuccess()){
            SjLogUtil.w(LogTagEnum.UPLOAD_TASK_INFO.getTag(), "部分文件上传失败，显示再次上传按钮");
            btStartUpload.setText(getString(R.string.upload_cache_upload_again));
            btStartUpload.setEnabled(true);
            btStartUpload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    retryUploadFileList();
                }
            });
        }
    }

    /**
     * Returns true whenever the view model reports lost files, even if the dialog cannot be shown,
     * so no caller starts an upload in that case. Example: one lost file and a dialog already
     * visible under the class-name tag give an in-place list update and true, with no new dialog.
     */
    private boolean checkAndShowLoseEvidenceErrorIfNeeded() {
        List<TaskUploadFileBean> errorList = mViewModel.getUploadFileListErrorInfo();
        if (errorList == null || errorList.isEmpty()) {
            return false;
        }

        try {
            final String tag = TaskUploadCacheErrorDialog.class.getName();
            // Looking the dialog up by tag finds one that is already showing, even when
            // errorDialog does not point to it.
            Fragment attachedFragment = getSupportFragmentManager().findFragmentByTag(tag);
            if (attachedFragment instanceof TaskUploadCacheErrorDialog) {
                if (attachedFragment.isVisible()) {
                    errorDialog = (TaskUploadCacheErrorDialog) attachedFragment;
                    errorDialog.updateErrorList(errorList);
                    return true;
                }
            }

            // A DialogFragment that is already added cannot be shown again, so a new instance
            // takes its place.
            if (errorDialog == null || errorDialog.isAdded()) {
                errorDialog = new TaskUploadCacheErrorDialog();
            }
            errorDialog.setLose(true);
            // The error list asks the view model, for each file, whether it is a full record and
            // whether it failed because of the network.
            errorDialog.setFullRecordChecker(new TaskUploadCacheErrorAdapter.FullRecordChecker() {
                @Override
                public boolean isFullRecord(TaskUploadFileBean file) {
                    return mViewModel.checkIsFullRecord(file.getStepId(), file.getStepIndex());
                }

                @Override
                public boolean isFileNetError(TaskUploadFileBean file) {
                    return mViewModel.checkFileIsNetError(file);
                }
            });
            errorDialog.updateErrorList(errorList);
            errorDialog.setListener(new TaskUploadCacheErrorDialog.Listener() {
                @Override
                public void onViewBack() {
                    // Going back from the error list closes the whole page, not just the dialog.
                    finish();
                }

                @Override
                public void onRetryUpload() {
                    // Retry clears any progress dialog and reruns the whole file-list upload, not
                    // only the failed files.
                    dismissProgressDialog();
                    startUploadFileList();
                }

            });
            // The class name serves as the tag so that the lookup above finds this instance next
            // time.
            errorDialog.show(getSupportFragmentManager(), tag);
            return true;
        } catch (Throwable e) {
            toast(getString(R.string.upload_cache_try_again_later));
            return true;
        }
    }

    /**
     * Differs from startUploadFileList only in the view-model call. Both put the button into a
     * disabled uploading state that only checkUploadFinishAndChangeUi lifts.
     */
    private void retryUploadFileList() {
        SjLogUtil.i(LogTagEnum.UPLOAD_TASK_INFO.getTag(), "执行上传文件列表");
        btStartUpload.setText(getString(R.string.upload_cache_uploading));
        btStartUpload.setEnabled(false);
        tvClearCache.setVisibility(View.GONE);
        // Logs one analytics event or the other, depending on whether Wi-Fi is the active
        // connection.
        if (NetWorkUtil.isWifiActive()) {
            MobclickAgent.onEvent(SliceApp.CONTEXT, "um_function_use_wifi");
        } else {
            MobclickAgent.onEvent(SliceApp.CONTEXT, "um_function_not_use_wifi");
        }
        mViewModel.retryUploadFileList(uploadFileListCallback);
    }

    private void startUploadFileList() {
        SjLogUtil.i(LogTagEnum.UPLOAD_TASK_INFO.getTag(), "执行上传文件列表");
        btStartUpload.setText(getString(R.string.upload_cache_uploading));
        btStartUpload.setEnabled(false);
        tvClearCache.setVisibility(View.GONE);
        if (NetWorkUtil.isWifiActive()) {
            MobclickAgent.onEvent(SliceApp.CONTEXT, "um_function_use_wifi");
        } else {
            MobclickAgent.onEvent(SliceApp.CONTEXT, "um_function_not_use_wifi");
        }
        mViewModel.startUploadFileList(uploadFileListCallback);
    }

    private void startUploadResultFile() {
        SjLogUtil.i(LogTagEnum.UPLOAD_TASK_INFO.getTag(), "开始上传结果文件，请求定位");
        if (!isFinishing()) {
            // Posting lets this be called from a list or dialog callback. isFinishing is checked
            // again because the page may close before the post runs.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) {
                        return;
                    }
                    // The submitting dialog stays up until a result callback dismisses it or
                    // finishes the page.
                    showTextProgressDialog(getString(R.string.upload_cache_submitting));
                    mViewModel.startLocating(new BDAbstractLocationListener() {
                        @Override
                        public void onReceiveLocation(BDLocation location) {
                            // The locator is stopped on the first callback, before the fix is
                            // stored on the view model.
                            mViewModel.stopLocation();
                            mViewModel.setFinishLocation(location);
                            if (location != null) {
                                SjLogUtil.i(LogTagEnum.UPLOAD_TASK_INFO.getTag(), "定位返回 GPS状态:" + location.getGpsCheckStatus() + " 纬度:" + location.getLatitude() + " 经度:" + location.getLongitude());
                                // Coordinates are sent as longitude then latitude, so 116.4 and
                                // 39.9 give 116.4,39.9. Double.MIN_VALUE or 0 in either value
                                // counts as no fix, as does a null location, and both cases submit
                                // 0,0.
                                if ((location.getLongitude() != Double.MIN_VALUE)
                                        && (location.getLatitude() != Double.MIN_VALUE)
                                        && (location.getLongitude() != 0)
                                        && (location.getLatitude() != 0)
                                        ) {
                                    mViewModel.uploadResultJsonFile(location.getLongitude() + "," + location.getLatitude(), uploadCallback);
                                } else {
                                    SjLogUtil.w(LogTagEnum.UPLOAD_TASK_INFO.getTag(), "定位经纬度无效，使用默认坐标0,0");
                                    mViewModel.uploadResultJsonFile("0,0", uploadCallback);
                                }
                            } else {
                                SjLogUtil.w(LogTagEnum.UPLOAD_TASK_INFO.getTag(), "定位返回为空，使用默认坐标0,0");
                                mViewModel.uploadResultJsonFile("0,0", uploadCallback);
                            }
                        }
                    });
                }
            });
        }

    }

    private void showCommitDialogFragment() {
        SjLogUtil.i(LogTagEnum.UPLOAD_TASK_INFO.getTag(), "显示提交确认弹窗");
        try {
            final String tag = TaskUploadCommitDialog.class.getName();
            // If a commit dialog is already visible under this tag, it is adopted instead of a
            // second one being shown.
            Fragment attachedFragment = getSupportFragmentManager().findFragmentByTag(tag);
            if (attachedFragment instanceof TaskUploadCommitDialog) {
                if (attachedFragment.isVisible()) {
                    commitDialog = (TaskUploadCommitDialog) attachedFragment;
                    return;
                }
            }

            if (commitDialog == null || commitDialog.isAdded()) {
                commitDialog = new TaskUploadCommitDialog();
            }
            // Confirming starts the same location-and-submit path used for automatic submission.
            // Cancelling only shows a hint and keeps the button as a submit button.
            commitDialog.setListener(new TaskUploadCommitDialog.Listener() {
                @Override
                public void onCommitCancel() {
                    SjLogUtil.i(LogTagEnum.UPLOAD_TASK_INFO.getTag(), "【节点】用户取消提交");
                    toast(getString(R.string.upload_cache_commit_cancel_hint));
                }

                @Override
                public void onCommitConfirm() {
                    SjLogUtil.i(LogTagEnum.UPLOAD_TASK_INFO.getTag(), "【节点】用户确认提交");
                    startUploadResultFile();
                }
            });
            commitDialog.show(getSupportFragmentManager(), tag);
        } catch (Throwable e) {
            // Any failure while showing only asks the user to submit again. No upload state
            // changes.
            toast(getString(R.string.upload_cache_retry_submit));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is routed to backDown and reported as not consumed. onBackPressed routes there too,
        // and the debounce in backDown stops one press being handled twice.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backDown();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onBackPressed() {
        backDown();
    }

    public void backDown() {
        long now = SystemClock.uptimeMillis();
        // For example, presses at uptime 10000 and 10400 ms are 400 ms apart, under 700, so the
        // second is dropped. A press at 10800 is measured from the last accepted press, 10000, so
        // its 800 ms gap is accepted.
        if (now - lastBackDownUptimeMs < BACK_DOWN_DEBOUNCE_MS) {
            return;
        }
        lastBackDownUptimeMs = now;
        SjLogUtil.i(LogTagEnum.UPLOAD_TASK_INFO.getTag(), "【节点】点击返回：当前状态：" + mViewModel.getCurrentUploadProgress());

        // The result-submit check comes before the uploading check, so once submitting has started
        // the page cannot be left by back at all.
        if (mViewModel.checkIsUploadResult()) {
            SjLogUtil.i(LogTagEnum.UPLOAD_TASK_INFO.getTag(), "【节点】点击返回：正在提交中，不允许退出");
            toast(getString(R.string.upload_cache_submitting_wait));
        } else if (mViewModel.checkIsUploading()) {
            SjLogUtil.i(LogTagEnum.UPLOAD_TASK_INFO.getTag(), "【节点】点击返回：正在上传中，弹窗确认退出");
            // Confirming stops every file upload and then finishes. The progress dialog covers the
            // short time until the page closes.
            SjThreadUtil.runOnMainThread(() -> showHintDialog(
                    new DialogClickLinear() {
                        @Override
                        public void defineClick() {
                            showTextProgressDialog("任务取消中");
                            mViewModel.stopUploadAllFile();
                            finish();
                        }

                        @Override
                        public void cancelClick() {

                        }
                    },
                    getString(R.string.text_daltevia_hint),
                    getString(R.string.upload_cache_uploading_exit_confirm),
                    getString(R.string.cancel),
                    getString(R.string.confirm),
                    false
            ));
        } else {
            // Finishes with no result set, which happens when the page is neither submitting nor
            // uploading.
            finish();
        }
    }
}
