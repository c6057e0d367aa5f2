/*
 * Binds SettingActivity's view fields and click handling to views found by id in a given source.
 * inject looks up each required view through the finder and casts it to the field's declared type
 * where that type is narrower than View. It stores the view on the target and attaches a listener
 * that forwards the click to target.onClick, so the activity's single switch decides what each id
 * does. reset later drops the stored references. Listeners already set on the views stay in place.
 */
package com.daltevia.ailinggong.ui.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.daltevia.ailinggong.R;

public class SettingActivity$$ViewInjector {
  /**
   * source is whatever the finder searches, such as the activity itself. findRequiredView fails
   * with the quoted description when an id is missing, so a layout lacking one of these ids stops
   * injection there: fields assigned earlier stay set and later ones stay null.
   */
  public static void inject(final ButterKnife.Finder finder, final SettingActivity target, Object source) {
    target.tvShowVersion = (TextView) finder.findRequiredView(source, R.id.tv_show_currversion, "field 'tvShowVersion'");
    target.tvCameraType = (TextView) finder.findRequiredView(source, R.id.tv_show_currcamera, "field 'tvCameraType'");
    target.tvVideoCameraType = (TextView) finder.findRequiredView(source, R.id.tv_show_currvideocamera, "field 'tvVideoCameraType'");
    // One local is reused for each clickable view, because that view is both stored in a field and
    // given a listener.
    View view;
    view = finder.findRequiredView(source, R.id.about_us, "field 'rlAbout_us' and method 'onClick'");
    target.rlAbout_us = (RelativeLayout) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View v
        ) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.daltevia_update_check, "field 'versionItem' and method 'onClick'");
    target.versionItem = (RelativeLayout) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View v
        ) {
          target.onClick(v);
        }
      });
    target.tvCacheSize = (TextView) finder.findRequiredView(source, R.id.tv_clear_cache, "field 'tvCacheSize'");
    // This view and the three clickable views after it are declared as plain View, so no cast is
    // applied.
    view = finder.findRequiredView(source, R.id.modify_camera_type, "field 'modifyCameraType' and method 'onClick'");
    target.modifyCameraType = view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View v
        ) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.modify_video_camera_type, "field 'modifyVideoCameraType' and method 'onClick'");
    target.modifyVideoCameraType = view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View v
        ) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.unregister, "field 'unregister' and method 'onClick'");
    target.unregister = view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View v
        ) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.modify_gallery_type, "field 'modify_gallery_type' and method 'onClick'");
    target.modify_gallery_type = view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View v
        ) {
          target.onClick(v);
        }
      });
    target.tv_show_currgallery = (TextView) finder.findRequiredView(source, R.id.tv_show_currgallery, "field 'tv_show_currgallery'");
    // The last four ids only need click forwarding, so their views are not kept on the target and
    // reset has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.logout, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View v
        ) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.action_return, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View v
        ) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.modify_password, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View v
        ) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.daltevia_clear_cache, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View v
        ) {
          target.onClick(v);
        }
      });
  }

  /**
   * Nulls the eleven fields that inject assigns, in the same order, without touching the views
   * themselves.
   */
  public static void reset(SettingActivity target) {
    target.tvShowVersion = null;
    target.tvCameraType = null;
    target.tvVideoCameraType = null;
    target.rlAbout_us = null;
    target.versionItem = null;
    target.tvCacheSize = null;
    target.modifyCameraType = null;
    target.modifyVideoCameraType = null;
    target.unregister = null;
    target.modify_gallery_type = null;
    target.tv_show_currgallery = null;
  }
}
