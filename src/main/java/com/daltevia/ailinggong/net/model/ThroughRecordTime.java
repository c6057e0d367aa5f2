/*
 * Pairs a question index, kept as a string, with a long time value.
 */
package com.daltevia.ailinggong.net.model;

public class ThroughRecordTime {
    public String questionIndex;
    public long time;
}
