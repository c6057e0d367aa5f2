/*
 * Binds the single-recording player screen's views to AudioPlayerActivity fields by resource id.
 * It routes the play button and return view to the activity's onClick. inject must run before
 * initView reads the fields, and reset nulls the six view fields again. No list view is bound
 * here.
 */
package com.daltevia.ailinggong.ui.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.daltevia.ailinggong.R;

public class AudioPlayerActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.daltevia.ailinggong.ui.activity.AudioPlayerActivity target, Object source) {
    target.audioTotalTime = (TextView) finder.findRequiredView(source, R.id.audio_total_time, "field 'audioTotalTime'");
    target.playSeekbar = (SeekBar) finder.findRequiredView(source, R.id.audio_play_progress, "field 'playSeekbar'");
    target.playCurrentTime = (TextView) finder.findRequiredView(source, R.id.player_current_time, "field 'playCurrentTime'");
    target.playTotalTime = (TextView) finder.findRequiredView(source, R.id.player_total_time, "field 'playTotalTime'");
    View view;
    // btn_play is stored and wired with one lookup. The activity's onClick starts or pauses
    // playback depending on isStartPlay.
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
    // action_return is looked up only for its listener, through which onClick finishes the
    // activity.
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

  public static void reset(com.daltevia.ailinggong.ui.activity.AudioPlayerActivity target) {
    target.audioTotalTime = null;
    target.playSeekbar = null;
    target.playCurrentTime = null;
    target.playTotalTime = null;
    target.btnPlay = null;
    target.playStatus = null;
  }
}
