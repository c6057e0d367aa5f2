/*
 * Handles camera preview frames for a guided sequence of overlapping photos. Only every third
 * frame is processed. Each processed frame is rotated and cropped to the preview ratio. When an
 * edge strip of the last taken photo exists, the facing strip of the frame is hash-compared with
 * it, and matching frames become the candidate photo. takePhoto saves that candidate on the
 * background handler and makes its opposite edge strip the new reference. Status changes go to the
 * UI handler, deduplicated by message code. setCropSize must be called before any frame is
 * processed; until then frames are dropped.
 */
package com.daltevia.ailinggong.montage.page.photo.take;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.baidu.ai.utils.FileUtil;
import com.daltevia.ailinggong.montage.page.photo.IHandlerConst;
import com.daltevia.ailinggong.montage.utils.ImageUtil;

import java.util.concurrent.atomic.AtomicBoolean;

import org.opencv.android.OpenCVLoader;
import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.core.Rect;
import org.opencv.imgcodecs.Imgcodecs;

public class PhotoImageAvailableListener implements ImageReader.OnImageAvailableListener, IHandlerConst, ILightSensorStatus{

    private static final String TAG = "PhotoImageAListener";
    private static final float CONFIDENCE_THRESHOLD = 0.75f; //图像相似度
    private static final int EXECUTION_FREQUENCY = 3; //每3帧处理一次像素对比

    private static final boolean ENABLE_PREVIEW_IMAGE_DEBUG = false;//调试用：预览图调试开关

    private long previewImageCount = 0;
    private boolean isResizeLogPrinted = false;
    private volatile PhotoCropSize cropSize;
    private volatile int imageIndex; //文件名数字
    private volatile PhotoSaveOption photoSaveOption;

    /**
     * Changes only when a frame passes the strip comparison, or when no reference strip exists
     * yet. takePhoto saves whatever it holds at that moment.
     */
    private volatile Mat lastImage; //上一张输出图像
    /**
     * The reference strip that new frames must overlap. While it is null, light-sensor status is
     * reported instead of comparison results.
     */
    private volatile Mat lastSideImage; //上一张旁边图片保存的图像

    private volatile Rect matCropRect;

    private volatile boolean isLastOnLeft = true;//上一张拍摄的左边或者右边
    private volatile boolean isSkippingCapture = false; //拍照过程中

    private volatile boolean isOrientationSensorCorrect = true;
    private volatile int lightSensorStatus = 0;

    private volatile Rect matRight30percent;
    private volatile Rect matLeft30percent;
    private volatile Rect matTop30percent;
    private volatile Rect matButtom30percent;

    /**
     * Static, so OpenCV is initialized at most once across all instances. The flag is set before
     * the load call.
     */
    private static AtomicBoolean isOpenCVLoaded = new AtomicBoolean(false); //防止重复加载OpenCV
    private long debugCompareImageCount = 0;

    /**
     * The last code sent to the UI. Shared by sendStatusMessage and putLeftSideImage, so a
     * photo-taken message lets the next status through even if it repeats the earlier one.
     */
    private int lastMessageWhat = 0;

    private Handler mBackgroundHandler;
    private Handler uiHandler;
    /**
     * Guards the one-time load of the previously saved image. It is set even when that file does
     * not exist, so the load is attempted only once.
     */
    private boolean isSlideImageLoaded = false;

    public PhotoImageAvailableListener(Handler handler, Handler uiHandler,
                                       PhotoSaveOption photoSaveOption, Context context) {
        loadOpenCV();
        this.mBackgroundHandler = handler;
        this.uiHandler = uiHandler;
        this.photoSaveOption = photoSaveOption;
        this.imageIndex = photoSaveOption.getImageStartIndex();
    }

    public void loadOpenCV() {
        if (!isOpenCVLoaded.getAndSet(true)) {
            Log.i(TAG, "Try to load OpenCV");
            OpenCVLoader.initDebug();
            Log.i(TAG, "Try to load OpenCV Finished");
        }
    }

    /**
     * Converts every rectangle once here, so per-frame work reuses them. OpenCV's Rect takes x, y,
     * width and height, which is why rectToRect passes widths rather than right and bottom.
     */
    public void setCropSize(PhotoCropSize cropSize) {
        this.cropSize = cropSize;
        this.matCropRect = rectToRect(cropSize.getCameraTruncRect());
        this.matRight30percent = rectToRect(cropSize.get30PercentRightRect());
        this.matLeft30percent = rectToRect(cropSize.get30PercentLeftRect());
        this.matTop30percent = rectToRect(cropSize.get30PercentTopRect());
        this.matButtom30percent = rectToRect(cropSize.get30PercentButtomRect());
    }

    private Rect rectToRect(android.graphics.Rect rect) {
        return new Rect(rect.left, rect.top,
                rect.width(), rect.height());
    }


    public void setSkippingCapture(boolean skippingCapture) {
        this.isSkippingCapture = skippingCapture;
    }

    public void setOrientationSensorCorrect(boolean orientationSensorCorrect) {
        isOrientationSensorCorrect = orientationSensorCorrect;
    }

    public void setLightSensorStatus(int lightSensorStatus) {
        this.lightSensorStatus = lightSensorStatus;
    }

    /**
     * The flag is set on the calling thread before posting. Frames arriving before the save
     * finishes are therefore skipped and cannot replace lastImage mid-save. The flag is cleared at
     * the end of the runnable on both paths.
     */
    public void takePhoto() {
        this.isSkippingCapture = true;
        mBackgroundHandler.post(new Runnable() {
            @Override
            public void run() {
                //保存最后拍好的图片
                if(lastImage != null) {
                    String filename = photoSaveOption.getCurrentPath() + "/" + imageIndex + ".jpg";
                    Log.i(TAG, "[" + Thread.currentThread().getId() + "] last image to save :" + filename);
                    ImageUtil.saveMat(lastImage, filename);
                    Log.i(TAG, "[" + Thread.currentThread().getId() + "] crop30precent"
                            + matRight30percent);

                    // The index is incremented before the strip message, so the UI receives the
                    // number the next photo will use.
                    imageIndex++;
                    //当前图像作为比较基准, 更新左边图片
                    putLeftSideImage(lastImage, imageIndex, true);
                } else {
                    Log.e(TAG, "lastImage is null");
                    sendStatusMessage(MESSAGE_PHOTO_TAKEN_ERROR,"照相机拍摄图片未准备完毕");
                }
                isSkippingCapture = false;
            }
        });
    }

    /**
     * 更新旁边小图
     */
    private void putLeftSideImage(final Mat orig,
                                  final int imageIndex, boolean isOnLeft) {
        // A left placement takes the right 40% of the image, so later frames are matched on their
        // left 40%. Otherwise the bottom 40% is used and matched against the frame's top 40%. arg1
        // encodes the side as 1 or 0, and arg2 carries the index.
        Message message = uiHandler.obtainMessage(MESSAGE_PHOTO_TAKEN);
        message.arg1 = isOnLeft ? 1 : 0;
        message.arg2 = imageIndex;
        Mat croppedMat = ImageUtil.cropImage(orig,
                isOnLeft ? matRight30percent : matButtom30percent);
        Bitmap cropedImage = ImageUtil.matToBitmap(croppedMat,true);
        message.obj = cropedImage;
        uiHandler.sendMessage(message);
        lastMessageWhat = MESSAGE_PHOTO_TAKEN;
        lastSideImage = croppedMat;
        isLastOnLeft = isOnLeft;
        isSlideImageLoaded = true;
    }

    @Override
    public void onImageAvailable(ImageReader reader) {
        //加载上一张保存的图片作为旁边小图
        if(!isSlideImageLoaded && photoSaveOption.getPreviousSaveImageFilename() != null) {
            String filename = photoSaveOption.getPreviousSaveImageFilename();
            if(FileUtil.isFileExist(filename)) {
                Log.i(TAG, "try to read filename:" + filename);
                Mat oldImg = Imgcodecs.imread(filename, Imgcodecs.IMREAD_COLOR);
                boolean isPrevImgUpside = photoSaveOption.isPreviousImageUpSide();
                putLeftSideImage(oldImg, photoSaveOption.getImageStartIndex(), !isPrevImgUpside);
            }
            isSlideImageLoaded = true;
        }

        //检查无效情况
        previewImageCount ++;
        // With a frequency of 3, only frames 3, 6, 9, and so on are processed.
        boolean isSkipExecution = previewImageCount % EXECUTION_FREQUENCY != 0;
        boolean isSkip = isSkipExecution || isSkippingCapture || cropSize == null;
        // At 60 saved images further processing stops, and only the limit message is sent.
        if (!isSkip && imageIndex >= 60){
            sendStatusMessage(MESSAGE_IMAGE_NUM_EXCEED);
            isSkip = true;
        }
        if (!isSkip && !isOrientationSensorCorrect) {
            sendStatusMessage(MESSAGE_ORIENTATION_SENSOR_WRONG);
            isSkip = true;
        }
        // isOrientationSensorCorrect is always true here, because the previous check would
        // otherwise have set isSkip. Only the light status decides which message is sent.
        if (!isSkip && lastSideImage == null && isOrientationSensorCorrect) {
            //方向正确，且没有参考原图，则开始监测光线情况
            if(lightSensorStatus == LIGHT_SENSOR_STATUS_TOO_DARK) {
                sendStatusMessage(MESSAGE_LIGHT_SENSOR_TOO_DARK);
            } else if(lightSensorStatus == LIGHT_SENSOR_STATUS_TOO_BRIGHT) {
                sendStatusMessage(MESSAGE_LIGHT_SENSOR_TOO_BRIGHT);
            } else if(lightSensorStatus == LIGHT_SENSOR_STATUS_CORRECT) {
                sendStatusMessage(MESSAGE_SENSOR_CORRECT);
            }
        }
        if (!isSkip) {
            Image image = reader.acquireLatestImage();
            // acquireLatestImage can return null when no new buffer is ready. The frame is then
            // simply ignored.
            if (image == null) return;

            Mat rgba = ImageUtil.imageToMatBGR(image);
            // The image is closed right after conversion, so its reader buffer is freed before the
            // slower OpenCV work runs.
            image.close();
            //旋转，裁切
            Mat oldImg = transfer(rgba);
            //和最后拍摄图片比对以确认方向
            if(lastSideImage != null) {
                // Picks the side of the new frame that should overlap the reference strip, the
                // opposite edge from where that strip was cut.
                Rect rect = isLastOnLeft ?  matLeft30percent : matTop30percent;
                Mat newImg = ImageUtil.cropImage(oldImg, rect);
                float confidence = ImageHash.compare(lastSideImage, newImg);
                debugCompareImageCount++;
                // At or above 0.75 the frame is accepted as aligned. Below that, lastImage keeps
                // the last accepted frame, so takePhoto never saves a mismatched view.
                if(confidence >= CONFIDENCE_THRESHOLD) {
                    //比对成功
                    sendStatusMessage(MESSAGE_HASH_COMPARE_CORRECT);
                    lastImage = oldImg;
                } else {
                    sendStatusMessage(MESSAGE_HASH_COMPARE_WRONG, isLastOnLeft);
                    if(photoSaveOption.isDebugCompare()) {
                        Imgcodecs.imwrite(photoSaveOption.getCurrentPath()
                                + "/" + debugCompareImageCount  +"origin.jpg", oldImg);

                        Imgcodecs.imwrite(photoSaveOption.getCurrentPath()
                                + "/" + debugCompareImageCount  +"new.jpg", newImg);

                        Imgcodecs.imwrite(photoSaveOption.getCurrentPath()
                                + "/" + debugCompareImageCount  +"old.jpg", lastSideImage);
                        Log.i(TAG, "compare confidence " + debugCompareImageCount
                                + ": " + confidence  +" ;" + photoSaveOption.getCurrentPath()
                                + "/" + debugCompareImageCount  +"new.jpg");
                    }

                }
            } else {
                //第一次拍摄，没有旁边的小图，直接作为输出图像
                lastImage = oldImg;
            }

        } else {
            //跳过时也要释放图像
            Image image = reader.acquireLatestImage();
            // Skipped frames must still be acquired and closed. An ImageReader holds a limited
            // number of images and stops delivering new ones once they are all held.
            if (image != null) {
                image.close();
            }
        }
    }


    private void sendStatusMessage(int status) {
        sendStatusMessage(status, null);
    }

    private void sendStatusMessage(int status, Object tag) {
            // Only a change of code is sent. A repeated code with a different tag, such as a
            // flipped isLastOnLeft on a repeated compare-wrong, is dropped.
            if(status != lastMessageWhat) {
                lastMessageWhat = status;
                Message message = uiHandler.obtainMessage(status, tag);
                uiHandler.sendMessage(message);
            }

    }

    /**
     * The image is acquired on the caller's thread, but converted and closed later inside the
     * posted runnable. A preview bitmap of the rotated, cropped frame is then sent to the UI.
     */
    private void debugCoincide(ImageReader reader) {
        final Image image = reader.acquireLatestImage();
        mBackgroundHandler.post(new Runnable() {
            @Override
            public void run() {
                Mat rgba = ImageUtil.imageToMatRGBA(image);
                image.close();
                if(!isResizeLogPrinted) {
                    Log.i(TAG, "(" + cropSize.getSurfaceWidth() + "*" + cropSize.getSurfaceHeight() + ") ; croped at " + matCropRect.toString());
                    isResizeLogPrinted = true;
                }

                Mat cropped = transfer(rgba);
                Bitmap bmp = ImageUtil.matToBitmap(cropped, false);
                Message message = uiHandler.obtainMessage(MESSAGE_PREVIEW_IMAGE_DEBUG);
                message.obj = bmp;
                uiHandler.sendMessage(message);
            }
        });
    }

    private Mat transfer(Mat originBgrMat) {
        // Orientation 90 uses transpose then a horizontal flip (flipCode 1), which together rotate
        // the frame 90° clockwise. The input Mat is modified in place. Any value other than 0 or
        // 90 throws.
        if (cropSize.getOrientation() == 90) {
            Core.transpose(originBgrMat, originBgrMat);
            Core.flip(originBgrMat, originBgrMat, 1);
        } else if (cropSize.getOrientation() != 0) {
            throw new RuntimeException("not support orientation:" +
                    cropSize.getOrientation());
        }

        Mat cropped = ImageUtil.cropImage(originBgrMat, matCropRect);

        return cropped;
    }
}
