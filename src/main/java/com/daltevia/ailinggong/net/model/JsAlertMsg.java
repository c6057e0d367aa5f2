package com.daltevia.ailinggong.net.model;

/**
 * Alert dialog request sent from a Weex page: message and button titles.
 */
public class JsAlertMsg {
    private String message;
    private String okTitle;
    private String cancelTitle;

    public String getMessage() {
        return message;
    }

    public String getOkTitle() {
        return okTitle;
    }

    public String getCancelTitle() {
        return cancelTitle;
    }
}
