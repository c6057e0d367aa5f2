/*
 * Renders the password page into set_pwd_layout and waits on the Otto bus for ModifyPwViewEvent. A
 * new password must pass the blank, length and confirmation checks in onModifyPwViewEvent.
 * modifyPassword then signs and sends it and, on success, tells the page through a global event
 * before closing. Bus registration in onCreate is matched by unregistration in onDestroy, so
 * events reach the activity only while it exists.
 */
package com.daltevia.ailinggong.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.app.AppEvent;
import com.daltevia.ailinggong.app.BizLogic;
import com.daltevia.ailinggong.app.SliceApp;
import com.daltevia.ailinggong.net.AppConfig;
import com.daltevia.ailinggong.net.RestClient;
import com.daltevia.ailinggong.net.SignUtil;
import com.daltevia.ailinggong.net.model.User;
import com.daltevia.ailinggong.ui.base.BaseActivity;
import com.daltevia.ailinggong.util.BusProvider;
import com.daltevia.ailinggong.util.DateUtil;
import com.daltevia.ailinggong.util.StringUtil;
import com.daltevia.ailinggong.view.IJsRenderListener;
import com.squareup.otto.Subscribe;
import com.taobao.weex.WXSDKInstance;

import java.util.HashMap;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;

/**
 * Set / change password page (modify-pwd.js), opened from the settings screen and the user centre
 * with a "set_pwd_source" that the page gets as init data. The page hands the new password over
 * through WXUserCanterEventModule.modifyPwdViewEvent (ModifyPwViewEvent); it is saved with
 * /user_modify and the page closes.
 */
public class SetPasswordActivity extends BaseActivity implements IJsRenderListener {

    /**
     * Intent extra with the page's source value; when it is absent the source is an empty string.
     */
    public static final String SET_PWD_SOURCE_KEY = "set_pwd_source";

    RelativeLayout setPwdLayout;
    /**
     * Set once the page view is created; while it is still null, modifyPassword skips the success
     * event.
     */
    WXSDKInstance mWXSDKInstance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_password);
        setPwdLayout = findViewById(R.id.set_pwd_layout);
        findViewById(R.id.action_go_back).setOnClickListener(this::onClick);
        // Registered before rendering so no page event is missed; onDestroy undoes it.
        BusProvider.getInstance().register(this);

        String source = getIntent().getStringExtra(SET_PWD_SOURCE_KEY);
        // The source is quoted, so "1" gives {"source":"1"}.
        String initData = "{\"source\":\"" + (source == null ? "" : source) + "\"}";
        renderJs(AppConfig.SET_PWD_VIEW_FILE, initData, "设置密码", this);
    }

    public void onClick(View view) {
        if (view.getId() == R.id.action_go_back) {
            finish();
        }
    }

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        mWXSDKInstance = instance;
        // The rendered Weex view is placed inside set_pwd_layout.
        setPwdLayout.addView(view);
    }

    @Override
    protected void onDestroy() {
        BusProvider.getInstance().unregister(this);
        super.onDestroy();
    }

    /**
     * A "password" in the event's parameters is the new password to save (with "password2", when
     * sent, as its confirmation); the "finish" action closes the page.
     */
    @Subscribe
    public void onModifyPwViewEvent(AppEvent.ModifyPwViewEvent event) {
        // Order matters: a blank type is ignored, "finish" closes without looking at params, and
        // any other type needs a "password".
        if (StringUtil.isBlank(event.eventType)) {
            return;
        }
        if (event.eventType.equals("finish")) {
            finish();
            return;
        }
        Map<String, Object> params = event.params;
        // Events without a password, such as one carrying only "password2", are dropped without a
        // message.
        if (params == null || params.get("password") == null) {
            return;
        }
        String password = params.get("password").toString();
        if (StringUtil.isBlank(password)) {
            toast(getString(R.string.password_is_blank));
            return;
        }
        // Length counts characters after the blank check: "abc12" (5) is refused and "abc123" (6)
        // passes.
        if (password.length() < 6) {
            toast(getString(R.string.passwordlength_lllegal));
            return;
        }
        // A missing password2 skips the comparison; "abc123" against "abc124" is refused.
        if (params.get("password2") != null && !password.equals(params.get("password2").toString())) {
            toast(getString(R.string.password_disaffinity));
            return;
        }
        modifyPassword(password);
    }

    /**
     * The signature covers userid, password and timestamp, the values sent.
     */
    private void modifyPassword(String password) {
        User user = BizLogic.getCurrentUser();
        // Without a logged-in user nothing is sent; the account is reset instead.
        if (user == null) {
            SliceApp.resetAccount();
            return;
        }
        // The timestamp is taken once, so the sign and the request carry the same string.
        String timestamp = DateUtil.getCurrentTime();
        String sign = new SignUtil.SignBuilder()
                .put("userid", user.userid)
                .put("password", password)
                .put("timestamp", timestamp)
                .build();
        // The dialog is dismissed in both the success and the error callback.
        showProgressDialog();
        // Callbacks are moved to the main thread because they show toasts and close the activity.
        RestClient.getInstance().provideApi().modifyPassword(user.userid, password, timestamp, sign)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    dismissProgressDialog();
                    // ret 0 is success; any other ret shows the server's msg and keeps the page
                    // open.
                    if (response.ret == 0) {
                        toast(getString(R.string.set_password_success));
                        if (mWXSDKInstance != null) {
                            Map<String, Object> data = new HashMap<>();
                            data.put("updateType", "modifySuccess");
                            // Fired before finish so the page still receives modifyPwdChange with
                            // updateType modifySuccess.
                            mWXSDKInstance.fireGlobalEventCallback("modifyPwdChange", data);
                        }
                        finish();
                    } else {
                        toast(response.msg);
                    }
                }, error -> {
                    dismissProgressDialog();
                    // A failed call shows a generic server error and leaves the page open for
                    // another try.
                    toast(SliceApp.CONTEXT.getString(R.string.server_error));
                });
    }
}
