/*
 * Fills the five view fields of a MyJobsAdapter.ViewHolder by looking up their ids in the item
 * layout, and clears them again. inject is reached through ButterKnife.inject in the holder's
 * constructor, and findRequiredView fails, naming the quoted field, when an id is missing from the
 * layout.
 */
package com.daltevia.ailinggong.ui.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.daltevia.ailinggong.R;

public class MyJobsAdapter$ViewHolder$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final MyJobsAdapter.ViewHolder target, Object source) {
        target.imageView = (ImageView) finder.findRequiredView(source, R.id.image, "field 'imageView'");
        // Kept as a plain View with no cast, so any view type with this id fits.
        target.progressbar = finder.findRequiredView(source, R.id.progress_bar, "field 'progressbar'");
        target.itemLayout = (LinearLayout) finder.findRequiredView(source, R.id.image_item_framelayout, "field 'itemLayout'");
        target.imageCheck = (ImageView) finder.findRequiredView(source, R.id.checkbox, "field 'imageCheck'");
        target.jobName = (TextView) finder.findRequiredView(source, R.id.name, "field 'jobName'");
    }

    /**
     * Only sets each field to null; the views themselves are left untouched.
     */
    public static void reset(MyJobsAdapter.ViewHolder target) {
        target.imageView = null;
        target.progressbar = null;
        target.itemLayout = null;
        target.imageCheck = null;
        target.jobName = null;
    }
}
