/*
 * Turns a list of image ids into image URLs through the Ajx API and hands them to the view. It
 * shows a progress dialog, switches the REST client to the Ajx channel, and sends the ids together
 * with a fixed resize option. The dialog is dismissed whether the call succeeds or fails.
 */
package com.daltevia.ailinggong.presenter;

import com.daltevia.ailinggong.app.BizLogic;
import com.daltevia.ailinggong.net.model.OssUrlRequestBody;
import com.daltevia.ailinggong.net.model.User;
import com.daltevia.ailinggong.view.IOssView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;

/**
 * 获取 oss 图片地址
 */
public class OssPresenter extends BasePresenter {
    private User user;
    IOssView view;

    public OssPresenter(IOssView view) {
        this.view = view;
        // The current user is captured once, when the presenter is constructed.
        user = BizLogic.getCurrentUser();

    }

    public void loadImages(List<String> imageIds) {

        view.showProgressDialog();

        // The ids are copied into an array of exact size because the request body takes a String
        // array.
        String[] imageidArray = new String[imageIds.size()];
        imageIds.toArray(imageidArray);

        // The channel switch comes before provideAjxApi, so the request goes through the Ajx
        // channel.
        restClient.checkoutAjxChannel();
        JSONObject object = new JSONObject();
        try {
            // Asks for every image to be resized to exactly 200 by 200 pixels.
            object.put("x-oss-process", "image/resize,m_fixed,h_200,w_200");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OssUrlRequestBody ossUrlRequestBody = new OssUrlRequestBody();
        ossUrlRequestBody.setUrl(imageidArray);
        ossUrlRequestBody.setOptions(object);

        restClient
                .provideAjxApi()
                .getImageUrls(ossUrlRequestBody)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        response -> {
                            view.dismissProgressDialog();
                            // On ret 0 the URL detail goes to the view; otherwise the server's msg
                            // is toasted.
                            if (response.ret == 0) {
                                view.getImageUrls(response.detail);
                            } else {
                                view.toast(response.msg);
                            }
                        },
                        err -> {
                            view.dismissProgressDialog();
                            view.serverExecption(err.getMessage());
                        });
    }

}
