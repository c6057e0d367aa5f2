/*
 * Binds the three views of the image-browse screen to fields of CvImageBrowseActivity and sends
 * clicks on the stitch button and the exit text to its single OnClick method. reset nulls the same
 * three fields.
 */
package com.daltevia.ailinggong.ui.activity;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.daltevia.ailinggong.R;

public class CvImageBrowseActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.daltevia.ailinggong.ui.activity.CvImageBrowseActivity target, Object source) {
    View view;
    // findRequiredView takes a text naming the field, and the method where one is bound, for use
    // in its error report. The view list gets no click listener, because its items report clicks
    // through the adapter instead.
    view = finder.findRequiredView(source, R.id.my_camera_photos, "field 'myCameraPhptos'");
    target.myCameraPhptos = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.stitcher_btn, "field 'stitcherBtn' and method 'OnClick'");
    target.stitcherBtn = (Button) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.OnClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.bt_exit_camera, "field 'exit' and method 'OnClick'");
    target.exit = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.OnClick(p0);
        }
      });
  }

  /**
   * Clears every field that inject set, so the views can be released.
   */
  public static void reset(com.daltevia.ailinggong.ui.activity.CvImageBrowseActivity target) {
    target.myCameraPhptos = null;
    target.stitcherBtn = null;
    target.exit = null;
  }
}
