/*
 * Binds the save and decode rows of the photo popup into PhotoCustomTitleActivity and sends clicks
 * on both to its OnClick method. reset clears the two fields but leaves the listeners attached.
 */
package com.daltevia.ailinggong.ui.activity;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.daltevia.ailinggong.R;

public class PhotoCustomTitleActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.daltevia.ailinggong.ui.activity.PhotoCustomTitleActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.llayout_save, "field 'save_photo' and method 'OnClick'");
    target.save_photo = (LinearLayout) view;
    // The clicked view is passed through so OnClick can branch on its id.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View p0) {
          target.OnClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.llayout_decode, "field 'decode' and method 'OnClick'");
    target.decode = (LinearLayout) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View p0) {
          target.OnClick(p0);
        }
      });
  }

  public static void reset(com.daltevia.ailinggong.ui.activity.PhotoCustomTitleActivity target) {
    target.save_photo = null;
    target.decode = null;
  }
}
