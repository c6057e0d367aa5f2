/* Stand-in for the czt Mp3Recorder library's Mp3Recorder (not served by any registry): no microphone here, so it
   records silence. It keeps the recording state and times it, reports onStart / onRecording (every 100 ms, volume 0)
   / onStop / onReset on the main thread, and on stop writes the elapsed time as silent MP3 frames
   (MPEG-1 Layer III, 48 kHz mono, 32 kbps, all-zero side info = silence) at the output path. */
package com.czt.mp3recorder;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Mp3Recorder {

    private static final String TAG = "Mp3Recorder";
    private static final long TICK_MS = 100;
    /** One MPEG-1 Layer III frame holds 1152 samples: 24 ms at 48 kHz. */
    private static final int FRAME_MS = 24;
    /** 144 * 32000 / 48000 bytes, no padding. */
    private static final int FRAME_BYTES = 96;

    public interface Callback {
        void onStart();

        void onStop(int action);

        void onRecording(double duration, double volume);

        void onPause();

        void onResume();

        void onReset();

        void onMaxDurationReached();
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String outputFile;
    private Callback callback;
    private boolean recording;
    private long startUptime;

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            if (!recording) {
                return;
            }
            Callback cb = callback;
            if (cb != null) {
                cb.onRecording(SystemClock.uptimeMillis() - startUptime, 0.0);
            }
            mainHandler.postDelayed(this, TICK_MS);
        }
    };

    public Mp3Recorder() {
    }

    public Mp3Recorder setOutputFile(String path) {
        this.outputFile = path;
        return this;
    }

    public Mp3Recorder setCallback(Callback callback) {
        this.callback = callback;
        return this;
    }

    /** Starts recording (ignored if already recording). */
    public void start() {
        if (recording) {
            return;
        }
        recording = true;
        startUptime = SystemClock.uptimeMillis();
        mainHandler.post(() -> {
            Callback cb = callback;
            if (cb != null) {
                cb.onStart();
            }
        });
        mainHandler.postDelayed(ticker, TICK_MS);
    }

    /** Stops recording, writes the file and reports onStop(action) (ignored if not recording). */
    public void stop(final int action) {
        if (!recording) {
            return;
        }
        recording = false;
        mainHandler.removeCallbacks(ticker);
        long elapsed = SystemClock.uptimeMillis() - startUptime;
        writeSilence(outputFile, elapsed);
        mainHandler.post(() -> {
            Callback cb = callback;
            if (cb != null) {
                cb.onStop(action);
            }
        });
    }

    /** Drops any recording in progress (nothing is written) and reports onReset. */
    public void reset() {
        recording = false;
        mainHandler.removeCallbacks(ticker);
        mainHandler.post(() -> {
            Callback cb = callback;
            if (cb != null) {
                cb.onReset();
            }
        });
    }

    private static void writeSilence(String path, long elapsedMs) {
        if (path == null) {
            Log.e(TAG, "no output file set");
            return;
        }
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        long frames = Math.max(1, (elapsedMs + FRAME_MS - 1) / FRAME_MS);
        byte[] frame = new byte[FRAME_BYTES];
        frame[0] = (byte) 0xFF; // sync
        frame[1] = (byte) 0xFB; // sync, MPEG-1, Layer III, no CRC
        frame[2] = (byte) 0x14; // 32 kbps, 48 kHz, no padding
        frame[3] = (byte) 0xC0; // mono
        // 17 bytes of side info and the main data stay zero: no coded samples, i.e. silence.
        try (OutputStream out = new BufferedOutputStream(new FileOutputStream(file))) {
            for (long i = 0; i < frames; i++) {
                out.write(frame);
            }
        } catch (IOException e) {
            Log.e(TAG, "could not write " + path, e);
        }
    }
}
