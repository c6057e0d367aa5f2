/*
 * Declares the progress, message and success callbacks a screen implements to receive a fetched
 * image captcha.
 */
package com.daltevia.ailinggong.view;

import com.daltevia.ailinggong.net.response.CaptchaCodeRes;

/**
 * Callbacks for fetching an image captcha.
 */
public interface ICaptchaCodeView {

    void showProgressDialog();

    void dismissProgressDialog();

    void toast(String msg);

    void getCodeSuccess(CaptchaCodeRes captchaCode);

}
