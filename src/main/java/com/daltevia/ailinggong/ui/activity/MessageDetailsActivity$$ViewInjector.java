/*
 * Binds MessageDetailsActivity's title, return, content and time text views through the Finder,
 * and attaches a listener to the return view that forwards its clicks to target.onClick. reset
 * nulls the four fields.
 */
package com.daltevia.ailinggong.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.daltevia.ailinggong.R;

public class MessageDetailsActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final MessageDetailsActivity target, Object source) {
    target.tvMsgTitle = (TextView) finder.findRequiredView(source, R.id.tv_msg_title, "field 'tvMsgTitle'");
    View view;
    // This view is both stored and clickable, so it is fetched once into the local, then cast and
    // wired. If the id is missing, the error description names both the field and the method.
    view = finder.findRequiredView(source, R.id.msgaction_return, "field 'tvMsgReturn' and method 'onClick'");
    target.tvMsgReturn = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(android.view.View p0) {
          target.onClick(p0);
        }
      });
    target.tvMsgContent = (TextView) finder.findRequiredView(source, R.id.tv_mssg_content, "field 'tvMsgContent'");
    target.tvMsgTime = (TextView) finder.findRequiredView(source, R.id.tv_mssg_time, "field 'tvMsgTime'");
  }

  public static void reset(MessageDetailsActivity target) {
    target.tvMsgTitle = null;
    target.tvMsgReturn = null;
    target.tvMsgContent = null;
    target.tvMsgTime = null;
  }
}
