package com.daltevia.ailinggong.net.model;

import org.json.JSONObject;

/**
 * Request body asking for signed OSS URLs: the stored URLs and the processing options.
 */
public class OssUrlRequestBody {
    private String[] url;
    private JSONObject options;

    public void setUrl(String[] url) {
        this.url = url;
    }

    public void setOptions(JSONObject options) {
        this.options = options;
    }
}
