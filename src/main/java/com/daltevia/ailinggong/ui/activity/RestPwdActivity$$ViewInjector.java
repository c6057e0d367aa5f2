/*
 * Binds the reset-password screen's views to the fields of RestPwdActivity and sends clicks on the
 * back, get-code and next-step views to its one onClick method, which tells them apart by view id.
 * inject needs the layout to be in place already so that each id can be found, and reset clears
 * the four view fields afterwards.
 */
package com.daltevia.ailinggong.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.daltevia.ailinggong.R;

public class RestPwdActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final RestPwdActivity target, Object source) {
    View view;
    // The description string names the field and method that depend on this id, so that the error
    // raised when the view is missing says what needed it.
    view = finder.findRequiredView(source, R.id.action_go_back, "field 'actionGoBack' and method 'onClick'");
    target.actionGoBack = (TextView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.et_telephone, "field 'etTelephone'");
    target.etTelephone = (EditText) view;
    view = finder.findRequiredView(source, R.id.btn_get_vcode, "field 'btnGetVcode' and method 'onClick'");
    target.btnGetVcode = (Button) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.et_vcode, "field 'etVCode'");
    target.etVCode = (EditText) view;
    // The next-step button gets a click listener but no field, so reset has nothing to clear for
    // it.
    view = finder.findRequiredView(source, R.id.btn_next_step, "method 'onClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Only the field references are nulled here; the click listeners set in inject stay attached to
   * their views.
   */
  public static void reset(RestPwdActivity target) {
    target.actionGoBack = null;
    target.etTelephone = null;
    target.btnGetVcode = null;
    target.etVCode = null;
  }
}
