/*
 * Finds the photo container, the image target and the progress indicator in a photo row and stores
 * them on its holder; reset nulls the same three fields so the holder drops its references to
 * those views.
 */
package com.daltevia.ailinggong.ui.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.daltevia.ailinggong.R;

public class TaskDetailAdapter$TaskDetailMiddleViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final TaskDetailAdapter.TaskDetailMiddleViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.layout_task_photos, "field 'layoutTaskPhotos'");
    target.layoutTaskPhotos = (FrameLayout) view;
    view = finder.findRequiredView(source, R.id.iv_requirement_photos, "field 'imageView'");
    target.imageView = (ImageView) view;
    view = finder.findRequiredView(source, R.id.progress_bar, "field 'progressbar'");
    // The progress indicator is held as a plain View, so no cast applies to it.
    target.progressbar = view;
  }

  public static void reset(TaskDetailAdapter.TaskDetailMiddleViewHolder target) {
    target.layoutTaskPhotos = null;
    target.imageView = null;
    target.progressbar = null;
  }
}
