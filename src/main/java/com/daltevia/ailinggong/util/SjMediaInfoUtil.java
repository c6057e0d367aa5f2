/*
 * Reads the playback duration of audio files, and the duration and H.264 presence of video files,
 * off the main thread, then hands every result to a MediaInfoCallback on the main thread. Audio
 * duration tries four probes in a fixed order: MediaMetadataRetriever, MediaExtractor, MediaStore,
 * then MediaPlayer. It stops at the first positive value, and each probe catches its own
 * exceptions and reports 0 instead. The list variant starts one single-file lookup per path and
 * puts the results back in input order once all have arrived. Thread switching is left to
 * SjThreadUtil, so the background work runs inline when the caller is already off the main thread.
 */
package com.daltevia.ailinggong.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.daltevia.ailinggong.manager.base.log.SjLogUtil;
import com.daltevia.ailinggong.manager.enums.LogTagEnum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 获取音/视频  文件信息的工具类
 */
public class SjMediaInfoUtil {

    private static final String LOG_TAG = "SjMediaInfoUtil";

    private SjMediaInfoUtil() {
    }

    /**
     * Creates the single instance lazily with double-checked locking; the volatile field declared
     * below lets the unsynchronized first check see a fully constructed object.
     */
    public static SjMediaInfoUtil getInstance() {
        if (optionsInstance == null) {
            synchronized (SjMediaInfoUtil.class) {
                if (optionsInstance == null) {
                    optionsInstance = new SjMediaInfoUtil();
                }
            }
        }
        return optionsInstance;
    }

    private static volatile SjMediaInfoUtil optionsInstance;

    /**
     * Unless callback is null, calls onAudioInfo exactly once on the main thread and passes t back
     * unchanged, so the caller can match the result to its request; a missing path or context
     * yields 0 without probing.
     */
    public <T> void getAudioDurationMillis(Context context, final T t, String localPath, MediaInfoCallback<T> callback) {
        if (callback == null) {
            SjLogUtil.w(LOG_TAG, "getAudioDurationMillis: callback 为空");
            return;
        }

        if (TextUtils.isEmpty(localPath) || context == null) {
            SjLogUtil.w(LOG_TAG, "getAudioDurationMillis: localPath 或 context 为空");
            SjThreadUtil.runOnMainThread(() -> callback.onAudioInfo(t, 0L));
            return;
        }

        SjLogUtil.i(LogTagEnum.UPLOAD_TASK_INFO.getTag(), "getAudioDurationMillis 开始 path=" + localPath);
        // Each probe returns 0 on failure, so only a positive value counts as success; the
        // MediaPlayer value is delivered whatever it is, because it is the last resort.
        SjThreadUtil.runOnBackgroundThread(() -> {
            long durationMs = getDurationByMediaMetadataRetriever(localPath);
            if (durationMs > 0) {
                SjLogUtil.d(LOG_TAG, "getAudioDurationMillis 成功(MediaMetadataRetriever)：durationMs=" + durationMs);
                SjThreadUtil.runOnMainThread(() -> callback.onAudioInfo(t, durationMs));
                return;
            }

            long extractorDurationMs = getDurationByMediaExtractor(localPath);
            if (extractorDurationMs > 0) {
                SjLogUtil.d(LOG_TAG, "getAudioDurationMillis 成功(MediaExtractor)：durationMs=" + extractorDurationMs);
                SjThreadUtil.runOnMainThread(() -> callback.onAudioInfo(t, extractorDurationMs));
                return;
            }

            // This probe needs a Context to reach the ContentResolver, which is why context was
            // required up front.
            long storeDurationMs = getDurationByMediaStore(context, localPath);
            if (storeDurationMs > 0) {
                SjLogUtil.d(LOG_TAG, "getAudioDurationMillis 成功(MediaStore)：durationMs=" + storeDurationMs);
                SjThreadUtil.runOnMainThread(() -> callback.onAudioInfo(t, storeDurationMs));
                return;
            }

            long playerDurationMs = getDurationByMediaPlayer(localPath);
            SjLogUtil.i(LogTagEnum.UPLOAD_TASK_INFO.getTag(), "getAudioDurationMillis 完成 path=" + localPath + " durationMs=" + playerDurationMs);
            SjThreadUtil.runOnMainThread(() -> callback.onAudioInfo(t, playerDurationMs));
        });
    }

    /**
     * @param pathList 文件地址列表
     */
    public <T> void getAudioDurationListMillis(Context context, List<String> pathList, MediaInfoCallback<T> durationCallback) {
        if (durationCallback == null) {
            SjLogUtil.w(LOG_TAG, "getAudioDurationMillis: callback 为空");
            return;
        }

        if (pathList == null || pathList.isEmpty()) {
            SjLogUtil.w(LOG_TAG, "getAudioDurationMillis: pathList 为空");
            SjThreadUtil.runOnMainThread(() -> durationCallback.onAudioListInfo(new ArrayList<>()));
            return;
        }

        // Keys are list indices, not paths, so duplicate paths still count separately, and
        // completion is seen once the map holds one entry per input. Results arrive through
        // runOnMainThread, which keeps the puts on the main thread rather than on the background
        // workers.
        final Map<Integer, AudioInfoBean> dataMap = new HashMap<>();
        for (int i = 0; i < pathList.size(); i++) {
            // The loop index is autoboxed as the callback's T, so each result carries its own
            // position back.
            getAudioDurationMillis(context, i, pathList.get(i), new MediaInfoCallback<Integer>() {
                @Override
                public void onAudioInfo(Integer index, long duration) {
                    super.onAudioInfo(index, duration);
                    dataMap.put(index, new AudioInfoBean(pathList.get(index), duration));
                    if (dataMap.size() == pathList.size()) {
                        // Sorting the keys restores input order whatever the arrival order: paths
                        // [a, b, c] finishing as 2, 0, 1 still give the list a, b, c.
                        List<Integer> keyList = new ArrayList<>(dataMap.keySet());
                        Collections.sort(keyList);
                        List<AudioInfoBean> list = new ArrayList<>(keyList.size());
                        for (Integer k : keyList) {
                            list.add(dataMap.get(k));
                        }

                        // This callback already runs on the main thread, so runOnMainThread
                        // executes this inline.
                        SjThreadUtil.runOnMainThread(() -> durationCallback.onAudioListInfo(list));
                    }
                }
            });
        }
    }

    /**
     * Immutable pairing of an input path with the duration found for it, in milliseconds.
     */
    public static class AudioInfoBean {
        private final String path;
        private final long durationMillis;

        public AudioInfoBean(String path, long durationMillis) {
            this.path = path;
            this.durationMillis = durationMillis;
        }

        public long getDurationMillis() {
            return durationMillis;
        }

        public String getPath() {
            return path;
        }
    }

    /**
     * Opens the file once with MediaExtractor and, in a single pass over all tracks, takes the
     * longest track duration and flags whether any track's MIME type starts with video/avc
     * (H.264); an empty path reports 0 and false without opening anything.
     */
    public <T> void getVideoInfo(final T t, String localPath, MediaInfoCallback<T> callback) {
        if (callback == null) {
            SjLogUtil.w(LOG_TAG, "getVideoInfo: callback 为空");
            return;
        }

        if (TextUtils.isEmpty(localPath)) {
            SjLogUtil.w(LOG_TAG, "getVideoInfo: localPath 为空");
            SjThreadUtil.runOnMainThread(() -> callback.onVideoInfo(t, 0L, false));
            return;
        }

        SjLogUtil.i(LogTagEnum.UPLOAD_TASK_INFO.getTag(), "getVideoInfo 开始 path=" + localPath);

        SjThreadUtil.runOnBackgroundThread(() -> {
            long videoDurationMs = 0;
            boolean isH264 = false;
            MediaExtractor extractor = new MediaExtractor();
            try {
                extractor.setDataSource(localPath);

                final int count = extractor.getTrackCount();
                for (int i = 0; i < count; i++) {
                    MediaFormat format = extractor.getTrackFormat(i);

                    if (format.containsKey(MediaFormat.KEY_DURATION)) {
                        // KEY_DURATION is in microseconds, and integer division truncates to
                        // milliseconds: 12,345,678 µs becomes 12345 ms.
                        long trackDurationMs = format.getLong(MediaFormat.KEY_DURATION) / 1000;
                        // 取所有轨道中最长的时长
                        videoDurationMs = Math.max(videoDurationMs, trackDurationMs);
                    }

                    String mime = null;
                    if (format.containsKey(MediaFormat.KEY_MIME)) {
                        mime = format.getString(MediaFormat.KEY_MIME);
                    }
                    if (mime != null && mime.startsWith("video/avc")) {
                        isH264 = true;
                    }
                }

                SjLogUtil.d(LOG_TAG, "getVideoInfo 成功：durationMs=" + videoDurationMs + "，isH264=" + isH264);
            } catch (Exception e) {
                SjLogUtil.w(LOG_TAG, "getVideoInfo 解析异常：" + e.getMessage());
            } finally {
                try {
                    extractor.release();
                } catch (Exception ignored) {
                }
            }

            // Copies are needed because the lambda can only capture effectively final locals, and
            // the two above are reassigned in the loop.
            long finalVideoDurationMs = videoDurationMs;
            boolean finalIsH264 = isH264;
            SjLogUtil.i(LogTagEnum.UPLOAD_TASK_INFO.getTag(), "getVideoInfo 完成 path=" + localPath + " durationMs=" + finalVideoDurationMs);
            SjThreadUtil.runOnMainThread(() -> callback.onVideoInfo(t, finalVideoDurationMs, finalIsH264));
        });
    }

    /**
     * Every method is an empty default, so a caller overrides only the one matching its request;
     * none is abstract despite the class modifier.
     */
    public abstract static class MediaInfoCallback<T> {
        public void onAudioInfo(T t, long audioDurationMillis) {
        }

        public void onAudioListInfo(List<AudioInfoBean> list) {
        }

        public void onVideoInfo(T t, long videoDurationMillis, boolean isH264) {
        }
    }

    /**
     * METADATA_KEY_DURATION comes back as a decimal string of milliseconds; null or empty gives 0,
     * and an unparsable string throws inside the try and also gives 0. Try-with-resources releases
     * the retriever on every path.
     */
    private long getDurationByMediaMetadataRetriever(String localPath) {
        try (MediaMetadataRetrieverResource mediaMetadataRetriever = new MediaMetadataRetrieverResource()) {
            mediaMetadataRetriever.setDataSource(localPath);
            final String durationStr = mediaMetadataRetriever.extractMetadata();// 时长，毫秒
            return TextUtils.isEmpty(durationStr) ? 0L : Long.parseLong(durationStr);
        } catch (Exception e) {
            SjLogUtil.d(LOG_TAG, "getDurationByMediaMetadataRetriever 失败：" + e.getMessage());
            return 0L;
        }
    }

    /**
     * Uses the same longest-track rule as getVideoInfo, converting microseconds to milliseconds;
     * release sits in finally so the extractor is freed even after a failed setDataSource.
     */
    private long getDurationByMediaExtractor(String localPath) {
        if (TextUtils.isEmpty(localPath)) {
            return 0L;
        }
        long duration = 0L;
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(localPath);
            final int trackCount = extractor.getTrackCount();
            for (int i = 0; i < trackCount; i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                if (format.containsKey(MediaFormat.KEY_DURATION)) {
                    long trackDuration = format.getLong(MediaFormat.KEY_DURATION) / 1000;
                    if (trackDuration > duration) {
                        duration = trackDuration;
                    }
                }
            }
        } catch (Exception e) {
            SjLogUtil.d(LOG_TAG, "getDurationByMediaExtractor 失败：" + e.getMessage());
            return 0L;
        } finally {
            try {
                extractor.release();
            } catch (Exception ignored) {
            }
        }
        return duration > 0 ? duration : 0L;
    }

    /**
     * Looks the path up in the external audio MediaStore table by an exact match on the DATA
     * column, so it finds only files indexed under that same path string; the first matching row's
     * duration is returned.
     */
    private long getDurationByMediaStore(Context context, String localPath) {
        if (context == null || TextUtils.isEmpty(localPath)) {
            return 0L;
        }

        // Prefers the application context and falls back to the given one when
        // getApplicationContext returns null.
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        ContentResolver resolver = appContext.getContentResolver();
        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        String[] projection = new String[]{MediaStore.Audio.Media.DURATION};
        String selection = MediaStore.Audio.Media.DATA + "=?";
        String[] args = new String[]{localPath};

        try (Cursor cursor = resolver.query(uri, projection, selection, args, null)) {
            if (cursor == null || !cursor.moveToFirst()) {
                return 0L;
            }

            int index = cursor.getColumnIndex(MediaStore.Audio.Media.DURATION);
            // getColumnIndex returns -1 when the column is absent from the cursor.
            if (index < 0) {
                return 0L;
            }

            return cursor.getLong(index);
        } catch (Exception e) {
            SjLogUtil.d(LOG_TAG, "getDurationByMediaStore 失败：" + e.getMessage());
            return 0L;
        }
    }

    /**
     * prepare() blocks the calling thread while it opens the source; this method is only called
     * from the background lambda in getAudioDurationMillis. getDuration's int is widened to long.
     */
    private long getDurationByMediaPlayer(String localPath) {
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(localPath);
            player.prepare();
            return player.getDuration();
        } catch (Exception e) {
            SjLogUtil.d(LOG_TAG, "getDurationByMediaPlayer 失败：" + e.getMessage());
            return 0L;
        } finally {
            try {
                player.release();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Wraps MediaMetadataRetriever as an AutoCloseable so try-with-resources can release it; close
     * swallows release errors so they cannot replace the probe's own return value.
     */
    private static final class MediaMetadataRetrieverResource implements AutoCloseable {
        private final MediaMetadataRetriever retriever = new MediaMetadataRetriever();

        void setDataSource(String localPath) {
            retriever.setDataSource(localPath);
        }

        String extractMetadata() {
            return retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        }

        @Override
        public void close() {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
