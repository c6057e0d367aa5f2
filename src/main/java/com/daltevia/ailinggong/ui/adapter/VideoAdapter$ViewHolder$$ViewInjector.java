/*
 * Fills a VideoAdapter.ViewHolder's title, content and image fields from the item_video ids and
 * clears them again. inject looks each id up in the source view through the finder, which fails
 * with the quoted field name when an id is missing. reset sets all three fields to null so the
 * holder drops its views.
 */
package com.daltevia.ailinggong.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.daltevia.ailinggong.R;

// Generated code from Butter Knife. Do not modify!
public class VideoAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.daltevia.ailinggong.ui.adapter.VideoAdapter.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.item_video_title, "field 'title'");
    target.title = (TextView) view;
    view = finder.findRequiredView(source, R.id.item_video_content, "field 'content'");
    target.content = (TextView) view;
    view = finder.findRequiredView(source, R.id.item_video_image, "field 'image'");
    target.image = (ImageView) view;
  }

  public static void reset(com.daltevia.ailinggong.ui.adapter.VideoAdapter.ViewHolder target) {
    target.title = null;
    target.content = null;
    target.image = null;
  }
}
