/*
 * Holds one entry of the user's message list as Strings that are read through getters.
 */
package com.daltevia.ailinggong.net.model;

/**
 * One user message: id, title, content, type, read status and creation time.
 */
public class Notification {
    private String msgid;
    private String title;
    private String content;
    private String type;
    /**
     * status is the only field with a setter, so it is the only one that can change once the
     * message is filled; its values are not checked here.
     */
    private String status;
    private String createtime;

    public String getMsgid() {
        return msgid;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getType() {
        return type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCreatetime() {
        return createtime;
    }
}
