/*
 * Binds a HomePageFragment's layout to its fields: inject looks up the home layout and the bot
 * entry by id through the finder, casts each to its widget type and stores it, and reset clears
 * both fields again.
 */
package com.daltevia.ailinggong.ui.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.daltevia.ailinggong.R;

public class HomePageFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.daltevia.ailinggong.ui.fragment.HomePageFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.home_layout, "field 'homeLayout'");
    target.homeLayout = (FrameLayout) view;
    view = finder.findRequiredView(source, R.id.bot_entry, "field 'botEntry'");
    target.botEntry = (ImageView) view;
  }

  /**
   * Nulls the same two fields that inject set, so the fragment no longer holds views after its
   * view is destroyed.
   */
  public static void reset(com.daltevia.ailinggong.ui.fragment.HomePageFragment target) {
    target.homeLayout = null;
    target.botEntry = null;
  }
}
