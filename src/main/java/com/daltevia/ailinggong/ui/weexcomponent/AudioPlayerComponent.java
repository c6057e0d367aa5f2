/*
 * Drives one MediaPlayer per source through the states held in mediaPlayer, preparing and
 * prepared. The first tap creates the player and prepares it asynchronously; the prepared callback
 * sets the bar's range to the duration and calls play again, and later taps pause or resume.
 * progressTask, run on the main-thread handler, moves the bar and the elapsed label while playing.
 * release ends every state and runs on a new src, on errors and when the view leaves the window.
 */
package com.daltevia.ailinggong.ui.weexcomponent;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.util.StringUtil;
import com.daltevia.ailinggong.util.TimeUtils;
import com.hjq.toast.ToastUtils;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.Component;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;

/**
 * Weex component "record-player": plays one recording (a url or a local file) with a play/pause
 * button, a seek bar and the elapsed and total time. The file is prepared on the first tap; the
 * player is released when the view leaves the window or another source is set.
 */
@Component(lazyload = true)
public class AudioPlayerComponent extends WXComponent<LinearLayout> {

  /**
   * How often the bar follows the playback, in milliseconds.
   */
  private static final long PROGRESS_INTERVAL = 500;

  /**
   * Main-looper handler, so progressTask can touch the views; its callbacks are removed on pause,
   * completion and release.
   */
  private final Handler handler = new Handler(Looper.getMainLooper());
  private ImageView btnPlay;
  private SeekBar seekBar;
  private TextView tvCurrent;
  private TextView tvTotal;

  private String src;
  private MediaPlayer mediaPlayer;
  private boolean prepared = false;
  private boolean preparing = false;

  /**
   * Reposts itself only while playing, so the loop stops by itself once playback pauses or ends.
   */
  private final Runnable progressTask = new Runnable() {
    @Override
    public void run() {
      if (mediaPlayer != null && prepared && mediaPlayer.isPlaying()) {
        showProgress(mediaPlayer.getCurrentPosition());
        handler.postDelayed(this, PROGRESS_INTERVAL);
      }
    }
  };

  public AudioPlayerComponent(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
    super(instance, parent, basicComponentData);
  }

  public AudioPlayerComponent(WXSDKInstance instance, WXVContainer parent, int type, BasicComponentData basicComponentData) {
    super(instance, parent, type, basicComponentData);
  }

  @Override
  protected LinearLayout initComponentHostView(Context context) {
    LinearLayout view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.weex_record_player, null);
    btnPlay = (ImageView) view.findViewById(R.id.iv_record_play);
    seekBar = (SeekBar) view.findViewById(R.id.sb_record_progress);
    tvCurrent = (TextView) view.findViewById(R.id.tv_record_current);
    tvTotal = (TextView) view.findViewById(R.id.tv_record_total);
    resetViews();

    btnPlay.setOnClickListener(v -> {
      // One button toggles: it pauses only while actually playing; otherwise play covers the first
      // tap, resume and replay after completion.
      if (mediaPlayer != null && prepared && mediaPlayer.isPlaying()) {
        pause();
      } else {
        play();
      }
    });
    seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        // Only drags seek; the bar moving with the playback must not seek again.
        if (fromUser && mediaPlayer != null && prepared) {
          mediaPlayer.seekTo(progress);
          showProgress(progress);
        }
      }

      @Override
      public void onStartTrackingTouch(SeekBar bar) {
      }

      @Override
      public void onStopTrackingTouch(SeekBar bar) {
      }
    });
    // The page closing takes the view out of the window: nothing may keep playing then.
    view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
      @Override
      public void onViewAttachedToWindow(View v) {
      }

      @Override
      public void onViewDetachedFromWindow(View v) {
        release();
      }
    });
    return view;
  }

  /**
   * Url or local path of the recording. A new source stops and replaces the current one.
   */
  @WXComponentProp(name = "src")
  public void setSrc(String src) {
    // Setting the same source again keeps the playback and position; a null source always resets.
    if (src != null && src.equals(this.src)) {
      return;
    }
    release();
    this.src = src;
    // The prop may arrive before the host view is built, when resetViews would find no views;
    // initComponentHostView calls it then.
    if (getHostView() != null) {
      resetViews();
    }
  }

  private void play() {
    if (StringUtil.isBlank(src)) {
      return;
    }
    // Already prepared: resume from the current position, show the pause icon and restart the
    // progress loop.
    if (mediaPlayer != null && prepared) {
      mediaPlayer.start();
      btnPlay.setImageResource(R.drawable.ic_play_pause);
      handler.post(progressTask);
      return;
    }
    // Taps during preparation are ignored, so no second player is created over the first.
    if (preparing) {
      return;
    }
    try {
      mediaPlayer = new MediaPlayer();
      mediaPlayer.setDataSource(src);
      mediaPlayer.setOnPreparedListener(mp -> {
        preparing = false;
        prepared = true;
        // The bar's units are milliseconds: for a 95000 ms recording the max is 95000, and each
        // tick sets the current position in ms.
        seekBar.setMax(mp.getDuration());
        tvTotal.setText(TimeUtils.getTime(mp.getDuration()));
        // Re-entered with prepared true, so it takes the branch above and starts playback.
        play();
      });
      mediaPlayer.setOnCompletionListener(mp -> {
        // Back to the start, so the next tap plays the recording again.
        handler.removeCallbacks(progressTask);
        mp.seekTo(0);
        showProgress(0);
        btnPlay.setImageResource(R.drawable.ic_play_start);
      });
      mediaPlayer.setOnErrorListener((mp, what, extra) -> {
        ToastUtils.show(getContext().getString(R.string.hint_record_play_failed));
        release();
        resetViews();
        // Returning true marks the error handled, so MediaPlayer does not also call the completion
        // listener.
        return true;
      });
      preparing = true;
      mediaPlayer.prepareAsync();
    } catch (Exception e) {
      // setDataSource or prepareAsync can throw on a bad source or state; the half-built player is
      // released as on an error.
      ToastUtils.show(getContext().getString(R.string.hint_record_play_failed));
      release();
      resetViews();
    }
  }

  private void pause() {
    if (mediaPlayer != null && prepared && mediaPlayer.isPlaying()) {
      mediaPlayer.pause();
    }
    handler.removeCallbacks(progressTask);
    btnPlay.setImageResource(R.drawable.ic_play_start);
  }

  private void release() {
    handler.removeCallbacks(progressTask);
    if (mediaPlayer != null) {
      try {
        if (prepared && mediaPlayer.isPlaying()) {
          mediaPlayer.stop();
        }
      } catch (IllegalStateException ignored) {
        // Released in any state below.
      }
      mediaPlayer.release();
      mediaPlayer = null;
    }
    // Cleared so the next play builds and prepares a new player.
    prepared = false;
    preparing = false;
    // btnPlay is null when setSrc releases before the host view exists.
    if (btnPlay != null) {
      btnPlay.setImageResource(R.drawable.ic_play_start);
    }
  }

  private void resetViews() {
    btnPlay.setImageResource(R.drawable.ic_play_start);
    // A placeholder range until the prepared callback sets the real duration.
    seekBar.setMax(100);
    seekBar.setProgress(0);
    tvCurrent.setText("00:00");
    tvTotal.setText("00:00");
  }

  private void showProgress(int position) {
    seekBar.setProgress(position);
    tvCurrent.setText(TimeUtils.getTime(position));
  }
}
