/*
 * Holds the outcome of comparing two photos: a direction, one of the four overlap codes below,
 * whether the direction should be checked and whether it was judged valid, and a list of points.
 * Only the overlap status is fixed at construction; the rest can be changed afterwards.
 */
package com.baidu.ai.mobilestitch.model;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

/**
 * 对照片间的拼接完整性进行评估，影响评估的因素：{@link #direction}、{@link #overlapStatus}
 */
public class CompareResult {

    public static final int OVERLAP_TOO_FAR = 0; // 两张照片间距离太远
    public static final int OVERLAP_TOO_CLOSE = 1; // 两张照片间距离太近
    public static final int OVERLAP_CORRECT = 2; // 两张照片间距离合适
    public static final int OVERLAP_NO = 3; // 两张照片根本不重叠

    private int direction;
    private final int overlapStatus;
    /**
     * Stays false until setDirectionValid is called.
     */
    private boolean directionValid;
    private boolean checkDirection;
    /**
     * Starts empty. getPoints returns this same list, so callers can add to it directly as well as
     * through addPoint.
     */
    private List<PointF> points;

    public CompareResult(final int direction, final int overlapStatus, final boolean checkDirection) {
        this.direction = direction;
        this.overlapStatus = overlapStatus;
        this.checkDirection = checkDirection;
        this.points = new ArrayList<PointF>();
    }

    public void addPoint(final PointF pointF) {
        points.add(pointF);
    }

    public List<PointF> getPoints() {
        return points;
    }

    public void setDirection(final int direction) {
        this.direction = direction;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirectionValid(final boolean directionValid) {
        this.directionValid = directionValid;
    }

    public boolean isDirectionValid() {
        return directionValid;
    }

    public void setCheckDirection(final boolean checkDirection) {
        this.checkDirection = checkDirection;
    }

    public boolean needCheckDirection() {
        return checkDirection;
    }

    public int getOverlapStatus() {
        return overlapStatus;
    }
}
