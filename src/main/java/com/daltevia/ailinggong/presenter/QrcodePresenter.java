/*
 * Sends a scanned QR string, the current user's id and an order id to the backend recognition
 * endpoint, signed through SignUtil, and reports the outcome to an IQrcodeView on the main thread.
 * A progress dialog is shown while the request runs. Each outcome ends in one setRecognizeResult
 * call carrying a status and a message. The caller's type, data and bitmap are passed back
 * unchanged, so the view can match the answer to its own scan.
 */
package com.daltevia.ailinggong.presenter;

import android.graphics.Bitmap;

import com.daltevia.ailinggong.app.BizLogic;
import com.daltevia.ailinggong.net.SignUtil;
import com.daltevia.ailinggong.net.model.QrcodeResponse;
import com.daltevia.ailinggong.net.model.User;
import com.daltevia.ailinggong.net.response.Response;
import com.daltevia.ailinggong.view.IQrcodeView;

import java.util.HashMap;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;

public class QrcodePresenter extends BasePresenter {
    public static final int STATUS_SUCCESS = 0;//成功
    public static final int STATUS_QRCODE_ERROR = 1;//二维码错误
    public static final int STATUS_ERROR = 2;//失败
    public static final int STATUS_SCAN_ERROR = 3;//扫描超时

    IQrcodeView view;

    public QrcodePresenter(IQrcodeView qrcodeView) {
        view = qrcodeView;
    }

    /**
     * 请求后台接口查询是否正确的二维码
     *
     * @param data    二维码
     * @param orderId 订单id
     * @param bmp     二维码图片
     */
    public void setRecognizeResult(String data, String orderId, final Bitmap bmp, final int type) {
        // Assumes a user is logged in, since user.userid is read with no null check.
        User user = BizLogic.getCurrentUser();
        view.showProgressDialog();
        // The signature is built from the same three key-value pairs that go into the request map
        // below, and is sent with them under "sig".
        String params = new SignUtil.SignBuilder()
                .put("data", data)
                .put("user_id", user.userid)
                .put("order_id", orderId)
                .build();
        Map<String, Object> map = new HashMap<>();
        map.put("data", data);
        map.put("user_id", user.userid);
        map.put("order_id", orderId);
        map.put("sig", params);
        restClient.provideSjfApi()
                .recognizeQrcode(map)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Response<QrcodeResponse> response) -> {
                    view.dismissProgressDialog();
                    // ret 0 means the call itself succeeded; detail's status then says whether the
                    // code was accepted.
                    if (response.ret == 0) {
                        if (response.detail.getStatus() == STATUS_SUCCESS) {
                            // On success the message is an empty string, not null.
                            view.setRecognizeResult(response.detail.getStatus(), "", type, data, bmp);
                        } else if (response.detail.getStatus() == STATUS_QRCODE_ERROR) {
                            view.setRecognizeResult(response.detail.getStatus(), "扫码失败，无效的二维码，换一个码试试？", type, data, bmp);
                        } else {
                            // Any status other than 0 or 1 lands here, including STATUS_ERROR (2)
                            // and STATUS_SCAN_ERROR (3), and all of them get the timeout message.
                            view.setRecognizeResult(response.detail.getStatus(), "扫码超时失败，稍后再扫试试", type, data, bmp);
                        }
                    } else {
                        // detail may be absent when ret is nonzero; STATUS_ERROR is reported then.
                        view.setRecognizeResult(response.detail != null ? response.detail.getStatus() : STATUS_ERROR, response.msg, type, data, bmp);
                    }
                }, (Throwable e) -> {
                    e.printStackTrace();
                    // A transport failure is reported as STATUS_ERROR with a fixed network
                    // message, before the dialog is dismissed.
                    view.setRecognizeResult(STATUS_ERROR, "网络异常", type, data, bmp);
                    view.dismissProgressDialog();
                });
    }
}
