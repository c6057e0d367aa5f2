/*
 * Keeps one manager per order id and drives its file uploads to OSS through SjOssUtil, turning OSS
 * callbacks into TaskUploadCallback events and a final UploadResultBean. getInstance hands out the
 * shared instance from a static map, and release stops any upload and drops the instance from that
 * map. Both startUpload overloads share one isUploading flag, so a batch upload and a single-file
 * upload cannot run at the same time on one instance. Local cache work (cover data, per-file
 * state, the JSON file) goes to TaskStepDataConverter and is keyed by orderId, while OSS jobs are
 * keyed by fileUploadOrderId.
 */
package com.daltevia.ailinggong.manager.task;

import com.daltevia.ailinggong.manager.base.log.SjLogUtil;
import com.daltevia.ailinggong.manager.base.oss.SjOssUtil;
import com.daltevia.ailinggong.manager.base.oss.interfaces.SjOssUploadCallback;
import com.daltevia.ailinggong.manager.base.oss.interfaces.SjOssUploadFileListCallback;
import com.daltevia.ailinggong.manager.task.beans.TaskUploadInfoBean;
import com.daltevia.ailinggong.manager.task.beans.UploadResultBean;
import com.daltevia.ailinggong.manager.task.beans.file.TaskUploadFileBean;
import com.daltevia.ailinggong.manager.task.interfaces.GetTaskUploadInfoCallback;
import com.daltevia.ailinggong.net.model.MiniTask;
import com.daltevia.ailinggong.net.model.TaskStepResult;
import com.daltevia.ailinggong.util.SjThreadUtil;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * @Description: 任务上传管理器（每个orderId对应一个实例）
 * <p>
 * 核心功能（封装上传OSS逻辑，不对外暴露OSS工具）：
 * 1. 接收整体任务TaskUploadInfoBean，分发文件列表给OSS上传；
 * 2. 接收单文件TaskUploadFileBean，单独调用OSS工具上传；
 * 3. 实现OSS上传回调，统一返回UploadResultBean上传结果；
 * 4. 管理本地缓存JSON（删除）；
 */
public class TaskOptionsManager {
    public static final String TAG = "TaskOptionsManager";

    // 实例管理：Key=orderId，Value=TaskOptionsManager实例（线程安全）
    private static final Map<String, TaskOptionsManager> instanceMap = new ConcurrentHashMap<>();

    private final String orderId;
    /**
     * Key under which SjOssUtil tracks this instance's uploads; stopUpload cancels by this key,
     * not by orderId. It is fixed at construction, so every batch and single upload of the same
     * instance shares it.
     */
    private final String fileUploadOrderId;

    /**
     * 是否正在上传中
     */
    private final AtomicBoolean isUploading = new AtomicBoolean(false);

    private TaskOptionsManager(String orderId) {
        this.orderId = orderId;
        // Appends the creation time in milliseconds, e.g. order "A1" created at 1000 gives
        // "A1_1000", so an instance recreated after release gets a different OSS key from the one
        // it replaces.
        this.fileUploadOrderId = orderId + "_" + System.currentTimeMillis();
    }

    /**
     * 获取实例
     * @param orderId 任务ID
     * @return 对应的实例，orderId为空时返回null
     */
    public static TaskOptionsManager getInstance(String orderId) {
        // Only blank ids are rejected: "  " trims to empty and yields null, while any other id,
        // even one with surrounding spaces, is used untrimmed as the map key.
        if (orderId.trim().isEmpty()) {
            SjLogUtil.w(TAG, "orderId为空，无法创建Manager实例");
            return null;
        }

        // Fast path without the class lock: ConcurrentHashMap reads need no external locking, so
        // existing instances are returned without contention.
        TaskOptionsManager instance = instanceMap.get(orderId);
        if (instance != null) {
            return instance;
        }

        // 双重检查锁，确保线程安全
        synchronized (TaskOptionsManager.class) {
            // Re-read under the lock because another thread may have created the instance between
            // the first lookup and taking the lock; without this, two managers with different
            // fileUploadOrderIds could exist for one order.
            instance = instanceMap.get(orderId);
            if (instance == null) {
                instance = new TaskOptionsManager(orderId);
                instanceMap.put(orderId, instance);
                SjLogUtil.d(TAG, "创建TaskOptionsManager实例：" + orderId);
            }
            return instance;
        }
    }

    /**
     * 根据步骤信息，获取上传文件列表
     * @param miniTask
     * @param resultList
     * @param callback
     */
    public void getUploadFileList(MiniTask miniTask, List<TaskStepResult> resultList, GetTaskUploadInfoCallback callback) {
        // Pure delegation: TaskStepDataConverter builds the list and hands it to the callback, and
        // this instance's upload state is not touched.
        TaskStepDataConverter.getInstance().getUploadFileList(miniTask, resultList, callback);
    }


    /**
     * 启动上传任务（TaskUploadInfoBean整体任务，批量上传）
     * @param uploadInfoBean 上传任务信息
     * @param callback 上传回调
     */
    public void startUpload(TaskUploadInfoBean uploadInfoBean, final TaskUploadCallback callback) {
        // Claims the upload slot atomically; a second call from either overload while a job runs
        // is logged and dropped, and the caller gets no event for it.
        if (!isUploading.compareAndSet(false, true)) {
            SjLogUtil.w(TAG, "任务 " + orderId + " 正在上传中，跳过重复启动");
            return;
        }

        // The flag was already claimed above, so each early return must release it, or the
        // instance would stay locked until stopUpload or release.
        if (uploadInfoBean == null) {
            SjLogUtil.w(TAG, "任务 " + orderId + " startUpload: bean为空，直接返回");
            isUploading.set(false);
            return;
        }


        SjLogUtil.i(TAG, "开始上传任务：" + this.orderId);
        // 判断文件列表是否为空
        if (uploadInfoBean.getUploadFiles().isEmpty()) {
            SjLogUtil.i(TAG, "任务 " + orderId + " 所有文件已上传完成");

            // Nothing is pending, so no OSS call is made; the flag is released before the callback
            // so the listener may start another upload.
            isUploading.set(false);

            // 上传完成
            final UploadResultBean uploadResultBean = new UploadResultBean();
            uploadResultBean.setTaskId(orderId);
            uploadResultBean.setAllSuccess(true);
            // Reports every file as successful while totalCount stays 0, since totalCount counts
            // only files sent in this run; e.g. 5 files all uploaded earlier give successCount 5,
            // totalCount 0.
            uploadResultBean.setSuccessCount(uploadInfoBean.getAllFileList().size()); //全部的文件，都上传成功了
            uploadResultBean.setFailCount(0);
            uploadResultBean.setCancelCount(0);
            uploadResultBean.setTotalCount(0);

            // Only this early-completion path posts to the main thread; the OSS-driven callbacks
            // below call the listener directly on whichever thread SjOssUtil uses.
            SjThreadUtil.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // 通知UI层，所有文件上传完成
                    callback.onUploadAllFinish(uploadResultBean);
                }
            });

            return;
        }

        // 存在文件，准备上传

        // 1. 记录初始化日志
        SjLogUtil.i(TAG, "任务 " + orderId + " startUpload: 开始上传 " + uploadInfoBean.getUploadFiles().size() + " 个文件");
        // The logged total is pending plus already uploaded, e.g. 3 pending and 2 earlier
        // successes log total=5. Next, cover data is written to the local cache before the pending
        // files are handed to SjOssUtil.
        SjLogUtil.d(TAG, "任务 " + orderId + " startUpload: successCount=" + uploadInfoBean.getSuccessCount() + " total=" + (uploadInfoBean.getUploadFiles().size() + uploadInfoBean.getSuccessCount()));
        // 获取当前任务ID，用于回调处理
        final String currentTaskOrderId = orderId;

        // 2. 先把正在上传的文件封面图信息临时更新到本地
        TaskStepDataConverter.getInstance().updateLocalInfo(currentTaskOrderId,uploadInfoBean.getCoverDataList());
        // 3. 开始批量文件上传
        SjOssUtil.uploadMultipleFiles(fileUploadOrderId,  uploadInfoBean.getUploadFiles(), 3, new SjOssUploadFileListCallback<TaskUploadFileBean>() {
            // Start and in-flight progress both surface as onUploadProgress; null beans from OSS
            // are dropped, not forwarded.
            @Override
            public void onUploadingOnlyProgress(TaskUploadFileBean taskUploadFileBean) {
                if (taskUploadFileBean != null) {
                    callback.onUploadProgress(taskUploadFileBean); //上传中
                }
            }

            @Override
            public void onUploadStart(TaskUploadFileBean taskUploadFileBean, int startTotal) {
                SjLogUtil.d(TAG, "任务 " + currentTaskOrderId + " onUploadStart: 开始上传");
                if (taskUploadFileBean != null) {
                    callback.onUploadProgress(taskUploadFileBean); //开始上传
                }
            }

            @Override
            public void onUploadOnlySuccess(TaskUploadFileBean taskUploadFileBean) {
                // Successes update the local cache one by one as they arrive, whereas failures and
                // cancellations are applied only in onUploadAllFinish.
                String fileId = taskUploadFileBean != null ? taskUploadFileBean.getFileId() : "null";
                SjLogUtil.d(TAG, "任务 " + currentTaskOrderId + " 单个文件上传成功：fileId=" + fileId);

                // 更新本地临时缓存信息
                TaskStepDataConverter.getInstance().updateLocalOptionsCacheByFileId(currentTaskOrderId, taskUploadFileBean);

                // ===== 立即回调给UI：上传成功 =====
                if (taskUploadFileBean != null) {
                    callback.onFileUploadSuccess(taskUploadFileBean);
                }
            }

            // Runs once the batch ends. It clears the flag first, then replays every failed and
            // cancelled file to the cache and the listener before sending the summary, so those
            // per-file events come before onUploadAllFinish.
            @Override
            public void onUploadAllFinish(List<TaskUploadFileBean> successList, List<TaskUploadFileBean> failList, List<TaskUploadFileBean> cancelList) {
                // 重置上传状态
                isUploading.set(false);

                // 获取int全部结果
                int successCount = successList != null ? successList.size() : 0;
                int failCount = failList != null ? failList.size() : 0;
                int cancelCount = cancelList != null ? cancelList.size() : 0;
                SjLogUtil.d(TAG, "任务 " + currentTaskOrderId + " onUploadAllFinish: 成功=" + successCount + "，失败=" + failCount + "，取消=" + cancelCount);

                // 遍历失败的文件
                if (failList != null) {
                    for (TaskUploadFileBean failTaskUploadFileBean : failList) {
                        // A null entry is still passed to updateLocalOptionsCacheByFileId; only
                        // the listener call is skipped for it.
                        String failFileId = failTaskUploadFileBean != null ? failTaskUploadFileBean.getFileId() : "null";
                        SjLogUtil.w(TAG, "任务 " + currentTaskOrderId + " 文件上传失败：fileId=" + failFileId);

                        // 更新本地临时缓存信息
                        TaskStepDataConverter.getInstance().updateLocalOptionsCacheByFileId(currentTaskOrderId, failTaskUploadFileBean);

                        // ===== 立即回调给UI：单个文件上传失败 =====
                        if (failTaskUploadFileBean != null) {
                            callback.onFileUploadFailure(failTaskUploadFileBean, "上传失败");
                        }
                    }
                }

                // 遍历取消上传的文件
                if (cancelList != null) {
                    for (TaskUploadFileBean cancelTaskUploadFileBean : cancelList) {
                        String cancelFileId = cancelTaskUploadFileBean != null ? cancelTaskUploadFileBean.getFileId() : "null";
                        SjLogUtil.w(TAG, "任务 " + currentTaskOrderId + " 文件上传取消：fileId=" + cancelFileId);

                        // 更新本地临时缓存信息
                        TaskStepDataConverter.getInstance().updateLocalOptionsCacheByFileId(currentTaskOrderId, cancelTaskUploadFileBean);

                        // ===== 立即回调给UI：单个文件上传取消 =====
                        if (cancelTaskUploadFileBean != null) {
                            callback.onFileUploadCancel(cancelTaskUploadFileBean);
                        }
                    }
                }

                // 上传完成
                final UploadResultBean uploadResultBean = new UploadResultBean();
                uploadResultBean.setTaskId(currentTaskOrderId);
                // Success means no failure and no cancellation, whatever successCount is; e.g. 2
                // succeeded, 0 failed, 1 cancelled gives false, and the warning below then reports
                // a fail count of 0.
                uploadResultBean.setAllSuccess(  (failList == null || failList.isEmpty()) && (cancelList == null || cancelList.isEmpty()) ); //全部上传成功，没有失败也没有取消
                uploadResultBean.setSuccessCount(successCount);
                uploadResultBean.setFailCount(failCount);
                uploadResultBean.setCancelCount(cancelCount);
                // totalCount is the size of the captured bean's pending list when this fires, so 2
                // successes plus 1 failure over 3 files reads 3.
                uploadResultBean.setTotalCount(uploadInfoBean.getUploadFiles().size());

                SjLogUtil.i(TAG, "任务 " + currentTaskOrderId + " 上传完成：成功=" + uploadResultBean.getSuccessCount() + "，失败=" + uploadResultBean.getFailCount());

                // ===== 回调给UI：所有文件上传完成 =====
                callback.onUploadAllFinish(uploadResultBean);

                // 判断是否全部上传成功
                if (uploadResultBean.isAllSuccess()) {
                    SjLogUtil.i(TAG, "任务 " + currentTaskOrderId + " 所有文件上传成功，可以执行后续处理");
                } else {
                    SjLogUtil.w(TAG, "任务 " + currentTaskOrderId + " 部分文件上传失败，失败数量=" + uploadResultBean.getFailCount());
                }

            }
        });

    }



    /**
     * 启动上传任务（TaskUploadFileBean单个文件，单独上传）
     * @param taskUploadFileBean 单个文件上传信息
     * @param callback 上传回调
     */
    public void startUpload(TaskUploadFileBean taskUploadFileBean, TaskUploadCallback callback) {
        // Same guard as the batch overload; a null bean is passed on to SjOssUtil unchanged, and
        // the log shows fileId=null.
        if (!isUploading.compareAndSet(false, true)) {
            SjLogUtil.w(TAG, "任务 " + orderId + " 正在上传中，跳过重复启动");
            return;
        }
        // 获取当前任务ID，用于回调处理
        final String currentTaskOrderId = orderId;
        SjLogUtil.i(TAG, "任务 " + currentTaskOrderId + " startUpload(single): fileId=" + (taskUploadFileBean != null ? taskUploadFileBean.getFileId() : "null"));

        SjOssUtil.uploadSingleFile(fileUploadOrderId, taskUploadFileBean, 3, new SjOssUploadCallback<TaskUploadFileBean>() {

            // Builds the single-file summary with totalCount 1 and cancelCount not set; allSuccess
            // is just failCount == 0, so (1,0) gives true and (0,1) gives false.
            private void setResult(int successCount, int failCount) {
                // 单个文件的处理结果
                final UploadResultBean uploadResultBean = new UploadResultBean();
                uploadResultBean.setTaskId(currentTaskOrderId);
                uploadResultBean.setAllSuccess(failCount == 0);
                uploadResultBean.setSuccessCount(successCount);
                uploadResultBean.setFailCount(failCount);
                uploadResultBean.setTotalCount(1);

                SjLogUtil.i(TAG, "任务 " + currentTaskOrderId + " 上传完成：成功=" + uploadResultBean.getSuccessCount() + "，失败=" + uploadResultBean.getFailCount());

                // ===== 回调给UI：所有文件上传完成 =====
                callback.onUploadAllFinish(uploadResultBean);

                // 判断是否全部上传成功
                if (uploadResultBean.isAllSuccess()) {
                    SjLogUtil.i(TAG, "任务 " + currentTaskOrderId + " 所有文件上传成功，可以执行后续处理");
                } else {
                    SjLogUtil.w(TAG, "任务 " + currentTaskOrderId + " 部分文件上传失败，失败数量=" + uploadResultBean.getFailCount());
                }
            }

            @Override
            public void onUploadStart(TaskUploadFileBean taskUploadFileBean, int startTotal) {
                if (taskUploadFileBean != null) {
                    callback.onUploadProgress(taskUploadFileBean);//开始上传了
                }
            }

            @Override
            public void onUploadingProgress(TaskUploadFileBean taskUploadFileBean) {
                if (taskUploadFileBean != null) {
                    callback.onUploadProgress(taskUploadFileBean);//上传中
                }
            }

            @Override
            public void onUploadSuccess(TaskUploadFileBean taskUploadFileBean) {
                // The flag is cleared before the cache update and callbacks, so the listener can
                // start the next upload from inside onFileUploadSuccess or onUploadAllFinish.
                isUploading.set(false);
                String fileId = taskUploadFileBean != null ? taskUploadFileBean.getFileId() : "null";
                SjLogUtil.d(TAG, "任务 " + currentTaskOrderId + " 单个文件上传成功：fileId=" + fileId);

                // 更新本地临时缓存信息
                TaskStepDataConverter.getInstance().updateLocalOptionsCacheByFileId(currentTaskOrderId, taskUploadFileBean);

                // ===== 立即回调给UI：上传成功 =====
                if (taskUploadFileBean != null) {
                    callback.onFileUploadSuccess(taskUploadFileBean);
                }
                //处理结果
                setResult(1, 0);

            }

            // Same order as success: release the flag, update the cache, send the per-file event,
            // then send a summary of 0 successes and 1 failure. The OSS errorMsg is not forwarded;
            // the listener receives fixed text.
            @Override
            public void onUploadFailure(TaskUploadFileBean taskUploadFileBean, String errorMsg) {
                isUploading.set(false);
                String fileId = taskUploadFileBean != null ? taskUploadFileBean.getFileId() : "null";
                SjLogUtil.w(TAG, "任务 " + currentTaskOrderId + " 文件上传失败：fileId=" + fileId);
                // 更新本地临时缓存信息
                TaskStepDataConverter.getInstance().updateLocalOptionsCacheByFileId(currentTaskOrderId, taskUploadFileBean);
                // ===== 立即回调给UI：单个文件上传失败 =====
                if (taskUploadFileBean != null) {
                    callback.onFileUploadFailure(taskUploadFileBean, "上传失败");
                }
                //处理结果
                setResult(0, 1);
            }

            // Cancellation only releases the flag and reports onFileUploadCancel; no
            // UploadResultBean is built, and onUploadAllFinish does not fire on this path.
            @Override
            public void onUploadCancel(TaskUploadFileBean taskUploadFileBean) {
                isUploading.set(false);
                if (taskUploadFileBean != null) {
                    callback.onFileUploadCancel(taskUploadFileBean);
                }
            }
        });
    }

    /**
     * 停止上传任务
     */
    public void stopUpload() {
        // Clears the flag before asking SjOssUtil to stop, so a new startUpload can claim the slot
        // right away, even if callbacks from the stopped job still arrive.
        isUploading.set(false);
        SjLogUtil.i(TAG, "停止上传任务：" + this.fileUploadOrderId);
        // 停止OSS上传
        SjOssUtil.stopUpload(this.fileUploadOrderId);
    }

    //////////////////////////////////////////////////////////////////////////////////////////
    ////////////管理本地缓存JSON

    /**
     * 删除本地任务JSON文件
     *
     * @return 是否删除成功
     */
    public boolean removeLocalJsonFile() {
        // Keyed by orderId, the same key used for the cache updates during upload.
        return TaskStepDataConverter.getInstance().removeLocalJsonFile(this.orderId);
    }

    /**
     * 释放资源，清除实例缓存
     */
    public void release() {
        // Read before stopUpload because stopUpload clears the flag; read afterwards, it would
        // always log as not uploading.
        boolean wasUploading = isUploading.get();
        stopUpload();
        // Once the entry is removed, the next getInstance for this orderId builds a fresh manager
        // with a new fileUploadOrderId.
        instanceMap.remove(this.orderId);
        isUploading.set(false);
        SjLogUtil.i(TAG, "释放TaskOptionsManager实例：" + this.orderId + "，上传状态=" + (wasUploading ? "进行中" : "未上传"));
    }
}
