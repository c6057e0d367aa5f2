package com.daltevia.ailinggong.view;

/**
 * Callbacks for fetching the assistant access token.
 */
public interface ICozeView {

    void showProgressDialog();

    void dismissProgressDialog();

    void toast(String msg);

    void setCozeKey(String token);

    void serverExecption(String message, int errCode, String data);

}
