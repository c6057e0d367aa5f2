/*
 * Processes camera preview frames from an ImageReader to guide a sequence of overlapping panorama
 * shots. Every third frame, unless paused or no crop size is set yet, is converted to a BGR Mat,
 * rotated if needed and cropped. It becomes the frame to save either directly or only when its
 * edge strip matches, by ImageHash confidence, the strip kept from the previous shot. takePhoto
 * saves that frame as a JPEG on the background handler, then crops the opposite 30% strip as the
 * new reference and sends it to the UI handler. Status messages to the UI are suppressed while
 * they repeat the last one sent.
 */
package com.daltevia.ailinggong.pano.listener;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.camera2.CameraCharacteristics;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.daltevia.ailinggong.montage.page.photo.IHandlerConst;
import com.daltevia.ailinggong.pano.camera.ImageHash;
import com.daltevia.ailinggong.pano.camera.PhotoCropSize;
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

public class PhotoImageAvailableListener implements ImageReader.OnImageAvailableListener, IHandlerConst {

    private static final String TAG = "PhotoImageAListener";
    /**
     * Static, so across all instances in the process OpenCV initialisation is attempted once.
     */
    private static AtomicBoolean isOpenCVLoaded = new AtomicBoolean(false);
    private Handler mBackgroundHandler;
    private Handler uiHandler;
    private volatile PhotoSaveOption photoSaveOption;
    /**
     * Latest accepted frame, written on the reader's callback thread and read by takePhoto's
     * runnable on the background handler.
     */
    private volatile Mat lastImage;
    /**
     * Reference strip from the last shot; while null every processed frame is accepted without
     * comparison.
     */
    private volatile Mat lastSideImage;
    private volatile Rect matCropRect;
    private volatile Rect matRight30percent;
    private volatile Rect matLeft30percent;
    private volatile PhotoCropSize cropSize;
    private long previewImageCount = 0;
    private static final boolean ENABLE_PREVIEW_IMAGE_DEBUG = false;
    private boolean isResizeLogPrinted = false;
    private volatile int imageIndex;
    /**
     * True when the reference strip came from putLeftSideImage, so new frames are compared by
     * their left 30% strip.
     */
    private volatile boolean isLastOnLeft = true;
    private static final float CONFIDENCE_THRESHOLD = 0.75f;
    private volatile boolean isSkippingCapture = false;
    private volatile boolean isSensorCorrect = true;
    private long debugCompareImageCount = 0;
    //by slide image [begin]
    private static final int EXECUTION_FREQUENCY = 3;
    /**
     * Id of the last message sent to the UI, used by sendStatusMessage to drop repeats.
     */
    private int lastMessageWhat = 0;
    private boolean isSlideImageLoaded = false;
    private int cameraDirection = 2;
    private Context context;
    //by slide image [end]
    public PhotoImageAvailableListener(Handler mBackgroundHandler, Handler uiHandler, PhotoSaveOption photoSaveOption, Context context) {
        this.mBackgroundHandler = mBackgroundHandler;
        this.uiHandler = uiHandler;
        this.photoSaveOption = photoSaveOption;
        // Numbering continues from the start index, so a resumed session keeps counting from where
        // it left off.
        imageIndex = photoSaveOption.getImageStartIndex();
        this.context = context;
        loadOpenCV();
    }

    private void loadOpenCV() {
        // getAndSet flips the flag atomically, so only the first caller reaches initDebug.
        if (!isOpenCVLoaded.getAndSet(true)) {
            Log.i(TAG, "Try to load OpenCV");
            OpenCVLoader.initDebug(context);
            Log.i(TAG, "Try to load OpenCV Finished");
        }
    }

    public void setCropSize(PhotoCropSize cropSize) {
        this.cropSize = cropSize;
        // The converted rects are applied to the output of transfer, so they must be given in the
        // rotated frame's coordinates; frames are skipped until this runs.
        matCropRect = rectToRect(cropSize.getCameraTruncRect());
        matRight30percent = rectToRect(cropSize.get30PercentRightRect());
        matLeft30percent = rectToRect(cropSize.get30PercentLeftRect());
    }

    private org.opencv.core.Rect rectToRect(android.graphics.Rect rect) {
        // Android stores edges, OpenCV stores origin and size: left 10, top 20, right 110, bottom
        // 70 becomes x 10, y 20, width 100, height 50.
        return new org.opencv.core.Rect(rect.left, rect.top, rect.width(), rect.height());
    }

    public void setSkippingCapture(boolean isSkippingCapture) {
        this.isSkippingCapture = isSkippingCapture;
    }

    public void setSensorCorrect(boolean isSensorCorrect) {
        this.isSensorCorrect = isSensorCorrect;
    }

    public void takePhoto() {
        // Set before posting so onImageAvailable stops replacing lastImage while it is being
        // saved; cleared at the end of the runnable.
        isSkippingCapture = true;
        mBackgroundHandler.post(new Runnable() {
            @Override
            public void run() {
                if (lastImage != null) {
                    // With path "/p", code "abc" and index 3 the file is "/p/abc_3.jpg".
                    String saveFilePath = photoSaveOption.getCurrentPath() + "/" + photoSaveOption.getRandomCode() + "_" + imageIndex + ".jpg";
                    Log.i(TAG, "[" + Thread.currentThread().getId() + "] last image to save :" + saveFilePath);
                    ImageUtil.saveMat(lastImage, saveFilePath);
                    Log.i(TAG, "[" + Thread.currentThread().getId() + "] crop30precent" + matRight30percent);
                    // Incremented before the side image is sent, so arg2 carries the index of the
                    // next shot; the back camera sends a right-side reference, any other direction
                    // a left-side one.
                    imageIndex++;

                    //by slide image [begin]
                    if(cameraDirection == CameraCharacteristics.LENS_FACING_BACK){
                        //right side photo
                        putRightSideImage(lastImage, imageIndex);
                    }else{
                        //left side photo
                        putLeftSideImage(lastImage, imageIndex);
                    }
                    //by slide image [end]

                } else {
                    Log.e(TAG, "lastImage is null");
                    sendStatusMessage(MESSAGE_PHOTO_TAKEN_ERROR, "照相机拍摄图片未准备完毕");
                }

                isSkippingCapture = false;
            }
        });
    }

    public void setCameraDirection(int cameraDirection) {
        this.cameraDirection = cameraDirection;

    }

    /**
     * Keeps the right 30% of the shot as reference, so the next frame must overlap it with its
     * left 30%; arg1 1 marks this side to the UI.
     */
    private void putLeftSideImage(Mat mat,int nextStartIndex){
        Message msg = uiHandler.obtainMessage(MESSAGE_PHOTO_TAKEN);
        msg.arg1 = 1;
        msg.arg2 = nextStartIndex;//the next capture start index, used by slide update
        Mat sideMat = ImageUtil.cropImage(mat, matRight30percent);
        msg.obj = ImageUtil.matToBitmap(sideMat, true);
        uiHandler.sendMessage(msg);
        // Resetting the last id makes the next status message go out even if it equals one sent
        // before the shot.
        lastMessageWhat = MESSAGE_PHOTO_TAKEN;
        lastSideImage = sideMat;
        isLastOnLeft=true;
        isSlideImageLoaded = true;

    }

    /**
     * Mirror of putLeftSideImage: keeps the left 30% strip, marks arg1 2, and later frames are
     * compared by their right 30%.
     */
    private void putRightSideImage(Mat mat,int nextStartIndex){
        Message msg = uiHandler.obtainMessage(MESSAGE_PHOTO_TAKEN);
        msg.arg1 = 2;
        msg.arg2 = nextStartIndex;//the next capture start index, used by slide update
        Mat sideMat = ImageUtil.cropImage(mat, matLeft30percent);
        msg.obj = ImageUtil.matToBitmap(sideMat, true);
        uiHandler.sendMessage(msg);
        lastMessageWhat = MESSAGE_PHOTO_TAKEN;
        lastSideImage = sideMat;
        isLastOnLeft=false;
        isSlideImageLoaded = true;

    }

    @Override
    public void onImageAvailable(ImageReader reader) {
        //by slide image [begin]
        if (!isSlideImageLoaded && photoSaveOption.getPreviousSaveImageFilename() != null) {

            // Resumes from a previously saved image by using its right strip as the first
            // reference.
            String imgPath = photoSaveOption.getPreviousSaveImageFilename();
            if (FileUtil.isFileExist(imgPath)) {
                Log.i(TAG, "try to read filename:" + imgPath);
                Mat mat = Imgcodecs.imread(imgPath, Imgcodecs.IMREAD_COLOR);
                putLeftSideImage(mat, photoSaveOption.getImageStartIndex());
            }

            // Set even when the file is missing, so the reload is tried only on the first
            // callback.
            isSlideImageLoaded = true;
        }
        //by slide image [end]

        previewImageCount++;
        // With EXECUTION_FREQUENCY 3, counts 1 and 2 are skipped and 3 is processed.
        boolean toSkip = previewImageCount % EXECUTION_FREQUENCY != 0 || this.isSkippingCapture || cropSize == null;
        // Compares the index value, not the number of shots taken in this session, so a start
        // index of 60 or more blocks every frame.
        if (!toSkip && imageIndex >= 60) {
            toSkip = true;
            sendStatusMessage(MESSAGE_IMAGE_NUM_EXCEED);
        }

        if (!toSkip && !isSensorCorrect) {
            toSkip = true;
            sendStatusMessage(MESSAGE_ORIENTATION_SENSOR_WRONG);
        }

        // Without a reference strip there is nothing to compare, so only the sensor state is
        // reported.
        if (!toSkip && lastSideImage == null && isSensorCorrect) {
            sendStatusMessage(MESSAGE_SENSOR_CORRECT);
        }

        if (!toSkip) {
            Image image = reader.acquireLatestImage();
            if (image != null) {
                Mat mat = ImageUtil.imageToMatBGR(image);
                // Closed right after conversion to return the buffer to the reader before the
                // slower crop and hash work.
                image.close();
                LogUtils.d("---camera2--origin--mat--" + mat.width() + "------" + mat.height());
                mat = transfer(mat);
                if (lastSideImage != null) {
                    // The strip of the new frame on the side that should overlap the reference.
                    Rect rect = isLastOnLeft ? matLeft30percent : matRight30percent;
                    Mat frame30PerMat = ImageUtil.cropImage(mat, rect);
                    float confidence = ImageHash.compare(lastSideImage, frame30PerMat);
                    debugCompareImageCount++;

                    // A frame at or above 0.75 replaces lastImage; below it lastImage keeps the
                    // last matching frame.
                    if (confidence >= CONFIDENCE_THRESHOLD) {
                        sendStatusMessage(MESSAGE_HASH_COMPARE_CORRECT);
                        lastImage = mat;
                    } else {
                        sendStatusMessage(MESSAGE_HASH_COMPARE_WRONG, isLastOnLeft);
                        // Writes the full frame, the new strip and the reference strip under a
                        // shared counter so one mismatch can be inspected.
                        if (photoSaveOption.isDebugCompare()) {

                            Imgcodecs.imwrite(photoSaveOption.getCurrentPath() + "/" + debugCompareImageCount + "origin.jpg", mat);
                            Imgcodecs.imwrite(photoSaveOption.getCurrentPath() + "/" + debugCompareImageCount + "new.jpg", frame30PerMat);
                            Imgcodecs.imwrite(photoSaveOption.getCurrentPath() + "/" + debugCompareImageCount + "old.jpg", lastSideImage);

                            Log.i(TAG, "compare confidence " + debugCompareImageCount + ": " + confidence + " ;" + photoSaveOption.getCurrentPath() + "/" + debugCompareImageCount + "new.jpg");
                        }
                    }
                } else {
                    lastImage = mat;
                }

            }

        } else {
            // Skipped frames are still acquired and closed so the reader's buffers do not fill up.
            Image image = reader.acquireLatestImage();
            if (image != null) {
                image.close();
            }
        }


    }

    private void sendStatusMessage(int messageId) {
        sendStatusMessage(messageId, null);
    }


    /**
     * The payload is not part of the repeat check: a mismatch for the other side is dropped if a
     * mismatch was the last message.
     */
    private void sendStatusMessage(int messageId, Object obj) {
        if (messageId != lastMessageWhat) {
            lastMessageWhat = messageId;
            Message msg = uiHandler.obtainMessage(messageId, obj);
            uiHandler.sendMessage(msg);
        }
    }

    /**
     * Acquires on the caller's thread but converts and closes the image on the background handler,
     * so the buffer stays held until that runnable runs; the crop size is logged once.
     */
    private void debugCoincide(ImageReader reader) {

        final Image image = reader.acquireLatestImage();
        mBackgroundHandler.post(new Runnable() {
            @Override
            public void run() {
                Mat mat = ImageUtil.imageToMatRGBA(image);
                image.close();

                if (!isResizeLogPrinted) {
                    Log.i(TAG, "(" + cropSize.getSurfaceWidth() + "*" + cropSize.getSurfaceHeight() + ") ; croped at " + matCropRect.toString());
                    isResizeLogPrinted = true;
                }

                Mat result = transfer(mat);
                Bitmap bitmap = ImageUtil.matToBitmap(result, false);
                Message msg = uiHandler.obtainMessage(MESSAGE_PREVIEW_IMAGE_DEBUG);
                msg.obj = bitmap;
                uiHandler.sendMessage(msg);


            }
        });

    }

    /**
     * Rotates in place, so the caller's Mat is modified, then returns the crop; orientations other
     * than 0 and 90 throw.
     */
    private Mat transfer(Mat src) {


        switch (cropSize.getOrientation()) {
            case 0: {
                //nothing to do
                break;
            }
            case 90: {
                Core.transpose(src, src);
                // Transpose followed by a flip around the vertical axis turns the image 90 degrees
                // clockwise.
                Core.flip(src, src, 1);
                break;
            }
            default: {
                throw new RuntimeException("not support orientation:" + cropSize.getOrientation());
            }
        }

        return ImageUtil.cropImage(src, matCropRect);
    }


}
