/*
 * Finds each annotated view of the registration fragment in the source and casts it into the
 * fragment's field. For the back control, the code button, the next-step button and the user-term
 * text, it also sets a click listener that forwards to the fragment's single onClick. reset nulls
 * the fields once the view is gone, while the listeners stay on the views.
 */
package com.daltevia.ailinggong.ui.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.daltevia.ailinggong.R;

public class Register1Fragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final Register1Fragment target, Object source) {
    View view;
    // findRequiredView throws with the quoted description when the id is absent, so a layout
    // missing any of these ids fails at inject time instead of later with a null field.
    view = finder.findRequiredView(source, R.id.btn_get_vcode, "field 'btnGetVcode' and method 'onClick'");
    target.btnGetVcode = (Button) view;
    // The listener captures the final target, so clicks always reach the fragment that was
    // injected.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.et_telephone, "field 'etCellphone'");
    target.etCellphone = (EditText) view;
    view = finder.findRequiredView(source, R.id.et_vcode, "field 'etVCode'");
    target.etVCode = (EditText) view;
    view = finder.findRequiredView(source, R.id.et_referrer, "field 'etReferrer'");
    target.etReferrer = (EditText) view;
    view = finder.findRequiredView(source, R.id.cb_user_term, "field 'cbUserTerm'");
    target.cbUserTerm = (CheckBox) view;
    view = finder.findRequiredView(source, R.id.btn_next_step, "field 'btnNext' and method 'onClick'");
    target.btnNext = (Button) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.txt_user_term, "field 'tvUserTerm' and method 'onClick'");
    target.tvUserTerm = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.et_recommend_number, "field 'etRecommendNumber'");
    target.etRecommendNumber = (EditText) view;
    // The back control gets a listener but no field, so reset has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.action_go_back, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Only the fields are cleared here; the listeners set in inject are left on the views.
   */
  public static void reset(Register1Fragment target) {
    target.btnGetVcode = null;
    target.etCellphone = null;
    target.etVCode = null;
    target.etReferrer = null;
    target.cbUserTerm = null;
    target.btnNext = null;
    target.tvUserTerm = null;
    target.etRecommendNumber = null;
  }
}
