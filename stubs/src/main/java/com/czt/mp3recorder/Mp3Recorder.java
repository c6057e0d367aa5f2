/* Stand-in for the czt Mp3Recorder library's Mp3Recorder (not served by any registry): no microphone here, so it
   records silence. It keeps the recording state and times it, reports onStart / onRecording (every 100 ms, volume 0)
   / onStop / onReset on the main thread, and on stop encodes the elapsed time of silent samples (44.1 kHz mono
   16-bit) as MP3 with jump3r's LAME encoder at the output path. */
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

import javax.sound.sampled.AudioFormat;

import de.sciss.jump3r.lowlevel.LameEncoder;

public class Mp3Recorder {

    private static final String TAG = "Mp3Recorder";
    private static final long TICK_MS = 100;
    private static final int SAMPLE_RATE = 44100;
    /** One MPEG-1 Layer III frame holds 1152 samples; at least one frame is written. */
    private static final int FRAME_SAMPLES = 1152;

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
        long samples = Math.max(FRAME_SAMPLES, elapsedMs * SAMPLE_RATE / 1000);
        LameEncoder encoder = new LameEncoder(new AudioFormat(SAMPLE_RATE, 16, 1, true, false), 32,
                LameEncoder.CHANNEL_MODE_MONO, LameEncoder.QUALITY_MIDDLE, false);
        byte[] pcm = new byte[encoder.getPCMBufferSize()];
        byte[] mp3 = new byte[encoder.getMP3BufferSize()];
        try (OutputStream out = new BufferedOutputStream(new FileOutputStream(file))) {
            for (long left = samples * 2; left > 0; left -= pcm.length) {
                out.write(mp3, 0, encoder.encodeBuffer(pcm, 0, (int) Math.min(pcm.length, left), mp3));
            }
            out.write(mp3, 0, encoder.encodeFinish(mp3));
        } catch (IOException e) {
            Log.e(TAG, "could not write " + path, e);
        } finally {
            encoder.close();
        }
    }
}
