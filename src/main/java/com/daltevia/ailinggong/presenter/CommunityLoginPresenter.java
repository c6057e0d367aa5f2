/*
 * Requests a community login cookie for a user and reports the outcome to an ILoginUmengView.
 * login signs the user id with a timestamp and switches the rest client to the given channel, then
 * handles the result on the main thread. A ret of 0 passes detail as a string to encryptedSuccess,
 * and any other ret passes msg to umengLoginFaild. A transport error passes the server_error
 * string to umengLoginFaild instead.
 */
package com.daltevia.ailinggong.presenter;

import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.app.SliceApp;
import com.daltevia.ailinggong.net.SignUtil;
import com.daltevia.ailinggong.net.response.Response;
import com.daltevia.ailinggong.util.DateUtil;
import com.daltevia.ailinggong.view.ILoginUmengView;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class CommunityLoginPresenter extends BasePresenter {
    /**
     * May be null; every callback checks it first, so results are dropped when no view is set.
     */
    private ILoginUmengView communityEncryptedEven;
    public CommunityLoginPresenter(ILoginUmengView iLoginUmengView){
        this.communityEncryptedEven = iLoginUmengView;
    }

    public void login(String userid,final String channel){
        String timestamp = DateUtil.getCurrentTime();
        String sig = new SignUtil.SignBuilder()
                .put("userid", userid)
                .put("timestamp", timestamp)
                .build();
        // Runs before provideApi so that the request goes out on the channel passed in.
        restClient.checkoutChannel(channel);
        restClient
                .provideApi()
                .getUmengCommunityCookie(timestamp, userid, sig)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Response<Object>>() {

                               @Override
                               public void call(Response<Object> res) {

                                   // On success, detail must be non-null, since toString is called
                                   // on it directly.
                                   if (res.ret == 0){
                                       if (communityEncryptedEven != null)
                                           communityEncryptedEven.encryptedSuccess(res.detail.toString());
                                   }else{
                                       if (communityEncryptedEven != null)
                                           communityEncryptedEven.umengLoginFaild(res.msg);
                                   }
                               }

                           }
                        , new Action1<Throwable>() {

                            @Override
                            public void call(Throwable e) {
                                if(communityEncryptedEven != null)
                                    communityEncryptedEven.umengLoginFaild(SliceApp.CONTEXT.getString(R.string.server_error));
                            }
                        }
                );
    }

}
