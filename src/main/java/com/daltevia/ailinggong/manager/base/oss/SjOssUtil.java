/*
 * Uploads local files to Alibaba Cloud OSS, singly or as a batch, with per-file attempt retries,
 * batch retry rounds and cancellation by task id and file id. Files up to a size threshold use a
 * plain put; larger files use a resumable upload. setConfigClientInfo must run first, and
 * setOssConfigReqBean should run before uploads, because the expiry check, the client
 * configuration and the threshold read those static fields. Each attempt checks the bean on the
 * caller's thread. A runnable given to SjThreadUtil.runOnBackgroundThread then gets the shared OSS
 * client from getOssInstance, which rebuilds it under a write lock when the cached STS config is
 * missing or inside its expiry buffer. SDK completion callbacks update the bean's status, progress
 * and URL, and a non-cancel failure drops the shared instance so the next attempt rebuilds it.
 */
package com.daltevia.ailinggong.manager.base.oss;

import android.app.Application;
import android.text.TextUtils;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.alibaba.sdk.android.oss.model.ResumableUploadRequest;
import com.alibaba.sdk.android.oss.model.ResumableUploadResult;
import com.daltevia.ailinggong.manager.base.log.SjLogUtil;
import com.daltevia.ailinggong.manager.base.oss.beans.SjOssConfigClientBean;
import com.daltevia.ailinggong.manager.base.oss.beans.SjOssConfigReqBean;
import com.daltevia.ailinggong.manager.base.oss.beans.SjOssUploadFileBean;
import com.daltevia.ailinggong.manager.base.oss.interfaces.SjOssConfigClientOptions;
import com.daltevia.ailinggong.manager.base.oss.interfaces.SjOssUploadCallback;
import com.daltevia.ailinggong.manager.base.oss.interfaces.SjOssUploadFileListCallback;
import com.daltevia.ailinggong.util.SjThreadUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * OSS（对象存储服务）工具类
 * <p>
 * 提供文件上传的核心功能，支持单文件/多文件上传、断点续传、普通直传、上传取消及STS令牌动态刷新。
 * OSS客户端实例静态复用，避免重复创建。
 * <p>
 * 核心设计：
 *  1. 双阈值上传策略：文件大小≤阈值用普通上传，>阈值用断点续传；
 *  2. 动态STS令牌：支持令牌过期前自动刷新，避免鉴权失败；
 *  3. 实例复用：通过读写锁控制，OSS实例仅在配置过期或缺失时重建；
 *  4. 上传控制：支持按任务ID/文件ID取消上传任务。
 */
public class SjOssUtil {

    // ================= 日志标签定义（按功能拆分）================
    /** 基础操作日志标签：用于初始化、取消等通用逻辑 */
    private static final String OSS_LOG_TAG_DEF = "OssFileUploadDef";
    /** 单文件上传专属日志标签 */
    private static final String OSS_LOG_TAG_ONLY_FILE = "OssFileUploadOnlyFile";
    /** 多文件上传专属日志标签 */
    private static final String OSS_LOG_TAG_FILE_LIST = "OssFileUploadFileList";

    // ================= 核心资源与配置 =================
    /** 应用上下文（用于初始化OSS客户端，需非空） */
    private static Application application;
    /** OSS 节点域名 */
    private static String endpoint;
    /** STS令牌管理客户端（获取/存储/刷新令牌，需确保有效性） */
    private static SjOssConfigClientOptions ossConfigClientCallback;
    /** 配置信息 */
    private static SjOssConfigReqBean ossConfigReqBean;
    /** OSS客户端实例（复用，避免重复创建开销） */
    private static volatile OSS ossInstance;
    /** OSS实例读写锁 */
    private static final ReentrantReadWriteLock OSS_INSTANCE_LOCK = new ReentrantReadWriteLock();

    /** 标记是否使用Federation临时凭证模式 - 当前使用STS令牌模式 */
    private static final boolean isUsingFederationProvider = false;

    // ================= 任务取消器 =================
    private static final SjOssTaskManager ossTaskManager = new SjOssTaskManager();

    // ================= 初始化与静态资源配置 =================
    /**
     * 初始化静态资源（必须在使用其他方法前调用，仅需执行一次）
     *
     * @param application        应用上下文（非空，用于OSS客户端初始化）
     * @param endpoint           OSS节点域名
     * @param ossConfigClientOptions STS令牌管理客户端（非空，自定义实现）
     */
    public static void setConfigClientInfo(Application application, String endpoint,
                                           SjOssConfigClientOptions ossConfigClientOptions) {
        // Only stores the three values that getOssInstance and refreshOssIfNeeded read later; no
        // client is built here. Calling it again replaces the values, but an existing ossInstance
        // is kept until the expiry check or a failed upload clears it.
        SjOssUtil.application = application;
        SjOssUtil.endpoint = endpoint;
        SjOssUtil.ossConfigClientCallback = ossConfigClientOptions;
        SjLogUtil.i(OSS_LOG_TAG_DEF, "初始化OSS配置：application已设置，endpoint=" + endpoint);
    }

    /**
     * 配置文件直传与断点续传上传规则及超时重试相关设置，调用时需主动初始化
     *
     * @param ossConfigReqBean 上传请求配置（可为空）
     */
    public static void setOssConfigReqBean(SjOssConfigReqBean ossConfigReqBean) {
        // The stored bean is read on every getOssInstance call by isConfigExpiredOrMissing, by
        // getClientConfiguration when a client is built, and for the direct-upload threshold.
        // While it is null, isConfigExpiredOrMissing reports every cached config as expired.
        SjOssUtil.ossConfigReqBean = ossConfigReqBean;

        //日志输出配置 ，可根据实际日志简化
        if (ossConfigReqBean == null) {
            SjLogUtil.i(OSS_LOG_TAG_DEF, "初始化请求配置：reqBean为空");
        } else {
            SjLogUtil.i(OSS_LOG_TAG_DEF, "初始化请求配置：" +
                            "token缓冲(s)=" + ossConfigReqBean.getTokenExpireBufferSeconds() +
                            "，最大并发=" + ossConfigReqBean.getMaxConcurrentRequest() +
                            "，失败重试(次)=" + ossConfigReqBean.getMaxErrorRetry()+
                            "，直传阈值(bytes)=" + ossConfigReqBean.getMaxDirectUploadFileSize());
        }
    }

    /**
     * 停止指定任务ID的全部上传任务
     *
     * @param taskId 任务ID（非空，用于关联任务与文件）
     */
    public static void stopUpload(String taskId) {
        // Delegates to the task manager. uploadFile, uploadFileWithPutObject and
        // uploadFileWithPresumable each ask checkIsCancelTask before starting work, so a stop can
        // also take effect before the SDK task exists.
        SjOssUtil.ossTaskManager.cancelTask(taskId);
    }

    /**
     * 停止单个文件的上传任务
     *
     * @param taskId 任务ID（非空）
     * @param fileId 文件ID（非空，需与上传时一致）
     */
    public static void stopUpload(String taskId, String fileId) {
        SjOssUtil.ossTaskManager.cancelTask(taskId, fileId);
    }

    /**
     * 批量停止文件列表的上传任务
     *
     * @param taskId 任务ID（非空）
     * @param fileIdList 文件ID列表
     */
    public static void stopUploads(String taskId, List<String> fileIdList) {
        // A null or empty list returns at once, without logging.
        if (fileIdList == null || fileIdList.isEmpty()) {
            return;
        }
        for (String fileId : fileIdList) {
            // Each id is cancelled on its own, so duplicate ids only repeat the same call.
            SjOssUtil.ossTaskManager.cancelTask(taskId, fileId);
        }
        SjLogUtil.i(OSS_LOG_TAG_DEF, "批量停止上传任务：列表数量=" + fileIdList.size());
    }

    /**
     * 批量停止上传列表中的上传任务
     *
     * @param taskId 任务ID（非空）
     * @param fileList 上传文件信息列表（得到id进行任务停止）
     */
    public static <T extends SjOssUploadFileBean> void stopUploadsByBeanList(String taskId, List<T> fileList) {
        if (fileList == null || fileList.isEmpty()) {
            return;
        }
        for (T fileBean : fileList) {
            // Null entries are skipped, but the logged count still includes them.
            if (fileBean != null) {
                stopUpload(taskId, fileBean.getFileId());
            }
        }
        SjLogUtil.i(OSS_LOG_TAG_FILE_LIST, "批量停止上传任务：列表数量=" + fileList.size());
    }

    // ================= 上传核心方法（对外提供） =================
    /**
     * 单文件上传
     * <p>
     * 流程：取消校验→文件校验→实例获取→上传类型选择（普通/断点）→回调通知。
     * 注意：参数非空由调用方保证，内部仅处理业务逻辑异常。
     *
     * @param taskId        任务ID（非空，关联上传任务）
     * @param uploadBean    待上传文件信息（非空，包含本地地址、桶名、对象Key等）
     * @param retryMaxCount 最大上传次数（<=0时按1次处理）
     * @param callback      上传回调（用于监控进度、成功/失败/取消状态）
     */
    public static <T extends SjOssUploadFileBean> void uploadSingleFile(String taskId, T uploadBean, int retryMaxCount, SjOssUploadCallback<T> callback) {
        SjLogUtil.i(OSS_LOG_TAG_ONLY_FILE, "单文件上传开始：重试上限="+retryMaxCount + "，fileId=" + (uploadBean != null ? uploadBean.getFileId() : "null") + "，path=" + (uploadBean != null ? uploadBean.getLocalPath() : "null"));
        // Starts at attempt index 0. retryMaxCount is the total number of attempts: with 3,
        // attempts run with currentCount 0, 1 and 2, and the third failure is reported. A value of
        // 0 or less gives one attempt.
        uploadFile(OSS_LOG_TAG_ONLY_FILE, taskId, uploadBean, 0, retryMaxCount, callback);
    }

    /**
     * 多文件上传
     * <p>
     * 支持批量上传，自动处理失败文件重试，所有文件上传完成（成功/失败/取消）后触发回调。
     * 使用状态标记确保回调仅触发一次，避免并发多次触发。
     *
     * @param taskId        任务ID（非空，关联所有文件上传任务）
     * @param fileList      待上传文件列表（非空）
     * @param retryMaxCount 最大重试轮数（控制失败文件的重试轮数）
     * @param callback      上传回调（非空，用于全流程监控与结果反馈）
     */
    public static <T extends SjOssUploadFileBean> void uploadMultipleFiles(String taskId, List<T> fileList, int retryMaxCount, SjOssUploadFileListCallback<T> callback) {
        // fileList and every bean in it are dereferenced here and in the loop, so neither may be
        // null.
        SjLogUtil.i(OSS_LOG_TAG_FILE_LIST, "多文件上传开始：列表数量=" + fileList.size() + "，重试上限=" + retryMaxCount);

        // 分类：成功列表、取消列表、待上传列表
        List<T> successList = new ArrayList<>();
        List<T> cancelList = new ArrayList<>();
        List<T> toUploadList = new ArrayList<>();
        for (T bean : fileList) {
            // checkNeedUpload is tested first, so it re-queues a bean even if its status is CANCEL
            // or SUCCESS. Any other status, such as FAILURE or PENDING, falls to the last branch
            // and is queued as well, with status reset to PENDING and progress to 0.
            if(bean.checkNeedUpload()){
                bean.setUploadStatus(SjOssUploadStatusEnum.PENDING);
                bean.setProgress(0);
                toUploadList.add(bean);
            }else if(SjOssUploadStatusEnum.CANCEL == bean.getUploadStatus()){
                cancelList.add(bean);
            }else if(SjOssUploadStatusEnum.SUCCESS == bean.getUploadStatus()){
                successList.add(bean);
            }else {
                // 需要上传的任务
                bean.setUploadStatus(SjOssUploadStatusEnum.PENDING);
                bean.setProgress(0);
                toUploadList.add(bean);
            }
        }

        // 无待上传文件时直接回调完成，否则开始上传
        if (toUploadList.isEmpty()) {
            SjLogUtil.i(OSS_LOG_TAG_FILE_LIST, "多文件上传：无需上传，已成功数量=" + successList.size());
            // Only beans that are already successful or cancelled remain, so the empty
            // toUploadList is passed in the failure position.
            callback.onUploadAllFinish(successList, toUploadList, cancelList);
        }else{
            SjLogUtil.i(OSS_LOG_TAG_FILE_LIST, "多文件上传：待上传数量=" + toUploadList.size()+"，已成功数量=" + successList.size()+"，已取消数量=" + cancelList.size());
            // The first round runs with round index 0 and carries the pre-sorted successes and
            // cancels forward to be merged at the end.
            uploadFileList(taskId, successList, toUploadList, cancelList, 0, retryMaxCount, callback);
        }
    }

    // ================= 私有辅助方法（内部逻辑拆分） =================

    /**
     * 更新OSS配置信息（通过回调持久化）
     *
     * @param ossConfigClientBean OSS配置信息（含STS令牌与过期时间）
     */
    private static void setOssConfigClientBean(SjOssConfigClientBean ossConfigClientBean) {
        // A null bean is ignored without logging. This happens when getFederationToken gets
        // nothing from refreshConfigInfo.
        if (ossConfigClientBean != null) {
            if (ossConfigClientCallback != null) {
                SjLogUtil.d(OSS_LOG_TAG_DEF, "当前oss配置信息：expiration=" + ossConfigClientBean.getExpiration());
                // Hands the refreshed bean to the client's saveConfigInfo; this class keeps no
                // copy of its own.
                ossConfigClientCallback.saveConfigInfo(ossConfigClientBean);
            } else {
                SjLogUtil.w(OSS_LOG_TAG_DEF, "更新STS配置：回调为空，无法写入本地缓存");
            }
        }
    }

    /**
     * 单个文件上传核心逻辑
     * <p>
     * 关键校验：任务是否被取消→文件路径/桶名/对象Key是否合法→文件是否存在→文件大小是否>0。
     * 上传类型选择：文件大小≤阈值→普通上传；>阈值→断点续传。
     *
     * @param logTag        日志标签（区分基础操作/单文件/多文件）
     * @param taskId        任务ID（非空）
     * @param uploadBean    待上传文件信息（支持泛型）
     * @param currentCount  当前已重试次数（从0开始计数）
     * @param retryMaxCount 最大重试次数（用于判断是否继续重试）
     * @param callback      上传回调
     */
    private static <T extends SjOssUploadFileBean> void uploadFile(String logTag, final String taskId, final T uploadBean, final int currentCount, int retryMaxCount, final SjOssUploadCallback<T> callback) {
        // 1. 空对象直接返回
        if (uploadBean == null) {
            // Returns without calling any callback, so the caller gets no outcome for this bean.
            SjLogUtil.i(logTag, "被上传的任务实体数据为空，无法上传");
            return;
        }

        // 2. 最优先校验取消上传任务，避免无效资源占用及创建oss实例导致oss鉴权信息异常
        boolean isCancel = SjOssUtil.ossTaskManager.checkIsCancelTask(taskId, uploadBean);
        if(isCancel){
            SjLogUtil.d(logTag, "任务："+taskId+"，文件：" + uploadBean.getFileId() + "，被取消上传");

            // 移除取消的任务，无需上传
            SjOssUtil.ossTaskManager.removeTaskRecord(taskId, uploadBean);

            // 取消回调，通知外部
            if(callback != null)callback.onUploadCancel(uploadBean);
            return;
        }

        // 3. 获取并校验本地文件路径
        final String localFileUrl = uploadBean.getLocalPath();
        // trim() means a path made only of whitespace is rejected as empty.
        if (localFileUrl == null || localFileUrl.trim().isEmpty()) {
            SjLogUtil.e(logTag, "上传失败：本地文件路径为空");
            // Each validation failure below takes the same steps in the same order: status
            // FAILURE, remove the task record, then onUploadFailure. None of them retry, whatever
            // retryMaxCount is.
            uploadBean.setUploadStatus(SjOssUploadStatusEnum.FAILURE);
            SjOssUtil.ossTaskManager.removeTaskRecord(taskId, uploadBean);
            if(callback != null)callback.onUploadFailure(uploadBean, "上传失败：本地文件路径为空");
            return;
        }

        // 4. 获取并校验Bucket名称
        final String bucketName = uploadBean.getBucketName();

        if (bucketName == null || bucketName.trim().isEmpty()) {
            SjLogUtil.w(logTag, "上传失败：BucketName 为空");
            uploadBean.setUploadStatus(SjOssUploadStatusEnum.FAILURE);
            SjOssUtil.ossTaskManager.removeTaskRecord(taskId, uploadBean);
            if(callback != null)callback.onUploadFailure(uploadBean, "上传失败：BucketName 为空");
            return;
        }

        // 5. 获取并校验OSS对象Key
        final String objectKey = uploadBean.getObjectKey();
        if (objectKey == null || objectKey.trim().isEmpty()) {
            SjLogUtil.e(logTag, "上传失败：objectKey 为空");
            uploadBean.setUploadStatus(SjOssUploadStatusEnum.FAILURE);
            SjOssUtil.ossTaskManager.removeTaskRecord(taskId, uploadBean);
            if(callback != null)callback.onUploadFailure(uploadBean, "上传失败：objectKey 为空");
            return;
        }

        // 6. 校验重试次数（无效时只上传1次）
        if (retryMaxCount <= 0) {
            SjLogUtil.d(logTag, "重试次数<=0，已兜底为1次");
            // Setting the value to 0 still gives one attempt. After a failure, isCanReTry is 0 + 1
            // < 0, which is false, and 0 + 1 >= 0 sends the failure straight to the callback.
            retryMaxCount = 0;
        }

        // 7. 校验本地文件（存在+是普通文件+大小>0）
        final File uploadFile = new File(localFileUrl);
        // isFile() rejects directories, and exists() rejects missing paths.
        if (!uploadFile.exists() || !uploadFile.isFile()) {
            String errorMsg = "上传失败：文件不存在或不是普通文件，path = " + localFileUrl;
            SjLogUtil.e(logTag, errorMsg);
            uploadBean.setUploadStatus(SjOssUploadStatusEnum.FAILURE);
            SjOssUtil.ossTaskManager.removeTaskRecord(taskId, uploadBean);
            if(callback != null)callback.onUploadFailure(uploadBean, errorMsg);
            return;
        }

        // A zero-length file is rejected before any request is built.
        if (uploadFile.length() <= 0) {
            String errorMsg = "上传失败：文件大小为0，path = " + localFileUrl;
            SjLogUtil.e(logTag, errorMsg);
            uploadBean.setUploadStatus(SjOssUploadStatusEnum.FAILURE);
            SjOssUtil.ossTaskManager.removeTaskRecord(taskId, uploadBean);
            if(callback != null)callback.onUploadFailure(uploadBean, errorMsg);
            return;
        }

        // 8. 所有校验通过，异步执行上传逻辑（避免阻塞主线程）
        final int ruleMaxCount = retryMaxCount;
        final File ruleUploadFile = uploadFile;
        SjThreadUtil.runOnBackgroundThread(() -> {
            // 上传操作，重试前需判断oss实例是否存在，否则报错
            OSS taskOss = checkAllowUploadFile(taskId, uploadBean, callback);
            if (taskOss == null) return; // 实例异常，由内部方法处理失败回调及关联逻辑

            // 记录开始时间，无开始时间则标记为当前开始时间，用于统计耗时
            if(uploadBean.getStartTime() == null || uploadBean.getStartTime() == 0){
                // A retry calls uploadFile again with the same bean, so startTime keeps the first
                // attempt's time, while endTime is overwritten on every completion.
                uploadBean.setStartTime(System.currentTimeMillis());
            }

            // 设置初始进度与状态（重试场景重置为初始值）
            uploadBean.setUploadStatus(SjOssUploadStatusEnum.PENDING);
            uploadBean.setProgress(0);
            uploadBean.setRemoteUrl(null);

            // 9. 按文件大小选择上传类型（未配置时默认50MB：≤50MB直传，>50MB断点续传）
            long fileSize = ruleUploadFile.exists() ? ruleUploadFile.length() : 0;
            // The fallback is 50 × 1024 × 1024 = 52,428,800 bytes and applies only while no
            // request config is set.
            long maxDirectUploadFileSize = SjOssUtil.ossConfigReqBean != null ? SjOssUtil.ossConfigReqBean.getMaxDirectUploadFileSize() : 50 * 1024 * 1024;
            StringBuilder closeLogContent = new StringBuilder("任务：");
            // Logs attempt currentCount + 1 against ruleMaxCount, so with a limit of 0 the text
            // reads "1/0".
            closeLogContent.append(taskId).append("，文件：").append(uploadBean.getFileId()).append("，准备开始第").append((currentCount + 1)).append("/").append(ruleMaxCount).append("次上传，本地地址："+uploadBean.getLocalPath());
            // The test is strict: at the default threshold, a 52,428,800-byte file goes by plain
            // put and a 52,428,801-byte file by resumable upload.
            if (fileSize > maxDirectUploadFileSize) {
                closeLogContent.append("，上传方式：断点续传，文件大小：").append(fileSize).append("，最小允许断点续传文件大小").append(maxDirectUploadFileSize);
                SjLogUtil.i(logTag, closeLogContent.toString());
                closeLogContent.setLength(0);
                // 断点续传
                uploadFileWithPresumable(logTag, taskId, taskOss, uploadBean, currentCount, ruleMaxCount, callback);
            } else {
                closeLogContent.append("，上传方式：普通上传，文件大小：").append(fileSize).append("，最小允许断点续传文件大小").append(maxDirectUploadFileSize);
                SjLogUtil.i(logTag, closeLogContent.toString());
                closeLogContent.setLength(0);
                // 普通上传
                uploadFileWithPutObject(logTag, taskId, taskOss, uploadBean, currentCount, ruleMaxCount, callback);
            }
        });
    }

    /**
     * 多文件上传核心逻辑
     * <p>
     * 并发安全：使用AtomicInteger计数+AtomicBoolean状态标记+同步块保护，确保回调仅触发一次。
     * 失败重试：收集失败文件，递归调用自身进行下一轮重试（直到重试上限）。
     *
     * @param taskId        任务ID（非空）
     * @param successList   已成功文件列表
     * @param waitUploadList 待上传文件列表
     * @param cancelList    已取消文件列表
     * @param currentCount   当前已重试轮数（递归参数）
     * @param retryMaxCount  最大重试轮数
     * @param callback      文件列表上传回调
     */
    private static <T extends SjOssUploadFileBean> void uploadFileList(String taskId, List<T> successList, List<T> waitUploadList, List<T> cancelList, final int currentCount, int retryMaxCount, SjOssUploadFileListCallback<T> callback) {
        // 1. 初始化本轮统计容器（同步块保护集合，AtomicInteger计数）
        final List<T> roundSuccessList = new ArrayList<>();
        final List<T> roundFailList = new ArrayList<>();
        final List<T> cancelRecheckList = new ArrayList<>();
        final Object roundLock = new Object();
        // Counts every finished file, whether it ended in success, failure or cancel.
        final AtomicInteger roundFinishCount = new AtomicInteger(0);
        // 2. 本轮唯一标记：确保回调仅触发一次
        final AtomicBoolean isRoundFinished = new AtomicBoolean(false);

        // 3. 遍历列表发起单文件上传
        for (T fileBean : waitUploadList) {
            // Per-file attempts are fixed at one (currentCount 0, limit 0). Retrying happens only
            // at list level, by calling this method again with the failed beans.
            uploadFile(OSS_LOG_TAG_FILE_LIST, taskId, fileBean, 0, 0, new SjOssUploadCallback<T>() {
                /**
                 * 单文件上传成功：加入成功列表，检查全批完成
                 */
                @Override
                public void onUploadSuccess(T uploadBean) {
                    // 单个文件上传成功回调
                    synchronized (roundLock) {
                        // Callbacks for different files may run concurrently, so every change to
                        // the three round lists is made under roundLock.
                        roundSuccessList.add(uploadBean);
                    }
                    // The per-file notice is forwarded before counting, so for the last file
                    // onUploadOnlySuccess comes before onUploadAllFinish.
                    if(callback != null)callback.onUploadOnlySuccess(uploadBean);
                    SjLogUtil.d(OSS_LOG_TAG_FILE_LIST, "列表上传：单文件成功，" + uploadBean.getLogShowInfo() + "，成功=" + roundSuccessList.size() + "，失败=" + roundFailList.size() + "，取消=" + cancelRecheckList.size());
                    checkUploadFinishOnce();
                }

                /**
                 * 内部复用方法：检查并触发回调（确保仅触发一次）
                 */
                private void checkUploadFinishOnce() {
                    // 原子递增计数，判断是否全部执行完成
                    int finishCount = roundFinishCount.incrementAndGet();
                    // Each bean in waitUploadList must end in exactly one of the three outcome
                    // callbacks for the round to complete.
                    if (finishCount != waitUploadList.size()){
                        return; // 未完成，直接返回
                    }

                    // 仅第一次满足条件时执行后续逻辑
                    if (!isRoundFinished.compareAndSet(false, true)){
                        return;
                    }
                    // 全部完成，复制当前结果（避免后续并发修改原集合）
                    final List<T> tempSuccess;
                    final List<T> tempFail;
                    final List<T> tempCancel;
                    synchronized (roundLock) {
                        tempSuccess = new ArrayList<>(roundSuccessList);
                        tempFail = new ArrayList<>(roundFailList);
                        tempCancel = new ArrayList<>(cancelRecheckList);
                    }

                    // Runs on the thread that delivered the round's last outcome, so the next
                    // round or the final report starts from there.
                    onFileUploadFinish(tempSuccess, tempFail, tempCancel);
                }

                // 内部方法：处理完成后的逻辑
                private void onFileUploadFinish(List<T> tempSuccess, List<T> tempFail, List<T> tempCancel){
                    // Round-level retry: with retryMaxCount 2, rounds run with currentCount 0, 1
                    // and 2, so up to three rounds. Only this round's failures are sent again.
                    // Successes and cancels carried in as successList and cancelList are merged
                    // into this round's results, whether passed on to the next round or reported.
                    if (!tempFail.isEmpty() && currentCount + 1 <= retryMaxCount) {
                        // 有失败且有重试次数：递归调用重试失败文件
                        tempSuccess.addAll(successList);
                        // The previous successes and cancels travel in the new round's successList
                        // and cancelList, and this round's failures become the next round's
                        // waitUploadList.
                        tempCancel.addAll(cancelList);
                        SjLogUtil.i(OSS_LOG_TAG_FILE_LIST, "上传存在失败，重试上传：下一轮第" + (currentCount + 2) + "轮请求，最大重试次数：" + retryMaxCount);
                        // Each retry round is a fresh call with new counters; the next round's
                        // outcome is reported only by that round's own handler.
                        uploadFileList(taskId, tempSuccess, tempFail, tempCancel, currentCount + 1, retryMaxCount, callback);
                    } else {
                        // 合并之前轮次的成功与取消结果
                        tempSuccess.addAll(successList);
                        tempCancel.addAll(cancelList);

                        SjLogUtil.i(OSS_LOG_TAG_FILE_LIST, "本轮列表上传结束(含重试)：成功=" + tempSuccess.size() + "，失败=" + tempFail.size() + "，取消=" + tempCancel.size());
                        // tempFail holds only the last round's failures, and each failed bean
                        // appears in it once.
                        if(callback != null)callback.onUploadAllFinish(tempSuccess, tempFail, tempCancel);
                    }
                }

                /**
                 * 单文件上传失败：加入失败列表，检查全批完成
                 */
                @Override
                public void onUploadFailure(T uploadBean, String errorMessage) {
                    // 单个文件上传失败回调
                    synchronized (roundLock) {
                        // Added under the same lock as the other lists; the size values in the log
                        // below are read outside the lock.
                        roundFailList.add(uploadBean);
                    }
                    SjLogUtil.d(OSS_LOG_TAG_FILE_LIST, "列表上传：单文件失败，" + uploadBean.getLogShowInfo() + "，成功=" + roundSuccessList.size() + "，失败=" + roundFailList.size() + "，取消=" + cancelRecheckList.size()+ "，原因=" + errorMessage);
                    checkUploadFinishOnce();
                }

                /**
                 * 单文件上传取消：加入取消列表，检查全批完成
                 */
                @Override
                public void onUploadCancel(T uploadBean) {
                    // 单个文件上传取消回调
                    synchronized (roundLock) {
                        // Cancels from any source land here: the early check in uploadFile, the
                        // check before a request, or an SDK cancel exception.
                        cancelRecheckList.add(uploadBean);
                    }
                    SjLogUtil.d(OSS_LOG_TAG_FILE_LIST, "列表上传：单文件取消，" + uploadBean.getLogShowInfo() + "，成功=" + roundSuccessList.size() + "，失败=" + roundFailList.size() + "，取消=" + cancelRecheckList.size());
                    checkUploadFinishOnce();
                }

                /**
                 * 单文件上传进度：转发给批量回调（无状态变更）
                 */
                @Override
                public void onUploadingProgress(T uploadBean) {
                    // 单个文件上传进度回调
                    if(callback != null)callback.onUploadingOnlyProgress(uploadBean);
                }

                /**
                 * 单文件上传开始：转发给批量回调
                 */
                @Override
                public void onUploadStart(T uploadBean, int currentCount) {
                    // In list mode this count is always 0, because each round gives every file a
                    // single attempt; the round index is not passed on.
                    SjLogUtil.d(OSS_LOG_TAG_FILE_LIST, "开始上传文件：fileId" + uploadBean.getFileId() + "，path=" + uploadBean.getLocalPath() + "，当前请求次数：" + currentCount);
                    if(callback != null)callback.onUploadStart(uploadBean, currentCount);
                }
            });
        }
    }

    /**
     * 获取异常对应的可读错误信息
     *
     * @param clientException OSS客户端异常（网络/权限等本地异常）
     * @param serviceException OSS服务端异常（资源不存在/鉴权失败等）
     * @return 格式化的错误信息（含异常类型、错误码等）
     */
    private static String getErrorMessageInfo(ClientException clientException, ServiceException serviceException) {
        // Builds, for example, "clientEx：timeout，serviceEx：code-X，message-Y" when both exceptions
        // are present. When both are null, as in the null-instance path, it returns an empty
        // string.
        String errorMessage = "";
        if (clientException != null) {
            errorMessage += "clientEx：";
            errorMessage += clientException.getMessage();
        }
        if (serviceException != null) {
            if(!errorMessage.isEmpty())errorMessage += "，";
            errorMessage += "serviceEx：code-";
            errorMessage += serviceException.getErrorCode();
            errorMessage += "，message-";
            errorMessage += serviceException.getMessage();
        }
        return errorMessage;
    }

    /**
     * 普通直传实现（文件大小≤直传阈值）
     * <p>
     * 适用场景：小文件快速上传，无需分块处理，效率更高。
     * 取消逻辑：通过记录的OSS异步任务取消。
     *
     * @param logTag        日志标签
     * @param taskId        任务ID
     * @param oss           OSS实例
     * @param uploadBean    待上传文件
     * @param currentCount  当前已重试次数
     * @param retryMaxCount 最大重试次数
     * @param callback      上传回调
     */
    private static <T extends SjOssUploadFileBean> void uploadFileWithPutObject(String logTag, final String taskId, OSS oss, final T uploadBean, final int currentCount, final int retryMaxCount, final SjOssUploadCallback<T> callback) {
        // 发起上传前判断是否被取消
        if(SjOssUtil.ossTaskManager.checkIsCancelTask(taskId, uploadBean)){
            // A second cancel check, because the runnable may start after a stop call made once
            // validation had passed. Unlike the early check, this one also sets status CANCEL.
            SjOssUtil.ossTaskManager.removeTaskRecord(taskId, uploadBean);
            uploadBean.setUploadStatus(SjOssUploadStatusEnum.CANCEL);
            if(callback != null)callback.onUploadCancel(uploadBean);
            return;
        }

        // 生成OSS普通上传请求（含文件路径、进度监听）
        PutObjectRequest putObjectRequest = getPutObjectRequest(uploadBean, callback);
        if(callback != null)callback.onUploadStart(uploadBean, currentCount);
        // 异步上传，结果通过回调返回
        OSSCompletedCallback<PutObjectRequest, PutObjectResult> completedCallback = new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // 实例不存在时，让其走onFailure统一进行回调处理
                if (oss == null) {
                    // Sends a null instance through the same failure handling, with both
                    // exceptions null.
                    onFailure(request, null, null);
                    return;
                }

                // 移除任务记录，上传已结束
                SjOssUtil.ossTaskManager.removeTaskRecord(taskId, uploadBean);
                uploadBean.setEndTime(System.currentTimeMillis());

                // 上传成功：更新状态为成功，生成公开访问URL
                uploadBean.setUploadStatus(SjOssUploadStatusEnum.SUCCESS);
                // The SDK builds a public URL string from the bucket name and the request's object
                // key; progress is set to 100 only here, because the progress listener caps it at
                // 99.
                uploadBean.setRemoteUrl(oss.presignPublicObjectURL(uploadBean.getBucketName(), request.getObjectKey()));
                uploadBean.setProgress(100);
                SjLogUtil.i(logTag, "普通上传成功：path=" + request.getUploadFilePath() + "，objectKey=" + request.getObjectKey());
                if(callback != null)callback.onUploadSuccess(uploadBean);
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientEx, ServiceException serviceEx) {
                SjOssUtil.ossTaskManager.removeTaskRecord(taskId, uploadBean);
                uploadBean.setEndTime(System.currentTimeMillis());

                // 判断是否为取消异常（通过SDK标记）
                if (clientEx != null && clientEx.isCanceledException()) {
                    SjLogUtil.i(logTag, "文件："+request.getUploadFilePath()+"---取消上传");
                    uploadBean.setUploadStatus(SjOssUploadStatusEnum.CANCEL);
                    if(callback != null)callback.onUploadCancel(uploadBean);
                } else {
                    // 普通异常：更新状态为失败，判断是否重试
                    String errMessageInfo = getErrorMessageInfo(clientEx, serviceEx);
                    String errInfo = ("文件："+request.getUploadFilePath()+"，第"+(currentCount+1)+"次上传失败---" + errMessageInfo);
                    // With a limit of 3, a failure at currentCount 1 gives 2 < 3, so it retries. A
                    // failure at currentCount 2 gives 3 < 3, false, so it reports.
                    boolean isCanReTry = currentCount + 1 < retryMaxCount;

                    // 根据是否重试，打印不同级别日志
                    if (isCanReTry) {
                        SjLogUtil.w(logTag, "重试：普通上传失败，准备第" + (currentCount + 2) +"/"+ retryMaxCount+ "次重试。原因：" + errInfo);
                    } else {
                        SjLogUtil.e(logTag, "普通上传失败，同时已达最大次数"+(currentCount+1)+"/"+retryMaxCount+"。原因：" + errInfo);
                    }

                    uploadBean.setUploadStatus(SjOssUploadStatusEnum.FAILURE);

                    // 上传失败，认为可能token异常，刷新配置并清空实例，下次上传时重建
                    synchronized (SjOssUtil.class) {
                        SjLogUtil.e(logTag, "上传失败，刷新实例，防止因为token异常导致上传失败");
                        ossConfigClientCallback.refreshConfigInfo();
                        ossInstance = null;
                    }

                    // 已达最大次数时回调失败，否则发起下一次上传
                    if (currentCount + 1 >= retryMaxCount) {
                        if(callback != null)callback.onUploadFailure(uploadBean, errInfo);
                    } else {
                        // A retry goes back through uploadFile, so validation, the cancel check,
                        // client lookup and the size-based choice all run again for the new
                        // attempt.
                        uploadFile(logTag, taskId, uploadBean, currentCount + 1, retryMaxCount, callback);
                    }
                }
            }
        };

        // 判断实例，让其走onFailure统一进行回调处理
        if(oss == null){
            // When no instance was passed in, no SDK task is created and the failure path runs at
            // once with null exceptions.
            completedCallback.onFailure(putObjectRequest, null, null);
            return;
        }

        // 创建上传任务，并记录任务以便取消
        OSSAsyncTask<PutObjectResult> putTask = oss.asyncPutObject(putObjectRequest, completedCallback);
        // The task is registered with the task manager under taskId and the bean only after the
        // SDK has returned it.
        ossTaskManager.addTaskRecord(taskId, uploadBean, putTask);
    }

    /**
     * 断点续传实现（文件大小>直传阈值）
     * <p>
     * 适用场景：大文件上传。
     * 取消逻辑：通过记录的OSS异步任务取消。
     *
     * @param logTag        日志标签
     * @param taskId        任务ID
     * @param oss           OSS实例
     * @param uploadBean    待上传文件
     * @param currentCount  当前已重试次数
     * @param retryMaxCount 最大重试次数
     * @param callback      上传回调
     */
    private static <T extends SjOssUploadFileBean> void uploadFileWithPresumable(String logTag, final String taskId, OSS oss, final T uploadBean, final int currentCount, final int retryMaxCount, final SjOssUploadCallback<T> callback) {
        // 发起上传前判断是否被取消
        if(SjOssUtil.ossTaskManager.checkIsCancelTask(taskId, uploadBean)){
            SjOssUtil.ossTaskManager.removeTaskRecord(taskId, uploadBean);
            uploadBean.setUploadStatus(SjOssUploadStatusEnum.CANCEL);
            if(callback != null)callback.onUploadCancel(uploadBean);
            return;
        }

        // 生成断点续传请求（含进度监听）
        ResumableUploadRequest request = getUploadRequest(uploadBean, callback);
        if(callback != null)callback.onUploadStart(uploadBean, currentCount);

        OSSCompletedCallback<ResumableUploadRequest, ResumableUploadResult> completedCallback = new OSSCompletedCallback<ResumableUploadRequest, ResumableUploadResult>() {
            @Override
            public void onSuccess(ResumableUploadRequest request, ResumableUploadResult result) {
                // 实例不存在时，让其走onFailure统一进行回调处理
                if (oss == null) {
                    onFailure(request, null, null);
                    return;
                }

                // 移除任务记录，上传已结束
                SjOssUtil.ossTaskManager.removeTaskRecord(taskId, uploadBean);
                uploadBean.setEndTime(System.currentTimeMillis());

                // 上传成功：更新状态为成功，生成公开访问URL
                uploadBean.setUploadStatus(SjOssUploadStatusEnum.SUCCESS);
                uploadBean.setRemoteUrl(oss.presignPublicObjectURL(uploadBean.getBucketName(), request.getObjectKey()));
                uploadBean.setProgress(100);
                SjLogUtil.i(logTag, "断点续传成功：path=" + request.getUploadFilePath() + "，objectKey=" + request.getObjectKey());
                if(callback != null)callback.onUploadSuccess(uploadBean);
            }

            @Override
            public void onFailure(ResumableUploadRequest request, ClientException clientEx, ServiceException serviceEx) {
                SjOssUtil.ossTaskManager.removeTaskRecord(taskId, uploadBean);
                uploadBean.setEndTime(System.currentTimeMillis());

                // 判断是否为取消异常（通过SDK标记）
                if (clientEx != null && clientEx.isCanceledException()) {
                    SjLogUtil.i(logTag, "文件："+request.getUploadFilePath()+"---取消上传");
                    uploadBean.setUploadStatus(SjOssUploadStatusEnum.CANCEL);
                    if(callback != null)callback.onUploadCancel(uploadBean);
                } else {
                    // 普通异常：更新状态为失败，判断是否重试
                    String errMessageInfo = getErrorMessageInfo(clientEx, serviceEx);
                    // The message counts attempts from 1, so currentCount 0 reads as the first
                    // attempt.
                    String errInfo = ("文件："+request.getUploadFilePath()+"，第"+(currentCount+1)+"次断点续传上传失败---" + errMessageInfo);
                    boolean isCanReTry = currentCount + 1 < retryMaxCount;

                    // 根据是否重试，打印不同级别日志
                    if (isCanReTry) {
                        SjLogUtil.w(logTag, "重试：断点续传失败，准备第"+(currentCount+2)+"/" + retryMaxCount + "次重试。原因：" + errInfo);
                    } else {
                        SjLogUtil.e(logTag, "断点续传失败，已达最大次数"+(currentCount+1)+"/" + retryMaxCount + "。原因：" + errInfo);
                    }

                    uploadBean.setUploadStatus(SjOssUploadStatusEnum.FAILURE);

                    // 上传失败，认为可能token异常，刷新配置并清空实例，下次上传时重建
                    synchronized (SjOssUtil.class) {
                        SjLogUtil.e(logTag, "上传失败，刷新实例，防止因为token异常导致上传失败");
                        ossConfigClientCallback.refreshConfigInfo();
                        // Drops the shared client just as the plain-put path does, so every upload
                        // in flight picks up the rebuilt client on its next getOssInstance.
                        ossInstance = null;
                    }

                    // 已达最大次数时回调失败，否则发起下一次上传
                    if (currentCount + 1 >= retryMaxCount) {
                        if(callback != null)callback.onUploadFailure(uploadBean, errInfo);
                    } else {
                        uploadFile(logTag, taskId, uploadBean, currentCount + 1, retryMaxCount, callback);
                    }
                }
            }
        };

        // 判断实例，让其走onFailure统一进行回调处理
        if(oss == null){
            completedCallback.onFailure(request, null, null);
            return;
        }

        // 创建上传任务，并记录任务以便取消
        OSSAsyncTask<ResumableUploadResult> task = oss.asyncResumableUpload(request, completedCallback);
        ossTaskManager.addTaskRecord(taskId, uploadBean, task);
    }

    /**
     * 构建断点续传请求（含进度监听）
     *
     * @param uploadBean 待上传文件
     * @return 断点续传请求（含桶名、对象Key、文件路径、进度回调）
     */
    private static <T extends SjOssUploadFileBean> ResumableUploadRequest getUploadRequest(final T uploadBean, final SjOssUploadCallback<T> callback) {
        // Bucket, key and path come straight from the bean, which uploadFile has already checked
        // for non-empty values.
        ResumableUploadRequest request = new ResumableUploadRequest(uploadBean.getBucketName(), uploadBean.getObjectKey(), uploadBean.getLocalPath());
        request.setProgressCallback(new OSSProgressCallback<ResumableUploadRequest>() {
            // Each attempt builds a new request and listener, so tracking restarts at -1 and the
            // first progress event always gets through.
            private int lastProgress = -1; // 缓存上一次进度，避免重复触发回调

            @Override
            public void onProgress(ResumableUploadRequest request, long currentSize, long totalSize) {
                if (callback != null) {
                    // 计算当前进度（0-99，避免提前显示100%）
                    int currentProgress = (int) (currentSize * 100 / totalSize);
                    if (lastProgress != currentProgress) {
                        lastProgress = currentProgress;
                        // A full 100 computed here is shown as 99; only onSuccess sets 100.
                        uploadBean.setProgress(Math.min(currentProgress, 99)); // 最大99%，完成时再设100%
                        uploadBean.setUploadStatus(SjOssUploadStatusEnum.UPLOADING); // 标记上传中状态
                        callback.onUploadingProgress(uploadBean);
                    }
                }
            }
        });
        return request;
    }

    /**
     * 构建普通上传请求（含进度监听）
     *
     * @param uploadBean 待上传文件
     * @return 普通上传请求（含桶名、对象Key、文件路径、进度回调）
     */
    private static <T extends SjOssUploadFileBean> PutObjectRequest getPutObjectRequest(final T uploadBean, final SjOssUploadCallback<T> callback) {
        // Same construction as the resumable request, here for the single-request put.
        PutObjectRequest putObjectRequest = new PutObjectRequest(uploadBean.getBucketName(), uploadBean.getObjectKey(), uploadBean.getLocalPath());
        putObjectRequest.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            private int lastProgress = -1; // 缓存上一次进度，避免重复触发回调

            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                if (callback != null) {
                    // 计算当前进度（0-99，避免提前显示100%）
                    int currentProgress = (int) (currentSize * 100 / totalSize);
                    if (lastProgress != currentProgress) {
                        lastProgress = currentProgress;
                        // Sets status UPLOADING on each progress change, which replaces the
                        // PENDING set before the attempt.
                        uploadBean.setProgress(Math.min(currentProgress, 99)); // 最大99%，完成时再设100%
                        uploadBean.setUploadStatus(SjOssUploadStatusEnum.UPLOADING); // 标记上传中状态
                        callback.onUploadingProgress(uploadBean);
                    }
                }
            }
        });
        return putObjectRequest;
    }

    /**
     * 请求最新STS配置（刷新本地过期令牌）
     *
     * @return OSS临时凭证提供者（含最新AccessKey、Secret、Token）
     */
    private static OSSFederationCredentialProvider requestLatestConfig() {
        // getOssInstance already returns null when the callback is missing, so this branch guards
        // only direct calls.
        if (ossConfigClientCallback == null) {
            SjLogUtil.e(OSS_LOG_TAG_DEF, "OSS配置回调接口为空，无法获取最新配置");
            return null;
        }

        return new OSSFederationCredentialProvider() {
            @Override
            public OSSFederationToken getFederationToken() {
                // Each time the SDK asks this provider for a token, refreshConfigInfo is called
                // and its result is passed to setOssConfigClientBean.
                final SjOssConfigClientBean ossConfigClientBean = ossConfigClientCallback.refreshConfigInfo();
                setOssConfigClientBean(ossConfigClientBean);

                // 校验STS配置完整性（避免空值导致OSS初始化失败）
                if (ossConfigClientBean != null
                        && !TextUtils.isEmpty(ossConfigClientBean.getAccessKeyId())
                        && !TextUtils.isEmpty(ossConfigClientBean.getAccessKeySecret())
                        && !TextUtils.isEmpty(ossConfigClientBean.getSecurityToken())
                        && !TextUtils.isEmpty(ossConfigClientBean.getExpiration())) {
                    // All four fields must be non-empty. The token carries the expiration string
                    // along with the key id, secret and security token.
                    return new OSSFederationToken(
                            ossConfigClientBean.getAccessKeyId(),
                            ossConfigClientBean.getAccessKeySecret(),
                            ossConfigClientBean.getSecurityToken(),
                            ossConfigClientBean.getExpiration());
                } else {
                    // Returns null when the refresh gave nothing or any field was empty; no token
                    // is built from partial values.
                    return null; // 配置无效
                }
            }
        };
    }

    // ================= OSS实例管理（读写锁控制，避免重复创建） =================

    /**
     * 获取OSS客户端实例
     * <p>
     * 首次调用时初始化，后续复用已创建实例；仅当配置过期或实例为空时触发刷新。
     * 锁策略：读锁保护实例读取，写锁保护配置检查与实例创建。
     *
     */
    private static OSS getOssInstance() {
        // Both static values come from setConfigClientInfo. A null return here makes
        // checkAllowUploadFile fail the attempt.
        if (application == null) {
            SjLogUtil.e(OSS_LOG_TAG_DEF, "Application为空，无法获取OSS实例");
            return null;
        }
        if (ossConfigClientCallback == null) {
            SjLogUtil.e(OSS_LOG_TAG_DEF, "OSS配置回调为空，无法读取/刷新配置");
            return null;
        }

        // 第一步：检查缓存配置是否可用，可用且实例存在则直接返回
        SjOssConfigClientBean cachedConfig = ossConfigClientCallback.getConfigInfo();
        // The fast path reads the volatile field without a lock; a valid config with a non-null
        // instance returns here.
        if (!isConfigExpiredOrMissing(cachedConfig, ossConfigReqBean) && ossInstance != null) {
            return ossInstance; // 配置有效，直接返回实例
        }

        // 第二步：配置过期/实例null，在写锁内刷新
        refreshOssIfNeeded();

        // 第三步：读锁获取刷新后的实例（保证可见性）
        OSS_INSTANCE_LOCK.readLock().lock();
        try {
            // Returns whatever refreshOssIfNeeded left, which may be null if it could not build a
            // client.
            return ossInstance;
        } finally {
            OSS_INSTANCE_LOCK.readLock().unlock();
        }
    }

    /**
     * 后续刷新配置的方法（仅获取写锁，不加读锁，避免死锁）
     */
    private static void refreshOssIfNeeded() {
        // 仅获取写锁修改实例（无需加读锁）
        OSS_INSTANCE_LOCK.writeLock().lock();
        try {
            // 第二次检查（写锁内，防止并发刷新）
            SjOssConfigClientBean currentConfig = ossConfigClientCallback.getConfigInfo();
            boolean isExpired = isConfigExpiredOrMissing(currentConfig, ossConfigReqBean);

            // 第二次检查：配置未过期且实例存在，直接复用
            if (!isExpired && ossInstance != null) {
                SjLogUtil.d(OSS_LOG_TAG_DEF, "OSS实例可用且配置未过期，直接复用（写锁内）");
                return;
            }

            // 销毁过期实例
            if (isExpired && ossInstance != null) {
                // Only the reference is dropped; nothing is called on the old client.
                SjLogUtil.w(OSS_LOG_TAG_DEF, "配置已过期，销毁旧OSS实例并刷新配置");
                ossInstance = null;
            }

            // 构建OSS凭证提供者
            OSSCredentialProvider credentialProvider = null;
            // When currentConfig is null, isExpired is already true, so getAccessKeyId is never
            // called on a null config.
            if (isExpired || currentConfig.getAccessKeyId() == null) {
                SjLogUtil.w(OSS_LOG_TAG_DEF, "初始化OSSClient：配置过期/缺失，需刷新STS");
                // This provider fetches and saves fresh credentials itself whenever the SDK asks
                // for a token.
                credentialProvider = requestLatestConfig();
            } else {
                SjLogUtil.d(OSS_LOG_TAG_DEF, "使用缓存中的有效配置");
                SjLogUtil.d(OSS_LOG_TAG_DEF, "当前oss配置信息：expiration=" + currentConfig.getExpiration());
                // These credentials are fixed for the client's lifetime. Once the cached config
                // enters its expiry buffer, the next getOssInstance builds a new client.
                credentialProvider = new OSSStsTokenCredentialProvider(
                        currentConfig.getAccessKeyId(),
                        currentConfig.getAccessKeySecret(),
                        currentConfig.getSecurityToken());
            }

            // 校验凭证
            if (credentialProvider == null) {
                SjLogUtil.e(OSS_LOG_TAG_DEF, "OSS凭证为空，无法创建实例");
                ossInstance = null;
                return;
            }

            // 校验endpoint
            if (endpoint == null || endpoint.trim().isEmpty()) {
                // A blank endpoint also leaves the instance null, so every attempt fails in
                // checkAllowUploadFile until setConfigClientInfo supplies one.
                SjLogUtil.e(OSS_LOG_TAG_DEF, "OSS endpoint 配置为空，无法创建实例");
                ossInstance = null;
                return;
            }

            // 创建OSS客户端实例
            try {
                ClientConfiguration conf = getClientConfiguration();
                SjLogUtil.i(OSS_LOG_TAG_DEF, "初始化OSSClient：创建实例，endpoint=" + endpoint);
                // Any exception from configuration or construction is caught below and leaves the
                // instance null, not thrown.
                ossInstance = new OSSClient(application, endpoint, credentialProvider, conf);
                SjLogUtil.d(OSS_LOG_TAG_DEF, "OSS客户端实例创建成功");
            } catch (Exception e) {
                SjLogUtil.e(OSS_LOG_TAG_DEF, "创建OSS客户端实例失败: " + e.getMessage(), e);
                ossInstance = null;
            }
        } finally {
            OSS_INSTANCE_LOCK.writeLock().unlock();
        }
    }

    /**
     * 前置校验：实例获取成功才允许上传（确保上传逻辑依赖有效实例）
     *
     * @param taskId     任务Id
     * @param uploadBean 待上传文件
     * @param callback   上传回调
     * @return OSS实例，获取失败时返回null
     */
    private static <T extends SjOssUploadFileBean> OSS checkAllowUploadFile(String taskId, T uploadBean, SjOssUploadCallback<T> callback) {

        // The local variable hides the static field of the same name; only the value returned by
        // getOssInstance is used.
        OSS ossInstance = getOssInstance();
        if (ossInstance == null) {
            String message = "文件："+uploadBean.getLocalPath()+"，无法上传，未配置OSS信息，无法实例化oss";
            SjLogUtil.e(OSS_LOG_TAG_ONLY_FILE, message);
            uploadBean.setUploadStatus(SjOssUploadStatusEnum.FAILURE);
            // Marks the bean failed and removes its record, just as the validation failures in
            // uploadFile do. The caller then stops without a retry.
            SjOssUtil.ossTaskManager.removeTaskRecord(taskId, uploadBean);
            if(callback != null)callback.onUploadFailure(uploadBean, message);
            return null;
        }

        return ossInstance;
    }

    /**
     * 获取OSS客户端配置
     * <p>
     * 根据上传请求配置设置超时时间、最大并发请求数与最大重试次数。
     *
     * @return ClientConfiguration实例
     */
    private static ClientConfiguration getClientConfiguration() {
        // 创建新的配置对象
        ClientConfiguration conf = new ClientConfiguration();

        // 连接超时和套接字超时设为token提前刷新的缓冲时间（毫秒）
        int buff = (ossConfigReqBean.getTokenExpireBufferSeconds() * 1000);
        conf.setConnectionTimeout(buff);
        conf.setSocketTimeout(buff);

        // 最大并发请求数
        conf.setMaxConcurrentRequest(ossConfigReqBean.getMaxConcurrentRequest());

        // 最大重试次数
        conf.setMaxErrorRetry(ossConfigReqBean.getMaxErrorRetry());

        return conf;
    }

    /**
     * 检查配置是否过期
     */
    private static boolean isConfigExpiredOrMissing(SjOssConfigClientBean config, SjOssConfigReqBean configReqBean) {
        // A missing cached config always counts as expired, which sends refreshOssIfNeeded down
        // the path that fetches fresh credentials.
        if (config == null) return true;

        // 处理 configReqBean 为 null 的情况（例如未注入或未初始化）
        if (configReqBean == null) {
            return true; // 视为过期，需要重新加载配置
        }

        long currentTime = System.currentTimeMillis();
        long expirationTime = config.getExpirationTimeMillis();
        // 直接从 configReqBean 中获取 tokenExpireBufferSeconds，无需再加一层 null 检查
        int bufferSeconds = configReqBean.getTokenExpireBufferSeconds();

        // 计算提前刷新的时间点
        long refreshTime = expirationTime - (bufferSeconds * 1000L);

        // The comparison includes equality, so the exact refresh moment already counts as expired.
        if(currentTime >= refreshTime){
            SjLogUtil.w(OSS_LOG_TAG_DEF, String.format(
                    "OSS配置已过期，当前时间: %d, 过期时间: %d, 缓冲: %d秒",
                    currentTime, refreshTime, bufferSeconds));
            return true;
        }

        // The config is valid only while current time is before expiration minus the buffer.
        return false;
    }
}
