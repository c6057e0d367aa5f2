/*
 * Builds OSS object keys and URLs for uploaded files. Each constant pairs a bucket, a suffix added
 * to generated names (or a whole fixed file name), and an optional marker. The public path methods
 * build keys from two helpers: getFileName joins the name parts with a timestamp, a random number
 * and the suffix, and getCloudFilePath puts "algapp" in front and joins the non-empty segments
 * with slashes. User paths use the logged-in user's id and return null when there is none; order
 * paths use the task's type, customer, project and order ids. getCloudFullPath turns a key into a
 * URL, and the bucket names get a "dev" suffix unless the stored build key is "release".
 */
package com.daltevia.ailinggong.manager.enums;

import android.text.TextUtils;

import com.daltevia.ailinggong.app.BizLogic;
import com.daltevia.ailinggong.app.SliceApp;
import com.daltevia.ailinggong.manager.task.interfaces.GetVideoFileInfoCallback;
import com.daltevia.ailinggong.net.model.ApiHost;
import com.daltevia.ailinggong.net.model.MiniTask;
import com.daltevia.ailinggong.net.model.User;
import com.daltevia.ailinggong.util.FileUtil;
import com.daltevia.ailinggong.util.SjMediaInfoUtil;

import java.util.Random;

public enum FileUploadTypeEnum {

    /**
     * The first argument picks the bucket and the second is added to generated names. The third,
     * when it is non-null, is passed by some path builders as an extra name part; for example,
     * USER_ID_PHOTO adds "idphoto".
     */
    IMAGE(Bucket.IMAGE, ".jpeg", null),
    VIDEO_ALL(Bucket.NONE, "", null),
    VIDEO_TRANSCODE(Bucket.VIDEO, ".mp4", null),
    VIDEO_NO_TRANSCODE(Bucket.VIDEO_NO_TRANSCODE, ".mp4", null),
    VIDEO_THUMB(Bucket.VIDEO, ".jpeg", null),
    RECORD(Bucket.AUDIO, ".mp3", null),
    QR_CODE(Bucket.IMAGE, ".jpeg", null),

    LOG_FILE(Bucket.IMAGE, ".zip", null),
    TASK_JSON(Bucket.IMAGE, ".json", null),
    RECORD_KEYPOINT(Bucket.AUDIO, "_throughRecord.json", null),
    RECORD_FLAGS(Bucket.AUDIO, "_app_marker.json", null),

    USER_AVATAR(Bucket.IMAGE, ".jpeg", null),
    USER_ID_PHOTO(Bucket.IMAGE, ".jpeg", "idphoto"),
    USER_ID_BACK_PHOTO(Bucket.IMAGE, ".jpeg", "idphoto_back"),

    FACE_DETECTION(Bucket.IMAGE, ".jpeg", "face_detection"),

    DOOR_HEAD(Bucket.IMAGE, ".jpeg", "door_head"),
    CAR_REPORT(Bucket.JDPPVT_IMAGE, ".jpeg", null),
    TASK_SNEAK_PHOTO(Bucket.IMAGE, ".jpeg", "sneak"),

    SJF_EVIDENCE(Bucket.IMAGE, ".json", null),

    /**
     * For this constant and TASK_RESULT_JSON, the key builders use the second string as the whole
     * file name, not as a suffix.
     */
    REDUNDANCY_JSON(Bucket.IMAGE, "redundancy.json", null),

    PUBLIC_FILE(Bucket.IMAGE, "", null),

    /**
     * 各事务处理结果主json文件名称
     */
    TASK_RESULT_JSON(Bucket.IMAGE, "orderResultJson.json", null),//任务结果json
    ;

    /**
     * First segment of every key that getCloudFilePath builds.
     */
    public static final String PLATFORM = "algapp";
    private static final String END_POINT = "oss-cn-hangzhou.aliyuncs.com";

    /**
     * 云端路径
     */

    private static final String TYPE_USER = "user";
    private static final String TYPE_ORDER = "order";

    public static String getBucket(FileUploadTypeEnum fileUploadTypeEnum) {
        return fileUploadTypeEnum.bucket.getBucketName();
    }

    public static String getCloudFullPath(FileUploadTypeEnum fileUploadTypeEnum, String objectKey) {
        // The replacement server that the ailinggong.server setting names serves buckets path style.
        if (ApiHost.serverOverride() != null) {
            return ApiHost.serverOverride() + "/" + getBucket(fileUploadTypeEnum) + "/" + objectKey;
        }
        return "http://" + getBucket(fileUploadTypeEnum) + "." + END_POINT + "/" + objectKey;
    }

    /**
     * The OSS endpoint: Aliyun's, or the replacement server when the ailinggong.server setting is set.
     */
    public static String getEndPoint() {
        return ApiHost.serverOverride() != null ? ApiHost.serverOverride() : "http://" + END_POINT;
    }

    private final Bucket bucket;
    private final String fileExtension;
    private final String photoType;


    FileUploadTypeEnum(Bucket bucket, String fileExtension, String photoType) {
        this.bucket = bucket;
        this.fileExtension = fileExtension;
        this.photoType = photoType;
    }

    public String getFileExtension() {
        return fileExtension;
    }

    public String getPhotoType() {
        return photoType;
    }

    /**
     * Joins the non-null args with underscores, then adds the current time in milliseconds, a
     * random number from 10000000 to 19999999 (always eight digits), and the constant's suffix.
     * For IMAGE, ("42", 3, "first") gives "42_3_first_<millis>_<8 digits>.jpeg". A null arg is
     * dropped with no separator, so optional parts can be passed as null.
     */
    private static String getFileName(FileUploadTypeEnum fileUploadTypeEnum, Object... args) {
        StringBuilder builder = new StringBuilder();

        for (Object obj : args) {
            if (obj == null) {
                continue;
            }
            if (builder.length() > 0) {
                builder.append("_");
            }
            builder.append(obj);
        }
        if (builder.length() > 0) {
            builder.append("_");
        }
        builder.append(System.currentTimeMillis());
        builder.append("_");
        builder.append(new Random().nextInt(10000000) + 10000000);

        if (!TextUtils.isEmpty(fileUploadTypeEnum.fileExtension)) {
            builder.append(fileUploadTypeEnum.fileExtension);
        }

        return builder.toString();
    }

    /**
     * Starts from PLATFORM and adds each non-empty segment after a slash. Null or empty segments
     * are skipped, so a missing id shortens the path instead of leaving "//". Example: ("user",
     * "7", "7", "a.jpeg") gives "algapp/user/7/7/a.jpeg".
     */
    private static String getCloudFilePath(String... paths) {
        StringBuilder builder = new StringBuilder(FileUploadTypeEnum.PLATFORM);
        for (String path : paths) {
            if (TextUtils.isEmpty(path)) {
                continue;
            }
            builder.append("/").append(path);
        }
        return builder.toString();
    }

    /**
     * Returns null when nobody is logged in or the user id is empty; the user-path methods then
     * return null instead of a key.
     */
    private static String getUserId() {
        User currentUser = BizLogic.getCurrentUser();
        if (currentUser == null || TextUtils.isEmpty(currentUser.userid)) {
            return null;
        }
        return currentUser.userid;
    }

    /**
     * 自定义视频类型
     */
    public static class VideoFileInfo {
        /**
         * Pairs an upload type with a duration and stores both unchanged.
         */
        private final FileUploadTypeEnum fileUploadTypeEnum;
        private final int duration;

        public VideoFileInfo(FileUploadTypeEnum fileUploadTypeEnum, int duration) {
            this.fileUploadTypeEnum = fileUploadTypeEnum;
            this.duration = duration;
        }

        public FileUploadTypeEnum getFileUploadTypeEnum() {
            return fileUploadTypeEnum;
        }

        public int getDuration() {
            return duration;
        }
    }

    /**
     * true picks the raw-video constant and false picks the transcoding one.
     */
    public static FileUploadTypeEnum getVideoType(boolean mNoTranscodeTest) {
        return mNoTranscodeTest ? VIDEO_NO_TRANSCODE : VIDEO_TRANSCODE;
    }

    /**
     * Key layout is "algapp/user/<id>/<id>/<id>_<id>_<millis>_<random>.jpeg": the user id fills
     * both folder levels and appears twice in the name.
     */
    public static String getUserAvatarFilePath() {
        String userId = getUserId();
        if (userId == null) {
            return null;
        } else {
            return getCloudFilePath(TYPE_USER, userId, userId, getFileName(USER_AVATAR, userId, userId));
        }
    }

    /**
     * Same layout as the avatar key, but the name ends its parts with "idphoto" instead of the
     * repeated id.
     */
    public static String getUserIdCardFrontFilePath() {
        String userId = getUserId();
        if (userId == null) {
            return null;
        } else {
            return getCloudFilePath(TYPE_USER, userId, userId, getFileName(USER_ID_PHOTO, userId, USER_ID_PHOTO.getPhotoType()));
        }
    }

    /**
     * Same as the front-side key, with the marker "idphoto_back".
     */
    public static String getUserIdCardBackFilePath() {
        String userId = getUserId();
        if (userId == null) {
            return null;
        } else {
            return getCloudFilePath(TYPE_USER, userId, userId, getFileName(USER_ID_BACK_PHOTO, userId, USER_ID_BACK_PHOTO.getPhotoType()));
        }
    }

    /**
     * Example: ("5", "c1", "p1", "o9") gives
     * "algapp/order/type_5/c1/p1/o9/o9_sneak_<millis>_<random>.jpeg". A null orderType still gives
     * the segment "type_null" through string concatenation.
     */
    public static String getTaskSneakCertFilePath(String orderType, String customerId, String projectId, String orderId) {
        return getCloudFilePath(TYPE_ORDER, "type_" + orderType, customerId, projectId, orderId,
                getFileName(TASK_SNEAK_PHOTO, orderId, TASK_SNEAK_PHOTO.getPhotoType()));
    }

    /**
     * Uses TASK_SNEAK_PHOTO only for its .jpeg suffix and does not add the marker. The name parts
     * are the order id, the index, "first" or "amend", "cache" or "normal", and, for paths
     * containing "/PanoPhotos/", a name from FileUtil.getPanoFileNameNoEx; for other paths that
     * part is null and dropped. orginalPathR711 must not be null, since contains is called on it.
     */
    public static String getTaskPhotoCertFilePath(int index, boolean isFirstCommit, boolean isCache, MiniTask minitask, String orginalPathR711) {
        return getCloudFilePath(TYPE_ORDER, "type_" + minitask.getType(), minitask.getCustomerid(), minitask.getProjectid(), minitask.getOrderid(), getFileName(TASK_SNEAK_PHOTO,
                minitask.getOrderid(), index, isFirstCommit ? "first" : "amend", isCache ? "cache" : "normal", orginalPathR711.contains("/PanoPhotos/") ? FileUtil.getPanoFileNameNoEx(orginalPathR711) : null));
    }

    /**
     * Same layout as the photo key but with the thumbnail type. The last name part is a second
     * millisecond timestamp, so the name holds the time twice.
     */
    public static String getTaskVideoThumbFilePath(int index, boolean isFirstCommit, boolean isCache, MiniTask minitask) {
        return getCloudFilePath(TYPE_ORDER, "type_" + minitask.getType(), minitask.getCustomerid(), minitask.getProjectid(), minitask.getOrderid(), getFileName(VIDEO_THUMB,
                minitask.getOrderid(), index, isFirstCommit ? "first" : "amend", isCache ? "cache" : "normal", System.currentTimeMillis()));
    }

    /**
     * Returns nothing; the key goes to callback.finish once SjMediaInfoUtil reports the video
     * info. With a null callback, the method returns before reading the video.
     */
    public static void getTaskVideoCertFilePath(final int index, final boolean isFirstCommit, final boolean isCache, final MiniTask minitask, final String localVideoPath, final GetVideoFileInfoCallback callback) {
        if (callback == null) {
            return;
        }
        SjMediaInfoUtil.getInstance().getVideoInfo(null, localVideoPath, new SjMediaInfoUtil.MediaInfoCallback<Object>() {
            @Override
            public void onVideoInfo(Object mediaInfo, long duration, boolean isDefaultTrancode) {
                super.onVideoInfo(mediaInfo, duration, isDefaultTrancode);
                /**
                 * 封面和录制视频都用的这个方法，不用删
                 **/
                FileUploadTypeEnum fileUploadTypeEnum = localVideoPath.contains(VIDEO_THUMB.fileExtension) ? VIDEO_THUMB : (isDefaultTrancode ? VIDEO_NO_TRANSCODE : VIDEO_TRANSCODE);
                // Duration arrives in milliseconds and is cut to whole seconds: 12500 gives
                // "dur12", and anything under 1000 gives 0, so the part is dropped.
                String cloudFilePath = getCloudFilePath(
                        TYPE_ORDER, "type_" + minitask.getType(), minitask.getCustomerid(), minitask.getProjectid(), minitask.getOrderid(),
                        getFileName(fileUploadTypeEnum, minitask.getOrderid(), index, isFirstCommit ? "first" : "amend", isCache ? "cache" : "normal",
                                ((int) (duration / 1000) == 0) ? null : "dur" + ((int) (duration / 1000))));
                callback.finish(cloudFilePath);
            }
        });
    }

    /**
     * Same naming as the video key but with RECORD, so the file goes to the audio bucket with
     * .mp3. Duration is in milliseconds; for example, 61000 adds "dur61".
     */
    public static String getTaskRecordCertFilePath(int index, boolean isFirstCommit, boolean isCache, MiniTask minitask, String pfVoiceLocalUrl, long duration) {
        return getCloudFilePath(TYPE_ORDER, "type_" + minitask.getType(), minitask.getCustomerid(), minitask.getProjectid(), minitask.getOrderid(), getFileName(RECORD,
                minitask.getOrderid(), index, isFirstCommit ? "first" : "amend", isCache ? "cache" : "normal", ((int) (duration / 1000) == 0) ? null : "dur" + ((int) (duration / 1000))));
    }

    /**
     * 截去 url 中域名及其之前的部分，并把录音扩展名替换为 uploadTypeEnum 的扩展名
     */
    public static String getTaskReplaceRecordFilePath(String url, FileUploadTypeEnum uploadTypeEnum) {
        int position = 0;
        if (url.contains(END_POINT)) {
            position = url.indexOf(END_POINT) + END_POINT.length();
        } else if (ApiHost.serverOverride() != null && url.startsWith(ApiHost.serverOverride())) {
            // The search starts one character past the override's length, skipping the slash that
            // follows it, so it finds the slash after the bucket segment and keeps "/<key>".
            position = url.indexOf('/', ApiHost.serverOverride().length() + 1);
        }
        // When neither branch matched, position stays 0 and the whole url is kept, apart from the
        // extension swap.
        return url.substring(position).replace(RECORD.getFileExtension(), uploadTypeEnum.getFileExtension());
    }

    /**
     * The name is the fixed "orderResultJson.json" with no timestamp or random part, so every call
     * for the same task returns the same key.
     */
    public static String getTaskJsonCertFilePath(MiniTask minitask) {
        return getCloudFilePath(TYPE_ORDER, "type_" + minitask.getType(), minitask.getCustomerid(), minitask.getProjectid(), minitask.getOrderid(), TASK_RESULT_JSON.fileExtension);
    }

    public static String getFaceDetCertFilePath() {
        String userId = getUserId();
        if (userId == null) {
            return null;
        } else {
            // Name parts are the user id and "face_detection", under the user's own folder.
            return getCloudFilePath(TYPE_USER, userId, userId, getFileName(FACE_DETECTION, userId, FACE_DETECTION.getPhotoType()));
        }
    }

    public static String getDoorHeadCertFilePath(String taskId) {
        String userId = getUserId();
        if (userId == null) {
            return null;
        } else {
            // Name parts are taskId, the user id and "door_head"; a null taskId is dropped by
            // getFileName.
            return getCloudFilePath(TYPE_USER, userId, userId, getFileName(DOOR_HEAD, taskId, userId, DOOR_HEAD.getPhotoType()));
        }
    }

    public static String getSjfEvidenceInfo() {
        return null;
    }

    /**
     * Uses the fixed name "redundancy.json" in the order folder, so the key depends only on the
     * four ids.
     */
    public static String getRedundancyJsonObjectKey(String orderType, String customerId, String projectId, String orderId) {
        return getCloudFilePath(TYPE_ORDER, "type_" + orderType, customerId, projectId, orderId, FileUploadTypeEnum.REDUNDANCY_JSON.getFileExtension());
    }


    private enum Bucket {
        NONE(""),
        IMAGE("sjimgpub"),
        VIDEO("sjvideopub"),
        AUDIO("sjaudiopub"), // 声音
        VIDEO_NO_TRANSCODE("sjrawvideopub"), // 录制视频时选用的模式
        JDPPVT_IMAGE("sjjdppvt"),
        ;

        private final String bucketName;

        private Bucket(String bucketName) {
            this.bucketName = bucketName;
        }

        // 非 release 环境使用带 dev 后缀的 bucket
        String getBucketName() {
            // The preference is read on every call with "release" as the default, so a missing
            // value counts as release and a changed value takes effect at once. For example, IMAGE
            // gives "sjimgpub" or "sjimgpubdev".
            if ("release".equals(SliceApp.PREF.getString("api_host_build_key", "release"))) {
                return bucketName;
            } else {
                return bucketName + "dev";
            }
        }
    }

}
