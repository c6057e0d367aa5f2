/*
 * Fetches a captcha image and token for the ICaptchaCodeView, with a progress dialog shown for the
 * length of the request. On ret 0 the whole CaptchaCodeRes detail goes to getCodeSuccess;
 * otherwise the server msg is toasted. Transport errors are split by RetrofitError kind: network
 * drops are only toasted, and other kinds are reported through MobclickAgent with their kind and
 * message.
 */
package com.daltevia.ailinggong.presenter;

import com.daltevia.ailinggong.app.SliceApp;
import com.daltevia.ailinggong.net.response.CaptchaCodeRes;
import com.daltevia.ailinggong.net.response.Response;
import com.daltevia.ailinggong.util.StringUtil;
import com.daltevia.ailinggong.view.ICaptchaCodeView;
import com.umeng.analytics.MobclickAgent;

import retrofit.RetrofitError;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class CaptchaCodePresenter extends BasePresenter {
    private ICaptchaCodeView captchaCodeView;

    public CaptchaCodePresenter(ICaptchaCodeView iRegisterView) {
        this.captchaCodeView = iRegisterView;
    }
    public void getCaptchaCode() {
        captchaCodeView.showProgressDialog();

        // checkoutChannel is called on the shared client before provideApi() hands out the API for
        // this request.
        restClient.checkoutChannel();
        restClient.provideApi().getCaptchaCode(
        )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Response<CaptchaCodeRes>>() {
                    @Override
                    public void call(Response<CaptchaCodeRes> response) {
                        captchaCodeView.dismissProgressDialog();
                        // A zero ret passes detail on unchecked, so the view receives whatever
                        // detail holds, null included.
                        if (response.ret == 0) {
                            captchaCodeView.getCodeSuccess(response.detail);
                        } else {
                            captchaCodeView.toast(response.msg);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // The dialog is dismissed before any branch, so every error path closes
                        // it.
                        captchaCodeView.dismissProgressDialog();
                        try{
                            RetrofitError retrofitError = (RetrofitError)throwable;

                            // The kind's string is compared with NETWORK's string; a match means a
                            // toast and no report.
                            if(StringUtil.isNotBlank(retrofitError.getKind().toString())&&
                                    retrofitError.getKind().toString().equals(RetrofitError.Kind.NETWORK.toString())){//网络断开不上报
                                captchaCodeView.toast("网络开小差了");
                            } else {
                                MobclickAgent.reportError(SliceApp.CONTEXT,"获取图形验证码报错:" + retrofitError.getKind().toString()+"具体原因："+retrofitError.getMessage() );
                                captchaCodeView.toast("服务器网络开小差");
                            }
                        }catch (IllegalStateException | ClassCastException e){
                            // If the error is not a RetrofitError or the Retrofit handling throws
                            // IllegalStateException, a generic toast is shown and the raw throwable is reported.
                            captchaCodeView.toast("网络开小差了哦");
                            MobclickAgent.reportError(SliceApp.CONTEXT,"获取图形验证码报错:" + throwable.toString());
                        }
                    }
                });
    }
}
