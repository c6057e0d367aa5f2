/*
 * Drives a multi-photo stitching and product-detection workflow around ImageJni native calls,
 * exposed as a singleton bound to the thread that creates it. Each public call checks that thread
 * and then posts work to a private HandlerThread, so task changes, comparisons, stitches,
 * deletions and merges run one at a time in call order. Results come back as messages to a handler
 * on the creating thread's looper, which passes them to the registered MobileStitchAPIListener
 * objects. Tasks live in an insertion-ordered map keyed by task ID, and most operations act on the
 * most recently inserted task and its own work directory. Merging sends one detection request per
 * photo, waits for all of them, merges the responses natively, caches the corrected JSON and posts
 * a log.
 */
package com.baidu.ai.mobilestitch;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.ai.api.AbstractApi;
import com.baidu.ai.easydl.montage.algo.ImageJni;
import com.baidu.ai.easydl.montage.algo.JniParam;
import com.baidu.ai.easydl.montage.algo.StitchException;
import com.baidu.ai.http.base.exception.ApiRequestException;
import com.baidu.ai.http.base.exception.ApiResponseException;
import com.baidu.ai.mobilestitch.model.CompareResult;
import com.baidu.ai.mobilestitch.model.MergeResult;
import com.baidu.ai.mobilestitch.model.MobileStitchResult;
import com.baidu.ai.mobilestitch.request.DetectionRequest;
import com.baidu.ai.mobilestitch.request.UploadLogRequest;
import com.baidu.ai.mobilestitch.response.DetectAPIResponseListener;
import com.baidu.ai.mobilestitch.response.UploadLogResponse;
import com.baidu.ai.utils.FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.logging.Logger;

import org.json.JSONObject;

public class MobileStitchAPI extends AbstractApi {
    /**
     * Direction codes are compared with the direction ImageJni reports and with the task's list of
     * allowed directions. DIRECTION_UNKNOWN marks a result with no direction, such as before the
     * first photo or after a failed compare.
     */
    public static final int DIRECTION_RIGHT = 0;
    public static final int DIRECTION_LEFT = 1;
    public static final int DIRECTION_UP = 2;
    public static final int DIRECTION_DOWN = 3;
    public static final int DIRECTION_UNKNOWN = -1;
    /**
     * now.jpg must exist in the latest task's work directory before stitchImagesInternal will run;
     * the code here only checks for it and never writes it.
     */
    public static final String IMAGE_NAME_NOW = "now.jpg";
    /**
     * This subdirectory of each work directory holds per-photo JPEGs named by photo number.
     * getImagePaths prefers these, and a deletion removes the newest one.
     */
    public static final String DIR_NAME_FULL_IMAGE = "full_image";
    
    /**
     * initInternal copies these defaults into the adjustable fields. The setters accept only
     * values in [0, 1], and the group threshold is also capped at 0.5.
     */
    private static final float DEF_MIN_IOU_THRESHOLD = 0.3f;
    private static final float DEF_MAX_IOU_THRESHOLD = 0.7f;
    private static final float DEF_NMS_IOU_THRESHOLD = 0.2f;
    private static final float DEF_MAX_GROUP_COMPARE_IOU_THRESHOLD = 0.25f;
    /**
     * This default is the per-request retry count handed to every DetectAPIResponseListener.
     */
    private static final int DEF_MAX_DETECT_RETRY_TIMES = 10;
    private static final String DIR_NAME_GUIDE = "yindao_path";
    private static final String DIR_NAME_STITCH = "temp_path";
    private static final String DIR_NAME_JSON = "json_path";
    /**
     * These names sit directly in the work directory. After the native stitch returns,
     * stitchImagesInternal waits for the flag file and then the full image to appear before it
     * reports each stage.
     */
    private static final String STITCH_FULL_IMG_FILENAME = "stitch_full.jpg";
    private static final String STITCH_THUMBNAIL_FILENAME = "stitch_thumbnail.jpg";
    private static final String STITCH_COMPLETED_FLAG_FILENAME = "stitch_images_return.txt";
    /**
     * TaskHolder creates this file empty and passes its path to MobileStitchParams as the store
     * for photo positions.
     */
    private static final String POSITION_INFO_FILENAME = "position.json";
    /**
     * These strategies pick which images of the previous task the group comparison uses: LAST uses
     * only the newest image, BOTH_END the first and the newest. Any other value behaves as LAST.
     */
    public static final int TASK_DISPARITY_LAST = 0;
    public static final int TASK_DISPARITY_BOTH_END = 1;
    /**
     * Ids for callerHandler use the 0x0000 and 0x0009 prefixes and ids for apiThreadHandler the
     * 0x0001 prefix. Each handler returns false for ids it does not know.
     */
    private static final int MESSAGE_CALLER_TASK_ADDED = 0x00090001;
    private static final int MESSAGE_CALLER_TASK_REMOVED = 0x00090002;
    private static final int MESSAGE_CALLER_ACQUIRE_LATEST_TASK_INFO = 0x00000001;
    private static final int MESSAGE_CALLER_COMPARE_IMAGE_COMPLETED = 0x00000002;
    private static final int MESSAGE_CALLER_STITCH_THUMBNAIL_GENERATED = 0x00000003;
    private static final int MESSAGE_CALLER_STITCH_FULL_GENERATED = 0x00000004;
    private static final int MESSAGE_CALLER_STITCH_IMAGE_COMPLETED = 0x00000005;
    private static final int MESSAGE_CALLER_DEL_CONFIRMED = 0x00000006;
    private static final int MESSAGE_CALLER_DETECTED_RESULTS_MERGED = 0x00000007;
    /**
     * Unlike its siblings this id is public: callerHandler is handed to every
     * DetectAPIResponseListener, which can post progress with it.
     */
    public static final int MESSAGE_CALLER_ON_MERGE_PROGRESS_UPDATE = 0x00000008;
    private static final int MESSAGE_CALLER_COMPARE_GROUP_IMAGE_COMPLETED = 0x00000009;
    private static final int MESSAGE_API_INVOKE_COMPARE = 0x00010001;
    private static final int MESSAGE_API_INVOKE_STITCH = 0x00010002;
    private static final int MESSAGE_API_NOTIFY_DELETION = 0x00010003;
    private static final int MESSAGE_API_MERGE_DETECT_RESULTS = 0x00010004;
    
    /**
     * initInternal appends this path to the scheme and host of apiUrl to form uploadLogURL.
     */
    private static final String UPLOAD_LOG_URL_PATH = "/rpc/2.0/ai_custom_retail/v1/tasks/image_stitch/save";
    
    private final Logger logger = Logger.getLogger("MobileStitchAPI");
    /**
     * This handler runs on the private HandlerThread, and every piece of task, compare, stitch and
     * merge work goes through its single queue.
     */
    private Handler apiThreadHandler;
    /**
     * This handler is bound to the creating thread's looper and only turns result messages into
     * listener callbacks.
     */
    private Handler callerHandler;
    private HandlerThread apiThread;
    /**
     * Stays null until the first registerListener call. Each caller-side case checks for null and
     * drops the message when no listener was ever registered.
     */
    private volatile List<MobileStitchAPIListener> apiListeners;
    
    /**
     * The map keeps insertion order, so its last entry is the current task and the second-to-last
     * is the previous one. It is read and changed only on the API thread.
     */
    private volatile LinkedHashMap<Integer, TaskHolder> taskHolderMap;
    /**
     * When true, the next frame must first match the previous task. addTask, or a deletion
     * returning 0, sets it while the disparity check is on and at least two tasks exist; a stitch,
     * or a removal down to one task, clears it.
     */
    private volatile boolean needCompareTasks;
    /**
     * Only addTask and the deletion handler read this flag, so a change takes effect at the next
     * such call.
     */
    private volatile boolean taskDisparityCheck;
    private float minIouThreshold;
    private float maxIouThreshold;
    private float nmsIouThreshold;
    private float maxGroupIouThreshold;
    private int taskCompareStrategy = TASK_DISPARITY_LAST;
    private int retryTimes;
    private String apiUrl;
    private String uploadLogURL;
    
    /**
     * Singleton state: the instance and the id of its creating thread, with -1 when none exists.
     * destroy resets both.
     */
    private static volatile MobileStitchAPI instance;
    private static volatile long mThreadId = -1;
    
    private MobileStitchAPI(String accessKey, String secretKey, String apiUrl) {
        super(accessKey, secretKey, null);
        initInternal(apiUrl);
    }

    private MobileStitchAPI(String accessKey, String secretKey, String apiUrl, int proxy) {
        super(accessKey, secretKey, null, proxy);
        initInternal(apiUrl);
    }

    /**
     * -1 is the no-proxy marker and selects the constructor without a proxy.
     */
    public static MobileStitchAPI getInstance(String accessKey, String secretKey, String apiUrl) {
        return getInstance(accessKey, secretKey, apiUrl, -1);
    }

    /**
     * The thread check runs before creation, so while an instance exists any other thread fails
     * here. Later calls from the owning thread return the existing object and ignore their keys,
     * URL and proxy.
     */
    public static MobileStitchAPI getInstance(String accessKey, String secretKey, String apiUrl, int proxy) {
        if (mThreadId != -1 && mThreadId != Thread.currentThread().getId()) {
            throw new RuntimeException("Only one instance of MobileStitchAPI on one thread is allowed, " +
                    "please destroy the old one");
        }
        
        if (instance == null) {
            synchronized (MobileStitchAPI.class) {
                if (instance == null) {
                    // The owner thread id is recorded inside the lock. From here on checkThread
                    // rejects calls from any other thread.
                    mThreadId = Thread.currentThread().getId();
                    if (proxy == -1) {
                        instance = new MobileStitchAPI(accessKey, secretKey, apiUrl);
                    } else {
                        instance = new MobileStitchAPI(accessKey, secretKey, apiUrl, proxy);
                    }
                }
            }
        }
        return instance;
    }

    /**
     * Loads the native library before any ImageJni call can happen, derives the upload URL, resets
     * every tunable and builds both handlers. The caller handler is built here, on the creating
     * thread, because it takes that thread's looper.
     */
    private void initInternal(String apiUrl) {
        this.apiUrl = apiUrl;
        
        ImageJni.load();
        
        String detectSKUPath = UPLOAD_LOG_URL_PATH;
        uploadLogURL = apiUrl.substring(0, apiUrl.indexOf('/', 8)) + detectSKUPath;
        
        retryTimes = DEF_MAX_DETECT_RETRY_TIMES;
        minIouThreshold = DEF_MIN_IOU_THRESHOLD;
        maxIouThreshold = DEF_MAX_IOU_THRESHOLD;
        nmsIouThreshold = DEF_NMS_IOU_THRESHOLD;
        maxGroupIouThreshold = DEF_MAX_GROUP_COMPARE_IOU_THRESHOLD;
        
        taskDisparityCheck = false;
        needCompareTasks = false;
        taskHolderMap = new LinkedHashMap<>();
    
        initCallerHandler();
        initAPIThreadHandler();
        
        logger.info("MobileStitchAPI initialized");
    }
    
    /**
     * Every public instance method except destroy calls this first. After destroy the owner id is
     * -1, so any call on the old object throws here.
     */
    private void checkThread() {
        if (mThreadId != Thread.currentThread().getId()) {
            throw new RuntimeException("APIs can only be invoked on the thread that created this instance: "
                    + mThreadId + "|" + Thread.currentThread().getId());
        }
    }

    /**
     * A value of zero or below is ignored and the previous count is kept.
     */
    public void setMaxRetryTimes(int retryTimes) {
        checkThread();
        
        if (retryTimes > 0) {
            this.retryTimes = retryTimes;
        }
    }
    
    /**
     * An out-of-range threshold is ignored. The API thread reads the stored value at the next
     * comparison.
     */
    public void setMinIouThreshold(float threshold) {
        checkThread();
        
        if (threshold >= 0 && threshold <= 1) {
            this.minIouThreshold = threshold;
        }
    }

    public void setMaxIouThreshold(float threshold) {
        checkThread();
        
        if (threshold >= 0 && threshold <= 1) {
            this.maxIouThreshold = threshold;
        }
    }

    /**
     * Example: 0.8 passes the range check and is stored as 0.5, 0.3 is stored as given, and 1.2 is
     * ignored.
     */
    public void setMaxGroupCompareIouThreshold(float threshold) {
        checkThread();
        
        if (threshold >= 0 && threshold <= 1) {
            this.maxGroupIouThreshold = Math.min(threshold, 0.5f);
        }
    }

    public void setNmsIouThreshold(float threshold) {
        checkThread();
        
        if (threshold >= 0 && threshold <= 1) {
            this.nmsIouThreshold = threshold;
        }
    }
    
    /**
     * A negative strategy keeps the current one, so -1 toggles the check alone. Neither argument
     * changes needCompareTasks directly.
     */
    public void setTaskDisparityCheck(boolean open, int strategy) {
        checkThread();
        
        taskDisparityCheck = open;
        if (strategy > -1) {
            taskCompareStrategy = strategy;
        }
    }

    /**
     * The query runs on the API thread after any work queued before it, so the report reflects
     * earlier addTask or stitch calls.
     */
    public void acquireLatestTaskInfo() {
        checkThread();
        
        apiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                TaskHolder taskHolder = getLatestTaskHolder();
                sendMessageToHandler(callerHandler, MESSAGE_CALLER_ACQUIRE_LATEST_TASK_INFO, taskHolder);
            }
        });
    }
    
    /**
     * The TaskHolder is built on the API thread, which creates the directory tree and position
     * file. Reusing an ID replaces the holder, but LinkedHashMap keeps the original insertion
     * position, so the replaced task becomes the latest only if it already was.
     */
    public void addTask(final int taskID, final String workDirPath) {
        checkThread();
        
        apiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                TaskHolder taskHolder = new TaskHolder(taskID, workDirPath);
                taskHolderMap.put(taskHolder.getTaskID(), taskHolder);

                // Group comparison is armed only when the check is enabled and a previous task
                // exists to match against.
                if (taskDisparityCheck && taskHolderMap.size() > 1) {
                    needCompareTasks = true;
                }

                sendMessageToHandler(callerHandler, MESSAGE_CALLER_TASK_ADDED, taskHolder);
            }
        });
    }
    
    /**
     * Reports false when no task had that ID. Dropping to one task or none disarms group
     * comparison, because no previous task is left.
     */
    public void removeTask(final int taskID) {
        checkThread();
        
        apiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                boolean successful;
                
                successful = removeTaskInternal(taskID);
    
                if (taskHolderMap.size() <= 1) {
                    needCompareTasks = false;
                }
    
                sendMessageToHandler(callerHandler, MESSAGE_CALLER_TASK_REMOVED, successful);
            }
        });
    }
    
    private boolean removeTaskInternal(int taskID) {
        TaskHolder taskHolder = taskHolderMap.remove(taskID);
        return taskHolder != null;
    }

    private void initCallerHandler() {
        // Guards against a second build; only the cleanup that destroy posts resets callerHandler
        // to null.
        if (callerHandler != null) {
            return;
        }
        
        // Looper.myLooper() belongs to the thread running the constructor, which is the thread in
        // mThreadId. Callbacks therefore reach listeners on the thread that registers them.
        callerHandler = new Handler(Looper.myLooper(), new Handler.Callback() {
            
            @SuppressWarnings("unchecked")
            @Override
            public boolean handleMessage(Message msg) {
                
                switch (msg.what) {
                    case MESSAGE_CALLER_TASK_ADDED:
                        if (apiListeners == null) {
                            break;
                        }
                        TaskHolder taskHolder = (TaskHolder) msg.obj;
                        int[] latestPhotoPosition = taskHolder.getMobileStitchParams().getLatestPhotoPosition();
                        // The index is indexOfNow minus one, the number of the last taken photo.
                        // With indexOfNow 1, which compareImagesInternal treats as no photo taken,
                        // listeners receive 0.
                        int index = taskHolder.getMobileStitchParams().getIndexOfNow() - 1;
                        for (int i = 0; i < apiListeners.size(); i++) {
                            apiListeners.get(i).onTaskAdded(index, latestPhotoPosition);
                        }
                        break;
                    case MESSAGE_CALLER_TASK_REMOVED:
                        if (apiListeners == null) {
                            break;
                        }
                        boolean successful = (boolean) msg.obj;
                        for (int i = 0; i < apiListeners.size(); i++) {
                            apiListeners.get(i).onTaskRemoved(successful);
                        }
                        break;
                    case MESSAGE_CALLER_ACQUIRE_LATEST_TASK_INFO:
                        if (apiListeners == null) {
                            break;
                        }
                        taskHolder = (TaskHolder) msg.obj;
                        // With no task, listeners get index -1 and a null rectangle rather than a
                        // failure.
                        latestPhotoPosition = taskHolder == null ? null
                                : taskHolder.getMobileStitchParams().getLatestPhotoPosition();
                        index = taskHolder == null ? -1 : taskHolder.getMobileStitchParams().getIndexOfNow() - 1;
                        for (int i = 0; i < apiListeners.size(); i++) {
                            apiListeners.get(i).onLatestTaskInfoAcquired(index, latestPhotoPosition);
                        }
                        break;
                    case MESSAGE_CALLER_COMPARE_IMAGE_COMPLETED:
                        if (apiListeners == null) {
                            break;
                        }
                        CompareResult comparisonResult = null;
                        // obj is null when no task existed at compare time, and listeners then
                        // receive null.
                        if (msg.obj != null) {
                            comparisonResult = (CompareResult) msg.obj;
                        }
                        for (int i = 0; i < apiListeners.size(); i++) {
                            apiListeners.get(i).onImagesCompared(comparisonResult);
                        }
                        break;
                    case MESSAGE_CALLER_COMPARE_GROUP_IMAGE_COMPLETED:
                        if (apiListeners == null) {
                            break;
                        }
                        // arg1 is 1 when the frame matched the previous task. obj is null when it
                        // did not, because the per-photo comparison is then skipped.
                        boolean matched = msg.arg1 == 1;
                        comparisonResult = (CompareResult) msg.obj;
                        for (int i = 0; i < apiListeners.size(); i++) {
                            apiListeners.get(i).onTaskCompared(matched, comparisonResult);
                        }
                        break;
                    case MESSAGE_CALLER_STITCH_THUMBNAIL_GENERATED:
                        if (apiListeners == null) {
                            break;
                        }
                        for (int i = 0; i < apiListeners.size(); i++) {
                            // Listeners receive the bare file name. The full path is the work
                            // directory plus this name, as set on MobileStitchResult.
                            apiListeners.get(i).onStitchThumbnailGenerated(STITCH_THUMBNAIL_FILENAME);
                        }
                        break;
                    case MESSAGE_CALLER_STITCH_FULL_GENERATED:
                        if (apiListeners == null) {
                            break;
                        }
                        for (int i = 0; i < apiListeners.size(); i++) {
                            apiListeners.get(i).onStitchFullImageGenerated(STITCH_FULL_IMG_FILENAME);
                        }
                        break;
                    case MESSAGE_CALLER_STITCH_IMAGE_COMPLETED:
                        if (apiListeners == null) {
                            break;
                        }
                        MobileStitchResult result = (MobileStitchResult) msg.obj;
                        for (int i = 0; i < apiListeners.size(); i++) {
                            apiListeners.get(i).onStitchCompleted(result);
                        }
                        break;
                    case MESSAGE_CALLER_DEL_CONFIRMED:
                        if (apiListeners == null) {
                            break;
                        }
                        int[] currentStitchRect = (int[]) msg.obj;
                        // arg1 holds what removeLatestPhotoInfo returned, or -1 when no task
                        // existed. obj holds the latest photo position, or null.
                        int happyTake = msg.arg1;
                        for (int i = 0; i < apiListeners.size(); i++) {
                            apiListeners.get(i).onDeletionConfirmed(happyTake, currentStitchRect);
                        }
                        break;
                    case MESSAGE_CALLER_DETECTED_RESULTS_MERGED:
                        if (apiListeners == null) {
                            break;
                        }
                        List<MergeResult> results = (List<MergeResult>) msg.obj;
                        for (int i = 0; i < apiListeners.size(); i++) {
                            apiListeners.get(i).onDetectedResultsMerged(results);
                        }
                        break;
                    case MESSAGE_CALLER_ON_MERGE_PROGRESS_UPDATE:
                        if (apiListeners == null) {
                            break;
                        }
                        // The task index is in obj, the remaining count in arg1 and the total in
                        // arg2. The listener receives them in the order task index, total, remaining.
                        int taskIndex = (Integer) msg.obj;
                        int remaining = msg.arg1;
                        int total = msg.arg2;
                        for (int i = 0; i < apiListeners.size(); i++) {
                            apiListeners.get(i).onDetectProgressUpdated(taskIndex, total, remaining);
                        }
                        break;
                    default:
                        // Returning false passes unknown ids on to the Handler's own
                        // handleMessage.
                        return false;
                }
    
                return true;
            }
        });
    }
    
    private void initAPIThreadHandler() {
        if (apiThreadHandler != null) {
            return;
        }
        
        // One dedicated thread runs every native call, file poll and network wait, so the caller
        // thread does not block on them.
        apiThread = new HandlerThread("MobileStitchAPI");
        apiThread.start();
        apiThreadHandler = new Handler(apiThread.getLooper(), new Handler.Callback() {
            
            @Override
            public boolean handleMessage(Message msg) {
                CompareResult comparisonResult;
                MobileStitchResult result;
                
                switch (msg.what) {
                    case MESSAGE_API_INVOKE_COMPARE:
                        // This is the same Bitmap object the caller passed, so it must stay valid
                        // until the compare callback arrives.
                        Bitmap bitmap = (Bitmap) msg.obj;
                        boolean isFirstFrame = msg.arg1 == 1;
                        // While group comparison is armed, the frame is first matched against the
                        // previous task and compared with the latest photo only on a match.
                        // Example: no match sends arg1 0 with a null result.
                        if (needCompareTasks) {
                            boolean groupMatched = compareGroupImagesInternal(bitmap);
                            comparisonResult = null;
                            if (groupMatched) {
                                comparisonResult = compareImagesInternal(bitmap, isFirstFrame);
                            }
                            sendMessageToHandler(callerHandler, MESSAGE_CALLER_COMPARE_GROUP_IMAGE_COMPLETED,
                                    comparisonResult, groupMatched ? 1 : 0);
                        } else {
                            comparisonResult = compareImagesInternal(bitmap, isFirstFrame);
                            sendMessageToHandler(callerHandler, MESSAGE_CALLER_COMPARE_IMAGE_COMPLETED,
                                    comparisonResult);
                        }
                        break;
                    case MESSAGE_API_INVOKE_STITCH:
                        CompareResult compareResult = (CompareResult) msg.obj;
                        result = stitchImagesInternal(compareResult);
    
                        // After any stitch, even a failed one, frames skip group comparison until
                        // addTask or a deletion arms it again.
                        needCompareTasks = false;
    
                        sendMessageToHandler(callerHandler, MESSAGE_CALLER_STITCH_IMAGE_COMPLETED, result);
                        break;
                    case MESSAGE_API_NOTIFY_DELETION:
                        TaskHolder taskHolder = getLatestTaskHolder();
                        // With no task the confirmation carries -1 and a null rectangle.
                        int happyTake = -1;
                        int[] currentStitchRect = null;
                        if (taskHolder != null) {
                            happyTake = notifyLatestPhotoDeletionInternal(taskHolder);
                            currentStitchRect = taskHolder.getMobileStitchParams().getLatestPhotoPosition();
                        }
    
                        // A deletion returning 0 re-arms group comparison under the same
                        // conditions addTask uses.
                        if (happyTake == 0 && taskDisparityCheck && taskHolderMap.size() > 1) {
                            needCompareTasks = true;
                        }
    
                        sendMessageToHandler(callerHandler, MESSAGE_CALLER_DEL_CONFIRMED, currentStitchRect,
                                happyTake);
                        break;
                    case MESSAGE_API_MERGE_DETECT_RESULTS:
                        List<MergeResult> mergeResults = mergeMultiDetectResultsInternal();
    
                        sendMessageToHandler(callerHandler, MESSAGE_CALLER_DETECTED_RESULTS_MERGED, mergeResults);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    /**
     * Walks every value and keeps the last one, which is the most recently inserted task. Returns
     * null for an empty map.
     */
    private TaskHolder getLatestTaskHolder() {
        TaskHolder taskHolder = null;
        for (TaskHolder value : taskHolderMap.values()) {
            taskHolder = value;
        }
        return taskHolder;
    }

    /**
     * This only queues the work. The result arrives through onImagesCompared, or through
     * onTaskCompared while group comparison is armed.
     */
    public void compareImages(Bitmap bitmap, boolean isFirstFrame) {
        checkThread();

        sendMessageToHandler(apiThreadHandler, MESSAGE_API_INVOKE_COMPARE, bitmap, isFirstFrame ? 1 : 0);
    }
    
    /**
     * Compares the frame with the last taken photo of the latest task and flags whether the
     * reported direction is allowed for that task. Returns null only when there is no task.
     */
    private CompareResult compareImagesInternal(Bitmap bitmap, boolean isFirstFrame) {
        TaskHolder taskHolder = getLatestTaskHolder();
        if (taskHolder == null) {
            logger.severe("compareImages: add a task first");
            return null;
        }
        String workDirPath = taskHolder.getWorkDirPath();
        MobileStitchParams mobileStitchParams = taskHolder.getMobileStitchParams();
        int indexOfNow = mobileStitchParams.getIndexOfNow();

        // indexOfNow 1 or less means no photo has been taken, so any direction is acceptable. The
        // result is UNKNOWN with correct overlap and is marked valid.
        if (indexOfNow <= 1) {
            logger.warning("Operation skipped: compareImages, no taken photo");
            CompareResult result = new CompareResult(DIRECTION_UNKNOWN, CompareResult.OVERLAP_CORRECT, false);
            result.setDirectionValid(true);
            return result;
        }
        
        CompareResult compareResult;
        // Example: indexOfNow 3 compares against "2.bmp" in the work directory.
        String lastTakeImgName = (indexOfNow - 1) + ".bmp";
    
        try {
            JniParam jniParam = new JniParam();
            jniParam.put("isFirst", isFirstFrame);
            jniParam.put("minIOUThreshold", minIouThreshold);
            jniParam.put("maxIOUThreshold", maxIouThreshold);
            jniParam.put("lastTakeImgName", lastTakeImgName);
            
            compareResult = ImageJni.compareImages(workDirPath, bitmap, jniParam);

            // The direction is valid when the task's list of allowed directions contains it.
            compareResult.setDirectionValid(mobileStitchParams.getValidDirection().contains(compareResult.getDirection()));
            // The first frame never asks for a direction check, whatever the native result.
            if (isFirstFrame) {
                compareResult.setCheckDirection(false);
            }
        
            logger.info(
                    "Compared with " + lastTakeImgName + ", firstFrame=" + isFirstFrame
                        + ", direction=" + compareResult.getDirection()
                        + ", validDirection=" + compareResult.isDirectionValid()
                        + ", checkDirection=" + compareResult.needCheckDirection()
                        + ", overlap=" + compareResult.getOverlapStatus());
        } catch (StitchException e) {
            logger.severe("Compare images failed: " + e.getMessage());
            // A native failure is reported as too far with an unknown direction instead of being
            // thrown.
            compareResult = new CompareResult(DIRECTION_UNKNOWN, CompareResult.OVERLAP_TOO_FAR, false);
        }
        
        return compareResult;
    }
    
    /**
     * Matches the frame against images of the task inserted before the latest one. A native
     * exception yields false, and a missing previous task throws.
     */
    private boolean compareGroupImagesInternal(Bitmap bitmap) {
        TaskHolder thLast = null;
        int size = taskHolderMap.size();
        
        // size drops once per value, and the loop stops when size reaches 1, which selects the
        // second-to-last task. Example: with three tasks size goes 2 then 1, so the second task is
        // chosen. With one task size never reaches 1 and thLast stays null.
        for (TaskHolder value : taskHolderMap.values()) {
            size--;
            if (size == 1) {
                thLast = value;
                break;
            }
        }
        if (thLast == null) {
            throw new RuntimeException("Previous task is null");
        }
    
        logger.info("compareGroupImages with <" + thLast.workDirPath + ">");
        
        int[] indexForCompare = getImageIndexForGroupCompare(thLast);
        if (indexForCompare == null) {
            logger.warning("compareGroupImages: previous task has no images");
            return false;
        }

        JniParam jniParam = new JniParam();
        jniParam.put("maxIOUThreshold", maxGroupIouThreshold);
        jniParam.put("lastImgIdxs", indexForCompare);
        
        boolean matched = false;
        try {
            matched = ImageJni.compareGroupImages(thLast.getWorkDirPath(), bitmap, jniParam);
        } catch (StitchException e) {
            logger.severe("Compare group images failed: " + e.getMessage());
        }
        return matched;
    }

    /**
     * Counts consecutive files 1.bmp, 2.bmp and onward in the previous task's directory, stopping
     * at the first gap, then picks indexes by strategy. Example: four images give {3} under LAST
     * and {0, 3} under BOTH_END; one image gives {0} under either; none gives null.
     */
    private int[] getImageIndexForGroupCompare(TaskHolder thLast) {
        int[] indexs;
        int index = 1;
        while ((new File(thLast.getWorkDirPath() + "/" + index + ".bmp")).exists()) {
            index++;
        }
        int lastTime = index - 1;
        logger.info("Previous task has " + lastTime + " images");
        
        if (lastTime < 1) {
            return null;
        }

        if (taskCompareStrategy == TASK_DISPARITY_BOTH_END) {
            if (lastTime > 1) {
                indexs = new int[]{0, lastTime - 1};
            } else {
                indexs = new int[]{0};
            }
        } else {
            indexs = new int[]{lastTime - 1};
        }
        return indexs;
    }

    /**
     * correctDirection may change the compareResult object in place on the API thread, so the
     * caller's object can differ after this call.
     */
    public void stitchImage(CompareResult compareResult) {
        checkThread();
        
        sendMessageToHandler(apiThreadHandler, MESSAGE_API_INVOKE_STITCH, compareResult);
    }
    
    /**
     * Runs the native stitch for now.jpg and blocks the API thread until the flag file and the
     * full image exist, notifying listeners at each stage. An early exit returns the placeholder
     * with success false and score -1. Once a task exists, it also carries the latest photo index
     * and thumbnail path.
     */
    private MobileStitchResult stitchImagesInternal(CompareResult compareResult) {
        MobileStitchResult result = new MobileStitchResult(false, -1, -1, null, null);
        
        TaskHolder taskHolder = getLatestTaskHolder();
        if (taskHolder == null) {
            logger.severe("stitchImages: add a task first");
            return result;
        }

        String workDirPath = taskHolder.getWorkDirPath();
        MobileStitchParams mobileStitchParams = taskHolder.getMobileStitchParams();

        result.setLatestPhotoIndex(mobileStitchParams.getIndexOfNow() - 1);
        result.setThumbnailPath(workDirPath + "/" + STITCH_THUMBNAIL_FILENAME);
        
        String nowImagePath = workDirPath + "/" + IMAGE_NAME_NOW;
        File file = new File(nowImagePath);
        if (!file.exists()) {
            logger.severe("Invoke failed: now.jpg doesn't exist");
            return result;
        }
        
        if (compareResult == null) {
            logger.severe("Invoke failed: compareResult is null");
            return result;
        }
        
        // An invalid direction must be replaced before the native parameters are built, because
        // they are built from the direction.
        correctDirection(compareResult, mobileStitchParams);
    
        JniParam jniParam = mobileStitchParams.generateJniParamForStitch(compareResult.getDirection());
        if (jniParam == null) {
            logger.severe("Invoke failed: stitchImage");
            return result;
        }

        // A new stitch makes any cached merge output stale; otherwise mergeDetectResultsInternal
        // would return the old output instead of detecting again.
        FileUtil.deleteFile(workDirPath + "/" + DIR_NAME_JSON + "/corrected_sku.json");
        
        int indexOfNow = mobileStitchParams.getIndexOfNow();

        float score;
        try {
            score = ImageJni.stitchImages(workDirPath, indexOfNow, jniParam);
        } catch (StitchException e) {
            logger.severe(e.getLocalizedMessage());
            return result;
        }
        
        // The wait has no time limit and checks every 100 ms. An interrupt is printed and the wait
        // goes on.
        String filePath = workDirPath + "/" + STITCH_COMPLETED_FLAG_FILENAME;
        while (true) {
            file = new File(filePath);
            if (file.exists()) {
                break;
            }
    
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        
        logger.info("Thumbnail generated");
    
        int actualIndex;
        int[] positionRect = new int[2];
        // positionNowX and positionNowY are read from the same JniParam that was passed to the
        // native stitch.
        positionRect[0] = jniParam.getInt("positionNowX");
        positionRect[1] = jniParam.getInt("positionNowY");
        // appendPhotoInfo returns the index under which the photo was stored; the stitch counts as
        // a success only when that index equals indexOfNow.
        actualIndex = mobileStitchParams.appendPhotoInfo(positionRect);
        
        sendMessageToHandler(callerHandler, MESSAGE_CALLER_STITCH_THUMBNAIL_GENERATED, null);
        
        filePath = workDirPath + "/" + STITCH_FULL_IMG_FILENAME;
        while (true) {
            file = new File(filePath);
            if (file.exists()) {
                break;
            }
          
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
      
        logger.info("Full stitched image generated");

        sendMessageToHandler(callerHandler, MESSAGE_CALLER_STITCH_FULL_GENERATED, null);
        
        // Example: indexOfNow 4 with appendPhotoInfo returning 4 gives success true and index 4.
        // Any other index gives false with the same score and paths.
        result = new MobileStitchResult(actualIndex == indexOfNow,
                score, actualIndex,
                workDirPath + "/" + STITCH_THUMBNAIL_FILENAME,
                workDirPath + "/" + STITCH_FULL_IMG_FILENAME);
        
        return result;
    }

    /**
     * Only an invalid direction changes. It becomes the first allowed direction and checkDirection
     * is set. The allowed list must not be empty in that case, or get(0) throws.
     */
    private void correctDirection(CompareResult compareResult, MobileStitchParams mobileStitchParams) {
        
        if (!compareResult.isDirectionValid()) {
            List<Integer> validDirections = mobileStitchParams.getValidDirection();
            
            logger.info("Direction corrected: " + compareResult.getDirection() + "->" + validDirections.get(0));
            compareResult.setDirection(validDirections.get(0));
            compareResult.setCheckDirection(true);
            compareResult.setDirectionValid(true);
        }
    }
    
    public void notifyLatestPhotoDeletion() {
        checkThread();
        
        sendMessageToHandler(apiThreadHandler, MESSAGE_API_NOTIFY_DELETION, null);
    }

    /**
     * Removes the newest full-size JPEG and the cached merge output, then drops the latest photo
     * from the task's position data. Returns what removeLatestPhotoInfo returns, or -1 for a null
     * holder.
     */
    private int notifyLatestPhotoDeletionInternal(TaskHolder taskHolder) {
        if (taskHolder == null) {
            logger.severe("photoDeletion: taskHolder is null");
            return -1;
        }
        
        String workDirPath = taskHolder.getWorkDirPath();
        MobileStitchParams mobileStitchParams = taskHolder.getMobileStitchParams();
        
        // Example: indexOfNow 3 deletes full_image/2.jpg.
        FileUtil.deleteFile(workDirPath + "/" + DIR_NAME_FULL_IMAGE + "/"
                + (mobileStitchParams.getIndexOfNow() - 1) + ".jpg");
        
        FileUtil.deleteFile(workDirPath + "/" + DIR_NAME_JSON + "/corrected_sku.json");
        
        return mobileStitchParams.removeLatestPhotoInfo();
    }
    
    public void mergeDetectResults() {
        checkThread();
        
        sendMessageToHandler(apiThreadHandler, MESSAGE_API_MERGE_DETECT_RESULTS, null);
    }
    
    /**
     * Produces one MergeResult per task, in insertion order. Task indexes start at 1 and are
     * passed on for progress reports, and tasks are processed one after another on the API thread.
     */
    private List<MergeResult> mergeMultiDetectResultsInternal() {
        List<MergeResult> mergeResults = new ArrayList<>();
        int taskIndex = 1;
        
        for (TaskHolder value : taskHolderMap.values()) {
            MergeResult mergeResult = mergeDetectResultsInternal(taskIndex, value);
            mergeResults.add(mergeResult);
            taskIndex++;
        }
    
        return mergeResults;
    }
    
    /**
     * Returns cached corrected JSON when present. Otherwise it detects each photo over the
     * network, merges the responses natively, caches the result and posts a log. Codes used here:
     * 1 no images, 2 detect threw, 3 a detection failed, 4 no task or merge failed. An error
     * result still carries any corrected JSON produced.
     */
    private MergeResult mergeDetectResultsInternal(int taskIndex, TaskHolder holder) {
        if (holder == null) {
            return new MergeResult(4, "Add a task first");
        }
        
        Map<String, JSONObject> detectResults = new HashMap<>();
        
        List<String> imagePaths = getImagePaths(holder.getWorkDirPath());

        logger.info("Detecting " + imagePaths.size() + " images");
    
        if (imagePaths.size() == 0) {
            return new MergeResult(1, "No images to detect");
        }

        MergeResult mergeResult = null;
        String correctedSKUJson = null;
        
        String workDirPath = holder.getWorkDirPath();
        MobileStitchParams mobileStitchParams = holder.getMobileStitchParams();
    
        File correctedFile = new File(workDirPath + "/" + DIR_NAME_JSON + "/corrected_sku.json");
        // stitchImagesInternal and notifyLatestPhotoDeletionInternal delete this file, so it
        // survives only while neither has run since it was written.
        if (correctedFile.exists()) {
            try {
                correctedSKUJson = FileUtil.readJsonFile(correctedFile.getAbsolutePath());
                logger.info("Reused corrected sku info");
            } catch (IOException e) {
                e.printStackTrace();
            }
        
            // An empty or unreadable cache falls through to a fresh detection.
            if (!TextUtils.isEmpty(correctedSKUJson)) {
                return new MergeResult(correctedSKUJson, holder.getTaskID());
            }
        }
    
        try {
            List<DetectAPIResponseListener> listeners = detect(taskIndex, workDirPath, imagePaths);
            DetectAPIResponseListener listener;
            DetectionRequest request;
            for (int j = 0; j < listeners.size(); j++) {
                listener = listeners.get(j);
                // Each failed listener overwrites the previous error, so only the last failure's
                // message is kept. Successful responses are still collected for the merge.
                if (listener.getException() != null) {
                    mergeResult = new MergeResult(3,
                            "Call detect API failed: " + listener.getException().getMessage());
                } else {
                    request = listener.getRequest();
                    // Responses are keyed by the 1-based request index as a string, such as "1"
                    // and "2".
                    detectResults.put(String.valueOf(request.getIndex()), listener.getResponse());
                }
            }
            
        } catch (IOException | ApiResponseException | ApiRequestException e) {
            mergeResult = new MergeResult(2,
                    "Call detect API failed: " + e.getClass() + "|" + e.getMessage());
        }
        
        logger.info("Detected " + detectResults.size() + " images");
        
        // The merge still runs after detection errors and uses whatever responses arrived.
        JniParam jniParam = mobileStitchParams.generateJniParamForMerge();
        jniParam.put("nmsIouThreshold", nmsIouThreshold);
    
        JSONObject requestJSON = new JSONObject(detectResults);
        String requestJson = requestJSON.toString();
        
        try {
            // All collected responses are saved as det_info.json before merging; a failed write is
            // only logged.
            writeToJsonDir(workDirPath, "det_info.json", requestJson);
        } catch (IOException e) {
            logger.severe(e.getMessage());
        }
        
        try {
            correctedSKUJson = ImageJni.mergeResults(workDirPath, requestJson, jniParam);
    
            writeToJsonDir(workDirPath, "corrected_sku.json", correctedSKUJson);
        } catch (StitchException e) {
            // A merge failure is reported only when no detection error was recorded first.
            if (mergeResult == null) {
                mergeResult = new MergeResult(4,
                        "Merge failed: " + e.getMessage());
            }
        } catch (IOException e) {
            logger.severe(e.getMessage());
        }
    
        logger.info("SKU corrected");
        
        try {
            // The upload runs even after a detection or merge failure, and its errors never change
            // the returned result.
            uploadLog(holder, correctedSKUJson, detectResults);
            logger.info("Log uploaded");
        } catch (IOException | ApiResponseException e) {
            logger.severe(e.getClass().getSimpleName() + "|" + e.getMessage());
        }
    
        if (mergeResult == null) {
            mergeResult = new MergeResult(correctedSKUJson, holder.getTaskID());
        } else {
            mergeResult.setCorrectedSKUJson(correctedSKUJson);
        }
        
        return mergeResult;
    }
    
    private void uploadLog(TaskHolder holder, String correctedSKUJson,
                         Map<String, JSONObject> detectResults) throws IOException, ApiResponseException {
        UploadLogRequest request =
                new UploadLogRequest(correctedSKUJson, detectResults, holder.getWorkDirPath(),
                        holder.mobileStitchParams.getPhotoPositionMap(),
                        holder.getWorkDirPath() + "/" + STITCH_THUMBNAIL_FILENAME, apiUrl);
        // The timestamp is in seconds.
        request.setStitchedTime(System.currentTimeMillis() / 1000);
        
        request.setRequestUrl(uploadLogURL + "?access_token=" + tokenHolder.getToken());
        UploadLogResponse response = new UploadLogResponse(request);
        try {
            post(request, response);
    
            logger.info("Uploaded log");
        } catch (ApiRequestException | IOException | ApiResponseException e) {
            logger.severe(e.getClass().getSimpleName() + "|" + e.getMessage());
        }
    }
    
    /**
     * Collects photos numbered from 1. It stops at the first number that has no entry of that bare
     * name in the work directory, or that has neither image. Each photo prefers full_image/<n>.jpg
     * over <n>.bmp.
     */
    private List<String> getImagePaths(String workDirPath) {
        String fullImageDir = workDirPath + "/" + DIR_NAME_FULL_IMAGE + "/";
        
        File file;
        List<String> filePaths = new ArrayList<>();
        int i = 1;
        while (true) {
            file = new File(workDirPath + "/" + i);
            if (!file.exists()) {
                break;
            }
            file = new File(fullImageDir + "/" + i + ".jpg");
            if (!file.exists()) {
                // Fall back to the photo kept in the work directory
                file = new File(workDirPath + "/" + i + ".bmp");
            }
            if (!file.exists()) {
                break;
            }
            filePaths.add(file.getAbsolutePath());
            i++;
        }
        
        return filePaths;
    }
    
    /**
     * Posts one request per image, then blocks the API thread on a latch sized to the image count.
     * Only the listeners hold the latch, so the wait ends once they have counted it down. Request
     * indexes start at 1 and match the keys used for merging.
     */
    private List<DetectAPIResponseListener> detect(
            int taskIndex, String workDirPath, List<String> filePaths) throws IOException, ApiResponseException, ApiRequestException {
        // The token is fetched once and shared by every request in the batch.
        String requestUrl = apiUrl + "?access_token=" + tokenHolder.getToken() + "&flag=1";

        CountDownLatch latch = new CountDownLatch(filePaths.size());
        List<DetectAPIResponseListener> responseListeners = new ArrayList<>();
        
        for (int i=0; i<filePaths.size(); i++) {
            DetectionRequest request = new DetectionRequest(i + 1);
            request.setImgFilepath(filePaths.get(i));
            request.setRequestUrl(requestUrl);
    
            DetectAPIResponseListener listener =
                    new DetectAPIResponseListener(request, latch,
                            callerHandler, this, workDirPath + "/" + DIR_NAME_JSON, retryTimes, taskIndex);
            responseListeners.add(listener);
            post(request, listener);
        }
        
        logger.info("Sent requests");
        
        try {
            // An interrupt ends the wait early, and the listeners are returned in whatever state
            // they are in.
            latch.await();
        } catch (InterruptedException e) {
            logger.severe(e.getMessage());
        }
        
        logger.info("Responses returned");
        
        return responseListeners;
    }
    
    /**
     * Writes into the task's json_path directory and throws if the write fails.
     */
    private void writeToJsonDir(String workDirPath, String fileName, String fileContent) throws IOException {
        String filePath = workDirPath + "/" + DIR_NAME_JSON + "/" + fileName;
        logger.info("Write to: " + filePath);
        FileUtil.writeFileContent(filePath, fileContent);
    }
    
    /**
     * Clears the singleton and owner id first, so another thread may call getInstance right away.
     * It then drops listeners and pending work and stops the API thread. Unlike the other methods
     * it skips checkThread.
     */
    public synchronized void destroy() {
        instance = null;
        mThreadId = -1;
    
        int tryTimes = 0;
        if (apiListeners != null) {
            apiListeners.clear();
            apiListeners = null;
        }
    
        // Pending messages are dropped so no queued work or callback runs after destruction. The
        // caller handler and task map are released on the API thread once running work ends.
        if (callerHandler != null) {
            callerHandler.removeCallbacksAndMessages(null);
        }
        if (apiThreadHandler != null) {
            apiThreadHandler.removeCallbacksAndMessages(null);
            // This runnable is posted after the queue was emptied, so it is the only message left,
            // and quitSafely below lets it run before the looper stops.
            apiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    callerHandler = null;
                    if (taskHolderMap != null) {
                        taskHolderMap.clear();
                        taskHolderMap = null;
                    }
                }
            });
            // Later public calls on this object fail at checkThread, because the owner id is
            // already -1, before they could reach the nulled handler.
            apiThreadHandler = null;
        }

        // quitSafely is called at most twice: on the third pass the loop breaks before calling it.
        while (true) {
            tryTimes++;
            if (tryTimes >= 3 || apiThread.quitSafely()) {
                break;
            }
        }
        apiThread = null;
    }
    
    /**
     * An inner class so that it can use the outer logger. Creating one has file-system side
     * effects.
     */
    private class TaskHolder {

        private final String workDirPath;
        private final MobileStitchParams mobileStitchParams;
        private final int taskID;
        
        /**
         * The directories and position file are created before MobileStitchParams receives the
         * path of that file.
         */
        public TaskHolder(int taskID, String workDirPath) {
            this.taskID = taskID;
            this.workDirPath = workDirPath;
            
            createDirectoriesAndFiles();
            mobileStitchParams =
                    new MobileStitchParams(workDirPath, workDirPath + "/" + POSITION_INFO_FILENAME);
        }
        
        public String getWorkDirPath() {
            return workDirPath;
        }
        
        public MobileStitchParams getMobileStitchParams() {
            return mobileStitchParams;
        }
        
        public int getTaskID() {
            return taskID;
        }
    
        /**
         * An empty path skips creation with only a warning. A failure to create position.json
         * becomes a RuntimeException on the API thread.
         */
        private void createDirectoriesAndFiles() {
            if (TextUtils.isEmpty(workDirPath)) {
                logger.warning("Create dirs and files skipped");
                return;
            }
            FileUtil.makeDir(workDirPath);
            FileUtil.makeDir(workDirPath + "/" + DIR_NAME_GUIDE);
            FileUtil.makeDir(workDirPath + "/" + DIR_NAME_STITCH);
            FileUtil.makeDir(workDirPath + "/" + DIR_NAME_JSON);
            FileUtil.makeDir(workDirPath + "/" + DIR_NAME_FULL_IMAGE);
            // 创建位置信息文件
            try {
                FileUtil.createFile(workDirPath + "/" + POSITION_INFO_FILENAME);
            } catch (IOException e) {
                e.printStackTrace();
                throw new RuntimeException("Create " + POSITION_INFO_FILENAME + " failed: " + e.getMessage());
            }
            
            logger.info("Create dirs and files succeed");
        }
    }
    
    /**
     * Null and duplicate listeners are ignored with a warning. The list is created lazily and is
     * read by callerHandler on this same thread.
     */
    public void registerListener(MobileStitchAPIListener l) {
        checkThread();
        
        if (l == null) {
            logger.warning("Register listener skipped: listener=null");
            return;
        }
        
        if (apiListeners == null) {
            apiListeners = new ArrayList<>();
        } else if (apiListeners.contains(l)) {
            logger.warning("Register listener skipped: the listener has already registered, listener=" + l);
            return;
        }
        
        apiListeners.add(l);
        
        logger.info("Registered listener");
    }
    
    /**
     * Removing an unknown listener does nothing, and the list stays allocated even when it becomes
     * empty.
     */
    public void unRegisterListener(MobileStitchAPIListener l) {
        checkThread();
        
        if (l == null) {
            logger.warning("Unregister listener skipped: listener=null");
            return;
        }
        if (apiListeners == null) {
            return;
        }
        
        apiListeners.remove(l);
        
        logger.info("Unregistered listener");
    }
    
    /**
     * obtainMessage takes a message from Android's pool, and the message is delivered on the given
     * handler's looper.
     */
    private void sendMessageToHandler(Handler handler, int msgWhat, Object msgObj) {
        Message message = handler.obtainMessage(msgWhat);
        message.obj = msgObj;
        handler.sendMessage(message);
    }

    /**
     * Same as the method above, but sets arg1 too; arg2 stays 0.
     */
    private void sendMessageToHandler(Handler handler, int msgWhat, Object msgObj, int arg) {
        Message message = handler.obtainMessage(msgWhat);
        message.obj = msgObj;
        message.arg1 = arg;
        handler.sendMessage(message);
    }
    
    /**
     * callerHandler calls every method on the thread that created the instance.
     */
    public interface MobileStitchAPIListener {
        
        void onImagesCompared(CompareResult result);
        
        /**
         * result is null whenever matched is false.
         */
        void onTaskCompared(boolean matched, CompareResult result);
        
        /**
         * Receives STITCH_THUMBNAIL_FILENAME only; the full path is on MobileStitchResult.
         */
        void onStitchThumbnailGenerated(String thumbPath);
        
        void onStitchFullImageGenerated(String imagePath);
        
        /**
         * photoIndex is indexOfNow minus one for the new task.
         */
        void onTaskAdded(int photoIndex, int[] takenPhotoStitchRect);
        
        void onTaskRemoved(boolean successful);
        
        /**
         * happyTake receives indexOfNow minus one for the latest task, or -1 with a null rectangle
         * when no task exists.
         */
        void onLatestTaskInfoAcquired(int happyTake, int[] photoStitchRect);
        
        void onStitchCompleted(MobileStitchResult result);
        
        /**
         * happyTake is -1 and the rectangle null when no task existed.
         */
        void onDeletionConfirmed(int happyTake, int[] currentStitchRect);
        
        /**
         * One entry per task, in insertion order.
         */
        void onDetectedResultsMerged(List<MergeResult> mergeResults);

        /**
         * taskIndex is the task's 1-based position in insertion order.
         */
        void onDetectProgressUpdated(int taskIndex, int total, int remaining);
    }
}
