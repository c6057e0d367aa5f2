package com.daltevia.ailinggong.net.model;

/**
 * A pair of ints: an item's position in a list and its question number.
 */
public class KeyValue {
    private int key;
    private int value;

    public KeyValue(int key, int value) {
        this.key = key;
        this.value = value;
    }

    public int getKey() {
        return key;
    }

    public int getValue() {
        return value;
    }
}
