package com.daltevia.ailinggong.net.oss;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.daltevia.ailinggong.app.BizLogic;
import com.daltevia.ailinggong.manager.base.oss.SjOssUtil;
import com.daltevia.ailinggong.manager.base.oss.beans.SjOssUploadFileBean;
import com.daltevia.ailinggong.manager.base.oss.interfaces.SjOssUploadCallback;
import com.daltevia.ailinggong.manager.enums.FileUploadTypeEnum;
import com.daltevia.ailinggong.net.model.MiniTask;
import com.daltevia.ailinggong.net.model.User;
import com.daltevia.ailinggong.util.SjMediaInfoUtil;
import com.daltevia.ailinggong.util.SjThreadUtil;

import java.io.File;
import java.util.Random;

/**
 * 阿里云 OSS 单文件上传：头像、证件照、人脸照、门头照、车上报告图片、任务照片/视频/录音及其附属文件、日志、公共文件。
 * 存储桶和对象 key 按 {@link FileUploadTypeEnum} 的规则生成，上传经 {@link SjOssUtil}（STS 临时凭证，
 * 由 ApplicationUtils.initOss 配置）完成；结果在主线程通过 {@link OnUploadListener} 回调，成功时给出文件地址。
 */
public class OssUploader {

    /** SjOssUtil 里这些上传记在同一个任务 id 下 */
    private static final String UPLOAD_TASK_ID = "OssUploader";
    /** 每个文件最多上传的次数 */
    private static final int RETRY_MAX_COUNT = 3;

    private final Context context;

    public OssUploader(Context context) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
    }

    // ================= 用户文件 =================

    /**
     * Uploads a new avatar for the logged-in user.
     */
    public void uploadUserAvatar(String userId, String localPath, OnUploadListener listener) {
        upload(FileUploadTypeEnum.USER_AVATAR, FileUploadTypeEnum.getUserAvatarFilePath(), localPath, listener);
    }

    /**
     * Uploads the front of the logged-in user's ID card.
     */
    public void uploadUserIdPhoto(String userId, String localPath, OnUploadListener listener) {
        upload(FileUploadTypeEnum.USER_ID_PHOTO, FileUploadTypeEnum.getUserIdCardFrontFilePath(), localPath, listener);
    }

    /**
     * Uploads the back of the logged-in user's ID card.
     */
    public void uploadUserIdBackPhoto(String userId, String localPath, OnUploadListener listener) {
        upload(FileUploadTypeEnum.USER_ID_BACK_PHOTO, FileUploadTypeEnum.getUserIdCardBackFilePath(), localPath, listener);
    }

    /**
     * Uploads the face photo taken by the liveness check.
     */
    public void uploadFaceDetCert(String userId, String localPath, OnUploadListener listener) {
        upload(FileUploadTypeEnum.FACE_DETECTION, FileUploadTypeEnum.getFaceDetCertFilePath(), localPath, listener);
    }

    /**
     * Uploads a shop-front photo; taskId becomes part of the file name.
     */
    public void uploadDoorHeadCert(String userId, String taskId, String localPath, OnUploadListener listener) {
        upload(FileUploadTypeEnum.DOOR_HEAD, FileUploadTypeEnum.getDoorHeadCertFilePath(taskId), localPath, listener);
    }

    /**
     * Uploads a car-report photo into the private bucket, under the folder the page chose
     * (ossDir), or under the user's car-report folder when it chose none.
     */
    public void uploadCarReportCert(String ossDir, String localPath, OnUploadListener listener) {
        String userId = currentUserId();
        String dir = trimSlashes(ossDir);
        if (TextUtils.isEmpty(dir)) {
            dir = FileUploadTypeEnum.PLATFORM + "/car_report/" + (userId == null ? "" : userId);
        }
        upload(FileUploadTypeEnum.CAR_REPORT, dir + "/" + fileName(FileUploadTypeEnum.CAR_REPORT, userId), localPath, listener);
    }

    // ================= 任务取证文件 =================

    /**
     * Uploads a task photo of step index.
     */
    public void uploadTaskPhotoCert(int index, boolean isFirstCommit, boolean isCache, MiniTask task, String localPath, OnUploadListener listener) {
        upload(FileUploadTypeEnum.IMAGE, FileUploadTypeEnum.getTaskPhotoCertFilePath(index, isFirstCommit, isCache, task, localPath),
                localPath, listener);
    }

    /**
     * Uploads a task video (or its ".jpeg" cover) of step index. H.264 videos go to the raw-video
     * bucket, others to the bucket that gets transcoded; the key carries the duration.
     */
    public void uploadTaskVideoCert(final int index, final boolean isFirstCommit, final boolean isCache, final MiniTask task,
                                    final String localPath, final OnUploadListener listener) {
        SjMediaInfoUtil.getInstance().getVideoInfo(null, localPath, new SjMediaInfoUtil.MediaInfoCallback<Object>() {
            @Override
            public void onVideoInfo(Object ignored, long durationMillis, boolean isH264) {
                final FileUploadTypeEnum type = localPath != null && localPath.contains(FileUploadTypeEnum.VIDEO_THUMB.getFileExtension())
                        ? FileUploadTypeEnum.VIDEO_THUMB : FileUploadTypeEnum.getVideoType(isH264);
                FileUploadTypeEnum.getTaskVideoCertFilePath(index, isFirstCommit, isCache, task, localPath,
                        objectKey -> upload(type, objectKey, localPath, listener));
            }
        });
    }

    /**
     * Uploads a task recording of step index; the key carries the duration.
     */
    public void uploadTaskRecordCert(final int index, final boolean isFirstCommit, final boolean isCache, final MiniTask task,
                                     final String localPath, final OnUploadListener listener) {
        SjMediaInfoUtil.getInstance().getAudioDurationMillis(context, null, localPath, new SjMediaInfoUtil.MediaInfoCallback<Object>() {
            @Override
            public void onAudioInfo(Object ignored, long durationMillis) {
                upload(FileUploadTypeEnum.RECORD,
                        FileUploadTypeEnum.getTaskRecordCertFilePath(index, isFirstCommit, isCache, task, localPath, durationMillis),
                        localPath, listener);
            }
        });
    }

    /**
     * Uploads the key-point log of a recording next to it: same key as the uploaded recording at
     * recordUrl, with "_throughRecord.json" in place of ".mp3".
     */
    public void uploadTaskRecordKeypoint(String jsonPath, String recordUrl, OnUploadListener listener) {
        uploadRecordSidecar(FileUploadTypeEnum.RECORD_KEYPOINT, jsonPath, recordUrl, listener);
    }

    /**
     * Uploads the marker file of a recording next to it: same key as the uploaded recording at
     * recordUrl, with "_app_marker.json" in place of ".mp3".
     */
    public void uploadTaskRecordFlags(String jsonPath, String recordUrl, OnUploadListener listener) {
        uploadRecordSidecar(FileUploadTypeEnum.RECORD_FLAGS, jsonPath, recordUrl, listener);
    }

    /**
     * Uploads a photo (or video cover) of a task on the step pages that know only the task id.
     */
    public void uploadTaskCert(String userId, String taskId, String localPath, OnUploadListener listener) {
        upload(FileUploadTypeEnum.IMAGE, taskFileKey(FileUploadTypeEnum.IMAGE, userId, taskId), localPath, listener);
    }

    /**
     * Uploads a recording of a task on the step pages that know only the task id.
     */
    public void uploadTaskRecordCert(String userId, String taskId, String localPath, OnUploadListener listener) {
        upload(FileUploadTypeEnum.RECORD, taskFileKey(FileUploadTypeEnum.RECORD, userId, taskId), localPath, listener);
    }

    /**
     * Uploads a video of a task on the step pages that know only the task id; H.264 videos go to
     * the raw-video bucket.
     */
    public void uploadTaskVideoCert(final String userId, final String taskId, final String localPath, final OnUploadListener listener) {
        SjMediaInfoUtil.getInstance().getVideoInfo(null, localPath, new SjMediaInfoUtil.MediaInfoCallback<Object>() {
            @Override
            public void onVideoInfo(Object ignored, long durationMillis, boolean isH264) {
                FileUploadTypeEnum type = FileUploadTypeEnum.getVideoType(isH264);
                upload(type, taskFileKey(type, userId, taskId), localPath, listener);
            }
        });
    }

    // ================= 其他文件 =================

    /**
     * Uploads a log file to algapp/logs/&lt;userId&gt;/Android/&lt;date&gt;/, the folder the
     * log uploader (SjLogUtil) uses, named &lt;userId&gt;_&lt;local file name&gt;.
     */
    public void uploadLogFile(String userId, String date, String localPath, OnUploadListener listener) {
        String name = localPath == null ? "" : new File(localPath).getName();
        String key = FileUploadTypeEnum.PLATFORM + "/logs/" + userId + "/Android/" + date + "/" + userId + "_" + name;
        upload(FileUploadTypeEnum.LOG_FILE, key, localPath, listener);
    }

    /**
     * Uploads a file to the public bucket under the object key the page gave (ossPath).
     */
    public void uploadPublicFile(String localPath, String ossPath, OnUploadListener listener) {
        upload(FileUploadTypeEnum.PUBLIC_FILE, trimSlashes(ossPath), localPath, listener);
    }

    // ================= 内部实现 =================

    private void uploadRecordSidecar(FileUploadTypeEnum type, String jsonPath, String recordUrl, OnUploadListener listener) {
        String recordKey = objectKeyOf(recordUrl, FileUploadTypeEnum.RECORD);
        String key = recordKey == null ? null : FileUploadTypeEnum.getTaskReplaceRecordFilePath(recordKey, type);
        upload(type, key, jsonPath, listener);
    }

    /**
     * Starts the upload; a missing key (e.g. nobody logged in) or file fails through the listener.
     */
    private void upload(FileUploadTypeEnum type, String objectKey, String localPath, final OnUploadListener listener) {
        SjOssUploadFileBean bean = new SjOssUploadFileBean();
        bean.setUploadType(type.name());
        bean.setBucketName(FileUploadTypeEnum.getBucket(type));
        bean.setObjectKey(objectKey);
        bean.setLocalPath(localPath);
        SjOssUtil.uploadSingleFile(UPLOAD_TASK_ID, bean, RETRY_MAX_COUNT, new SjOssUploadCallback<SjOssUploadFileBean>() {
            @Override
            public void onUploadStart(SjOssUploadFileBean uploadFile, int index) {
            }

            @Override
            public void onUploadingProgress(final SjOssUploadFileBean uploadFile) {
                if (listener != null) {
                    final int progress = uploadFile.getProgress();
                    SjThreadUtil.runOnMainThread(() -> listener.onUploadProgress(progress));
                }
            }

            @Override
            public void onUploadFailure(SjOssUploadFileBean uploadFile, final String error) {
                if (listener != null) {
                    SjThreadUtil.runOnMainThread(() -> listener.onUploadFail(error));
                }
            }

            @Override
            public void onUploadSuccess(SjOssUploadFileBean uploadFile) {
                if (listener != null) {
                    final String url = uploadFile.getRemoteUrl();
                    SjThreadUtil.runOnMainThread(() -> listener.onUploadSuccess(url));
                }
            }

            @Override
            public void onUploadCancel(SjOssUploadFileBean uploadFile) {
                if (listener != null) {
                    SjThreadUtil.runOnMainThread(() -> listener.onUploadFail("上传已取消"));
                }
            }
        });
    }

    /**
     * algapp/order/&lt;taskId&gt;/&lt;taskId&gt;_&lt;userId&gt;_&lt;millis&gt;_&lt;8 digits&gt;&lt;ext&gt;.
     */
    private static String taskFileKey(FileUploadTypeEnum type, String userId, String taskId) {
        if (TextUtils.isEmpty(taskId)) {
            return null;
        }
        return FileUploadTypeEnum.PLATFORM + "/order/" + taskId + "/" + fileName(type, taskId, userId);
    }

    /**
     * The name parts that are set, joined by "_", then the time, an 8-digit random number and the
     * type's extension, as FileUploadTypeEnum names uploaded files.
     */
    private static String fileName(FileUploadTypeEnum type, Object... parts) {
        StringBuilder builder = new StringBuilder();
        for (Object part : parts) {
            if (part == null || TextUtils.isEmpty(part.toString())) {
                continue;
            }
            builder.append(part).append('_');
        }
        builder.append(System.currentTimeMillis()).append('_').append(new Random().nextInt(10000000) + 10000000);
        builder.append(type.getFileExtension());
        return builder.toString();
    }

    /**
     * The object key inside an uploaded file's URL, for both host styles:
     * http://bucket.endpoint/key and http://endpoint/bucket/key. A value that is not a URL is
     * taken as the key itself.
     */
    private static String objectKeyOf(String url, FileUploadTypeEnum type) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        if (!url.startsWith("http")) {
            return trimSlashes(url);
        }
        String path = trimSlashes(Uri.parse(url).getPath());
        String bucket = FileUploadTypeEnum.getBucket(type);
        if (path != null && !TextUtils.isEmpty(bucket) && path.startsWith(bucket + "/")) {
            path = path.substring(bucket.length() + 1);
        }
        return path;
    }

    private static String trimSlashes(String value) {
        if (value == null) {
            return null;
        }
        int start = 0;
        int end = value.length();
        while (start < end && value.charAt(start) == '/') {
            start++;
        }
        while (end > start && value.charAt(end - 1) == '/') {
            end--;
        }
        return value.substring(start, end);
    }

    private static String currentUserId() {
        User user = BizLogic.getCurrentUser();
        return user == null || TextUtils.isEmpty(user.userid) ? null : user.userid;
    }
}
