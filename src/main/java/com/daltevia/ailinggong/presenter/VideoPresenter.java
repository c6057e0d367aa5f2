/*
 * Loads pages of ten videos for the user read at construction and hands them to the video view on
 * the main thread, with a progress dialog around each request.
 */
package com.daltevia.ailinggong.presenter;

import com.daltevia.ailinggong.app.BizLogic;
import com.daltevia.ailinggong.net.SignUtil;
import com.daltevia.ailinggong.net.model.User;
import com.daltevia.ailinggong.net.response.Response;
import com.daltevia.ailinggong.net.response.VideoListRes;
import com.daltevia.ailinggong.util.DateUtil;
import com.daltevia.ailinggong.view.IVideoView;

import android.util.Log;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class VideoPresenter extends BasePresenter {

    IVideoView view;
    /**
     * Read once in the constructor, so a user change after construction is not picked up by this
     * presenter.
     */
    private User user;

    public VideoPresenter(IVideoView view) {
        this.view = view;
        user = BizLogic.getCurrentUser();
    }


    /**
     * start is the offset; it is signed, sent, and given back to serverExecption on failure, and
     * the page size "10" appears both in the signature and in the call.
     */
    public void loadVideos( int start,String keyWords) {
        String timestamp = DateUtil.getCurrentTime();
        view.showProgressDialog();
        SignUtil.SignBuilder builder = new SignUtil.SignBuilder()
                .put("pagesize", "10")
                .put("start", start+"")
                .put("userid", user.userid)
                .put("timestamp", timestamp);
        String once = builder.build();
        // The no-argument checkoutChannel runs before provideApi, so this request uses whatever
        // channel that call sets.
        restClient.checkoutChannel();
        restClient.provideApi()
                .getVidiosInfo(user.userid,start,"10", timestamp, once)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Response<VideoListRes>>() {
                    @Override
                    public void call(Response<VideoListRes> response) {
                        view.dismissProgressDialog();
                        if (response.ret == 0) {
                            // On success the list and the server's echoed start go to showVideos;
                            // any non-zero ret only toasts the server message.
                            view.showVideos(response.detail.list, response.detail.start);
                        } else {
                            view.toast(response.msg);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        // Failures close the dialog, are logged and a message reaches the view.
                        view.dismissProgressDialog();
                        Log.e("VideoPresenter", "loadVideos failed", e);
                        // getMessage can be null, so toString is the fallback text, which for a
                        // message-less exception is its class name.
                        view.toast(e.getMessage() != null ? e.getMessage() : e.toString());
                        // Reports the failed method and its offset so the view knows which page
                        // request did not complete.
                        view.serverExecption("loadVideos", start);
                    }
                });
    }


}
