/*
 * Lets the signed-in user enter a new password twice and submit it to the server. onCreate sets
 * the layout and calls ButterKnife.inject, which fills the view fields and wires the forwarding
 * listeners. It then adds a second watcher on the first field that paints a three-segment strength
 * bar. onTextChanged enables the reset button only while the two fields match, and onClick checks
 * the match again before calling modifyPassword. That method signs the user id, password and
 * timestamp, posts them, and opens MainActivity on success.
 */
package com.daltevia.ailinggong.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.app.BizLogic;
import com.daltevia.ailinggong.app.SliceApp;
import com.daltevia.ailinggong.net.RestClient;
import com.daltevia.ailinggong.net.SignUtil;
import com.daltevia.ailinggong.net.model.User;
import com.daltevia.ailinggong.ui.base.BaseActivity;
import com.daltevia.ailinggong.util.AndroidUtil;
import com.daltevia.ailinggong.util.DateUtil;
import com.daltevia.ailinggong.util.StringUtil;

import rx.android.schedulers.AndroidSchedulers;

public class ModifyPwdActivity extends BaseActivity {

    /**
     * These fields stay null until ButterKnife.inject fills them in onCreate, so no code may use
     * them before that call.
     */
    EditText etPassword;
    EditText etPassword2;
    Button btnResetPwd;
    TextView tvPWWeak;
    TextView tvPWWeakText;
    TextView tvPWCentre;
    TextView tvPWCentreText;
    TextView tvPWForte;
    TextView tvPWForteText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_pwd);
        // This call must follow setContentView, because the views are looked up in that layout.
        // After it, etPassword carries two watchers: the injected match check and the strength
        // watcher added below.
        ButterKnife.inject(this);
        // Updates the strength indicator while the first password is typed
        etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only levels 0 to 3 are handled; any other value leaves the bar as it was. For
                // example, level 2 colors the middle segment color_base, shows its label, and
                // resets the other two segments.
                int level = AndroidUtil.checkPassWordStrength(s);
                // Level 0 hides all three labels and paints every segment in the neutral
                // color_progress_bg1.
                if (level == 0) {
                    tvPWWeakText.setVisibility(View.INVISIBLE);
                    tvPWCentreText.setVisibility(View.INVISIBLE);
                    tvPWForteText.setVisibility(View.INVISIBLE);
                    tvPWWeak.setBackgroundColor(SliceApp.CONTEXT.getResources().getColor(R.color.color_progress_bg1));
                    tvPWCentre.setBackgroundColor(SliceApp.CONTEXT.getResources().getColor(R.color.color_progress_bg1));
                    tvPWForte.setBackgroundColor(SliceApp.CONTEXT.getResources().getColor(R.color.color_progress_bg1));
                } else if (level == 1) {
                    tvPWWeakText.setVisibility(View.VISIBLE);
                    tvPWCentreText.setVisibility(View.INVISIBLE);
                    tvPWWeak.setBackgroundColor(SliceApp.CONTEXT.getResources().getColor(R.color.color_bg_red));
                    tvPWCentre.setBackgroundColor(SliceApp.CONTEXT.getResources().getColor(R.color.color_progress_bg1));
                    tvPWForteText.setVisibility(View.INVISIBLE);
                    tvPWForte.setBackgroundColor(SliceApp.CONTEXT.getResources().getColor(R.color.color_progress_bg1));
                } else if (level == 2) {
                    tvPWWeakText.setVisibility(View.INVISIBLE);
                    tvPWCentreText.setVisibility(View.VISIBLE);
                    tvPWWeak.setBackgroundColor(SliceApp.CONTEXT.getResources().getColor(R.color.color_progress_bg1));
                    tvPWCentre.setBackgroundColor(SliceApp.CONTEXT.getResources().getColor(R.color.color_base));
                    tvPWForteText.setVisibility(View.INVISIBLE);
                    tvPWForte.setBackgroundColor(SliceApp.CONTEXT.getResources().getColor(R.color.color_progress_bg1));
                } else if (level == 3) {
                    tvPWWeakText.setVisibility(View.INVISIBLE);
                    tvPWCentreText.setVisibility(View.INVISIBLE);
                    tvPWWeak.setBackgroundColor(SliceApp.CONTEXT.getResources().getColor(R.color.color_progress_bg1));
                    tvPWCentre.setBackgroundColor(SliceApp.CONTEXT.getResources().getColor(R.color.color_progress_bg1));
                    tvPWForteText.setVisibility(View.VISIBLE);
                    tvPWForte.setBackgroundColor(SliceApp.CONTEXT.getResources().getColor(R.color.color_correct_green));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Both password fields call this on every edit. Blank text disables the button.
     * Otherwise the button is enabled only when both fields are equal.
     */
    public void onTextChanged(CharSequence s) {
        // Only the text of the field just edited is tested for blankness, and the match check then
        // compares both fields. Example: if etPassword holds "ab" and etPassword2 is edited to
        // "ab", the button is enabled; if it is edited to "a", the button is disabled. If the
        // edited field is cleared, the button is disabled.
        if (StringUtil.isNotBlank(s.toString())) {
            if (etPassword.getText().toString().equals(etPassword2.getText().toString())) {
                btnResetPwd.setEnabled(true);
            } else {
                btnResetPwd.setEnabled(false);
            }
        } else {
            btnResetPwd.setEnabled(false);
        }
    }

    public void onClick(View view) {
        // Equality is checked again here so the submit does not rest on the button state alone. An
        // enabled button alone does not show that the fields match.
        if (etPassword.getText().toString().equals(etPassword2.getText().toString())) {
            modifyPassword(etPassword.getText().toString());
        } else {
            toast(getString(R.string.two_password_different));
        }
    }

    private void modifyPassword(String password) {
        // The timestamp is taken once and used both in the sign and as a request parameter, so the
        // two always carry the same value.
        String timestamp = DateUtil.getCurrentTime();
        User user = BizLogic.getCurrentUser();
        SignUtil.SignBuilder signBuilder = new SignUtil.SignBuilder();
        signBuilder.put("userid", user.userid).put("password", password).put("timestamp", timestamp);
        // The sign covers exactly userid, password and timestamp, the same values passed alongside
        // it to modifyPassword.
        String sign = signBuilder.build();
        // observeOn moves the result to the main thread, because the callbacks call toast and
        // startActivity.
        RestClient.getInstance().provideApi().modifyPassword(user.userid, password, timestamp, sign).observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // A ret of 0 counts as success and opens MainActivity. Any other ret shows the
                    // server's msg text.
                    if (response.ret == 0) {
                        startActivity(new Intent(ModifyPwdActivity.this, MainActivity.class));
                    } else {
                        toast(response.msg);
                    }
                }, error -> {
                    // Any request or stream error is reduced to the generic server_error string,
                    // and the error details are discarded.
                    toast(SliceApp.CONTEXT.getString(R.string.server_error));
                });
    }
}
