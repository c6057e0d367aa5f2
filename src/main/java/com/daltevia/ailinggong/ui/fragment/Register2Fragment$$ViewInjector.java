/*
 * Looks up the views of the second registration screen in an inflated layout, stores them in a
 * Register2Fragment's fields, and clears those fields again. inject must run before the fragment
 * reads any field, and reset nulls every field that inject set. The complete-register button is
 * the only view that also gets a click listener, and that listener forwards to the fragment's
 * onClick.
 */
package com.daltevia.ailinggong.ui.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.daltevia.ailinggong.R;

public class Register2Fragment$$ViewInjector {
  /**
   * Each findRequiredView call looks up one id in source and casts the result. The string names
   * the field, so a missing view is reported by field name instead of leaving the field null.
   */
  public static void inject(ButterKnife.Finder finder, final com.daltevia.ailinggong.ui.fragment.Register2Fragment target, Object source) {
    View view;
    target.etNickname = (EditText) finder.findRequiredView(source, R.id.et_nickname, "field 'etNickname'");
    target.etPassword = (EditText) finder.findRequiredView(source, R.id.et_password, "field 'etPassword'");
    target.etPassword2 = (EditText) finder.findRequiredView(source, R.id.et_password2, "field 'etPassword2'");
    target.etCellphone = (EditText) finder.findRequiredView(source, R.id.et_telephone, "field 'etCellphone'");
    view = finder.findRequiredView(source, R.id.btn_complete_register, "field 'btnCompleteRegister' and method 'onClick'");
    target.btnCompleteRegister = (Button) view;
    // The anonymous listener captures target, so a click reaches Register2Fragment.onClick with
    // the clicked view, which it then matches by id.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View clickedView
        ) {
          target.onClick(clickedView);
        }
      });
    target.tvPWWeak = (TextView) finder.findRequiredView(source, R.id.tv_password_weak, "field 'tvPWWeak'");
    target.tvPWWeakText = (TextView) finder.findRequiredView(source, R.id.tv_password_weak_text, "field 'tvPWWeakText'");
    target.tvPWCentre = (TextView) finder.findRequiredView(source, R.id.tv_password_centre, "field 'tvPWCentre'");
    target.tvPWCentreText = (TextView) finder.findRequiredView(source, R.id.tv_password_centre_text, "field 'tvPWCentreText'");
    target.tvPWForte = (TextView) finder.findRequiredView(source, R.id.tv_password_forte, "field 'tvPWForte'");
    target.tvPWForteText = (TextView) finder.findRequiredView(source, R.id.tv_password_forte_text, "field 'tvPWForteText'");
  }

  /**
   * Nulls the same eleven fields that inject assigned; the click listener set on the button is not
   * removed here.
   */
  public static void reset(com.daltevia.ailinggong.ui.fragment.Register2Fragment target) {
    target.etNickname = null;
    target.etPassword = null;
    target.etPassword2 = null;
    target.etCellphone = null;
    target.btnCompleteRegister = null;
    target.tvPWWeak = null;
    target.tvPWWeakText = null;
    target.tvPWCentre = null;
    target.tvPWCentreText = null;
    target.tvPWForte = null;
    target.tvPWForteText = null;
  }
}
