/*
 * Binds the search activity's container layout and search field from the source view, and wires
 * the cancel view's click to the activity's OnClick; reset clears only the two bound fields.
 */
package com.daltevia.ailinggong.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.daltevia.ailinggong.R;

public class TeachSearchActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final TeachSearchActivity target, Object source) {
    // Each lookup passes a description of the field or method it serves, which ButterKnife uses in
    // the error it raises when the id is missing from the source.
    target.teachSearchLayout = (RelativeLayout) finder.findRequiredView(source, R.id.teach_search_layout, "field 'teachSearchLayout'");
    target.editText = (EditText) finder.findRequiredView(source, R.id.et_search_help, "field 'editText'");
    View view;
    view = finder.findRequiredView(source, R.id.tv_cancel, "method 'OnClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.OnClick(p0);
        }
      });
  }

  public static void reset(TeachSearchActivity target) {
    target.teachSearchLayout = null;
    target.editText = null;
  }
}
