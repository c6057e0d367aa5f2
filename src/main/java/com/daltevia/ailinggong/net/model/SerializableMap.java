/*
 * Wraps a map from String to TabTaskResult in a Serializable type, but serialization succeeds only
 * if the map and its values are serializable.
 */
package com.daltevia.ailinggong.net.model;

import java.io.Serializable;
import java.util.Map;

public class SerializableMap implements Serializable{

    private Map<String, TabTaskResult> map;

    public Map<String, TabTaskResult> getMap() {
        return map;
    }

    public void setMap(Map<String, TabTaskResult> map) {
        this.map = map;
    }
}
