package com.daltevia.ailinggong.presenter;

import com.daltevia.ailinggong.app.AppEvent;
import com.daltevia.ailinggong.app.BizLogic;
import com.daltevia.ailinggong.app.SliceApp;
import com.daltevia.ailinggong.net.RestClient;
import com.daltevia.ailinggong.net.SignUtil;
import com.daltevia.ailinggong.net.model.User;
import com.daltevia.ailinggong.net.response.RegisterRes;
import com.daltevia.ailinggong.net.response.Response;
import com.daltevia.ailinggong.util.BusProvider;
import com.daltevia.ailinggong.util.DateUtil;
import com.daltevia.ailinggong.util.StringUtil;
import com.daltevia.ailinggong.view.IRegisterView;
import com.umeng.analytics.MobclickAgent;

import retrofit.RetrofitError;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Sends the SMS code, registers a cellphone and saves where a new user heard of the app.
 */
public class RegisterPresenter extends BasePresenter {
    private IRegisterView registerView;

    public RegisterPresenter(IRegisterView iRegisterView) {
        registerView = iRegisterView;
    }

    /**
     * Sends an SMS code to cellphone on the default channel.
     */
    public void getVCode(String cellphone) {
        restClient.checkoutChannel();
        sendVCode(cellphone);
    }

    /**
     * Sends an SMS code to cellphone after switching the client to channel ("http" or "https").
     */
    public void getVCode(String cellphone, String channel) {
        restClient.checkoutChannel(channel);
        sendVCode(cellphone);
    }

    /**
     * The signature covers cellphone and timestamp, the same values that are sent.
     */
    private void sendVCode(final String cellphone) {
        String time = DateUtil.getCurrentTime();
        String sig = new SignUtil.SignBuilder()
                .put("cellphone", cellphone)
                .put("timestamp", time)
                .build();
        restClient.provideApi().getVCode(cellphone, time, sig)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Response<Object>>() {
                    @Override
                    public void call(Response<Object> response) {
                        if (response.ret == 0) {
                            registerView.sendVCodeSuccess();
                        } else {
                            registerView.sendVCodeFaild(response.msg);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        registerView.sendVCodeFaild(errorMessage(throwable, "获取验证码：用户手机号：" + cellphone));
                    }
                });
    }

    /**
     * Registers cellphone with its SMS code. referrer (a cellphone) and referrercode are optional;
     * the request and its signature only carry the ones that are not blank. On success the
     * returned user and auth key are stored and Register1Event moves the flow to the next step.
     */
    public void register(final String cellphone, String vcode, String referrer, String referrercode, String channel) {
        registerView.showProgressDialog();
        restClient.checkoutChannel(channel);
        String time = DateUtil.getCurrentTime();
        boolean hasReferrer = StringUtil.isNotBlank(referrer);
        boolean hasReferrerCode = StringUtil.isNotBlank(referrercode);

        SignUtil.SignBuilder builder = new SignUtil.SignBuilder()
                .put("cellphone", cellphone)
                .put("vcode", vcode);
        if (hasReferrer) {
            builder.put("referrer", referrer);
        }
        if (hasReferrerCode) {
            builder.put("referrercode", referrercode);
        }
        String sig = builder.put("timestamp", time).build();

        Observable<Response<RegisterRes>> observable;
        if (hasReferrer && hasReferrerCode) {
            observable = restClient.provideApi().register(cellphone, vcode, referrer, referrercode, time, sig);
        } else if (hasReferrer) {
            observable = restClient.provideApi().register(cellphone, vcode, referrer, time, sig);
        } else if (hasReferrerCode) {
            observable = restClient.provideApi().register2(cellphone, vcode, referrercode, time, sig);
        } else {
            observable = restClient.provideApi().register(cellphone, vcode, time, sig);
        }

        observable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Response<RegisterRes>>() {
                    @Override
                    public void call(Response<RegisterRes> response) {
                        registerView.dismissProgressDialog();
                        if (response.ret == 0 && response.detail != null) {
                            // Stored under "user" so the next step can read the new userid.
                            SliceApp.PREF.putObject("user", response.detail);
                            String token = response.detail.authkey;
                            if (StringUtil.isNotBlank(token)) {
                                SliceApp.PREF.putSaveToken("auth_key", token);
                                RestClient.getInstance().setAccessToken(token);
                            }
                            BusProvider.getInstance().post(new AppEvent.Register1Event());
                        } else {
                            registerView.toast(response.msg);
                            registerView.registerFail();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        registerView.dismissProgressDialog();
                        registerView.toast(errorMessage(throwable, "注册：用户手机号：" + cellphone));
                        registerView.registerFail();
                    }
                });
    }

    /**
     * Saves the channel a new user picked (where they heard of the app) for the current user.
     * The signature covers userid and know_from, with no timestamp.
     */
    public void registerFrom(String from) {
        final User user = BizLogic.getCurrentUser();
        registerView.showProgressDialog();
        String sig = new SignUtil.SignBuilder()
                .put("userid", user.userid)
                .put("know_from", from)
                .build();
        restClient.provideApi().saveRegisterFrom(user.userid, from, sig)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Response<Object>>() {
                    @Override
                    public void call(Response<Object> response) {
                        registerView.dismissProgressDialog();
                        if (response.ret == 0) {
                            registerView.saveRegisterFromSuccess();
                        } else {
                            registerView.toast(response.msg);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        registerView.dismissProgressDialog();
                        registerView.toast(errorMessage(throwable, "保存注册渠道：用户ID：" + user.userid));
                    }
                });
    }

    /**
     * Turns a request failure into the text shown to the user. Network drops are not reported;
     * every other failure is reported to Umeng after the given prefix.
     */
    private String errorMessage(Throwable throwable, String reportPrefix) {
        try {
            RetrofitError retrofitError = (RetrofitError) throwable;
            if (StringUtil.isNotBlank(retrofitError.getKind().toString())
                    && retrofitError.getKind().toString().equals(RetrofitError.Kind.NETWORK.toString())) {//网络断开不上报
                return "网络开小差了";
            }
            MobclickAgent.reportError(SliceApp.CONTEXT, reportPrefix + " 报错:" + retrofitError.getKind().toString() + "具体原因：" + retrofitError.getMessage());
            return "服务器网络开小差";
        } catch (ClassCastException | IllegalStateException e) {
            // Not a Retrofit failure (or one without a kind), so only its own text is reported.
            MobclickAgent.reportError(SliceApp.CONTEXT, reportPrefix + " 报错:" + throwable.toString());
            return "网络开小差了哦";
        }
    }
}
