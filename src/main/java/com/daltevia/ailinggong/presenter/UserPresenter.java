/*
 * Uploads user photos to OSS and, for avatars, also records the new path on the server and in the
 * locally stored user. uploadPhoto picks an uploader method by type and gives it one listener; an
 * avatar success chains into updateUserAvatar, which tells the view only after the server accepts
 * the path, while each other known type reports the uploaded path to the view at once. Upload
 * failures and avatar-request failures dismiss the view's progress dialog and call
 * photoUploadFail; a server rejection of the avatar path instead dismisses the dialog and toasts
 * the server message.
 */
package com.daltevia.ailinggong.presenter;

import com.daltevia.ailinggong.app.BizLogic;
import com.daltevia.ailinggong.app.SliceApp;
import com.daltevia.ailinggong.net.SignUtil;
import com.daltevia.ailinggong.net.model.User;
import com.daltevia.ailinggong.net.oss.OnUploadListener;
import com.daltevia.ailinggong.net.oss.OssUploader;
import com.daltevia.ailinggong.net.response.Response;
import com.daltevia.ailinggong.util.DateUtil;
import com.daltevia.ailinggong.util.Logger;
import com.daltevia.ailinggong.view.IUserView;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class UserPresenter extends BasePresenter {
    public static final String TAG = "UserPresenter";

    private IUserView view;
    /**
     * Type keys understood by uploadPhoto; any other value starts no upload, so the listener is
     * never called.
     */
    public static final String TYPE_AVATAR = "avatar";
    public static final String TYPE_ID_PHOTO = "idphoto";
    public static final String TYPE_ID_PHOTO_BACK = "idphoto_back";
    public static final String TYPE_OTHER = "other";
    public static final String TYPE_FACE_DETECTION_PHOTO = "face_detection";

    public UserPresenter(IUserView view) {
        this.view = view;
    }

    /**
     * - 上传照片到阿里云
     */
    public void uploadPhoto(String localPath, final String type) {
        //删除之前存储的失效oss授权
        SliceApp.PREF.putObject("oss_token_key", null);

        // Captured once here; the same object is later given the new avatar path by
        // updateUserAvatar.
        final User user = BizLogic.getCurrentUser();
        OssUploader uploader = new OssUploader(SliceApp.CONTEXT);
        OnUploadListener listener = new OnUploadListener() {
            @Override
            public void onUploadSuccess(String path) {
                // type must be non-null, as it is compared with equals; the chain mirrors the one
                // that chose the uploader below.
                if(type.equals(TYPE_AVATAR)) {
                    updateUserAvatar(user,path);
                } else if(type.equals(TYPE_ID_PHOTO)) {
                    view.photoUploadSuccess(path);
                } else if(type.equals(TYPE_OTHER)) {
                    view.photoUploadSuccess(path);
                } else if(type.equals(TYPE_ID_PHOTO_BACK)) {
                    view.photoUploadSuccess(path);
                } else if(type.equals(TYPE_FACE_DETECTION_PHOTO)) {
                    view.photoUploadSuccess(path);
                }
            }

            @Override
            public void onUploadFail(String errorMsg) {
                view.dismissProgressDialog();
                view.photoUploadFail();
            }

            @Override
            public void onUploadProgress(int progress) {

            }
        };

        // TYPE_OTHER uploads through uploadUserAvatar like TYPE_AVATAR, yet its success goes
        // straight to the view without a profile update.
        if(type.equals(TYPE_AVATAR)) {
            uploader.uploadUserAvatar(user.userid,localPath,listener);
        } else if(type.equals(TYPE_ID_PHOTO)) {
            uploader.uploadUserIdPhoto(user.userid,localPath,listener);
        } else if(type.equals(TYPE_OTHER)) {
            uploader.uploadUserAvatar(user.userid,localPath,listener);
        } else if(type.equals(TYPE_ID_PHOTO_BACK)) {
            //上传阿里云证件反面照
            uploader.uploadUserIdBackPhoto(user.userid,localPath,listener);
        } else if(type.equals(TYPE_FACE_DETECTION_PHOTO)) {
            uploader.uploadFaceDetCert(user.userid,localPath,listener);
        }
    }

    /**
     * Signs userid, avatarpath and timestamp and sends the new path. On ret 0 the view is told
     * first, then the captured user gets the path and is saved through BizLogic.updateUser; a
     * non-zero ret only toasts, so the local user keeps its old avatarpath.
     */
    public void updateUserAvatar(final User user, final String path) {
        String timestamp = DateUtil.getCurrentTime();

        SignUtil.SignBuilder builder = new SignUtil.SignBuilder()
                .put("userid", user.userid)
                .put("avatarpath", path)
                .put("timestamp", timestamp);
        String sig = builder.build();
        restClient.provideApi().updateUserAvatar(user.userid, path, timestamp, sig)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Response<List>>() {
                    @Override
                    public void call(Response<List> response) {
                        view.dismissProgressDialog();
                        if (response.ret == 0) {
                            view.photoUploadSuccess(path);
                            user.avatarpath = path;
                            BizLogic.updateUser(user);
                        } else {
                            view.toast(response.msg);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        // A transport failure is treated like a failed upload, so the view sees
                        // the same photoUploadFail in both cases.
                        view.dismissProgressDialog();
                        view.photoUploadFail();
                        Logger.e(TAG, "update photopath", e);
                    }
                });

    }

}
