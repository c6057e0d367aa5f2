/*
 * Opens one video with MediaMetadataRetriever, reads its duration in milliseconds, and writes
 * single frames as JPEG files at one-second steps. The constructor must succeed before anything
 * else: getFrameNum says how many one-second frames to ask for, saveOneFrame writes one of them,
 * and release frees the retriever. The instance keeps isCompatibleOption across calls, so once a
 * closest-frame seek fails, every later frame is taken with OPTION_NEXT_SYNC.
 */
package com.daltevia.ailinggong.montage.media;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import lombok.SneakyThrows;

/**
 * 利用MediaMetadataRetriever 读取视频时长并按秒抽取帧
 */

public class MediaInfoRetriever {
    private final int STEP_TIME = 1000; // 1 * 1000 - 1秒采１帧
    private final int IMAGE_QUALITY = 90; // 图像质量 0 - 100

    private MediaMetadataRetriever retriever;
    private long duration;
    private boolean isCompatibleOption = false;

    public MediaInfoRetriever(String videoFilePath) throws FileNotFoundException {
        File f = new File(videoFilePath);
        if (!f.exists()) {
            throw new FileNotFoundException();
        }
        retriever = new MediaMetadataRetriever();
        retriever.setDataSource(f.getAbsolutePath());
        // The duration metadata is a millisecond string, and Long.parseLong throws
        // NumberFormatException if it is null or not a number.
        duration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
    }

    public long getDuration() {
        return duration;
    }

    public int getFrameNum() {
        // Rounds up so that a trailing partial second still gets a frame: 2500 ms gives 2
        // remainder 500, so 3 frames, while 3000 ms gives exactly 3.
        return Long.valueOf(duration % STEP_TIME != 0 ? duration / STEP_TIME + 1 : duration / STEP_TIME)
                .intValue();
    }

    public String saveOneFrame(int second, String outFilePath) throws IOException {
        // Converts seconds to milliseconds, clamps to the video end, then converts to microseconds
        // for getFrameAtTime: second 3 of a 2500 ms video gives 2500 ms, so 2,500,000 us.
        long timeUs = Math.min(second * STEP_TIME, duration) * 1000;
        Log.i("MediaInfoRetriever", "timepoint:" + timeUs);
        final int option = isCompatibleOption ? MediaMetadataRetriever.OPTION_NEXT_SYNC : MediaMetadataRetriever.OPTION_CLOSEST;
        Bitmap bitmap = retriever.getFrameAtTime(timeUs, option);

        // The fallback runs at most once per instance, because the flag stays set and later calls
        // pick OPTION_NEXT_SYNC straight away on the line above.
        if (bitmap == null && !isCompatibleOption) {
            Log.i("MediaInfoRetriever", "switch to Compatible Option");
            isCompatibleOption = true;
            bitmap = retriever.getFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_NEXT_SYNC);
        }

        // Each file is named after the requested second, so asking for the same second again
        // overwrites the earlier file.
        String path = outFilePath + "/" + second + ".jpg";
        try {
            if (bitmap == null) {
                throw new IOException("No frame at " + timeUs + " us");
            }
            FileOutputStream fos = new FileOutputStream(path);
            bitmap.compress(Bitmap.CompressFormat.JPEG, IMAGE_QUALITY, fos);
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
        return path;
    }

    /**
     * SneakyThrows lets checked exceptions from retriever.release() pass through without a throws
     * clause.
     */
    @SneakyThrows
    public void release() {
        retriever.release();
    }

    public Bitmap getFirstFrame() {
        return retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST);
    }
}
