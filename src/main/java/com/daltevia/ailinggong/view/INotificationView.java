package com.daltevia.ailinggong.view;

import com.daltevia.ailinggong.net.model.Notification;

import java.util.List;

/**
 * Callbacks for loading notifications and marking them read.
 */
public interface INotificationView {

    void showProgressDialog();

    void dismissProgressDialog();

    void toast(String msg);

    void showNotifications(List<Notification> notifications, int start);

    void allSetToReadView();

    void singleMsgReadSuccess(String msgId, String status);

    /**
     * source names the failed call (empty for a single-message read); msgid is the message that
     * read was for, or null.
     */
    void serverExecption(String source, int errorCode, String msgid);

}
