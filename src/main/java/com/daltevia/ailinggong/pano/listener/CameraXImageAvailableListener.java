/*
 * Compares live camera frames with an edge strip of the last saved photo, so that consecutive
 * photos overlap for stitching. onImageAvailable analyses every third frame once setCropSize has
 * supplied the rectangles. It rotates and crops the frame, scores the matching 30% strip against
 * lastSideImage with ImageHash, and keeps a passing frame in lastImage. takePhoto runs on the
 * background handler, writes lastImage as a numbered JPEG, and makes the opposite strip of that
 * photo the new reference, sending it as a bitmap to the UI handler. Status codes go to the UI
 * handler only when they change.
 */
package com.daltevia.ailinggong.pano.listener;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.daltevia.ailinggong.montage.page.photo.IHandlerConst;
import com.daltevia.ailinggong.pano.camera.CameraXPhotoCropSize;
import com.daltevia.ailinggong.pano.camera.ImageHash;
import com.daltevia.ailinggong.pano.model.PhotoSaveOption;
import com.daltevia.ailinggong.util.FileUtil;
import com.daltevia.ailinggong.util.ImageUtil;
import com.daltevia.ailinggong.util.LogUtils;

import java.util.concurrent.atomic.AtomicBoolean;

import org.opencv.android.OpenCVLoader;
import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.core.Rect;
import org.opencv.imgcodecs.Imgcodecs;

/**
 * 相机拍照后实时与摄像头对比
 */
public class CameraXImageAvailableListener implements IHandlerConst {

    /**
     * The lowest ImageHash score at which a frame counts as overlapping the reference strip.
     */
    private static final float CONFIDENCE_THRESHOLD = 0.75F;
    /**
     * Only frames whose running count is a multiple of this are analysed, for example the 3rd, 6th
     * and 9th.
     */
    private static final int EXECUTION_FREQUENCY = 3;
    private static final String TAG = "PhotoImageAListener";
    private Handler mBackgroundHandler,uiHandler;
    private volatile CameraXPhotoCropSize cropSize;
    private long previewImageCount = 0;
    private volatile PhotoSaveOption photoSaveOption;
    /**
     * lastSideImage is the reference strip cut from the last saved photo. lastImage is the newest
     * accepted frame, waiting for takePhoto to save it.
     */
    private volatile Mat lastSideImage, lastImage;
    private volatile int imageIndex;
    /**
     * When isLastOnLeft is true, the reference came from the right strip of the last photo, so new
     * frames are compared by their left strip. isSkippingCapture stops frame analysis while a
     * photo is being saved.
     */
    private volatile boolean isLastOnLeft = true, isSkippingCapture = false;
    private volatile boolean isSensorCorrect = true;
    /**
     * OpenCV copies of the crop rectangles, filled by setCropSize. matCropRect trims each rotated
     * frame, and the 30% rectangles cut the side strips.
     */
    private volatile Rect matCropRect, matRight30percent, matLeft30percent;
    private Context context;

    private long debugCompareImageCount = 0;
    /**
     * The code of the last message sent to uiHandler, used to drop repeats.
     */
    private int lastMessageWhat=0;
    /**
     * Set once the previous session's photo has been tried as the starting reference.
     */
    private boolean isSlideImageLoaded=false;
    /**
     * Static, so the load runs once per process across all instances.
     */
    private static AtomicBoolean isOpenCVLoaded = new AtomicBoolean(false);

    /**
     * A value of 1 makes the left strip of each saved photo the reference, shown on the right; any
     * other value uses the right strip, shown on the left.
     */
    private int cameraDirection = 2;

    private void loadOpenCV(){
        // getAndSet lets only the first caller through, even when several listeners are built at
        // the same time.
        if(!isOpenCVLoaded.getAndSet(true)){
            Log.i(TAG, "Try to load OpenCV");
            OpenCVLoader.initDebug(context);
            Log.i(TAG, "Try to load OpenCV Finished");
        }
    }

    /**
     * constructor
     *
     * @param mBackgroundHandler
     * @param photoSaveOption
     */
    public CameraXImageAvailableListener(Handler mBackgroundHandler, Handler uiHandler,
                                         PhotoSaveOption photoSaveOption,Context context) {
        this.mBackgroundHandler = mBackgroundHandler;
        this.uiHandler = uiHandler;
        this.photoSaveOption = photoSaveOption;
        // Numbering continues from the option's start index, and an unchanged index tells
        // setCameraDirection that no photo has been taken yet.
        this.imageIndex = photoSaveOption.getImageStartIndex();
        this.context = context;
        loadOpenCV();
    }

    public void setCropSize(CameraXPhotoCropSize cropSize) {
        this.cropSize = cropSize;
        // Frames are skipped until this has run, because transfer and the strip crops need these
        // rectangles.
        matCropRect = rectToRect(cropSize.getCameraTruncRect());
        matRight30percent = rectToRect(cropSize.get30PercentRightRect());
        matLeft30percent = rectToRect(cropSize.get30PercentLeftRect());
    }

    private Rect rectToRect(android.graphics.Rect rect) {
        // OpenCV Rect takes x, y, width and height instead of the right and bottom edges: for
        // example, Android (10, 20, 110, 220) becomes (10, 20, 100, 200).
        return new Rect(rect.left, rect.top, rect.width(), rect.height());
    }

    public void setSkippingCapture(boolean isSkippingCapture) {
        this.isSkippingCapture = isSkippingCapture;
    }

    /**
     * direction sensor holding camera is ok
     *
     * @param sensorCorrect
     */
    public void setSensorCorrect(boolean sensorCorrect) {
        isSensorCorrect = sensorCorrect;
    }

    /**
     * 照相拍照回调
     */
    public void takePhoto(){
        // Set on the calling thread so that frames arriving before the posted task runs are
        // already skipped.
        isSkippingCapture = true;//提示处理线程暂停工作
        mBackgroundHandler.post(new Runnable() {
            @Override
            public void run() {
                if (lastImage != null) {
                    // The name uses the index before it is incremented, so the first photo takes
                    // the start index.
                    String filePath = photoSaveOption.getCurrentPath() + "/" + photoSaveOption.getRandomCode() + "_" + imageIndex + ".jpg";
                    Log.i(TAG, "[" + Thread.currentThread().getId() + "] last image to save :" + filePath);
                    ImageUtil.saveMat(lastImage, filePath);
                    Log.i(TAG, "[" + Thread.currentThread().getId() + "] crop30precent" + matRight30percent);
                    // The incremented index is what the UI gets in arg2 and what the 60-image cap
                    // tests.
                    imageIndex++;
                    if(cameraDirection== 1){
                        putRightSideImage(lastImage,imageIndex);
                    }else{
                        putLeftSideImage(lastImage,imageIndex);
                    }
                    // Cleared so the same frame cannot be saved twice; a new frame must pass the
                    // comparison first.
                    lastImage = null;
                } else {
                    Log.e(TAG, "lastImage is null");
                    sendStatusMessage(MESSAGE_PHOTO_TAKEN_ERROR,"照相机拍摄图片未准备完毕");
                }
                isSkippingCapture = false;
            }
        });
    }

    private void putLeftSideImage(Mat mat, int imageIndex) {
        Message message = uiHandler.obtainMessage(MESSAGE_PHOTO_TAKEN);
        message.arg1=1;//show left side image
        message.arg2=imageIndex;
        // The right 30% of the saved photo becomes the reference, and isLastOnLeft makes the next
        // frames offer their left 30% for comparison.
        Mat mat30 = ImageUtil.cropImage(mat, matRight30percent);
        message.obj=ImageUtil.matToBitmap(mat30, true);
        uiHandler.sendMessage(message);
        // Recording this code lets the next status message through, even if it matches one sent
        // before the photo.
        lastMessageWhat=MESSAGE_PHOTO_TAKEN;
        lastSideImage = mat30;
        isLastOnLeft = true;
        isSlideImageLoaded=true;
    }
    private void putRightSideImage(Mat mat, int imageIndex) {
        Message message = uiHandler.obtainMessage(MESSAGE_PHOTO_TAKEN);
        message.arg1=2;//show right side image
        message.arg2=imageIndex;
        // The mirror of putLeftSideImage: the left 30% is kept, and new frames are compared by
        // their right 30%.
        Mat mat30 = ImageUtil.cropImage(mat, matLeft30percent);
        message.obj=ImageUtil.matToBitmap(mat30, true);
        uiHandler.sendMessage(message);
        lastMessageWhat=MESSAGE_PHOTO_TAKEN;
        lastSideImage = mat30;
        isLastOnLeft = false;
        isSlideImageLoaded=true;
    }

    /**
     * 相机后台异步处理回调
     */
    public void  onImageAvailable(
        Mat mat) {
        LogUtils.d("---------onImageAvailable---");
        // On the first frame, the overlay is restored from the previous saved image if that file
        // exists. The flag is set in either case; setCameraDirection clears it for a retry.
        if(!isSlideImageLoaded&&photoSaveOption.getPreviousSaveImageFilename()!=null){
            String previousSaveFilename = photoSaveOption.getPreviousSaveImageFilename();
            if(FileUtil.isFileExist(previousSaveFilename)){
                Log.i(TAG, "try to read filename:"+previousSaveFilename);
                Mat oldmat = Imgcodecs.imread(previousSaveFilename, Imgcodecs.IMREAD_COLOR);
                if(cameraDirection== 1){
                    putRightSideImage(oldmat, photoSaveOption.getImageStartIndex());
                }else{
                    putLeftSideImage(oldmat, photoSaveOption.getImageStartIndex());
                }
            }
            isSlideImageLoaded=true;//do not perform next time
        }
        boolean skipThisOne = false;
        //sensor check & user is taking photo
        previewImageCount++;
        // A frame is skipped unless it is a third frame, no photo is being saved and the crop
        // rectangles are set.
        if (previewImageCount % EXECUTION_FREQUENCY != 0 || isSkippingCapture || cropSize == null) {
            skipThisOne = true;
        }
        // Once the index reaches 60, counted from the start index, analysis stops and the UI is
        // told.
        if ((!skipThisOne) && imageIndex >= 60) {
            sendStatusMessage(MESSAGE_IMAGE_NUM_EXCEED);
            skipThisOne=true;
        }
        if (!skipThisOne) {
            if (!isSensorCorrect) {
                sendStatusMessage(MESSAGE_ORIENTATION_SENSOR_WRONG);
                skipThisOne=true;
            }

        }
        if(!skipThisOne){
            // With no reference strip yet, a level device is reported as ready.
            if(lastSideImage==null){
                if(isSensorCorrect){
                    sendStatusMessage(MESSAGE_SENSOR_CORRECT);
                }
            }
        }
        if (!skipThisOne&&mat != null) {
            LogUtils.d("---camerax--origin--mat--"+mat.width()+"------"+mat.height());
            // transfer rotates mat in place before cropping, so the caller's Mat is changed.
            Mat dstmat = transfer(mat);
            if (lastSideImage != null) {
                // The new strip comes from the side opposite the stored one: after
                // putLeftSideImage, the frame's left 30% is compared with the old photo's right
                // 30%.
                Mat mat30 = ImageUtil.cropImage(dstmat, isLastOnLeft ? matLeft30percent : matRight30percent);
                float confidence = ImageHash.compare(lastSideImage, mat30);
                debugCompareImageCount++;
                if (confidence >= CONFIDENCE_THRESHOLD) {
                    //take photo when half matched.
                    sendStatusMessage(MESSAGE_HASH_COMPARE_CORRECT);
                    // Only a matching frame becomes the candidate; a failing frame leaves the
                    // previous candidate in place.
                    lastImage = dstmat;
                } else {
                    // isLastOnLeft is passed, boxed, as the message object.
                    sendStatusMessage(MESSAGE_HASH_COMPARE_WRONG,isLastOnLeft);
                    // With debug comparison on, the full frame and both strips are written out,
                    // named by the comparison counter.
                    if(photoSaveOption.isDebugCompare()){
                        Imgcodecs.imwrite(photoSaveOption.getCurrentPath()+"/"+debugCompareImageCount+"origin.jpg",dstmat);
                        Imgcodecs.imwrite(photoSaveOption.getCurrentPath()+"/"+debugCompareImageCount+"new.jpg",mat30);
                        Imgcodecs.imwrite(photoSaveOption.getCurrentPath()+"/"+debugCompareImageCount+"old.jpg",lastSideImage);
                        Log.i(TAG, "compare confidence " + debugCompareImageCount + ": " + confidence + " ;"+photoSaveOption.getCurrentPath()+"/"+debugCompareImageCount+"new.jpg");
                    }
                }
            } else {
                // Without a reference, every analysed frame replaces the candidate, so the first
                // photo needs no overlap.
                lastImage = dstmat;
            }
        }
    }

    private void sendStatusMessage(int statusCode){
        sendStatusMessage(statusCode, null);
    }
    private void sendStatusMessage(int statusCode, Object obj){
        // Only a change of code is sent. The object is not tested, so the same code with a
        // different object is dropped.
        if(statusCode!=lastMessageWhat){
            lastMessageWhat=statusCode;
            Message msg = uiHandler.obtainMessage(statusCode, obj);
            uiHandler.sendMessage(msg);
        }
    }

    private Mat transfer(Mat mat) {
        // Orientation 90 is turned clockwise by transposing and then flipping around the vertical
        // axis; 0 is left as it is.
        switch (cropSize.getOrientation()){
            case 90:
                Core.transpose(mat,mat);
                Core.flip(mat, mat, 1);
                break;
            case 0:
                break;
            default:
                // Any other orientation throws out of onImageAvailable.
                throw new RuntimeException("not support orientation:"+cropSize.getOrientation());
        }
        return ImageUtil.cropImage(mat, matCropRect);
    }

    public void setCameraDirection(int direction){
        this.cameraDirection = direction;
        // The starting reference is reloaded only before the first photo, so the next frame cuts
        // its strip for the new direction.
        if (imageIndex == photoSaveOption.getImageStartIndex()) {
            isSlideImageLoaded = false;
        }
    }
}
