/*
 * Tracks upload progress from cumulative byte counts passed to update. From these it derives a
 * recent speed over a short sample window, an average speed since the first call, and the elapsed
 * time. The first update only records the starting point; later updates add a sample when the
 * count grows, trim the window and recompute both speeds. The getters return the last computed
 * values, and reset restores the state from before the first call.
 */
package com.daltevia.ailinggong.net.model;

import java.util.ArrayDeque;
import java.util.Deque;

public class UploadSpeedMonitor {

    // 上一次更新的总字节数
    private long lastTotalBytes = 0;

    private long totalBytesRecorded = 0;
    // 上一次更新的时间戳
    private long lastUpdateTime = 0;
    // 开始上传的时间
    private long startTime = 0;
    // 存储最近速度样本
    private final Deque<SpeedSample> speedSamples = new ArrayDeque<>(10);

    // 时时速度
    private double currentSpeedKBps = 0;
    // 平均速度
    private double averageSpeedKBps = 0;
    // 总共用时
    private double elapsedTimeMs = 0;


    /**
     * Expects the running total sent so far, not a delta; a startTime of 0 marks that no update
     * has happened yet.
     */
    public void update(long currentTotalBytes) {
        long currentTime = System.currentTimeMillis();

        if (startTime == 0) {
            startTime = currentTime;
            lastUpdateTime = currentTime;
            lastTotalBytes = currentTotalBytes;
            speedSamples.offer(new SpeedSample(currentTotalBytes, currentTime));
            return;
        }

        // 记录上次更新时间
        long previousUpdateTime = lastUpdateTime;

        // 只有在字节数增加时才更新
        if (currentTotalBytes - lastTotalBytes > 0) {
            // 存储当前样本
            speedSamples.offer(new SpeedSample(currentTotalBytes, currentTime));

            // 保持队列大小（少于10个样本）
            if (speedSamples.size() >= 10) {
                // The sample is offered before trimming, so the window holds at most nine samples,
                // and the tenth offer drops the oldest one.
                speedSamples.poll();
            }

            // 计算当前瞬时速度
            calculateInstantaneousSpeed();

            // 计算总体平均速度
            calculateOverallAverageSpeed(currentTotalBytes, currentTime);
        }

        // This runs even when the count did not grow, so elapsed time advances while the speeds
        // keep their last values, and a lower count becomes the new baseline without adding a
        // sample.
        totalBytesRecorded = currentTotalBytes;
        // 更新时记录当前时间和字节数
        lastUpdateTime = currentTime;
        lastTotalBytes = currentTotalBytes;

        elapsedTimeMs = currentTime - startTime;
    }


    private void calculateInstantaneousSpeed() {
        if (speedSamples.size() < 2) {
            currentSpeedKBps = 0;
            return;
        }

        // First is the oldest sample still in the window, and last is the one just offered.
        SpeedSample first = speedSamples.getFirst();
        SpeedSample last = speedSamples.getLast();

        long bytesDiff = last.totalBytes - first.totalBytes;
        long timeDiffMs = last.timestamp - first.timestamp;

        if (timeDiffMs > 0) {
            // 转换为 KB/s（1 KB = 1024 字节）
            currentSpeedKBps = (bytesDiff / (timeDiffMs / 1000.0)) / 1024.0;
        } else {
            currentSpeedKBps = 0;
        }
    }


    private void calculateOverallAverageSpeed(long currentTotalBytes, long currentTime) {
        long totalElapsedMs = currentTime - startTime;

        if (totalElapsedMs > 0) {
            // Uses the whole count since start, including bytes already reported on the first
            // call: 1048576 bytes after 4000 ms gives 262144 / 1024 = 256 KB/s.
            averageSpeedKBps = (currentTotalBytes / (totalElapsedMs / 1000.0)) / 1024.0;
        } else {
            averageSpeedKBps = 0;
        }
    }


    public void reset() {
        lastTotalBytes = 0;
        totalBytesRecorded = 0;
        lastUpdateTime = 0;
        startTime = 0;
        currentSpeedKBps = 0;
        averageSpeedKBps = 0;
        elapsedTimeMs = 0;
        speedSamples.clear();
    }


    public double getCurrentSpeedKBps() {
        return currentSpeedKBps;
    }

    public double getAverageSpeedKBps() {
        return averageSpeedKBps;
    }

    public double getElapsedTime() {
        // Stored in milliseconds but returned in seconds, so 2500 ms reads as 2.5.
        return elapsedTimeMs / 1000.0;
    }

    // 样本类
    private static class SpeedSample {
        final long totalBytes;
        final long timestamp;

        public SpeedSample(long totalBytes, long timestamp) {
            this.totalBytes = totalBytes;
            this.timestamp = timestamp;
        }
    }
}
