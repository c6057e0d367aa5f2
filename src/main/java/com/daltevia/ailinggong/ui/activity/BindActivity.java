/*
 * Binds a phone number with a verification code, reached either from login with third-party tokens
 * in the intent or from the profile with the "entrance" extra set to "userinfo". onCreate reads
 * the intent extras once into fields, and onClick validates input before it either requests a code
 * through RegisterPresenter, starting a 60-second countdown on the code button, or calls bind on
 * BindPresenter. The presenters report back through the IRegisterView and IBindView callbacks.
 * bindSuccess then chooses between returning RESULT_OK, opening MainActivity, or asking a new user
 * for their registration channel. The countdown subscription is kept in a field so onDestroy can
 * cancel it.
 */
package com.daltevia.ailinggong.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.app.BizLogic;
import com.daltevia.ailinggong.app.SliceApp;
import com.daltevia.ailinggong.net.AppConfig;
import com.daltevia.ailinggong.net.model.User;
import com.daltevia.ailinggong.presenter.BindPresenter;
import com.daltevia.ailinggong.presenter.RegisterPresenter;
import com.daltevia.ailinggong.ui.base.BaseActivity;
import com.daltevia.ailinggong.ui.widget.BottomChannelsDialog;
import com.daltevia.ailinggong.util.StringUtil;
import com.daltevia.ailinggong.view.IBindView;
import com.daltevia.ailinggong.view.IRegisterView;
import com.umeng.analytics.MobclickAgent;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class BindActivity extends BaseActivity implements IRegisterView, IBindView {
    /**
     * Intent extra keys: a caller starting this screen puts the token, ids and user JSON under
     * these names, and an ENTRANCE value of "userinfo" selects the profile flow.
     */
    public static final String ENTRANCE = "entrance";
    public static final String SJ_TOKEN_KEY = "sj_token_key";
    public static final String UNIONID_KEY = "unionid";
    public static final String OPENID_KEY = "openid";

    public static final String WX_USERINFO_JSON_KEY = "wx_userinfo_json";

    /**
     * These are package-visible rather than private because BindActivity$$ViewInjector assigns
     * them directly during ButterKnife.inject.
     */
    EditText etPhone;
    EditText etVCode;
    TextView tvGetVcode;
    TextView registerNotice;

    private RegisterPresenter registerPresenter;
    private BindPresenter presenter;

    private String unionid;

    private String sjToken;
    private String openid;
    private String wxUserJson;

    /**
     * Holds the countdown subscription from colddownVCode and stays null until a code is first
     * requested.
     */
    private Subscription sub;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind);
        // Must run right after setContentView and before setRegisterNotice or any field access,
        // since the view fields are null until injection.
        ButterKnife.inject(this);
        registerPresenter = new RegisterPresenter(this);
        setRegisterNotice();
        // Each extra is null when the caller did not supply it, and the values are passed as they
        // are to every bind call.
        sjToken = getIntent().getStringExtra(BindActivity.SJ_TOKEN_KEY);
        unionid = getIntent().getStringExtra(BindActivity.UNIONID_KEY);
        openid = getIntent().getStringExtra(BindActivity.OPENID_KEY);
        wxUserJson = getIntent().getStringExtra(BindActivity.WX_USERINFO_JSON_KEY);
        presenter = new BindPresenter(this);
        String entrance = getIntent().getStringExtra(ENTRANCE);
        if (entrance != null && entrance.equals("userinfo")) {
            User user = BizLogic.getCurrentUser();
            // Masks the middle of the stored number, so "13812345678" becomes "138****5678". The
            // number must be at least seven characters long, otherwise substring throws. The field
            // is then disabled so the masked text cannot be edited, and code requests and bind
            // read user.cellphone instead of this text.
            String cellphone = user.cellphone.substring(0, 3) + "****" + user.cellphone.substring(7, user.cellphone.length());
            etPhone.setText(cellphone);
            etPhone.setEnabled(false);
            registerNotice.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        // Stops the countdown so its main-thread callback no longer touches tvGetVcode once the
        // activity is destroyed.
        if (sub != null && !sub.isUnsubscribed()) {
            sub.unsubscribe();
        }
        super.onDestroy();
    }

    /**
     * Shared click handler for the back, bind and get-code views, told apart by id;
     * BindActivity$$ViewInjector attaches the listeners.
     */
    public void onClick(View view) {
        if (view.getId() == R.id.action_go_back) {
            finish();
        } else if (view.getId() == R.id.btn_bind) {
            // Checks run in order: number present, number format, code present. The first failure
            // shows its toast and stops. The profile entrance shows the stored number masked, so
            // its format is not checked there.
            if (StringUtil.isBlank(etPhone.getText().toString())) {
                toast(getString(R.string.telephone_number));
                return;
            }
            if (!"userinfo".equals(getIntent().getStringExtra(ENTRANCE)) && !StringUtil.isMobilePhone(etPhone.getText().toString())) {
                toast(getString(R.string.cellphone_format_err));
                return;
            }
            if (StringUtil.isBlank(etVCode.getText().toString())) {
                toast(getString(R.string.vcode_empty));
                return;
            }
            bind();
        } else if (view.getId() == R.id.tv_get_vcode) {
            // Requesting a code needs a non-blank field even in the profile flow, where the field
            // holds the masked number.
            if (StringUtil.isBlank(etPhone.getText().toString())) {
                toast(getString(R.string.telephone_number));
                return;
            }

            // 有userInfo 说明是个人中心入口的 绑定手机号， 不需要检验手机号格式是否正确
            String entrance = getIntent().getStringExtra(ENTRANCE);
            // The code request goes to the real stored number, not to the masked text in the
            // field.
            if (entrance != null && entrance.equals("userinfo")) {
                User user = BizLogic.getCurrentUser();
                registerPresenter.getVCode(user.cellphone);
                colddownVCode();
                return;
            }

            // Only a number that passes the format check gets a request and a countdown; otherwise
            // the button stays enabled.
            if (StringUtil.isMobilePhone(etPhone.getText().toString())) {
                registerPresenter.getVCode(etPhone.getText().toString());
                colddownVCode();
            } else {
                toast(getString(R.string.cellphone_format_err));
            }
        }
    }

    private void setRegisterNotice() {
        String registerNoticeText = "未注册爱零工的手机号，登录时将自动注册并代表您已经同意《爱零工注册协议》";
        SpannableStringBuilder style = new SpannableStringBuilder(registerNoticeText);
        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue_text_color)), 27, style.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        registerNotice.setText(style);
        SpannableString stringSpan = new SpannableString(registerNoticeText);
        // The clickable span covers character 27 to the end of the notice, and tapping it opens
        // the user terms page under the app web host in WebviewActivity. updateDrawState keeps the
        // blue color and drops the default underline.
        stringSpan.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                startActivity(WebviewActivity.getStartIntent(BindActivity.this, AppConfig.webHost.getAppWebHost() + "/public/user_term.html"));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.blue_text_color));
                ds.setUnderlineText(false);
            }
        }, 27, stringSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        registerNotice.setText(stringSpan);
        // LinkMovementMethod is needed for the ClickableSpan to receive taps, and the transparent
        // highlight hides the press color.
        registerNotice.setMovementMethod(LinkMovementMethod.getInstance());
        registerNotice.setHighlightColor(Color.TRANSPARENT);
    }

    @Override
    public void sendVCodeSuccess() {
        toast(getString(R.string.msg_send_success));
    }

    @Override
    public void sendVCodeFaild(String msg) {
        // Shows the server's message in a hint dialog whose confirm handler is empty.
        showHintDialog(new DialogDefineClick() {
            @Override
            public void defineClick() {

            }
        }, SliceApp.CONTEXT.getString(R.string.text_daltevia_hint), msg, "我知道了", true);
    }

    @Override
    public void saveRegisterFromSuccess() {
        // Opens the main screen and finishes this one, the same exit as skipping the channel
        // dialog.
        Intent intent = new Intent(BindActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void registerFail() {
    }

    private void colddownVCode() {
        tvGetVcode.setEnabled(false);
        // The label shows (60) at once, before the first timer tick.
        tvGetVcode.setText(getString(R.string.vcode_send_again) + "(60)");
        // timer(1, 1, SECONDS) ticks every second after a one-second delay, and range(1, 60)
        // supplies 60 values. zip pairs them, so the stream emits 59, 58, ... 0, one per second,
        // and completes after the 60th. Disabling the button first keeps a second tap from
        // starting another countdown and overwriting sub.
        sub = Observable.zip(Observable.timer(1, 1, TimeUnit.SECONDS), Observable.range(1, 60), (aLong, integer) -> 60 - integer)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(secondsLeft -> {
                    // At 0 the button is enabled again and the label drops the count.
                    if (secondsLeft == 0) {
                        tvGetVcode.setEnabled(true);
                        tvGetVcode.setText(R.string.vcode_send_again);
                    } else {
                        tvGetVcode.setText(getString(R.string.vcode_send_again) + "(" + String.valueOf(secondsLeft) + ")");
                    }
                }, throwable -> {
                });
    }

    @Override
    public void noBind() {

    }

    private void bind() {
        // The profile flow sends the stored number because the field holds the masked one, while
        // the login flow sends the typed number. Both pass the intent extras, which may be null.
        String entrance = getIntent().getStringExtra(ENTRANCE);
        if (entrance != null && entrance.equals("userinfo")) {
            User user = BizLogic.getCurrentUser();
            presenter.bind(sjToken, unionid, openid, wxUserJson, user.cellphone, etVCode.getText().toString());
        } else {
            presenter.bind(sjToken, unionid, openid, wxUserJson, etPhone.getText().toString(), etVCode.getText().toString());
        }
    }

    @Override
    public void bindSuccess() {
        String entrance = getIntent().getStringExtra(ENTRANCE);
        if (entrance != null && entrance.equals("userinfo")) {
            // The profile flow returns RESULT_OK with an empty intent to the screen that started
            // this one for a result.
            setResult(RESULT_OK, new Intent());
            finish();
        } else {
            // from login 需要统计注册进入的哪个渠道
            MobclickAgent.onEvent(this, "um_function_bind_user_click");
            // 登陆成功需要判断是否是新人
            User user = BizLogic.getCurrentUser();
            // A new user is asked for a registration channel before reaching the main screen, and
            // other users go there directly.
            if (user.newbie) {
                inputRegisterFrom();
            } else {
                Intent intent = new Intent(BindActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        }
    }

    private void inputRegisterFrom() {
        // The last entry is the free-text option, and its position is checked in onCompleteClick.
        final List<String> channels = Arrays.asList("应用市场搜索", "他人推荐", "小红书", "抖音", "贴吧", "微博", "群聊", "朋友圈", "其他");
        new BottomChannelsDialog(BindActivity.this, channels, new BottomChannelsDialog.OnClickListener() {
            @Override
            public void onSkipClick() {
                Intent intent = new Intent(BindActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
                Log.d("-------------------", "onSkipClick()");
            }

            @Override
            public void onCompleteClick(int position, String otherChannel) {
                Log.d("---------------", "onSkipClick() position:" + position + " context:" + otherChannel);
                String from = channels.get(position);
                // For the last position the typed text replaces the label, so position 8 sends
                // otherChannel while position 1 sends "他人推荐".
                if (position == channels.size() - 1) {
                    from = otherChannel;
                }
                registerPresenter.registerFrom(from);
            }
        }).show();
    }

    @Override
    public void serverExecption(String message) {
        // Retries bind only when the field holds a well-formed number and a non-blank code. This
        // retry always sends the field text, not the stored number.
        if (presenter != null && StringUtil.isMobilePhone(etPhone.getText().toString()) && StringUtil.isNotBlank(etVCode.getText().toString())) {
            presenter.bind(sjToken, unionid, openid, wxUserJson, etPhone.getText().toString(), etVCode.getText().toString());
        }
    }
}
