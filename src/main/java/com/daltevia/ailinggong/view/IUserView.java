package com.daltevia.ailinggong.view;

/**
 * Callbacks for uploading user photos and refreshing the shown user info.
 */
public interface IUserView {

    void dismissProgressDialog();

    void toast(String msg);

    void photoUploadSuccess(String path);

    void photoUploadFail();

    void updateUserShowWeiget();

    void resetAccountDialog();

}
