package com.daltevia.ailinggong.net.model;

/**
 * Extras of a push notification: message type and the order or task it points to.
 */
public class NotificationModel {
    private String msg_type;
    private String orderid;
    private String taskid;

    public String getMsg_type() {
        return msg_type;
    }

    public String getOrderid() {
        return orderid;
    }

    public String getTaskid() {
        return taskid;
    }
}
