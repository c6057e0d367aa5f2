/*
 * Binds the audio list screen's views to AudioListPlayerActivity fields by resource id, and routes
 * its play button and return view to the activity's onClick. inject looks up each view through the
 * Finder, casts it to the field's type and assigns it. reset nulls the same fields again, so
 * inject must run before any of them is used.
 */
package com.daltevia.ailinggong.ui.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.daltevia.ailinggong.R;

public class AudioListPlayerActivity$$ViewInjector {
  /**
   * Each lookup passes a description naming the field or method it serves. Each cast assumes the
   * id maps to that widget type in the layout.
   */
  public static void inject(ButterKnife.Finder finder, final com.daltevia.ailinggong.ui.activity.AudioListPlayerActivity target, Object source) {
    target.audioTotalTime = (TextView) finder.findRequiredView(source, R.id.audio_total_time, "field 'audioTotalTime'");
    target.playSeekbar = (SeekBar) finder.findRequiredView(source, R.id.audio_play_progress, "field 'playSeekbar'");
    target.playCurrentTime = (TextView) finder.findRequiredView(source, R.id.player_current_time, "field 'playCurrentTime'");
    target.playTotalTime = (TextView) finder.findRequiredView(source, R.id.player_total_time, "field 'playTotalTime'");
    View view;
    // One lookup serves two purposes: the play button is stored as btnPlay and also given a
    // listener that forwards to the shared onClick.
    view = finder.findRequiredView(source, R.id.btn_play, "field 'btnPlay' and method 'onClick'");
    target.btnPlay = (FrameLayout) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    target.playStatus = (ImageView) finder.findRequiredView(source, R.id.playStatus, "field 'playStatus'");
    target.rvAudio = (RecyclerView) finder.findRequiredView(source, R.id.recycler_view, "field 'rvAudio'");
    // The return view has no field and is looked up only to attach the listener. onClick tells it
    // apart from btn_play by view id.
    view = finder.findRequiredView(source, R.id.action_return, "method 'onClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Clears the view fields set by inject. The click listeners stay attached to their views and
   * still refer to target.
   */
  public static void reset(com.daltevia.ailinggong.ui.activity.AudioListPlayerActivity target) {
    target.audioTotalTime = null;
    target.playSeekbar = null;
    target.playCurrentTime = null;
    target.playTotalTime = null;
    target.btnPlay = null;
    target.playStatus = null;
    target.rvAudio = null;
  }
}
