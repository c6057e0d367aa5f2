/*
 * Presenter-to-screen callbacks for appeal orders: lists, counts and detail arrive as model
 * objects, while submission reports a boolean, waiving reports with no argument, and uploads
 * report the resulting URLs.
 */
package com.daltevia.ailinggong.view;

import com.daltevia.ailinggong.net.model.sjf.AppealCount;
import com.daltevia.ailinggong.net.model.sjf.AppealDetail;
import com.daltevia.ailinggong.net.model.sjf.AppealItem;

import java.util.List;

/**
 * Callbacks for the appeal order lists, details, submission and evidence uploads.
 */
public interface ISjfView {

    void showProgressDialog();

    void dismissProgressDialog();

    void toast(String msg);

    void setAppealPendingOrderList(List<AppealItem> appealItems);

    void setAppealOrderList(List<AppealItem> appealItems);

    void setAppealCount(AppealCount appealCount);

    void setAppealOrderDetail(AppealDetail appealDetail);

    void setSubmitAppealOrderResult(boolean result);

    void setWaiveAppealOrder();

    void onUploadSuccess(String url);

    /**
     * Receives two URLs for one upload, the video's and an image's, in that order.
     */
    void onVideoUploadSuccess(String videoUrl, String imageUrl);

}
