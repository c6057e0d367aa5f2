package com.daltevia.ailinggong.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.app.AppEvent;
import com.daltevia.ailinggong.app.BizLogic;
import com.daltevia.ailinggong.app.SliceApp;
import com.daltevia.ailinggong.net.RestClient;
import com.daltevia.ailinggong.net.SignUtil;
import com.daltevia.ailinggong.net.model.ApiHost;
import com.daltevia.ailinggong.net.model.SerializableBaseMap;
import com.daltevia.ailinggong.net.model.User;
import com.daltevia.ailinggong.net.response.LoginRes;
import com.daltevia.ailinggong.ui.fragment.AccountLoginFragment;
import com.daltevia.ailinggong.ui.fragment.Register1Fragment;
import com.daltevia.ailinggong.ui.fragment.Register2Fragment;
import com.daltevia.ailinggong.ui.fragment.ShortMsgLoginFragment;
import com.daltevia.ailinggong.ui.base.BaseActivity;
import com.daltevia.ailinggong.util.BusProvider;
import com.daltevia.ailinggong.util.DateUtil;
import com.daltevia.ailinggong.util.OkHttpUtils;
import com.daltevia.ailinggong.util.StringUtil;
import com.daltevia.ailinggong.util.thirdpart.WeChatHelper;
import com.daltevia.ailinggong.wxapi.WXEntryActivity;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;
import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import retrofit.RetrofitError;
import rx.android.schedulers.AndroidSchedulers;

/**
 * The logged-out entry: hosts password login (AccountLoginFragment), SMS code login
 * (ShortMsgLoginFragment) and the two registration steps (Register1Fragment, then
 * Register2Fragment once AppEvent.Register1Event arrives), and runs the WeChat login. A successful
 * login stores the user and its auth key and opens MainActivity, handing on the "scheme_action" the
 * splash screen passed in.
 */
public class LoginActivity extends BaseActivity {
    private static final String TAG = LoginActivity.class.getSimpleName();

    public static final String SCHEME_ACTION = "scheme_action";

    private static final int PAGE_ACCOUNT_LOGIN = 0;
    private static final int PAGE_SHORT_MSG_LOGIN = 1;
    private static final int PAGE_REGISTER1 = 2;
    private static final int PAGE_REGISTER2 = 3;

    private int currentPage = -1;
    private WxLoginReceiver wxLoginReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        BusProvider.getInstance().register(this);

        wxLoginReceiver = new WxLoginReceiver();
        IntentFilter filter = new IntentFilter(WXEntryActivity.WX_LOGIN_CODE_ACTION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(wxLoginReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(wxLoginReceiver, filter);
        }

        showPage(PAGE_ACCOUNT_LOGIN);
    }

    /**
     * Coming back here logged in (after binding a cellphone to a WeChat login, which went on to
     * the main screen by itself) means this screen is done. Exceptions: the second registration
     * step, where the user is already logged in but still has to finish it; an account being
     * closed, whose progress page returns here; and the visitor account (userid "1"), which comes
     * here to log in for real.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (!BizLogic.isLogin() || currentPage == PAGE_REGISTER2) {
            return;
        }
        User user = BizLogic.getCurrentUser();
        if (!"2".equals(user.unregister_status) && !"1".equals(user.userid)) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        BusProvider.getInstance().unregister(this);
        unregisterReceiver(wxLoginReceiver);
        super.onDestroy();
    }

    public void showAccountLogin() {
        showPage(PAGE_ACCOUNT_LOGIN);
    }

    public void showShortMsgLogin() {
        showPage(PAGE_SHORT_MSG_LOGIN);
    }

    public void showRegister() {
        showPage(PAGE_REGISTER1);
    }

    private void showPage(int page) {
        if (page == currentPage || isFinishing()) {
            return;
        }
        Fragment fragment;
        switch (page) {
            case PAGE_SHORT_MSG_LOGIN:
                fragment = new ShortMsgLoginFragment();
                break;
            case PAGE_REGISTER1:
                fragment = new Register1Fragment();
                break;
            case PAGE_REGISTER2:
                fragment = new Register2Fragment();
                break;
            case PAGE_ACCOUNT_LOGIN:
            default:
                fragment = new AccountLoginFragment();
                break;
        }
        currentPage = page;
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.login_container, fragment)
                .commitAllowingStateLoss();
    }

    /**
     * Step one of registration is done (RegisterPresenter has stored the new user and key): the
     * user goes on to set a nickname and password.
     */
    @Subscribe
    public void onRegister1Event(AppEvent.Register1Event event) {
        showPage(PAGE_REGISTER2);
    }

    /**
     * Registration is complete; the main screen has been opened, so this screen goes.
     */
    @Subscribe
    public void onRegister2Event(AppEvent.Register2Event event) {
        finish();
    }

    @Override
    public void onBackPressed() {
        // From registration, back returns to the login form; from the SMS form, to the password
        // form; from the password form it leaves.
        if (currentPage == PAGE_REGISTER1 || currentPage == PAGE_REGISTER2 || currentPage == PAGE_SHORT_MSG_LOGIN) {
            showPage(PAGE_ACCOUNT_LOGIN);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Called by the login forms with the detail of a successful /login answer. The detail is the
     * full user; it is stored with its auth key, and the user goes on to the main screen (or to the
     * unregister progress page when the account is being closed).
     */
    public void onLoginSuccess(Object detail) {
        LoginRes user = toLoginRes(detail);
        if (user == null) {
            toast(getString(R.string.login_failed));
            return;
        }
        saveLoginUser(user);
    }

    private void saveLoginUser(LoginRes user) {
        String token = user.authkey;
        // A blank or too short key counts as missing, as in BindPresenter: the user is told and
        // stays here.
        if (StringUtil.isBlank(token) || token.length() < 3) {
            toast(getString(R.string.hint_getsjauth_fail));
            MobclickAgent.reportError(SliceApp.CONTEXT, "用户" + user.userid + "登陆时传下token 为空");
            return;
        }
        SliceApp.PREF.putObject("user", user);
        boolean saved = SliceApp.PREF.putSaveToken("auth_key", token);
        if (!saved) {
            MobclickAgent.reportError(SliceApp.CONTEXT, "用户登录时用户ID" + user.userid + "手机型号"
                    + Build.MANUFACTURER + "-" + Build.MODEL + "没有成功保存token");
        }
        RestClient.getInstance().setAccessToken(token);
        goOnAfterLogin(user);
    }

    private void goOnAfterLogin(LoginRes user) {
        if ("2".equals(user.unregister_status)) {
            // The account is being closed: only the progress page is shown, as the splash screen
            // does for a stored user in that state.
            Intent intent = new Intent(this, WeexPublicActivity.class);
            Bundle bundle = new Bundle();
            SerializableBaseMap data = new SerializableBaseMap();
            Map<String, Object> map = new HashMap<>();
            map.put("title", "账户注销中");
            map.put("jsUrl", "unregister-progress.js");
            data.setMap(map);
            bundle.putSerializable("weex_data", data);
            intent.putExtras(bundle);
            startActivity(intent);
            return;
        }
        Intent intent = new Intent(this, MainActivity.class);
        String schemeAction = getIntent().getStringExtra(SCHEME_ACTION);
        if (StringUtil.isNotBlank(schemeAction)) {
            intent.putExtra(SCHEME_ACTION, schemeAction);
        }
        startActivity(intent);
        finish();
    }

    /**
     * The password and SMS login calls declare their detail as Object, so it arrives as a map;
     * it is turned back into JSON and read as a LoginRes. Whole numbers are written without a
     * fraction so ids stay "123" and not "123.0".
     */
    private static LoginRes toLoginRes(Object detail) {
        if (detail == null) {
            return null;
        }
        if (detail instanceof LoginRes) {
            return (LoginRes) detail;
        }
        try {
            Gson gson = new GsonBuilder()
                    .registerTypeAdapter(Double.class, (JsonSerializer<Double>) (src, type, context) ->
                            src == Math.rint(src) && !Double.isInfinite(src)
                                    ? new JsonPrimitive(src.longValue()) : new JsonPrimitive(src))
                    .create();
            return gson.fromJson(gson.toJson(detail), LoginRes.class);
        } catch (RuntimeException e) {
            Log.e(TAG, "login detail is not a user", e);
            return null;
        }
    }

    /**
     * The text shown for a failed login request. A lost network is only told to the user; any
     * other failure is also reported to Umeng after the given prefix.
     */
    public static String errorMessage(Throwable throwable, String reportPrefix) {
        if (throwable instanceof RetrofitError && ((RetrofitError) throwable).getKind() != null) {
            RetrofitError retrofitError = (RetrofitError) throwable;
            if (retrofitError.getKind() == RetrofitError.Kind.NETWORK) {//网络断开不上报
                return "网络开小差了";
            }
            MobclickAgent.reportError(SliceApp.CONTEXT, reportPrefix + " 报错:" + retrofitError.getKind().toString()
                    + "具体原因：" + retrofitError.getMessage());
            return "服务器网络开小差";
        }
        MobclickAgent.reportError(SliceApp.CONTEXT, reportPrefix + " 报错:" + throwable);
        return "网络开小差了哦";
    }

    // region WeChat login

    /**
     * Asks WeChat for a login code; the answer comes back through WXEntryActivity's broadcast.
     */
    public void loginByWeChat() {
        WeChatHelper.getInstance(this).loginByWeChat();
    }

    private class WxLoginReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (WXEntryActivity.WX_LOGIN_CODE_ACTION.equals(intent.getAction())) {
                String code = intent.getStringExtra(WXEntryActivity.WX_LOGIN_CODE_KEY);
                if (StringUtil.isNotBlank(code)) {
                    getWxAccessToken(code);
                }
            }
        }
    }

    /**
     * Trades the WeChat code for the account's WeChat ids, then reads the WeChat user profile.
     */
    private void getWxAccessToken(String code) {
        String timestamp = DateUtil.getCurrentTime();
        String sign = new SignUtil.SignBuilder()
                .put("platform", "1")
                .put("code", code)
                .put("timestamp", timestamp)
                .build();
        showProgressDialog();
        RestClient.getInstance().provideApi().wxAuthorizationcode("1", code, timestamp, sign)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.ret == 0 && response.detail instanceof Map) {
                        Map<?, ?> map = (Map<?, ?>) response.detail;
                        final String accessToken = stringOf(map.get("access_token"));
                        final String openid = stringOf(map.get("openid"));
                        final String unionid = stringOf(map.get("unionid"));
                        final String sjToken = stringOf(map.get("sjtoken"));
                        // WeChat's profile host, or the replacement server when the server setting names one
                        OkHttpUtils.get(ApiHost.weChatApiHost() + "/sns/userinfo?access_token=" + accessToken + "&openid=" + openid,
                                new OkHttpUtils.ResultCallback<String>() {
                                    @Override
                                    public void onSuccess(String json) {
                                        checkWxBinding(sjToken, unionid, openid, json);
                                    }

                                    @Override
                                    public void onFailure(Exception e) {
                                        dismissProgressDialog();
                                        toast(getString(R.string.login_wx_failed));
                                    }
                                });
                    } else {
                        dismissProgressDialog();
                        toast(response.msg);
                    }
                }, e -> {
                    dismissProgressDialog();
                    toast(errorMessage(e, "微信登录"));
                });
    }

    /**
     * A WeChat account already bound to a cellphone logs straight in; otherwise the user binds a
     * cellphone first (BindActivity, which logs in when done).
     */
    private void checkWxBinding(final String sjToken, final String unionid, final String openid, final String json) {
        String timestamp = DateUtil.getCurrentTime();
        String sign = new SignUtil.SignBuilder()
                .put("sjtoken", sjToken)
                .put("unionid", unionid)
                .put("openid", openid)
                .put("platform", "1")
                .put("json", json)
                .put("timestamp", timestamp)
                .build();
        RestClient.getInstance().provideApi().wxBindCheck(sjToken, unionid, "1", openid, json, timestamp, sign)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    dismissProgressDialog();
                    if (response.ret == 0 && response.detail != null && StringUtil.isNotBlank(response.detail.authkey)) {
                        saveLoginUser(response.detail);
                    } else {
                        Intent intent = new Intent(LoginActivity.this, BindActivity.class);
                        intent.putExtra(BindActivity.SJ_TOKEN_KEY, sjToken);
                        intent.putExtra(BindActivity.UNIONID_KEY, unionid);
                        intent.putExtra(BindActivity.OPENID_KEY, openid);
                        intent.putExtra(BindActivity.WX_USERINFO_JSON_KEY, json);
                        startActivity(intent);
                    }
                }, e -> {
                    dismissProgressDialog();
                    toast(errorMessage(e, "微信绑定检查"));
                });
    }

    private static String stringOf(Object value) {
        return value == null ? "" : value.toString();
    }

    // endregion
}
