/*
 * Binds VideoListActivity's four view fields by id: inject looks each one up as a required view
 * and casts the refresh layout and the list to their types, while reset sets all four back to
 * null.
 */
package com.daltevia.ailinggong.ui.activity;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.ui.widget.refresh.SwipeRefreshLayout;

public class VideoListActivity$$ViewInjector
{
    public static void inject(ButterKnife.Finder finder, VideoListActivity target, Object source)
    {
         target.refreshLayout = (SwipeRefreshLayout) finder.findRequiredView(source, R.id.refresh_layout, "field 'refreshLayout'");
         target.rvVideos = (RecyclerView) finder.findRequiredView(source, R.id.rv_videos, "field 'rvVideos'");
         target.placeHolder = finder.findRequiredView(source, R.id.place_holder, "field 'placeHolder'");
         target.actionBack  =   finder.findRequiredView(source, R.id.action_go_back, "field 'actionBack'");
    }
    
    public static void reset(VideoListActivity target)
    {
        target.refreshLayout = null;
        target.rvVideos = null;
        target.placeHolder = null;
        target.actionBack = null;
    }
}
