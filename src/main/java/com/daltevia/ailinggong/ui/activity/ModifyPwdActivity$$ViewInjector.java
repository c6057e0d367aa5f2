/*
 * Binds the views of a ModifyPwdActivity to its fields and wires their listeners, and reset clears
 * those fields again. inject looks up each view by id in the source, casts it to the field's type,
 * and installs listeners on the two password fields and the reset button that forward to the
 * target's onTextChanged and onClick. Because every lookup is required, inject has to run after
 * the target's layout is in place.
 */
package com.daltevia.ailinggong.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.daltevia.ailinggong.R;

public class ModifyPwdActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final ModifyPwdActivity target, Object source) {
        View view;
        // The description names the field and method that depend on this view, so a missing id can
        // be reported in those terms.
        view = finder.findRequiredView(source, R.id.et_password, "field 'etPassword' and method 'onTextChanged'");
        target.etPassword = (EditText) view;
        ((TextView) view).addTextChangedListener(new TextWatcher() {
          public void afterTextChanged(Editable s) {
          }
      
          public void beforeTextChanged(CharSequence s, int start, int count, int after) {
          }
      
          public void onTextChanged(CharSequence s, int start, int before, int count) {
            target.onTextChanged(s);
          }
        });
        // The confirmation field gets the same forwarding, so an edit in either field re-runs the
        // target's match check.
        view = finder.findRequiredView(source, R.id.et_password2, "field 'etPassword2' and method 'onTextChanged'");
        target.etPassword2 = (EditText) view;
        ((TextView) view).addTextChangedListener(new TextWatcher() {
          public void afterTextChanged(Editable s) {
          }
      
          public void beforeTextChanged(CharSequence s, int start, int count, int after) {
          }
      
          public void onTextChanged(CharSequence s, int start, int before, int count) {
            target.onTextChanged(s);
          }
        });
        view = finder.findRequiredView(source, R.id.btn_reset_pwd, "field 'btnResetPwd' and method 'onClick'");
        target.btnResetPwd = (Button) view;
        // The clicked view is passed straight through, so target.onClick receives the button
        // itself.
        view.setOnClickListener(
          new View.OnClickListener() {
            @Override
            public void onClick(
              View p0
            ) {
              target.onClick(p0);
            }
          });
        // The six strength-bar views get no listeners; the activity sets their colors and
        // visibility itself.
        target.tvPWWeak = (TextView) finder.findRequiredView(source, R.id.tv_password_weak, "field 'tvPWWeak'");
        target.tvPWWeakText = (TextView) finder.findRequiredView(source, R.id.tv_password_weak_text, "field 'tvPWWeakText'");
        target.tvPWCentre = (TextView) finder.findRequiredView(source, R.id.tv_password_centre, "field 'tvPWCentre'");
        target.tvPWCentreText = (TextView) finder.findRequiredView(source, R.id.tv_password_centre_text, "field 'tvPWCentreText'");
        target.tvPWForte = (TextView) finder.findRequiredView(source, R.id.tv_password_forte, "field 'tvPWForte'");
        target.tvPWForteText = (TextView) finder.findRequiredView(source, R.id.tv_password_forte_text, "field 'tvPWForteText'");
      }
    
      /**
       * Sets all nine bound fields to null, so the target no longer holds the views; it must not
       * touch them again until the next inject.
       */
      public static void reset(ModifyPwdActivity target) {
        target.etPassword = null;
        target.etPassword2 = null;
        target.btnResetPwd = null;
        target.tvPWWeak = null;
        target.tvPWWeakText = null;
        target.tvPWCentre = null;
        target.tvPWCentreText = null;
        target.tvPWForte = null;
        target.tvPWForteText = null;
      }
    }
