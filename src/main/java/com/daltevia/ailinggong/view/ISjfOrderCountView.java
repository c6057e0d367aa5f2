/*
 * A presenter calls these to hide its progress dialog, show a message and deliver counts.
 */
package com.daltevia.ailinggong.view;

import com.daltevia.ailinggong.net.model.sjf.AppealCount;

/**
 * Receives the appeal order counts.
 */
public interface ISjfOrderCountView {

    void dismissProgressDialog();

    void toast(String msg);

    void setAppealCount(AppealCount count);

}
