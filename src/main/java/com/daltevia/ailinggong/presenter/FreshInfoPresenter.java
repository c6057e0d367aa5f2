/*
 * Loads fresh-info data for the ICheckFreshInfoView and falls back to setDefaultInfo when there is
 * nothing to load or the request fails. User id "1" never reaches the server; any other user sends
 * a signed userid and timestamp to checkFreshInfo, and results are handled on the main thread. No
 * progress dialog is shown.
 */
package com.daltevia.ailinggong.presenter;

import android.util.Log;

import com.daltevia.ailinggong.app.BizLogic;
import com.daltevia.ailinggong.net.SignUtil;
import com.daltevia.ailinggong.net.model.CheckFreshInfo;
import com.daltevia.ailinggong.net.model.User;
import com.daltevia.ailinggong.net.response.Response;
import com.daltevia.ailinggong.util.CommonUtil;
import com.daltevia.ailinggong.util.DateUtil;
import com.daltevia.ailinggong.view.ICheckFreshInfoView;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class FreshInfoPresenter  extends BasePresenter{
    private ICheckFreshInfoView view;
    private User user;

    public FreshInfoPresenter(ICheckFreshInfoView view){
        this.view = view;
        // checkFreshInfo reads the current user again, so the value captured here is not what
        // requests use.
        user = BizLogic.getCurrentUser();
    }
    public void checkFreshInfo(){
        User user = BizLogic.getCurrentUser();
        if(user.userid.equals("1")){
            view.setDefaultInfo();
            return;
        }
        String timestamp = DateUtil.getCurrentTime();
        String sig = new SignUtil.SignBuilder()
                .put("userid", user.userid)
                .put("timestamp", timestamp)
                .build();
        restClient.provideApi().checkFreshInfo(user.userid, timestamp, sig)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Response<CheckFreshInfo>>() {
                    @Override
                    public void call(Response<CheckFreshInfo> response) {
                        if (response.ret == 0) {
                            // With ret 0 but a null detail the view is left unchanged, since
                            // neither setInfo nor setDefaultInfo runs.
                            if(response.detail!=null) {
                                view.setInfo(response.detail);
                            }
                        } else {
                            // Other rets both reset the view to defaults and toast the server msg,
                            // while transport errors below reset it without a toast.
                            view.setDefaultInfo();
                            CommonUtil.toast(response.msg);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        Log.e("checkFreshInfo",String.valueOf(throwable));
                        view.setDefaultInfo();
                    }
                });
    }
}
