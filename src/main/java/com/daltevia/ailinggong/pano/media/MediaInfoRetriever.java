package com.daltevia.ailinggong.pano.media;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.util.Log;

import com.daltevia.ailinggong.pano.camera.ImageHash;
import com.daltevia.ailinggong.util.ImageUtil;
import com.daltevia.ailinggong.util.LogUtils;

import org.opencv.core.Mat;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Wraps one video file and writes JPEG frames from it, one per second of play time.
 */
public class MediaInfoRetriever {

    private long duration;
    private final int STEP_TIME = 1000;
    private MediaMetadataRetriever retriever;
    private final int IMAGE_QUALITY = 90;
    /**
     * After the first null result from OPTION_CLOSEST, this instance uses OPTION_NEXT_SYNC for
     * every later lookup.
     */
    private boolean isCompatibleOption = false;

    public MediaInfoRetriever(String filename) throws FileNotFoundException {

        File file = new File(filename);
        if (!file.exists()) {
            throw new FileNotFoundException();
        }

        retriever = new MediaMetadataRetriever();
        retriever.setDataSource(file.getAbsolutePath());

        String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        // Duration is in milliseconds; if the key is absent, parsing null throws
        // NumberFormatException.
        duration = Long.parseLong(time);
    }

    public long getDuration() {
        return duration;
    }

    /**
     * Counts seconds, rounding up: 2500 ms gives 3 frames (0, 1, 2), 3000 ms also gives 3.
     */
    public int getFrameNum() {
        long rs = duration / 1000;
        return Long.valueOf(duration % 1000 != 0 ? (rs + 1) : rs).intValue();
    }

    public String saveOneFrame(int timeSecond, String saveDir) throws IOException {


        // Clamped to the video end and then turned into microseconds, the unit getFrameAtTime
        // takes: second 5 of a 4200 ms video gives 4,200,000.
        long timePoint = Math.min(timeSecond * 1000, duration);
        timePoint = timePoint * 1000;

        Log.i("MediaInfoRetriever", "timepoint:" + timePoint);
        int captureOption = isCompatibleOption ? MediaMetadataRetriever.OPTION_NEXT_SYNC : MediaMetadataRetriever.OPTION_CLOSEST;
        Bitmap bitmap = retriever.getFrameAtTime(timePoint, captureOption);
        if (bitmap == null && !isCompatibleOption) {
            Log.i("MediaInfoRetriever", "switch to Compatible Option");
            isCompatibleOption = true;
            bitmap = retriever.getFrameAtTime(timePoint, MediaMetadataRetriever.OPTION_NEXT_SYNC);
        }

        // The name is the second, e.g. 3.jpg.
        String filename = saveDir + "/" + timeSecond + ".jpg";
        try {

            FileOutputStream fOut = new FileOutputStream(filename);

            bitmap.compress(Bitmap.CompressFormat.JPEG, IMAGE_QUALITY, fOut);

            fOut.close();

        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }

        return filename;
    }

    public String saveFrame(int time, String path) throws IOException {
        long timePoint = Math.min(time * 1000, duration);
        timePoint = timePoint * 1000;

        Log.i("MediaInfoRetriever", "timepoint:" + timePoint);
        int captureOption = isCompatibleOption ? MediaMetadataRetriever.OPTION_NEXT_SYNC : MediaMetadataRetriever.OPTION_CLOSEST;
        Bitmap bitmap = retriever.getFrameAtTime(timePoint, captureOption);
        if (bitmap == null && !isCompatibleOption) {
            Log.i("MediaInfoRetriever", "switch to Compatible Option");
            isCompatibleOption = true;
            bitmap = retriever.getFrameAtTime(timePoint, MediaMetadataRetriever.OPTION_NEXT_SYNC);
        }

        //时间戳小于1秒钟的时候不做判断，直接返回原先的照片名并且保存本张照片
        if (time > 0) {
            //时间戳大于1秒的时候替换后面得照片，并且获取前后两张照片相似度，相似度小于0.9保存，大于0.9不保存
            long defTimePoint = Math.min((time - 1) * 1000, duration);
            defTimePoint = defTimePoint * 1000;

            // captureOption was fixed before the fallback above, so this lookup may still try
            // OPTION_CLOSEST first.
            Bitmap defBitmap = retriever.getFrameAtTime(defTimePoint, captureOption);
            if (defBitmap == null && !isCompatibleOption) {
                Log.i("MediaInfoRetriever", "switch to Compatible Option");
                isCompatibleOption = true;
                defBitmap = retriever.getFrameAtTime(defTimePoint, MediaMetadataRetriever.OPTION_NEXT_SYNC);
            }

            Mat newMat = ImageUtil.bitmapToMat(bitmap, false);
            Mat oldMat = ImageUtil.bitmapToMat(defBitmap, false);
            //求相似度
            float res = ImageHash.compare(newMat, oldMat);
            LogUtils.d("saveFrame---confidence-----"+res);
            // Path is returned whether or not the frame was written, so the result does not tell
            // the caller which happened.
            if (res >= 0.90) {
                return path;
            }
        }
        try {
            if (bitmap == null) {
                throw new IOException("No frame at " + timePoint + " us");
            }

            FileOutputStream fOut = new FileOutputStream(path);

            bitmap.compress(Bitmap.CompressFormat.JPEG, IMAGE_QUALITY, fOut);

            fOut.close();

        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
        return path;
    }

    /**
     * Any failure from release is rethrown unchecked.
     */
    public void release() {
        try {
            retriever.release();
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    public Bitmap getFirstFrame(){
        return retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST);
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
