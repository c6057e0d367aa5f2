package com.daltevia.ailinggong.view;

/**
 * Callbacks for binding a WeChat login to a cellphone number.
 */
public interface IBindView {

    void showProgressDialog();

    void dismissProgressDialog();

    void toast(String msg);

    void bindSuccess();

    void noBind();

    void serverExecption(String message);

}
