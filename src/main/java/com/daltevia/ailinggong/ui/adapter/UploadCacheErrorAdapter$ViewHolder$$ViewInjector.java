/*
 * Binds the two views of an UploadCacheErrorAdapter.ViewHolder by id and clears them again;
 * findRequiredView is given the field names, for use in its error text when a view is not found.
 */
package com.daltevia.ailinggong.ui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.daltevia.ailinggong.R;

public class UploadCacheErrorAdapter$ViewHolder$$ViewInjector
{
    public static void inject(final ButterKnife.Finder finder, final UploadCacheErrorAdapter.ViewHolder target, Object source) {
        target.ivPic = (ImageView) finder.findRequiredView(source, R.id.ivPic, "field 'ivPic'");
        target.tvTitle = (TextView) finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    }
    
    /**
     * Only drops the references; the views themselves are not changed.
     */
    public static void reset(final UploadCacheErrorAdapter.ViewHolder target) {
        target.ivPic = null;
        target.tvTitle = null;
    }
}
