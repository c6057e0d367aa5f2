/*
 * Binds a cellphone, with its verification code, to a unionid/openid identity and, on success,
 * stores the returned user and auth token. The presenter signs every request field with SignUtil,
 * calls wxBind and handles results on the Android main thread, where it drives the IBindView
 * progress dialog, toasts and success callback. Token problems, token save failures and
 * non-network transport errors are reported through MobclickAgent, while plain network drops are
 * only toasted.
 */
package com.daltevia.ailinggong.presenter;

import android.os.Build;

import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.app.SliceApp;
import com.daltevia.ailinggong.net.RestClient;
import com.daltevia.ailinggong.net.SignUtil;
import com.daltevia.ailinggong.net.response.LoginRes;
import com.daltevia.ailinggong.net.response.Response;
import com.daltevia.ailinggong.util.DateUtil;
import com.daltevia.ailinggong.util.StringUtil;
import com.daltevia.ailinggong.view.IBindView;
import com.umeng.analytics.MobclickAgent;

import retrofit.RetrofitError;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class BindPresenter extends BasePresenter {
    private IBindView bindView;

    public BindPresenter(IBindView iBindView) {
        bindView = iBindView;
    }

    /**
     * The dialog opened here is closed first thing in both the result handler and the error
     * handler.
     */
    public void bind(String sjtoken, String unionid, String openid, String json, String cellphone,String vcode) {
        bindView.showProgressDialog();
        String time = DateUtil.getCurrentTime();
        // The signature covers all nine values sent, including the fixed platform "1" and the
        // timestamp; any field added to wxBind must also be put here to be covered by it.
        String sig = new SignUtil.SignBuilder()
                .put("sjtoken", sjtoken)
                .put("unionid", unionid)
                .put("openid", openid)
                .put("platform", "1")
                .put("json", json)
                .put("cellphone", cellphone)
                .put("vcode", vcode)
                .put("timestamp", time)
                .build();
        String platform = "1";
        // wxBind takes platform before openid, unlike the put order above, so keep each argument
        // in its own position.
        restClient.provideApi().wxBind(
                sjtoken, unionid, platform, openid, json, cellphone, vcode,time, sig)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Response<LoginRes>>() {
                    @Override
                    public void call(Response<LoginRes> response) {
                        bindView.dismissProgressDialog();
                        if (response.ret == 0) {
                            // The user is stored before the token is checked, so it stays saved
                            // even when the bind is then treated as failed.
                            SliceApp.PREF.putObject("user", response.detail);
                            String token = response.detail.authkey;
                            // A token under three characters, e.g. "ab", counts as missing: the
                            // user sees a failure toast and bindSuccess is not called.
                            if (StringUtil.isBlank(token) || token.length() < 3) {
                                bindView.toast(SliceApp.CONTEXT.getString(R.string.hint_getsjauth_fail));
                                // token为空时上报错误
                                MobclickAgent.reportError(SliceApp.CONTEXT, "用户"+ response.detail.userid+"登陆时传下token 为空");
                            } else {
                                boolean result = SliceApp.PREF.putSaveToken("auth_key", token);
                                // A failed token save is only reported; the token is still set on
                                // the client and the bind still succeeds.
                                if(!result)
                                    MobclickAgent.reportError(SliceApp.CONTEXT,"用户登录时用户ID"+  response.detail.userid+"手机型号"+Build.MANUFACTURER+"-"+Build.MODEL+"没有成功保存token");
                                // The token reaches the RestClient singleton before bindSuccess,
                                // so it is already set when the view reacts.
                                RestClient.getInstance().setAccessToken(token);
                                bindView.bindSuccess();
                            }
                        } else if(response.ret == 4){
                            bindView.toast(SliceApp.CONTEXT.getString(R.string.cellphone_format_err));
                        } else {
                            bindView.toast(response.msg);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        bindView.dismissProgressDialog();
                        try{
                            // A throwable that is not a RetrofitError fails this cast and drops to
                            // the catch below.
                            RetrofitError retrofitError = (RetrofitError)throwable;

                            // Only the NETWORK kind goes unreported; every other kind is reported
                            // with the cellphone number, the kind and the message.
                            if(StringUtil.isNotBlank(retrofitError.getKind().toString())&&retrofitError.getKind().toString().equals(RetrofitError.Kind.NETWORK.toString())){//网络断开不上报
                                bindView.toast("网络开小差了");
                            } else {
                                MobclickAgent.reportError(SliceApp.CONTEXT,"绑定不上："+"用户手机号："+cellphone+"报错:"+retrofitError.getKind().toString()+"具体原因："+retrofitError.getMessage());
                                bindView.toast("服务器网络开小差");
                            }
                        }catch (IllegalStateException | ClassCastException e){
                            bindView.toast("网络开小差了哦");
                            MobclickAgent.reportError(SliceApp.CONTEXT,"绑定不上："+"用户手机号："+cellphone+"报错:"+throwable.toString());
                        }
                    }
                });

    }
}
