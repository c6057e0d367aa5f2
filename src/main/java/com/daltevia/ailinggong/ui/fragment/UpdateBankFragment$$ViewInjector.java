/*
 * Binds the nine view fields of UpdateBankFragment to their layout views and routes clicks from
 * four views to its single onClick method, which switches on the view id. inject runs once the
 * fragment's view exists, and reset clears the same nine fields afterwards. Three of the clickable
 * views get only a listener and no field.
 */
package com.daltevia.ailinggong.ui.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.daltevia.ailinggong.R;

public class UpdateBankFragment$$ViewInjector {
  /**
   * Each findRequiredView looks up a view by id inside source; the description string names the
   * field or method in the error ButterKnife raises when the id is missing from the layout.
   */
  public static void inject(ButterKnife.Finder finder, final com.daltevia.ailinggong.ui.fragment.UpdateBankFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_real_name, "field 'etRealName'");
    target.etRealName = (EditText) view;
    view = finder.findRequiredView(source, R.id.et_bank_card, "field 'etBankCard'");
    target.etBankCard = (EditText) view;
    view = finder.findRequiredView(source, R.id.tv_bank_city, "field 'tvBankCity'");
    target.tvBankCity = (TextView) view;
    view = finder.findRequiredView(source, R.id.et_id_card, "field 'etIdCard'");
    target.etIdCard = (EditText) view;
    // action_skip is the only view that gets both a field and a listener, so the fragment can hide
    // it and still receive its clicks.
    view = finder.findRequiredView(source, R.id.action_skip, "field 'actionSkip' and method 'onClick'");
    target.actionSkip = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.action_go_back, "field 'actionBack'");
    target.actionBack = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_bank_info, "field 'tvBankName'");
    target.tvBankName = (TextView) view;
    view = finder.findRequiredView(source, R.id.bt_pick_idphoto, "field 'btPickIdPhoto'");
    target.btPickIdPhoto = (Button) view;
    view = finder.findRequiredView(source, R.id.bt_upload_idphoto, "field 'btUploadPhoto'");
    target.btUploadPhoto = (Button) view;
    // btn_complete, section_bank_city and section_bank are never stored on the target; they are
    // looked up only to attach a listener that forwards to target.onClick.
    view = finder.findRequiredView(source, R.id.btn_complete, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.section_bank_city, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.section_bank, "method 'onClick'");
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
   * Nulls exactly the nine fields set in inject, but leaves the click listeners on the views.
   */
  public static void reset(com.daltevia.ailinggong.ui.fragment.UpdateBankFragment target) {
    target.etRealName = null;
    target.etBankCard = null;
    target.tvBankCity = null;
    target.etIdCard = null;
    target.actionSkip = null;
    target.actionBack = null;
    target.tvBankName = null;
    target.btPickIdPhoto = null;
    target.btUploadPhoto = null;
  }
}
