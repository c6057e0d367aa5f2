package com.daltevia.ailinggong.net.model;

/**
 * Saved Weex page configuration: one entry per script file.
 */
public class JsConfig {
    private JsFileConfig[] list;

    public JsFileConfig[] getList() {
        return list;
    }
}
