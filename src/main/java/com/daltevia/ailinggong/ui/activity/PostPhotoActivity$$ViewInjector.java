/*
 * Binds the photo grid into its activity field and sends clicks on the confirm button and the
 * go-back action to the activity's one onClick handler, which tells them apart by view id.
 */
package com.daltevia.ailinggong.ui.activity;

import android.view.View;
import android.widget.GridView;

import butterknife.ButterKnife;

import com.daltevia.ailinggong.R;

public class PostPhotoActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final PostPhotoActivity target, Object source) {
    View view;
    // findRequiredView is used for every id here, so a layout missing any of these views fails
    // injection instead of leaving a null.
    view = finder.findRequiredView(source, R.id.gv_photos, "field 'gvPhotos'");
    target.gvPhotos = (GridView) view;
    view = finder.findRequiredView(source, R.id.btn_confirm, "method 'onClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.action_go_back, "method 'onClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  public static void reset(PostPhotoActivity target) {
    // Only the grid field is cleared; the click listeners stay attached to their views.
    target.gvPhotos = null;
  }
}
