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

/**
 * 录音工具：用 AudioRecord 把麦克风的 PCM 数据录到缓存文件（raw），录完后生成录音文件。
 * 本构建里没有 MP3 编码器（LAME 是原生库，没有可用的包），所以 rawtoMp3 写出的是带 RIFF/WAVE 头的 PCM
 * 音频：内容是真实录音，播放器按内容识别格式，时长也能读出。
 */
public class AudioRecorder2Mp3Util {

    private static final int SAMPLE_RATE = 44100;
    private static final int CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO;
    private static final int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;
    private static final int CHANNELS = 1;
    private static final int BITS_PER_SAMPLE = 16;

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
     * Writes the recording in the raw file to the output file. True when the output was written;
     * false when nothing was recorded or the file can't be written.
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
        long dataLength = raw.length();
        try (InputStream in = new BufferedInputStream(new FileInputStream(raw));
             OutputStream out = new BufferedOutputStream(new FileOutputStream(target, false))) {
            out.write(waveHeader(dataLength));
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return true;
        } catch (IOException e) {
            Logger.e("AudioRecorder2Mp3Util", "录音文件生成失败", e);
            target.delete();
            return false;
        }
    }

    private void releaseRecord() {
        if (audioRecord != null) {
            audioRecord.release();
            audioRecord = null;
        }
    }

    /**
     * The 44-byte RIFF/WAVE header for 16-bit PCM of the given data length (little-endian).
     */
    private static byte[] waveHeader(long dataLength) {
        long byteRate = (long) SAMPLE_RATE * CHANNELS * BITS_PER_SAMPLE / 8;
        long riffLength = dataLength + 36;
        byte[] h = new byte[44];
        writeAscii(h, 0, "RIFF");
        writeInt(h, 4, riffLength);
        writeAscii(h, 8, "WAVE");
        writeAscii(h, 12, "fmt ");
        writeInt(h, 16, 16);
        writeShort(h, 20, 1);
        writeShort(h, 22, CHANNELS);
        writeInt(h, 24, SAMPLE_RATE);
        writeInt(h, 28, byteRate);
        writeShort(h, 32, CHANNELS * BITS_PER_SAMPLE / 8);
        writeShort(h, 34, BITS_PER_SAMPLE);
        writeAscii(h, 36, "data");
        writeInt(h, 40, dataLength);
        return h;
    }

    private static void writeAscii(byte[] b, int offset, String s) {
        for (int i = 0; i < s.length(); i++) {
            b[offset + i] = (byte) s.charAt(i);
        }
    }

    private static void writeInt(byte[] b, int offset, long v) {
        b[offset] = (byte) (v & 0xff);
        b[offset + 1] = (byte) ((v >> 8) & 0xff);
        b[offset + 2] = (byte) ((v >> 16) & 0xff);
        b[offset + 3] = (byte) ((v >> 24) & 0xff);
    }

    private static void writeShort(byte[] b, int offset, int v) {
        b[offset] = (byte) (v & 0xff);
        b[offset + 1] = (byte) ((v >> 8) & 0xff);
    }

    private static void closeQuietly(OutputStream out) {
        try {
            out.close();
        } catch (IOException ignored) {
            // nothing left to do
        }
    }
}
