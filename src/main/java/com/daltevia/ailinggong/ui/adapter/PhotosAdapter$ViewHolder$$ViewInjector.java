/*
 * Binds the photo item's views to its holder. inject looks up each view by resource id in source
 * through the ButterKnife Finder, casts it where the field type needs it, and stores it in the
 * holder. reset sets the same six fields back to null.
 */
package com.daltevia.ailinggong.ui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.daltevia.ailinggong.R;

public class PhotosAdapter$ViewHolder$$ViewInjector {
    /**
     * findRequiredView fails with the quoted field description when an id is absent, so every id
     * listed here must exist in the inflated item layout.
     */
    public static void inject(ButterKnife.Finder finder, final com.daltevia.ailinggong.ui.adapter.PhotosAdapter.ViewHolder target, Object source) {
        target.imageView = (ImageView) finder.findRequiredView(source, R.id.image, "field 'imageView'");
        target.delete = finder.findRequiredView(source, R.id.delete, "field 'delete'");
        target.tvStatus = (TextView) finder.findRequiredView(source, R.id.status, "field 'tvStatus'");
        target.progressbar = finder.findRequiredView(source, R.id.progress_bar, "field 'progressbar'");
        target.videoIcon = (ImageView) finder.findRequiredView(source, R.id.videoicon, "field 'videoIcon'");
        target.mediaTime = (TextView) finder.findRequiredView(source, R.id.media_time, "field 'mediaTime'");
    }

    public static void reset(com.daltevia.ailinggong.ui.adapter.PhotosAdapter.ViewHolder target) {
        target.imageView = null;
        target.delete = null;
        target.tvStatus = null;
        target.progressbar = null;
        target.videoIcon = null;
        target.mediaTime = null;
    }
}
