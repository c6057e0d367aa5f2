/*
 * Gets an access token for the ICozeView by calling cozeLogin with a persistent device id and the
 * current user's id, both signed with SignUtil. The device id comes from getUUID, which creates
 * one and stores it in preferences on first use. On ret 0 the reply detail is converted to
 * CozeToken and its access token handed to the view; other rets toast the server msg, and
 * transport errors only print the trace and close the dialog.
 */
package com.daltevia.ailinggong.presenter;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.google.gson.Gson;
import com.daltevia.ailinggong.app.BizLogic;
import com.daltevia.ailinggong.app.SliceApp;
import com.daltevia.ailinggong.net.SignUtil;
import com.daltevia.ailinggong.net.model.CozeToken;
import com.daltevia.ailinggong.util.StringUtil;
import com.daltevia.ailinggong.view.ICozeView;

import java.util.UUID;

import rx.android.schedulers.AndroidSchedulers;

public class CozePresenter extends BasePresenter {
    ICozeView view;
    TelephonyManager telephonyManager = (TelephonyManager) SliceApp.CONTEXT.getSystemService(Context.TELEPHONY_SERVICE);

    public CozePresenter(ICozeView view){
        this.view = view;
    }

    public static String getUUID() {
        // A blank stored id, e.g. on first launch, is replaced by a random UUID that is saved, so
        // later calls return the same value.
        String uuid = SliceApp.PREF.getString("device_unique_id");
        if (StringUtil.isBlank(uuid)) {
            uuid = UUID.randomUUID().toString();
            SliceApp.PREF.putString("device_unique_id", uuid);
        }
        return uuid;

    }
    public void getCozeKey(){
        String deviceno = getUUID();
        view.showProgressDialog();
        String sig = new SignUtil.SignBuilder()
                .put("deviceno", deviceno)
                .put("userid", BizLogic.getCurrentUser().userid)
                .build();
        restClient.provideApi().cozeLogin(deviceno,BizLogic.getCurrentUser().userid,sig)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response->{
                        view.dismissProgressDialog();
                        if(response.ret == 0){
                            Gson gson = new Gson();
                            // Round-tripping detail through JSON turns whatever shape it was
                            // parsed into into a CozeToken.
                            CozeToken cozeToken = gson.fromJson(gson.toJson(response.detail),CozeToken.class);
                            view.setCozeKey(cozeToken.getAccessToken());
                        }else {
                            view.toast(response.msg);
                        }
                    },e->{
                        e.printStackTrace();
                        view.dismissProgressDialog();
                    });
    }
    public interface TokenCallback {
        void run();
    }
}
