/*
 * Hosts the Weex page rendered from account-show.js and reacts to bus events from that page. Those
 * events either open the bank or Alipay edit screens, or open an SMS verification dialog that must
 * succeed before the bank or ID card editor is shown. Requests for and checks of the code are
 * signed and sent through RestClient, and results are handled on the main thread. When either edit
 * screen returns RESULT_OK, the current user is pushed back to the Weex page as a global event.
 * The dialog, the chosen target ("bank" or "idCard") and the countdown subscription are shared
 * between the dialog handlers and the network callbacks.
 */
package com.daltevia.ailinggong.ui.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.app.AppEvent;
import com.daltevia.ailinggong.app.BizLogic;
import com.daltevia.ailinggong.app.SliceApp;
import com.daltevia.ailinggong.net.RestClient;
import com.daltevia.ailinggong.net.SignUtil;
import com.daltevia.ailinggong.net.model.User;
import com.daltevia.ailinggong.ui.base.PickPhotoActivity;
import com.daltevia.ailinggong.util.BusProvider;
import com.daltevia.ailinggong.util.DateUtil;
import com.daltevia.ailinggong.util.StringUtil;
import com.daltevia.ailinggong.view.IJsRenderListener;
import com.squareup.otto.Subscribe;
import com.taobao.weex.WXSDKInstance;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class ShowBankActivity extends PickPhotoActivity implements IJsRenderListener {

    /**
     * Both request codes get the same treatment in onActivityResult; they only mark which editor
     * was launched.
     */
    public static final int REQUEST_CODE_UPDATE_BANK = 14001;
    public static final int REQUEST_CODE_UPDATE_ALIPAY = 14002;

    RelativeLayout showBankView;

    private AlertDialog alertDialog;
    /**
     * Set by onShowBankViewEvent just before smsVerfiy, and read in applyVCode after the code is
     * accepted to pick the editor to open.
     */
    private String openBankorIdCard;

    private TextView tvVcode= null;
    /**
     * Kept so onDestroy can stop a countdown that is still running.
     */
    private Subscription colddownSubscription;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_bank);
        ButterKnife.inject(this);
        // Registration is what routes ShowBankEvent to onShowBankViewEvent, and it is paired with
        // the unregister in onDestroy.
        BusProvider.getInstance().register(this);
        // The rendered view comes back through this activity's onViewCreated, which is what sets
        // mWXSDKInstance.
        renderJs("account-show.js", null, "显示银行卡", this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled returns and other request codes leave the Weex page untouched. A refresh sends
        // the whole current user under the "userinfo" key.
        if (resultCode == RESULT_OK && (requestCode == REQUEST_CODE_UPDATE_BANK || requestCode == REQUEST_CODE_UPDATE_ALIPAY)) {
            User userinfo = BizLogic.getCurrentUser();
            Map<String, Object> params = new HashMap<>();
            params.put("userinfo",userinfo);
            // Depends on onViewCreated having run, because mWXSDKInstance is only assigned there.
            mWXSDKInstance.fireGlobalEventCallback("userInfoChange",params);
        }
    }

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        this.mWXSDKInstance = instance;
        // showBankView must already be bound by ButterKnife.inject in onCreate.
        showBankView.addView(view);
    }

    @Override
    public void onDestroy() {
        BusProvider.getInstance().unregister(this);
        if (colddownSubscription != null) {
            colddownSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    public void OnClick(View view) {
        if (view.getId() == R.id.action_go_back) {
            finish();
        }
    }

    @Subscribe
    public void onShowBankViewEvent(AppEvent.ShowBankEvent event) {
        // Blank event types and types not matched below are ignored.
        if (StringUtil.isBlank(event.eventType))
            return;
        if(event.eventType.equals("modifyBank")){
            startActivityForResult(new Intent(ShowBankActivity.this, UpdateBankActivity.class),REQUEST_CODE_UPDATE_BANK);
        }else if (event.eventType.equals("verifyModifyBank")) {
            openBankorIdCard = "bank";
            smsVerfiy();
        } else if (event.eventType.equals("verifyModifyIdCard")) {
            openBankorIdCard = "idCard";
            smsVerfiy();
        } else if (event.eventType.equals("openAlipayAccount")) {
            startActivityForResult(new Intent(ShowBankActivity.this, UpdateAliPayActivity.class),REQUEST_CODE_UPDATE_ALIPAY);
        }

    }


    /**
     * Builds a new dialog on each call and stores it in alertDialog so applyVCode can dismiss it
     * after a successful check.
     */
    public void smsVerfiy() {
        final Button btnVcode;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(ShowBankActivity.this);
        View alipayInputView = inflater.inflate(R.layout.dialog_password_verification, null);
        TextView tvPhoneNo = (TextView) alipayInputView.findViewById(R.id.et_telephone);
        btnVcode = (Button) alipayInputView.findViewById(R.id.btn_get_vcode);
        tvVcode = (TextView) alipayInputView.findViewById(R.id.et_vcode);
        Button cancelButton = (Button) alipayInputView.findViewById(R.id.dialog_cancel);
        Button sureButton = (Button) alipayInputView.findViewById(R.id.dialog_define);
        builder.setView(alipayInputView);
        builder.setCancelable(true);
        alertDialog = builder.create();
        alertDialog.show();
        tvPhoneNo.setText(BizLogic.getCurrentUser().cellphone);
        // The number comes from the logged-in user and is made non-focusable, so codes are always
        // requested for and checked against the account's own phone.
        tvPhoneNo.setFocusable(false);

        // The countdown starts before the request is sent and runs whatever the server answers.
        btnVcode.setOnClickListener(v -> {
            colddownVCode(btnVcode);
            getVCode(tvPhoneNo.getText().toString().trim());
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty or whitespace-only code only shows a prompt, and no request is made.
                if (tvVcode.getText().toString().trim().length()<1) {
                    toast(SliceApp.CONTEXT.getString(R.string.text_please_writecode));
                } else {
                    applyVCode(tvPhoneNo.getText().toString().trim(), tvVcode.getText().toString().trim());
                }
            }
        });

    }

    private void colddownVCode(final Button btnVcode) {
        btnVcode.setEnabled(false);
        btnVcode.setText(getString(R.string.vcode_send_again) + "(60)");
        // Each timer tick is paired with the next number from 1 to 60 and mapped to 60 - count.
        // After 1 s the button shows 59, after 2 s it shows 58, and so on. On the 60th tick 0
        // arrives, range is exhausted and zip completes.
        colddownSubscription = Observable.zip(Observable.timer(1, 1, TimeUnit.SECONDS), Observable.range(1, 60),
                (tick, count) -> 60 - count).observeOn(AndroidSchedulers.mainThread()).subscribe(secondsLeft -> {
                    // 0 is the last value and restores the plain label and enabled state.
                    if (secondsLeft == 0) {
                        btnVcode.setEnabled(true);
                        btnVcode.setText(R.string.vcode_send_again);
                    } else {
                        btnVcode.setText(getString(R.string.vcode_send_again) + "(" + String.valueOf(secondsLeft) + ")");
                    }
                }, throwable -> {
                });
    }


    private void applyVCode(final String tele_phone, final String vcode) {
        String timestamp = DateUtil.getCurrentTime();
        // The signature covers the same phone, code and timestamp that are sent with the request.
        String sign = new SignUtil.SignBuilder()
                .put("cellphone", tele_phone)
                .put("vcode",vcode)
                .put("timestamp",timestamp)
                .build();
        RestClient.getInstance().provideApi()
                .updateBankApply(tele_phone, vcode, timestamp,sign)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // ret 0 means the code was accepted. Any other value shows the server's msg.
                    if (response.ret == 0) {
                        alertDialog.dismiss();
                        // The bank editor is started for a result so its RESULT_OK refreshes the
                        // Weex page. The ID card editor is started without a result, so no refresh
                        // follows it.
                        if (StringUtil.isNotBlank(openBankorIdCard) && openBankorIdCard.equals("bank")) {
                            if(alertDialog!=null && alertDialog.isShowing())
                                alertDialog.dismiss();
                            startActivityForResult(new Intent(ShowBankActivity.this, UpdateBankActivity.class),REQUEST_CODE_UPDATE_BANK);
                        } else if ("idCard".equals(openBankorIdCard)) {
                            startActivity(new Intent(ShowBankActivity.this, UpdateIdCardActivity.class));
                        }
                    } else {
                        toast(response.msg);
                    }
                }, throwable -> toast("请检查网络!"));
    }

    //获取传入手机号码的验证码
    private void getVCode(final String mobile) {
        String timestamp = DateUtil.getCurrentTime();
        // This signature covers only the phone number and timestamp, matching the getVcode
        // arguments.
        String sign = new SignUtil.SignBuilder()
                .put("cellphone", mobile)
                .put("timestamp",timestamp)
                .build();
        RestClient.getInstance().provideApi()
                .getVcode(mobile,timestamp,sign)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.ret == 0) {
                        toast(getString(R.string.msg_send_success));
                    } else {
                        toast(response.msg);
                    }
                }, throwable -> toast("验证发送失败，请检查网络"));
    }

}
