package com.daltevia.ailinggong.view;

/**
 * Callbacks for logging in to the Duiba shop and showing its URL.
 */
public interface IDuibaView {

    void showProgressDialog();

    void dismissProgressDialog();

    void toast(String msg);

    void showDuibaUrl(String url);

    void serverExecption(String msg, int code, String action);

}
