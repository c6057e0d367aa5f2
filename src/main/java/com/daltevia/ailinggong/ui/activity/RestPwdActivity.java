/*
 * Handles the first step of a password reset: the user enters a mobile number, asks for a
 * verification code, then submits the number with the code. Each request is signed by SignUtil
 * over the same parameters it sends, and its result is observed on the main thread so that toasts
 * and button changes can run there. A successful submit stores the returned user and auth key,
 * then hands over to ModifyPwdActivity. Each code request starts a 60-second countdown on the
 * get-code button; its subscription is kept in sub and cancelled in onDestroy.
 */
package com.daltevia.ailinggong.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.app.SliceApp;
import com.daltevia.ailinggong.net.RestClient;
import com.daltevia.ailinggong.net.SignUtil;
import com.daltevia.ailinggong.ui.base.BaseActivity;
import com.daltevia.ailinggong.util.StringUtil;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class RestPwdActivity extends BaseActivity {

  @InjectView(R.id.action_go_back) TextView actionGoBack;
  @InjectView(R.id.et_telephone) EditText etTelephone;
  @InjectView(R.id.btn_get_vcode) Button btnGetVcode;
  @InjectView(R.id.et_vcode) EditText etVCode;

  /**
   * Holds the running countdown so that onDestroy can stop its ticks from updating the button
   * after the screen is gone.
   */
  private Subscription sub;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_reset_pwd);
    // Must come after setContentView, because the view ids are looked up in the layout set there.
    ButterKnife.inject(this);
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    if (sub != null && !sub.isUnsubscribed()) {
      sub.unsubscribe();
    }
  }

  @OnClick({
      R.id.btn_next_step, R.id.action_go_back, R.id.btn_get_vcode
  }) public void onClick(View view) {
    // The number is read before the switch, so it is also read for the back button, where it goes
    // unused.
    String phoneNo = etTelephone.getText().toString();
    switch (view.getId()) {
      case R.id.btn_next_step:
        // Only the phone format is checked here; the code is sent exactly as typed.
        if (StringUtil.isMobilePhone(phoneNo)) {
          applyVCode(phoneNo, etVCode.getText().toString());
        } else {
          toast(getString(R.string.cellphone_format_err));
        }
        break;
      case R.id.action_go_back:
        finish();
        break;
      case R.id.btn_get_vcode:
        if (StringUtil.isMobilePhone(phoneNo)) {
          getVCode(phoneNo);
          // The countdown starts as soon as the request is issued, without waiting for the reply,
          // so the button is locked even when sending fails.
          colddownVCode();
        } else {
          toast(getString(R.string.cellphone_format_err));
        }
        break;
    }
  }

  private void getVCode(String cellphone) {
    // The signature covers only cellphone, which matches the one value passed to resetPwdGetVcode.
    String sig = new SignUtil.SignBuilder().put("cellphone", cellphone).build();
    RestClient.getInstance()
        .provideApi()
        .resetPwdGetVcode(cellphone, sig)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(res -> {
          if (res.ret == 0) {
            toast(getString(R.string.msg_send_success));
          } else {
            toast(res.msg);
          }
        }, e -> {
          // Throwables without a message fall back to toString, so the toast is never given a null
          // message.
          toast(e.getMessage() != null ? e.getMessage() : e.toString());
        });
  }

  private void applyVCode(String cellphone, String vCode) {
    String sig = new SignUtil.SignBuilder().put("cellphone", cellphone).put("vcode", vCode).build();
    RestClient.getInstance()
        .provideApi()
        .resetPwdApply(cellphone, vCode, sig)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(res -> {
          if (res.ret == 0) {
            // When ret is 0, detail is the User. The token is set on the client before the
            // user and key are stored.
            RestClient.getInstance().setAccessToken(res.detail.authkey);

            SliceApp.PREF.putObject("user", res.detail);
            SliceApp.PREF.putString("auth_key", res.detail.authkey);

            // Finishing before starting ModifyPwdActivity means pressing back there does not
            // return to this screen.
            finish();
            startActivity(new Intent(this, ModifyPwdActivity.class));
          } else {
            toast(res.msg);
          }
        }, e -> {
          toast(e.getMessage() != null ? e.getMessage() : e.toString());
        });
  }

  private void colddownVCode() {
    btnGetVcode.setEnabled(false);
    // The label shows 60 at once, because the first tick only arrives after one second.
    btnGetVcode.setText(getString(R.string.vcode_send_again) + "(" + 60 + ")");
    // Emits the remaining seconds (59..0) once per second
    sub = Observable.zip(Observable.timer(1, 1, TimeUnit.SECONDS), Observable.range(1, 60),
        (tick, count) -> 60 - count)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(secondsLeft -> {
          // Zero arrives on the 60th tick, when the range of 1 to 60 runs out and ends the zip; at
          // that point the button is enabled again and the bare label is restored.
          if (secondsLeft == 0) {
            btnGetVcode.setEnabled(true);
            btnGetVcode.setText(R.string.vcode_send_again);
          } else {
            btnGetVcode.setText(getString(R.string.vcode_send_again) + "(" + secondsLeft + ")");
          }
        }, e -> {
        });
  }
}
