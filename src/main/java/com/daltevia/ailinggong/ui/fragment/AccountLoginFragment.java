/*
 * Checks the password login form, sends a signed login request and passes a successful result to
 * the hosting LoginActivity. When the view is built it asks ReinForcePresenter for the captcha
 * switch. The answer comes back in getSwitch, which sets captchaRequired, shows or hides the
 * captcha row and, when the switch is on, asks CaptchaCodePresenter for an image that arrives in
 * getCodeSuccess. The login button passes through the permission dispatcher before userLogin runs.
 * userLogin copies captchaRequired once, so the request shape, its signature and the handling of a
 * failure all agree with each other.
 */
package com.daltevia.ailinggong.ui.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.app.SliceApp;
import com.daltevia.ailinggong.net.AppConfig;
import com.daltevia.ailinggong.net.RestClient;
import com.daltevia.ailinggong.net.SignUtil;
import com.daltevia.ailinggong.net.response.CaptchaCodeRes;
import com.daltevia.ailinggong.net.response.Response;
import com.daltevia.ailinggong.presenter.CaptchaCodePresenter;
import com.daltevia.ailinggong.presenter.ReinForcePresenter;
import com.daltevia.ailinggong.ui.activity.LoginActivity;
import com.daltevia.ailinggong.ui.activity.RestPwdActivity;
import com.daltevia.ailinggong.ui.base.BaseFragment;
import com.daltevia.ailinggong.util.DateUtil;
import com.daltevia.ailinggong.util.StringUtil;
import com.daltevia.ailinggong.view.ICaptchaCodeView;
import com.daltevia.ailinggong.view.IGetReinForceView;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Password login form of LoginActivity: cellphone and password, plus an image captcha when the
 * server's reinforce switch is on. Logging in needs the phone-state and storage permissions
 * (AccountLoginFragmentPermissionsDispatcher). Links lead to SMS login, registration, the forgotten
 * password screen and WeChat login.
 */
public class AccountLoginFragment extends BaseFragment implements ICaptchaCodeView, IGetReinForceView {

    /**
     * The signed cellphonetype every login sends (Android).
     */
    private static final String CELLPHONE_TYPE = "10";
    /**
     * Key for the last phone number used at login in SliceApp.PREF. onCreateView reads it to fill
     * the field, and userLogin writes it on every attempt.
     */
    static final String LAST_LOGIN_PHONE_KEY = "login_cell_phone";

    /**
     * These views are bound in onCreateView and are null before then, which is why getSwitch and
     * getCodeSuccess check them before touching the captcha views.
     */
    EditText etCellphone;
    EditText etPassword;
    LinearLayout layoutCaptcha;
    EditText etCaptchaCode;
    ImageView ivCaptchaCode;
    Button btnLogin;

    /**
     * Both presenters are created in onCreate, which runs before onCreateView uses
     * reinForcePresenter, so they exist whenever a view does.
     */
    private CaptchaCodePresenter captchaCodePresenter;
    private ReinForcePresenter reinForcePresenter;
    /**
     * True while the server asks for the image captcha on password login.
     */
    private boolean captchaRequired;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        captchaCodePresenter = new CaptchaCodePresenter(this);
        reinForcePresenter = new ReinForcePresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_account_login, container, false);
        etCellphone = view.findViewById(R.id.et_login_cellphone);
        etPassword = view.findViewById(R.id.et_login_password);
        layoutCaptcha = view.findViewById(R.id.layout_login_captcha);
        etCaptchaCode = view.findViewById(R.id.et_login_captcha);
        ivCaptchaCode = view.findViewById(R.id.iv_login_captcha);
        btnLogin = view.findViewById(R.id.btn_account_login);

        // A single listener sends every clickable view to onClick, which branches on the view id.
        View.OnClickListener listener = this::onClick;
        btnLogin.setOnClickListener(listener);
        ivCaptchaCode.setOnClickListener(listener);
        view.findViewById(R.id.tv_switch_sms_login).setOnClickListener(listener);
        view.findViewById(R.id.tv_forget_password).setOnClickListener(listener);
        view.findViewById(R.id.tv_go_register).setOnClickListener(listener);
        view.findViewById(R.id.tv_wx_login).setOnClickListener(listener);

        // The field is filled only when a non-blank number was saved earlier.
        String lastPhone = SliceApp.PREF.getString(LAST_LOGIN_PHONE_KEY);
        if (StringUtil.isNotBlank(lastPhone)) {
            etCellphone.setText(lastPhone);
        }
        // The row starts hidden and captchaRequired starts false; getSwitch changes both once the
        // switch answers.
        layoutCaptcha.setVisibility(View.GONE);
        reinForcePresenter.getReinForceSwitch();
        return view;
    }

    public void onClick(View view) {
        int id = view.getId();
        // The checks run in order and stop at the first failure. For example, a malformed phone
        // shows its toast and the password is never checked. The captcha field is checked only
        // while the switch is on.
        if (id == R.id.btn_account_login) {
            String phone = etCellphone.getText().toString().trim();
            if (!StringUtil.isMobilePhone(phone)) {
                toast(getString(R.string.cellphone_format_err));
                return;
            }
            if (StringUtil.isBlank(etPassword.getText().toString())) {
                toast(getString(R.string.password_is_blank));
                return;
            }
            if (captchaRequired && StringUtil.isBlank(etCaptchaCode.getText().toString())) {
                toast(getString(R.string.login_captcha_empty));
                return;
            }
            // The request is never sent from here directly; it goes through the permission check,
            // which leads to userLogin.
            AccountLoginFragmentPermissionsDispatcher.userLoginWithCheck(this);
        } else if (id == R.id.iv_login_captcha) {
            // Tapping the image asks for a fresh captcha.
            captchaCodePresenter.getCaptchaCode();
        } else if (id == R.id.tv_switch_sms_login) {
            loginActivity().showShortMsgLogin();
        } else if (id == R.id.tv_forget_password) {
            startActivity(new Intent(getActivity(), RestPwdActivity.class));
        } else if (id == R.id.tv_go_register) {
            loginActivity().showRegister();
        } else if (id == R.id.tv_wx_login) {
            loginActivity().loginByWeChat();
        }
    }

    /**
     * Casts the host, so this fragment assumes LoginActivity hosts it; getActivity() is null once
     * detached.
     */
    private LoginActivity loginActivity() {
        return (LoginActivity) getActivity();
    }

    /**
     * Sends the password login; reached through the permission dispatcher. Every value sent is
     * signed with the same timestamp.
     */
    void userLogin() {
        final String cellphone = etCellphone.getText().toString().trim();
        // The password is sent as typed, without trim, unlike the phone and the captcha.
        String password = etPassword.getText().toString();
        String captchaCode = etCaptchaCode.getText().toString().trim();
        // One timestamp is both signed and sent, so the signature covers the same value the server
        // receives.
        String timestamp = DateUtil.getCurrentTime();
        SignUtil.SignBuilder builder = new SignUtil.SignBuilder()
                .put("cellphone", cellphone)
                .put("cellphonetype", CELLPHONE_TYPE)
                .put("password", password);
        // The field is copied because getSwitch may change it while the request is in flight. The
        // callbacks use this copy, so a failure refreshes whatever was actually sent.
        final boolean withCaptcha = captchaRequired;
        if (withCaptcha) {
            builder.put("captchacode", captchaCode);
        }
        String sig = builder.put("timestamp", timestamp).build();

        // The captcha overload adds captchaCode before the timestamp; the other leaves it out,
        // matching what was signed.
        Observable<Response<Object>> request = withCaptcha
                ? RestClient.getInstance().provideApi().login(cellphone, CELLPHONE_TYPE, password, captchaCode, timestamp, sig)
                : RestClient.getInstance().provideApi().login(cellphone, CELLPHONE_TYPE, password, timestamp, sig);

        // The button is disabled until an answer arrives, so a second tap cannot send a duplicate
        // login.
        showProgressDialog();
        btnLogin.setEnabled(false);
        // The phone is saved before the answer comes back, so a failed attempt is remembered too.
        SliceApp.PREF.putString(LAST_LOGIN_PHONE_KEY, cellphone);
        // Results are delivered on the main thread, because the callbacks touch views and show
        // toasts.
        request.observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    dismissProgressDialog();
                    btnLogin.setEnabled(true);
                    // ret 0 means success, and detail goes to LoginActivity.onLoginSuccess; any
                    // other ret shows the server's msg.
                    if (response.ret == 0) {
                        // The fragment may already be detached when the answer arrives; in that
                        // case the success is dropped.
                        if (getActivity() != null) {
                            loginActivity().onLoginSuccess(response.detail);
                        }
                    } else {
                        toast(response.msg);
                        refreshCaptchaAfterFailure(withCaptcha);
                    }
                }, throwable -> {
                    dismissProgressDialog();
                    btnLogin.setEnabled(true);
                    // LoginActivity.errorMessage builds the toast from the throwable plus a label
                    // that carries the phone number.
                    toast(LoginActivity.errorMessage(throwable, "登录：用户手机号：" + cellphone));
                    refreshCaptchaAfterFailure(withCaptcha);
                });
    }

    /**
     * A captcha is good for one try only, so a failed login fetches a new one. Without one, the
     * server may ask for it from this failure on, so its switch is asked again.
     */
    private void refreshCaptchaAfterFailure(boolean withCaptcha) {
        if (withCaptcha) {
            // Clears the used answer so it isn't sent with the new image.
            etCaptchaCode.setText("");
            captchaCodePresenter.getCaptchaCode();
        } else {
            reinForcePresenter.getReinForceSwitch();
        }
    }

    /**
     * The permissions were refused for good: the user is sent to the app's settings page.
     */
    void onChatNeverAskAgain() {
        // Confirming the hint opens this app's details page in system settings.
        showHintDialog(new DialogDefineClick() {
            @Override
            public void defineClick() {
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
        // Hands the result to the dispatcher, which decides whether userLogin runs.
        AccountLoginFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    public void getSwitch(boolean isOpen) {
        // The flag is set before the view check, so it still governs validation and the next login
        // when no view is bound.
        captchaRequired = isOpen;
        if (layoutCaptcha == null) {
            return;
        }
        layoutCaptcha.setVisibility(isOpen ? View.VISIBLE : View.GONE);
        if (isOpen) {
            // Turning the switch on also fetches the first image.
            captchaCodePresenter.getCaptchaCode();
        }
    }

    /**
     * Keeps the captcha token for the request header (RestClient sends it as
     * SJ-CaptChacode-Token) and shows the image, which comes base64-encoded.
     */
    @Override
    public void getCodeSuccess(CaptchaCodeRes captchaCode) {
        if (captchaCode == null) {
            return;
        }
        // The token is stored even when the image is missing or undecodable, because the request
        // header needs it regardless.
        SliceApp.PREF.putString(AppConfig.SJ_CaptChacode_Token, captchaCode.SJ_CaptchaCode_Token);
        if (ivCaptchaCode == null || StringUtil.isBlank(captchaCode.imgdata)) {
            return;
        }
        String data = captchaCode.imgdata;
        int comma = data.indexOf(',');
        // Strips a data URL prefix: "data:image/png;base64,QUJD" becomes "QUJD". A string not
        // starting with "data:" is decoded whole.
        if (data.startsWith("data:") && comma > 0) {
            data = data.substring(comma + 1);
        }
        try {
            // Base64.decode throws IllegalArgumentException on bad input, which clears the image.
            // Bytes that are not an image make decodeByteArray return null, which also leaves it
            // empty.
            byte[] bytes = Base64.decode(data, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            ivCaptchaCode.setImageBitmap(bitmap);
        } catch (IllegalArgumentException e) {
            ivCaptchaCode.setImageBitmap(null);
        }
    }
}
