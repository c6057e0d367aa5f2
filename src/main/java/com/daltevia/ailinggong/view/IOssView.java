package com.daltevia.ailinggong.view;

import com.daltevia.ailinggong.net.model.ShowUrls;

/**
 * Callbacks for turning OSS image ids into viewable URLs.
 */
public interface IOssView {

    void showProgressDialog();

    void dismissProgressDialog();

    void toast(String msg);

    void getImageUrls(ShowUrls urls);

    void serverExecption(String msg);

}
