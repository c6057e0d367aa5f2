/*
 * Tracks the frame-processing progress of one video. The total is set once it is known, and the
 * complete and failed counters are raised from worker threads. AtomicInteger keeps concurrent
 * increments from being lost, and the volatile total lets any thread read the latest value.
 */
package com.daltevia.ailinggong.montage.model;

import java.util.concurrent.atomic.AtomicInteger;

public class Video {

    private int slot;                           // 视频 tag
    private String videoFilePath;               // 视频全路径

    private volatile int totalImageNum;         // 该视频总共需要处理的图片数
    private AtomicInteger completeImageNum;     // 该视频已经成功处理的图片数
    private AtomicInteger failedImageNum;       // 该视频处理失败的图片数

    public Video(int slot, String videoFilePath) {
        this.slot = slot;
        this.videoFilePath = videoFilePath;

        completeImageNum = new AtomicInteger();
        failedImageNum = new AtomicInteger();
    }

    public int getSlot() {
        return slot;
    }

    public String getVideoFilePath() {
        return videoFilePath;
    }

    public int getTotalImageNum() {
        return totalImageNum;
    }

    public void setTotalImageNum(int totalImageNum) {
        this.totalImageNum = totalImageNum;
    }

    public int getCompleteImageNum() {
        return completeImageNum.get();
    }

    public int getFailedImageNum() {
        return failedImageNum.get();
    }

    /**
     * Returns the new count, so a caller can compare it with getTotalImageNum without a second,
     * possibly stale, read.
     */
    public int incrCompleteImageNum() {
        return completeImageNum.incrementAndGet();
    }

    public int incrFailedImageNum() {
        return failedImageNum.incrementAndGet();
    }
}
