/*
 * Binds the number, duration and container views of one audio list row to its view holder's fields
 * by resource id, and reset nulls them. The holder's constructor runs inject on the inflated item
 * view, and onBindViewHolder then writes text and backgrounds into these fields.
 */
package com.daltevia.ailinggong.ui.activity;

import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.daltevia.ailinggong.R;

public class AudioListPlayerActivity$MyViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.daltevia.ailinggong.ui.activity.AudioListPlayerActivity.MyViewHolder target, Object source) {
    target.mediaNumber = (TextView) finder.findRequiredView(source, R.id.media_number, "field 'mediaNumber'");
    target.mediaTime = (TextView) finder.findRequiredView(source, R.id.media_time, "field 'mediaTime'");
    target.flItem = (FrameLayout) finder.findRequiredView(source, R.id.fl_item, "field 'flItem'");
  }

  public static void reset(com.daltevia.ailinggong.ui.activity.AudioListPlayerActivity.MyViewHolder target) {
    target.mediaNumber = null;
    target.mediaTime = null;
    target.flItem = null;
  }
}
