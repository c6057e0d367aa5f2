package com.daltevia.ailinggong.view;

import android.graphics.Bitmap;

/**
 * Callbacks for checking a scanned code against an order.
 */
public interface IQrcodeView {

    void showProgressDialog();

    void dismissProgressDialog();

    /**
     * status is one of the QrcodePresenter.STATUS_* values; type, result and bitmap are the values
     * the scan was started with.
     */
    void setRecognizeResult(int status, String message, int type, String result, Bitmap bitmap);

    /**
     * Reports a result that has no scanned data or image.
     */
    default void setRecognizeResult(int status, String message, int type) {
        setRecognizeResult(status, message, type, null, null);
    }

    void serverExecption(String msg, int code, String result);

}
