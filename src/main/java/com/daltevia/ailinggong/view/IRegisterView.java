package com.daltevia.ailinggong.view;

/**
 * Callbacks for the SMS code and registration requests, and for saving where a new user heard of
 * the app.
 */
public interface IRegisterView {

    void showProgressDialog();

    void dismissProgressDialog();

    void toast(String msg);

    void sendVCodeSuccess();

    void sendVCodeFaild(String msg);

    void registerFail();

    /**
     * Called once the chosen channel has been saved. Screens that never ask for the channel keep
     * this empty default.
     */
    default void saveRegisterFromSuccess() {
    }

}
