/*
 * Looks up the image holder's image and delete views in a source view, storing them on the holder,
 * and reset sets both fields back to null.
 */
package com.daltevia.ailinggong.ui.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.ui.widget.ProgressImageView;

public class PrePostPhotoAdapter$ImageViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final PrePostPhotoAdapter.ImageViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image, "field 'image'");
    // The cast expects the view with this id to be a ProgressImageView; any other view class
    // throws a ClassCastException.
    target.image = (ProgressImageView) view;
    view = finder.findRequiredView(source, R.id.delete, "field 'delete'");
    target.delete = view;
  }

  public static void reset(PrePostPhotoAdapter.ImageViewHolder target) {
    target.image = null;
    target.delete = null;
  }
}
