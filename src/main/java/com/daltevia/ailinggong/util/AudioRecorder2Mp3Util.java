package com.daltevia.ailinggong.util;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import de.sciss.jump3r.lowlevel.LameEncoder;

/**
 * 录音工具：用 AudioRecord 把麦克风的 PCM 数据录到缓存文件（raw），录完后由 rawtoMp3 用 jump3r（纯 Java 的
 * LAME 编码器）编码成 MP3 文件。
 */
public class AudioRecorder2Mp3Util {

    private static final int SAMPLE_RATE = 44100;
    private static final int CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO;
    private static final int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;
    private static final int CHANNELS = 1;
    private static final int BITS_PER_SAMPLE = 16;
    /** MP3 bit rate in kbit/s, enough for speech. */
    private static final int BIT_RATE = 32;

    private final String rawPath;
    private final String mp3Path;

    private AudioRecord audioRecord;
    private Thread recordThread;
    private volatile boolean recording;

    /**
     * @param context not needed for recording; may be null
     * @param rawPath  cache file the PCM data is recorded to
     * @param mp3Path  file the finished recording is written to
     */
    public AudioRecorder2Mp3Util(Context context, String rawPath, String mp3Path) {
        this.rawPath = rawPath;
        this.mp3Path = mp3Path;
    }

    /**
     * Starts recording into the raw file, replacing what it held. Returns false when the
     * microphone can't be opened (no device, or the RECORD_AUDIO permission is missing) or the
     * file can't be written.
     */
    public synchronized boolean startRecording() {
        if (recording) {
            return true;
        }
        if (rawPath == null) {
            return false;
        }
        final OutputStream out;
        try {
            File raw = new File(rawPath);
            File dir = raw.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            out = new BufferedOutputStream(new FileOutputStream(raw, false));
        } catch (IOException e) {
            Logger.e("AudioRecorder2Mp3Util", "无法创建录音缓存文件", e);
            return false;
        }
        final int bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, CHANNEL_CONFIG, AUDIO_FORMAT), 4096);
        try {
            releaseRecord();
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, CHANNEL_CONFIG, AUDIO_FORMAT, bufferSize);
            if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                releaseRecord();
                closeQuietly(out);
                return false;
            }
            audioRecord.startRecording();
        } catch (RuntimeException e) {
            Logger.e("AudioRecorder2Mp3Util", "无法开始录音", e);
            releaseRecord();
            closeQuietly(out);
            return false;
        }
        recording = true;
        final AudioRecord record = audioRecord;
        recordThread = new Thread(() -> {
            byte[] buffer = new byte[bufferSize];
            try {
                while (recording) {
                    int read = record.read(buffer, 0, buffer.length);
                    if (read > 0) {
                        out.write(buffer, 0, read);
                    } else if (read < 0) {
                        break;
                    }
                }
            } catch (IOException e) {
                Logger.e("AudioRecorder2Mp3Util", "录音写入失败", e);
            } finally {
                closeQuietly(out);
            }
        }, "AudioRecorder2Mp3Util");
        recordThread.start();
        return true;
    }

    /**
     * Stops recording and finishes the raw file, so rawtoMp3 can build the recording from it.
     */
    public synchronized void stopRecordingAndConvertFile() {
        if (!recording) {
            return;
        }
        recording = false;
        if (audioRecord != null) {
            try {
                audioRecord.stop();
            } catch (IllegalStateException e) {
                Logger.e("AudioRecorder2Mp3Util", "停止录音失败", e);
            }
        }
        if (recordThread != null) {
            try {
                recordThread.join(2000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            recordThread = null;
        }
    }

    /**
     * Releases the microphone; a recording still running is stopped first.
     */
    public synchronized void close() {
        stopRecordingAndConvertFile();
        releaseRecord();
    }

    /**
     * Encodes the recording in the raw file as MP3 into the output file. True when the output was
     * written; false when nothing was recorded or the file can't be written.
     */
    public boolean rawtoMp3() {
        if (rawPath == null || mp3Path == null) {
            return false;
        }
        File raw = new File(rawPath);
        if (!raw.isFile() || raw.length() == 0) {
            return false;
        }
        File target = new File(mp3Path);
        File dir = target.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        LameEncoder encoder = new LameEncoder(new javax.sound.sampled.AudioFormat(SAMPLE_RATE, BITS_PER_SAMPLE, CHANNELS, true, false),
                BIT_RATE, LameEncoder.CHANNEL_MODE_MONO, LameEncoder.QUALITY_MIDDLE, false);
        try (InputStream in = new BufferedInputStream(new FileInputStream(raw));
             OutputStream out = new BufferedOutputStream(new FileOutputStream(target, false))) {
            byte[] pcm = new byte[encoder.getPCMBufferSize()];
            byte[] mp3 = new byte[encoder.getMP3BufferSize()];
            int read;
            while ((read = in.readNBytes(pcm, 0, pcm.length)) > 0) {
                out.write(mp3, 0, encoder.encodeBuffer(pcm, 0, read, mp3));
            }
            out.write(mp3, 0, encoder.encodeFinish(mp3));
            return true;
        } catch (IOException e) {
            Logger.e("AudioRecorder2Mp3Util", "录音文件生成失败", e);
            target.delete();
            return false;
        } finally {
            encoder.close();
        }
    }

    private void releaseRecord() {
        if (audioRecord != null) {
            audioRecord.release();
            audioRecord = null;
        }
    }

    private static void closeQuietly(OutputStream out) {
        try {
            out.close();
        } catch (IOException ignored) {
            // nothing left to do
        }
    }
}
