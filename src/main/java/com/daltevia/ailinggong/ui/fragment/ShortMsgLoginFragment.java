/*
 * Drives the SMS code login screen. A tap on the get-code button checks the number format, asks
 * RegisterPresenter for a code and locks the button for a 60 s countdown. A tap on the login
 * button checks the number and the code, then goes through
 * ShortMsgLoginFragmentPermissionsDispatcher, which calls userLogin once the permissions are
 * granted or onChatNeverAskAgain when they are refused for good. userLogin signs and posts the
 * request and hands a successful result to LoginActivity.onLoginSuccess. The countdown and the
 * login call are kept as subscriptions, so onDestroyView can cancel them before the views go away.
 */
package com.daltevia.ailinggong.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.app.SliceApp;
import com.daltevia.ailinggong.net.RestClient;
import com.daltevia.ailinggong.net.SignUtil;
import com.daltevia.ailinggong.presenter.RegisterPresenter;
import com.daltevia.ailinggong.ui.activity.LoginActivity;
import com.daltevia.ailinggong.ui.base.BaseFragment;
import com.daltevia.ailinggong.util.DateUtil;
import com.daltevia.ailinggong.util.StringUtil;
import com.daltevia.ailinggong.view.IRegisterView;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * SMS code login form of LoginActivity: the user asks for a code (sent through
 * RegisterPresenter.getVCode, with a 60 s cool-down) and logs in with cellphone and code; an
 * unknown number is registered by the server on the way. Logging in needs the phone-state and
 * storage permissions (ShortMsgLoginFragmentPermissionsDispatcher).
 */
public class ShortMsgLoginFragment extends BaseFragment implements IRegisterView {

    /**
     * The logintype of an SMS code login on /login.
     */
    private static final String LOGIN_TYPE_VCODE = "vcode";

    /**
     * Bound in onCreateView and package-visible; the click handlers and userLogin read them, so
     * none of these may run before the view exists.
     */
    EditText etCellphone;
    EditText etVCode;
    Button btnGetVcode;
    Button btnLogin;

    /**
     * Created in onCreate with this fragment as its view, so its results come back through
     * sendVCodeSuccess, sendVCodeFaild and registerFail.
     */
    private RegisterPresenter presenter;
    /**
     * sub is the countdown of the get-code button and loginSub is the pending login call; both are
     * cancelled in onDestroyView so that no late callback touches the destroyed views.
     */
    private Subscription sub;
    private Subscription loginSub;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new RegisterPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_short_msg_login, container, false);
        etCellphone = view.findViewById(R.id.et_sms_cellphone);
        etVCode = view.findViewById(R.id.et_sms_vcode);
        btnGetVcode = view.findViewById(R.id.btn_sms_get_vcode);
        btnLogin = view.findViewById(R.id.btn_sms_login);

        View.OnClickListener listener = this::onClick;
        btnGetVcode.setOnClickListener(listener);
        btnLogin.setOnClickListener(listener);
        view.findViewById(R.id.tv_switch_account_login).setOnClickListener(listener);
        view.findViewById(R.id.tv_sms_go_register).setOnClickListener(listener);
        view.findViewById(R.id.tv_sms_wx_login).setOnClickListener(listener);

        // Prefills the number that userLogin stored under the key owned by AccountLoginFragment; a
        // blank value leaves the field empty.
        String lastPhone = SliceApp.PREF.getString(AccountLoginFragment.LAST_LOGIN_PHONE_KEY);
        if (StringUtil.isNotBlank(lastPhone)) {
            etCellphone.setText(lastPhone);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        if (sub != null && !sub.isUnsubscribed()) {
            sub.unsubscribe();
        }
        if (loginSub != null && !loginSub.isUnsubscribed()) {
            loginSub.unsubscribe();
        }
        super.onDestroyView();
    }

    public void onClick(View view) {
        int id = view.getId();
        // Trimmed, so spaces typed around the number do not fail the format checks below.
        String phone = etCellphone.getText().toString().trim();
        if (id == R.id.btn_sms_get_vcode) {
            if (StringUtil.isMobilePhone(phone)) {
                presenter.getVCode(phone);
                // The countdown starts right after the request is handed to the presenter, before
                // its answer arrives.
                colddownVCode();
            } else {
                toast(getString(R.string.cellphone_format_err));
            }
        } else if (id == R.id.btn_sms_login) {
            if (!StringUtil.isMobilePhone(phone)) {
                toast(getString(R.string.cellphone_format_err));
                return;
            }
            if (StringUtil.isBlank(etVCode.getText().toString())) {
                toast(getString(R.string.vcode_empty));
                return;
            }
            // Does not call userLogin directly: the dispatcher checks the permissions first, may
            // ask for them, and then calls userLogin or onChatNeverAskAgain.
            ShortMsgLoginFragmentPermissionsDispatcher.userLoginWithCheck(this);
        } else if (id == R.id.tv_switch_account_login) {
            loginActivity().showAccountLogin();
        } else if (id == R.id.tv_sms_go_register) {
            loginActivity().showRegister();
        } else if (id == R.id.tv_sms_wx_login) {
            loginActivity().loginByWeChat();
        }
    }

    private LoginActivity loginActivity() {
        // The cast expects LoginActivity as host; getActivity is null once the fragment is
        // detached, which is why the login callback checks it first.
        return (LoginActivity) getActivity();
    }

    /**
     * Sends the SMS code login; reached through the permission dispatcher. Every value sent is
     * signed with the same timestamp.
     */
    void userLogin() {
        final String cellphone = etCellphone.getText().toString().trim();
        String vcode = etVCode.getText().toString().trim();
        String timestamp = DateUtil.getCurrentTime();
        // The signature covers exactly the four values passed to vCodeLogin below, under the names
        // logintype, cellphone, vcode and timestamp, so both must change together.
        String sig = new SignUtil.SignBuilder()
                .put("logintype", LOGIN_TYPE_VCODE)
                .put("cellphone", cellphone)
                .put("vcode", vcode)
                .put("timestamp", timestamp)
                .build();
        showProgressDialog();
        // Stays disabled until one of the two callbacks re-enables it, so a second tap cannot send
        // a second request meanwhile.
        btnLogin.setEnabled(false);
        // Stored before the answer arrives, so the number is prefilled next time even if this
        // login fails.
        SliceApp.PREF.putString(AccountLoginFragment.LAST_LOGIN_PHONE_KEY, cellphone);
        // Kept in loginSub so onDestroyView can cancel it; results are delivered on the main
        // thread because both callbacks touch views.
        loginSub = RestClient.getInstance().provideApi()
                .vCodeLogin(LOGIN_TYPE_VCODE, cellphone, vcode, timestamp, sig)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    dismissProgressDialog();
                    btnLogin.setEnabled(true);
                    // ret 0 is success; any other value shows the server's msg and the user stays
                    // on this form.
                    if (response.ret == 0) {
                        // The activity may be gone by the time the answer arrives.
                        if (getActivity() != null) {
                            loginActivity().onLoginSuccess(response.detail);
                        }
                    } else {
                        toast(response.msg);
                    }
                }, throwable -> {
                    dismissProgressDialog();
                    btnLogin.setEnabled(true);
                    // Failures of the call itself: LoginActivity.errorMessage builds the toast
                    // text from the throwable and a label naming this flow and the number.
                    toast(LoginActivity.errorMessage(throwable, "验证码登录：用户手机号：" + cellphone));
                });
    }

    /**
     * The permissions were refused for good: the user is sent to the app's settings page.
     */
    void onChatNeverAskAgain() {
        showHintDialog(new DialogDefineClick() {
            @Override
            public void defineClick() {
                // The dialog button can still be tapped after the fragment is detached, when there
                // is no activity to start settings from.
                if (getActivity() != null) {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", getActivity().getPackageName(), null));
                    startActivity(intent);
                }
            }
        }, SliceApp.CONTEXT.getString(R.string.text_daltevia_hint), getString(R.string.login_permission_denied),
                getString(R.string.login_go_setting), true);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded so the dispatcher can finish a request begun by userLoginWithCheck, calling
        // userLogin on grant.
        ShortMsgLoginFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    public void sendVCodeSuccess() {
        toast(getString(R.string.msg_send_success));
    }

    @Override
    public void sendVCodeFaild(String msg) {
        toast(msg);
    }

    /**
     * Only registration reports this; this form never registers by itself.
     */
    @Override
    public void registerFail() {
    }

    /**
     * The button stays disabled for 60 s, counting down in its label.
     */
    private void colddownVCode() {
        btnGetVcode.setEnabled(false);
        btnGetVcode.setText(getString(R.string.vcode_send_again) + "(60)");
        // timer(1, 1, SECONDS) ticks every second starting after one second, and range(1, 60)
        // numbers the ticks. zip therefore emits 59, 58 and so on down to 0, then completes when
        // the range ends; the label already shows (60) before the first tick.
        sub = Observable.zip(Observable.timer(1, 1, TimeUnit.SECONDS), Observable.range(1, 60),
                (tick, elapsedSeconds) -> 60 - elapsedSeconds)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(secondsLeft -> {
                    // At 0 the full 60 s have passed, so the button is enabled again and its plain
                    // label is restored.
                    if (secondsLeft == 0) {
                        btnGetVcode.setEnabled(true);
                        btnGetVcode.setText(R.string.vcode_send_again);
                    } else {
                        btnGetVcode.setText(getString(R.string.vcode_send_again) + "(" + secondsLeft + ")");
                    }
                }, throwable -> {
                });
    }
}
