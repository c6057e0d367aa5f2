/*
 * Drives a camera screen that shoots a sequence of photos and stitches them into one image through
 * the external stitch API. prepareTask asks TaskPresenter for a task; on the first task the API is
 * set up and reports the task's state, and that callback opens the camera. Preview frames are
 * compared against the stitch so far, and the result sets the on-screen tip, the guide points and
 * whether the shutter is enabled. A shot is saved to the task's pack folder and stitched using the
 * latest comparison, while undo deletes the newest photo file and asks the API to roll back.
 * Callbacks from the camera post to a main-looper Handler, and the volatile flags below carry
 * state between the two sides.
 */
package com.daltevia.ailinggong.montage.page.photo.mobilestitch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.baidu.ai.mobilestitch.MobileStitchAPI;
import com.baidu.ai.mobilestitch.model.CompareResult;
import com.baidu.ai.mobilestitch.model.MergeResult;
import com.baidu.ai.mobilestitch.model.MobileStitchResult;
import com.baidu.ai.utils.FileUtil;
import com.daltevia.ailinggong.montage.model.Task;
import com.daltevia.ailinggong.montage.page.photo.IHandlerConst;
import com.daltevia.ailinggong.montage.page.photo.take.CameraControl;
import com.daltevia.ailinggong.montage.page.photo.take.ILightSensorStatus;
import com.daltevia.ailinggong.montage.page.photo.take.PhotoCropSize;
import com.daltevia.ailinggong.montage.service.StitchConf;
import com.daltevia.ailinggong.montage.service.TaskPresenter;
import com.daltevia.ailinggong.montage.utils.ImageUtil;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class MobileStitchViewPresenter implements ILightSensorStatus, IHandlerConst {

    private final Logger logger = Logger.getLogger("MobStitchPresenter");
    private final Context mContext;
    private final IMobileStitchView mView;
    private final Boolean isShelf;

    private Task mCurTask;
    /**
     * Last value stored by showOrHideTipNew (1, 2 or 3), read by switchTakePhotoBtn to decide
     * whether shooting is blocked.
     */
    private volatile int mLatestTipStatus;
    /**
     * Index of the newest stitched photo as reported by the API; 0 means nothing stitched yet,
     * which hides the preview and suppresses frame guidance.
     */
    private volatile int mLatestPhotoIndex;
    /**
     * Photo index at which the last comparison finished; -1 after a reset, so the next compare
     * call sees it differ from mLatestPhotoIndex.
     */
    private volatile int mLatestComparedPhotoIndex;
    /**
     * Overlap status of the latest comparison; 2 or 3 enables shooting, 2 is also used when no
     * result came back, and 0 is set just before stitching so the shutter stays off until a new
     * frame is compared.
     */
    private volatile int mLatestImageOverlap;
    /**
     * False once the API reports that the current task overlaps another task; most tips are only
     * shown while it is true.
     */
    private volatile boolean mTaskNoOverlap;
    private volatile boolean mOrientationSensorCorrect;
    private volatile boolean mLightSensorCorrect;
    /**
     * Set while one frame comparison is in flight so onImageAvailable drops further frames until a
     * compare callback clears it.
     */
    private volatile boolean comparingFrame;
    /**
     * Busy flag for task preparation, shooting, stitching and undo; frames are not compared and
     * the shutter stays off while it is set.
     */
    private volatile boolean processing;
    /**
     * Result handed to stitchImage when a photo is taken; null until a frame has been compared
     * since the last reset.
     */
    private volatile CompareResult mLatestCompareResult;

    private CameraControl mCameraControl;

    /**
     * Message codes for the main handler; they share one switch with the IHandlerConst codes, so
     * each must differ from those or the switch will not compile.
     */
    private static final int MESSAGE_MAIN_CAMERA_SENSOR_STATUS_UPDATED = 3;
    private static final int MESSAGE_MAIN_CAMERA_PHOTO_TAKEN_FAILED = 4;
    private static final int MESSAGE_MAIN_NEW_TASK_PREPARED = 1;
    private static final int MESSAGE_MAIN_CAMERA_PHOTO_NO_QUALIFIED = 33;
    private static final int MESSAGE_MAIN_INVOKE_COMPARE = 0x00010001;
    private static final int MESSAGE_MAIN_INVOKE_STITCH = 0x00010002;
    /**
     * Fixed 3:4 size of the scaled copy written beside the full-resolution shot.
     */
    private static final int SAVED_IMAGE_SCALED_WIDTH = 648;
    private static final int SAVED_IMAGE_SCALED_HEIGHT = 864;

    /**
     * Tip codes passed to showOrHideTipNew; they are not the values kept in mLatestTipStatus.
     */
    private final static int TIP_TASK_OVERLAP = 1;
    private final static int TIP_OVERLAP_DIRECTION_ERROR = 2;
    private final static int TIP_OVERLAP_TOO_FAR = 3;
    private final static int TIP_OVERLAP_TOO_CLOSE = 4;
    private final static int TIP_LIGHT_TOO_DARK = 5;
    private final static int TIP_LIGHT_TOO_BRIGHT = 6;
    private final static int TIP_ORIENTATION_ERROR = 7;
    private final static int TIP_CORRECT = 8;

    private Handler mMainThreadHandler;
    private TaskPresenter mTaskPresenter;
    private MobileStitchAPI mMobileStitchAPI;
    private TaskPresenter.TaskPresenterListener mTaskPresenterListener;
    private MobileStitchAPI.MobileStitchAPIListener mMobileStitchAPIListener;
    private CameraControl.CameraControlListener mCameraControlListener;

    /**
     * Only sets up the handler and listeners; nothing runs until prepareTask is called.
     */
    public MobileStitchViewPresenter(Context context,
                                     IMobileStitchView view,
                                     Boolean shelf) {
        this.mContext = context;
        this.mView = view;
        this.isShelf = shelf;

        // The handler must exist first because the task listener posts to it as soon as a task is
        // prepared.
        initMainThreadHandler();
        initMobileStitchAPIListener();
        initTaskPresenterListener();
    }

    private void initMainThreadHandler() {
        // Runs every UI step on the main looper so that camera-side callbacks never touch the view
        // directly.
        mMainThreadHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(final Message msg) {
                switch (msg.what) {
                    case MESSAGE_MAIN_CAMERA_SENSOR_STATUS_UPDATED:
                        // Sent with the boxed tip code chosen by onUpdateSensorStatus.
                        int tipCode = (Integer) msg.obj;
                        showOrHideTipNew(tipCode);
                        switchTakePhotoBtn();
                        break;
                    case MESSAGE_MAIN_CAMERA_PHOTO_TAKEN_FAILED:
                        processing = false;
                        mView.hideLoading();
                        mView.showAlertDialog("照相机拍摄图片未准备完毕");
                        mView.enableTakePhotoBtn(true);
                        break;
                    case MESSAGE_MAIN_NEW_TASK_PREPARED:
                        Task curTask = (Task) msg.obj;
                        // Whether a task was already current decides between a full API setup and
                        // adding the new task to the existing API instance.
                        Task lastTask = mCurTask;
                        mCurTask = curTask;
                        // first task: the stitch API is not initialized yet
                        if (lastTask == null) {
                            initMobileStitchAPI();
                        } else {
                            // other tasks have been opened before
                            mMobileStitchAPI.addTask(curTask.getId(), curTask.getPackPath());
                        }
                        break;
                    case MESSAGE_MAIN_INVOKE_COMPARE:
                        Bitmap bitmap = (Bitmap) msg.obj;
                        // The second argument is true when no frame has been compared since the
                        // photo index last changed, for example right after
                        // onLatestTaskInfoAcquired resets the compared index to -1.
                        mMobileStitchAPI.compareImages(bitmap, mLatestComparedPhotoIndex != mLatestPhotoIndex);
                        break;
                    case MESSAGE_MAIN_INVOKE_STITCH:
                        // No frame has been compared yet, so there is nothing to stitch against;
                        // the busy state is undone and the user is told the guide is not ready.
                        if (mLatestCompareResult == null) {
                            processing = false;
                            mView.hideLoading();
                            mView.enableTakePhotoBtn(true);
                            mView.showAlertDialog("引导程序未准备完毕");
                        } else {
                            // Zeroing the overlap status keeps the shutter disabled until a fresh
                            // comparison arrives after the stitch.
                            mLatestImageOverlap = 0;
                            mMobileStitchAPI.stitchImage(mLatestCompareResult);
                        }
                        break;
                    case MESSAGE_MAIN_CAMERA_PHOTO_NO_QUALIFIED:
                        processing = false;
                        mView.hideLoading();
                        // Carries a bitmap that the view shows in the angle hint dialog.
                        Bitmap mBitmap = (Bitmap) msg.obj;
                        mView.showAlertDialogHintAngle(mBitmap);
                        mView.enableTakePhotoBtn(true);
                        break;
                    case MESSAGE_DECIDE_PREVIEW_SIZE:
                        // camera reports the preview crop size; stretch the preview accordingly
                        Matrix stretchMatrix = ((PhotoCropSize) msg.obj).getSurfaceScretchMatrix();
                        mView.getCamPreviewArea().setTransform(stretchMatrix);
                        break;
                    // Preview ready: clear the busy flag so frames can be compared and enable the
                    // shutter.
                    case MESSAGE_PREVIEW_PREPARED:
                        processing = false;
                        mView.enableTakePhotoBtn(true);
                        break;
                    default:
                        // Returning false lets Handler fall back to its own handleMessage for
                        // codes not listed here.
                        return false;
                }
                return true;
            }
        });
    }

    private void initMobileStitchAPI() {
        // Credentials and the service address come from StitchConf for this context.
        StitchConf instance = StitchConf.getInstance(mContext);
        mMobileStitchAPI = MobileStitchAPI.getInstance(instance.getAppKey(), instance.getSecretKey(),
                instance.getApiUrl());
        mMobileStitchAPI.setTaskDisparityCheck(true, -1);
        // The listener is registered before acquireLatestTaskInfo so it is in place when that
        // request reports back.
        mMobileStitchAPI.registerListener(mMobileStitchAPIListener);
        mMobileStitchAPI.acquireLatestTaskInfo();
    }

    private void initTaskPresenterListener() {
        mTaskPresenterListener = new TaskPresenter.TaskPresenterListener() {

            @Override
            public void onTaskPrepared(Task task, boolean found) {

                logger.info("onTaskPrepared taskId=" + task.getId() + ", found=" + found);

                // Handed to the main thread, where the task is made current and the API is set up
                // or given the task.
                sendMessageToHandler(mMainThreadHandler, MESSAGE_MAIN_NEW_TASK_PREPARED, task);
            }

            @Override
            public void onTaskDeleted(Task task, boolean b) {

            }

            @Override
            public void onLoadTakenPhotoPathsCompleted(LinkedHashMap<Task, List<String>> map, Task task) {

            }
        };
    }

    private void initMobileStitchAPIListener() {
        mMobileStitchAPIListener = new MobileStitchAPI.MobileStitchAPIListener() {

            // Runs after addTask on an already set up API: counters go back to an empty task, the
            // preview is hidden and the guide is reset without points.
            @Override
            public void onTaskAdded(int latestPhotoIndex, int[] dimens) {

                mLatestPhotoIndex = 0;
                mLatestComparedPhotoIndex = -1;
                mLatestCompareResult = null;

                processing = false;

                updateStitchPreviewAndButtons("", 0);
                mView.updateGuideView(true, null);

                mView.hideLoading();
            }

            @Override
            public void onLatestTaskInfoAcquired(int latestPhotoIndex, int[] dimens) {

                mLatestPhotoIndex = latestPhotoIndex;
                // -1 forces the next compare call to pass true, since no frame has been compared
                // for this task.
                mLatestComparedPhotoIndex = -1;
                mLatestCompareResult = null;

                // Assumed clear until onTaskCompared reports otherwise.
                mTaskNoOverlap = true;
                processing = false;

                // The camera is opened only once the task state is known; initCamera does nothing
                // if it already exists.
                initCamera();

                String previewPath = "";
                // dimens holds height at 0 and width at 1; for {1200, 3000} the preview is
                // packPath/stitch_show_3000_1200.jpg. Without dimens the path stays empty and the
                // preview is blank.
                if (dimens != null) {
                    int stitchWidth = dimens[1];
                    int stitchHeight = dimens[0];
                    previewPath = mCurTask.getPackPath() + "/stitch_show_" + stitchWidth + "_" + stitchHeight + ".jpg";
                }

                updateStitchPreviewAndButtons(previewPath, latestPhotoIndex);
                mView.updateGuideView(true, null);

                mView.hideLoading();
            }

            // Task-level comparison: records whether the task overlaps another one, keeps the
            // result for stitching and shows the overlap tip when it does.
            @Override
            public void onTaskCompared(boolean noOverlap, CompareResult compareResult) {
                logger.info("onTaskCompared noOverlap=" + noOverlap);

                mTaskNoOverlap = noOverlap;
                mLatestCompareResult = compareResult;
                mLatestComparedPhotoIndex = mLatestPhotoIndex;
                // A null result counts as status 2, which switchTakePhotoBtn treats as allowing a
                // shot.
                mLatestImageOverlap = compareResult == null ? 2 : compareResult.getOverlapStatus();

                if (!noOverlap) {
                    showOrHideTipNew(TIP_TASK_OVERLAP);
                }

                comparingFrame = false;
                switchTakePhotoBtn();
            }

            // Frame-level comparison: stores the result for the next stitch, then, once at least
            // one photo is stitched, converts guide points and picks the tip from the overlap
            // status.
            @Override
            public void onImagesCompared(CompareResult compareResult) {

                mLatestCompareResult = compareResult;
                mLatestComparedPhotoIndex = mLatestPhotoIndex;
                mLatestImageOverlap = compareResult == null ? 2 : compareResult.getOverlapStatus();

                // With mLatestPhotoIndex at 0 there is no earlier photo to guide against, so only
                // the stored status and the button change.
                if (compareResult != null && mLatestPhotoIndex > 0) {
                    List<PointF> pointList = compareResult.getPoints();
                    int width = mView.getCamPreviewArea().getWidth();
                    int height = mView.getCamPreviewArea().getHeight();

                    // Points arrive scaled to the preview; for a 1080x1440 preview, (0.5, 0.25)
                    // becomes (540, 360) in pixels. The list is changed in place.
                    for (int i = 0; i < pointList.size(); i++) {
                        PointF pointF = pointList.get(i);
                        pointF.set(pointF.x * width, pointF.y * height);
                    }

                    boolean enableGuide;
                    // Unknown statuses hide the guide and leave the tip as it was.
                    switch (compareResult.getOverlapStatus()) {
                        case CompareResult.OVERLAP_TOO_FAR:
                            showOrHideTipNew(TIP_OVERLAP_TOO_FAR);
                            enableGuide = false;
                            break;
                        case CompareResult.OVERLAP_TOO_CLOSE:
                            showOrHideTipNew(TIP_OVERLAP_TOO_CLOSE);
                            enableGuide = false;
                            break;
                        case CompareResult.OVERLAP_CORRECT:
                            if (compareResult.needCheckDirection() && !compareResult.isDirectionValid()) {
                                showOrHideTipNew(TIP_OVERLAP_DIRECTION_ERROR);
                                enableGuide = false;
                            } else {
                                showOrHideTipNew(TIP_CORRECT);
                                enableGuide = true;
                            }
                            break;
                        case CompareResult.OVERLAP_NO:
                            showOrHideTipNew(TIP_CORRECT);
                            enableGuide = true;
                            break;
                        default:
                            enableGuide = false;
                            break;
                    }
                    mView.updateGuideView(enableGuide, pointList);
                }

                comparingFrame = false;
                switchTakePhotoBtn();
            }

            // Adopts the API's photo index and thumbnail; a non-zero error code only warns and
            // suggests undoing the last step, and the stitch is kept.
            @Override
            public void onStitchCompleted(MobileStitchResult result) {
                mLatestPhotoIndex = result.getLatestPhotoIndex();
                updateStitchPreviewAndButtons(result.getThumbnailPath(), result.getLatestPhotoIndex());
                if (result.getErrCode() != 0) {
                    mView.showAlertDialog("当前拼接效果不佳，建议撤销上一步");
                }
                processing = false;
                mView.hideLoading();
            }

            // -1 means the API reported no index, so the counters and preview are left alone; the
            // busy state and undo button are restored either way.
            @Override
            public void onDeletionConfirmed(int latestPhotoIndex, int[] dimens) {
                logger.info("Cam onDeletionConfirmed latestPhotoIndex=" + latestPhotoIndex);

                if (latestPhotoIndex != -1) {
                    mLatestPhotoIndex = latestPhotoIndex;
                    String previewFile = null;
                    if (dimens != null) {
                        int stitchWidth = dimens[1];
                        int stitchHeight = dimens[0];
                        previewFile = mCurTask.getPackPath() + "/stitch_show_" + stitchWidth + "_" + stitchHeight + ".jpg";
                    }
                    updateStitchPreviewAndButtons(previewFile, mLatestPhotoIndex);

                    // Back to an empty stitch, so the guide returns to its start state with no
                    // points.
                    if (latestPhotoIndex == 0) {
                        mView.updateGuideView(true, null);
                    }
                }

                processing = false;
                mView.enableUndoBtn(true);
                mView.hideLoading();
            }

            // The remaining API callbacks are accepted but need no action on this screen.
            @Override
            public void onTaskRemoved(boolean successful) {
            }

            @Override
            public void onStitchThumbnailGenerated(String thumbPath) {
            }

            @Override
            public void onStitchFullImageGenerated(String imagePath) {
            }

            @Override
            public void onDetectProgressUpdated(int taskIndex, int total, int remaining) {
            }

            @Override
            public void onDetectedResultsMerged(List<MergeResult> mergeResults) {
            }
        };
    }

    /**
     * Entry point: marks the screen busy, then TaskPresenter finds or creates the task and reports
     * back through onTaskPrepared. The TaskPresenter instance is fetched once and reused.
     */
    public void prepareTask(int taskId, String packPath) {
        processing = true;
        mView.showLoading("新增货架中...");
        if (mTaskPresenter == null) {
            mTaskPresenter = TaskPresenter.getInstance(mContext);
        }
        mTaskPresenter.findByIdOrCreateTask(taskId, 2, mTaskPresenterListener, packPath);
    }

    /**
     * Needs a current task; a second call while the camera is open does nothing. The camera
     * control receives the main handler along with the listener.
     */
    public void initCamera() {
        if (mCameraControl == null && mCurTask != null) {
            initCameraControlListener();
            mCameraControl = new CameraControl(mView.getCamPreviewArea(), mMainThreadHandler, mCameraControlListener);

            logger.info("initCamera");
        }
    }

    private void initCameraControlListener() {
        mCameraControlListener = new CameraControl.CameraControlListener() {
            // Orientation outranks light: a wrong orientation shows its tip even when the light is
            // also off.
            @Override
            public void onUpdateSensorStatus(boolean correctOrientation, int lightStatus) {
                mOrientationSensorCorrect = correctOrientation;
                // Anything other than the correct light status counts as incorrect.
                mLightSensorCorrect = lightStatus == LIGHT_SENSOR_STATUS_CORRECT;
                int tipCode;
                if (!correctOrientation) {
                    tipCode = TIP_ORIENTATION_ERROR;
                } else if (lightStatus == LIGHT_SENSOR_STATUS_TOO_DARK) {
                    tipCode = TIP_LIGHT_TOO_DARK;
                } else if (lightStatus == LIGHT_SENSOR_STATUS_TOO_BRIGHT) {
                    tipCode = TIP_LIGHT_TOO_BRIGHT;
                } else {
                    tipCode = TIP_CORRECT;
                }
                sendMessageToHandler(mMainThreadHandler, MESSAGE_MAIN_CAMERA_SENSOR_STATUS_UPDATED, tipCode);
            }

            @Override
            public void onImageAvailable(Bitmap bitmap) {
                // Frames are dropped while a comparison is running, while busy, or while the phone
                // is not upright, so at most one compare is queued at a time.
                if (bitmap != null && !comparingFrame && !processing) {
                    if (mOrientationSensorCorrect) {
                        comparingFrame = true;
                        sendMessageToHandler(mMainThreadHandler, MESSAGE_MAIN_INVOKE_COMPARE, bitmap);
                    }
                }
            }

            // Saves the shot into the task folder, then asks the main thread to stitch; a null
            // bitmap or a failed write is reported as a failed shot instead.
            @Override
            public void onPhotoTaken(Bitmap bitmap) {
                logger.log(bitmap == null ? Level.SEVERE : Level.INFO, "onPhotoTaken bitmap=" + bitmap);

                if (bitmap == null) {
                    logger.severe("onPhotoTaken: bitmap is null");

                    sendMessageToHandler(mMainThreadHandler, MESSAGE_MAIN_CAMERA_PHOTO_TAKEN_FAILED, null);

                } else {
                    String packPath = mCurTask.getPackPath();
                    String photoPath = packPath + "/now.jpg";
                    String fullPath = packPath + "/full_image/now.jpg";

                    // Scaled without keeping the source aspect ratio, so a non-3:4 shot is
                    // stretched into the small copy.
                    Bitmap save = Bitmap.createScaledBitmap(bitmap, SAVED_IMAGE_SCALED_WIDTH, SAVED_IMAGE_SCALED_HEIGHT, true);

                    try {
                        ImageUtil.saveBitmap(save, photoPath);
                        ImageUtil.saveBitmap(bitmap, fullPath);
                    } catch (IOException e) {
                        logger.severe(e.getMessage());

                        sendMessageToHandler(mMainThreadHandler, MESSAGE_MAIN_CAMERA_PHOTO_TAKEN_FAILED, null);
                        return;
                    }

                    // The stitch itself runs on the main thread using mLatestCompareResult.
                    sendMessageToHandler(mMainThreadHandler, MESSAGE_MAIN_INVOKE_STITCH, null);
                }
            }
        };
    }

    /**
     * Scale that fits a photo within 1333 by 800 with its longer side taken as width; for
     * 3000x4000, min(1333/4000, 800/3000) = min(0.333, 0.267) = 0.267.
     */
    private float calculateScaleFactor(Bitmap photo) {
        float originWidth;
        float originHeight;

        if (photo.getWidth() > photo.getHeight()) {
            originWidth = photo.getWidth();
            originHeight = photo.getHeight();
        } else {
            originWidth = photo.getHeight();
            originHeight = photo.getWidth();
        }

        return Math.min(1333 / originWidth, 800 / originHeight);
    }

    /**
     * Nulling the field lets a later initCamera open the camera again.
     */
    public void releaseCamera() {
        if (mCameraControl != null) {
            mCameraControl.release();
            mCameraControl = null;

            logger.info("releaseCamera");
        }
    }

    /**
     * Ignored while busy; otherwise disables the shutter and asks the camera for a photo, which
     * returns through onPhotoTaken. The camera must already be open.
     */
    public void takePhoto() {
        if (processing) {
            return;
        }
        processing = true;

        mView.showLoading("正在保存，请稍后...");
        mView.enableTakePhotoBtn(false);

        mCameraControl.takePhoto();

        logger.info("takePhoto");
    }

    /**
     * The button's tag holds the current torch state as a Boolean; the inverse is requested and
     * the button changes only if the camera accepts it.
     */
    public void switchTorch(View view) {
        if (mCameraControl != null) {
            boolean op = !(boolean) view.getTag();
            if (mCameraControl.turnTorchAndStart(op)) {
                mView.updateTorchBtnStatus(op);
            }
        }
    }

    /**
     * Deletes the newest photo file and asks the API to roll back; onDeletionConfirmed then
     * restores the UI.
     */
    public void undoLastTakenPhoto() {
        mView.enableUndoBtn(false);

        processing = true;
        mView.showLoading("撤销中...");

        // Photos are stored as packPath/<index>.bmp, so index 3 removes packPath/3.bmp.
        String delFilePath = mCurTask.getPackPath() + "/" + mLatestPhotoIndex + ".bmp";
        if (new File(delFilePath).exists()) {
            FileUtil.deleteFile(delFilePath);

            logger.info("File deleted: " + delFilePath);

            mMobileStitchAPI.notifyLatestPhotoDeletion();
        } else {
            // Without the file the API is not notified and the screen returns to its idle state.
            logger.severe("File delete failed: not found " + delFilePath);
            processing = false;
            mView.enableUndoBtn(true);
            mView.hideLoading();
        }
    }

    /**
     * The shutter is on only when idle, the last overlap status is 2 or 3, and the stored tip
     * status is not 3, which is the value TIP_OVERLAP_TOO_FAR holds and the one showOrHideTipNew
     * stores for its warnings.
     */
    private void switchTakePhotoBtn() {
        boolean overlapSuccess = mLatestImageOverlap == 2 || mLatestImageOverlap == 3;
        boolean allowTakingPhoto = mLatestTipStatus != TIP_OVERLAP_TOO_FAR && !processing && overlapSuccess;

        mView.enableTakePhotoBtn(allowTakingPhoto);
    }

    /**
     * Shows or hides the tip for a code and records its level in mLatestTipStatus; a warning only
     * appears when no stronger condition is already active.
     */
    private void showOrHideTipNew(int tipCode) {
        boolean overlapSuccess = mLatestImageOverlap == 2 || mLatestImageOverlap == 3;
        switch (tipCode) {
            // Covers TIP_CORRECT and any unlisted code: the tip is hidden only when the task has
            // no overlap, the phone is upright and the overlap is acceptable.
            default:
                if (mTaskNoOverlap && mOrientationSensorCorrect && overlapSuccess) {
                    mView.hideTip();
                    mLatestTipStatus = 1;
                }
                break;
            case TIP_TASK_OVERLAP:
                mView.showTip(3, "与上一组有重合，请拍摄新的组");
                mLatestTipStatus = 3;
                break;
            case TIP_OVERLAP_DIRECTION_ERROR:
                if (mTaskNoOverlap && mOrientationSensorCorrect) {
                    mView.showTip(3, "拍摄方位不正确，请调整");
                    mLatestTipStatus = 3;
                }
                break;
            case TIP_OVERLAP_TOO_CLOSE:
                if (mTaskNoOverlap && mOrientationSensorCorrect) {
                    mView.showTip(3, "距离上一张图片过近");
                    mLatestTipStatus = 3;
                }
                break;
            // Shows nothing and leaves mLatestTipStatus unchanged.
            case TIP_OVERLAP_TOO_FAR:
                break;
            case TIP_LIGHT_TOO_DARK:
                // Light tips appear only before the first photo is stitched, while index is still
                // 0.
                if (mTaskNoOverlap && mOrientationSensorCorrect && overlapSuccess && mLatestPhotoIndex < 1) {
                    mView.showTip(2, "当前光线过暗，请打开手电筒拍摄");
                    mLatestTipStatus = 2;
                }
                break;
            case TIP_LIGHT_TOO_BRIGHT:
                if (mTaskNoOverlap && mOrientationSensorCorrect && overlapSuccess && mLatestPhotoIndex < 1) {
                    mView.showTip(2, "当前光线过亮，请调整后拍摄");
                    mLatestTipStatus = 2;
                }
                break;
            case TIP_ORIENTATION_ERROR:
                // Orientation errors are shown whenever the task has no overlap, whatever the
                // frame status.
                if (mTaskNoOverlap) {
                    mView.showTip(3, "保持手机与地面垂直");
                    mLatestTipStatus = 3;
                }
                break;
        }
    }

    /**
     * A null or empty path becomes "", and the preview controls show only after at least one
     * photo; index 0 gives View.GONE.
     */
    private void updateStitchPreviewAndButtons(String previewPath, int latestPhotoIndex) {
        if (TextUtils.isEmpty(previewPath)) {
            previewPath = "";
        }
        mView.updateStitchPreviewAndButtons(previewPath, latestPhotoIndex > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Dropping queued messages stops posted work from reaching the view after teardown; the camera
     * is released through releaseCamera.
     */
    public void onDestroy() {
        if (mMainThreadHandler != null) {
            mMainThreadHandler.removeCallbacksAndMessages(null);
        }

        if (mMobileStitchAPI != null) {
            mMobileStitchAPI.unRegisterListener(mMobileStitchAPIListener);
        }
    }

    private void sendMessageToHandler(Handler handler, int what, Object object, int arg) {
        Message msg = handler.obtainMessage(what);
        msg.obj = object;
        msg.arg1 = arg;
        handler.sendMessage(msg);
    }

    /**
     * Same as the four-argument form without setting arg1.
     */
    private void sendMessageToHandler(Handler handler, int what, Object object) {
        Message msg = handler.obtainMessage(what);
        msg.obj = object;
        handler.sendMessage(msg);
    }
}
