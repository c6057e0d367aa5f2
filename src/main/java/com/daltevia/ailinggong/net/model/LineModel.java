package com.daltevia.ailinggong.net.model;

/**
 * A line segment from (x1, y1) to (x2, y2) in pixels.
 */
public class LineModel {
    public int x1;
    public int y1;
    public int x2;
    public int y2;

    public LineModel(int x1, int y1, int x2, int y2) {
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
    }
}
