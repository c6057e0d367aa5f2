/*
 * Binds a TabTaskAdapter.ViewHolder's text, answer field and layout to the views with ids tv_text,
 * et_answer and item_layout, casting each to its field type. The finder fails when an id is
 * missing, naming the quoted field. reset nulls the three fields so the holder drops its views.
 */
package com.daltevia.ailinggong.ui.adapter;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.daltevia.ailinggong.R;

// Generated code from Butter Knife. Do not modify!
public class TabTaskAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.daltevia.ailinggong.ui.adapter.TabTaskAdapter.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_text, "field 'tvText'");
    target.tvText = (TextView) view;
    view = finder.findRequiredView(source, R.id.et_answer, "field 'etAnswer'");
    target.etAnswer = (EditText) view;
    view = finder.findRequiredView(source, R.id.item_layout, "field 'itemLayout'");
    target.itemLayout = (LinearLayout) view;
  }

  public static void reset(com.daltevia.ailinggong.ui.adapter.TabTaskAdapter.ViewHolder target) {
    target.tvText = null;
    target.etAnswer = null;
    target.itemLayout = null;
  }
}
