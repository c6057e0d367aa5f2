package com.daltevia.ailinggong.net.model;

import java.io.Serializable;
import java.util.Map;

/**
 * Serializable holder of a String-to-Object map, used to pass page data between screens.
 */
public class SerializableBaseMap implements Serializable {
    private Map<String, Object> map;

    public Map<String, Object> getMap() {
        return map;
    }

    public void setMap(Map<String, Object> map) {
        this.map = map;
    }
}
