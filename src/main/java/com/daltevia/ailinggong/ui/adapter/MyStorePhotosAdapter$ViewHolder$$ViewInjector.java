/*
 * Binds the image and progress views of a MyStorePhotosAdapter.ViewHolder by id, with
 * findRequiredView failing and naming the field when an id is missing; reset sets both fields back
 * to null.
 */
package com.daltevia.ailinggong.ui.adapter;

import android.widget.ImageView;

import butterknife.ButterKnife;

import com.daltevia.ailinggong.R;

public class MyStorePhotosAdapter$ViewHolder$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final MyStorePhotosAdapter.ViewHolder target, Object source) {
        target.imageView = (ImageView) finder.findRequiredView(source, R.id.image, "field 'imageView'");
        // Kept as a plain View, so the layout may use any view type for this id.
        target.progressbar = finder.findRequiredView(source, R.id.progress_bar, "field 'progressbar'");
    }

    public static void reset(MyStorePhotosAdapter.ViewHolder target) {
        target.imageView = null;
        target.progressbar = null;
    }
}
