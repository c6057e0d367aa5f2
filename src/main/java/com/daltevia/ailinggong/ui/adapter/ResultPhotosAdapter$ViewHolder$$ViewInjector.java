/*
 * Binds the five row views of ResultPhotosAdapter.ViewHolder by id when ButterKnife.inject is
 * called on a holder, and reset clears those same fields again.
 */
package com.daltevia.ailinggong.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.daltevia.ailinggong.R;

public class ResultPhotosAdapter$ViewHolder$$ViewInjector {
  /**
   * Each lookup is required, so a layout missing any of these ids fails here instead of leaving a
   * null field; the quoted text names the field in that error.
   */
  public static void inject(ButterKnife.Finder finder, final ResultPhotosAdapter.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image, "field 'imageView'");
    target.imageView = (ImageView) view;
    view = finder.findRequiredView(source, R.id.delete, "field 'delete'");
    target.delete = view;
    view = finder.findRequiredView(source, R.id.status, "field 'tvStatus'");
    target.tvStatus = (TextView) view;
    view = finder.findRequiredView(source, R.id.progress_bar, "field 'progressbar'");
    target.progressbar = view;
    view = finder.findRequiredView(source, R.id.videoicon, "field 'videoIcon'");
    target.videoIcon = (ImageView) view;
  }

  /**
   * Nulls exactly the five fields that inject sets, so the holder stops referencing the row's
   * views.
   */
  public static void reset(ResultPhotosAdapter.ViewHolder target) {
    target.imageView = null;
    target.delete = null;
    target.tvStatus = null;
    target.progressbar = null;
    target.videoIcon = null;
  }
}
