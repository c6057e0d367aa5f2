/*
 * Plays one recording whose URL arrives in the intent's url extra. initView prepares a MediaPlayer
 * asynchronously behind a progress dialog and starts playback once it is ready. After that, the
 * play button toggles between startPlay and pausePlay according to isStartPlay. While playing,
 * MuiscThread polls the position every 500 ms and passes it through handler to freshProgress on
 * the main thread, which rewinds near the end. exitPlay stops polling, releases the player and
 * drops pending progress messages.
 */
package com.daltevia.ailinggong.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.hjq.toast.ToastUtils;
import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.ui.base.BaseActivity;
import com.daltevia.ailinggong.util.StringUtil;
import com.daltevia.ailinggong.util.TimeUtils;

import java.io.IOException;

/**
 * 单独一条录音播放
 */
public class AudioPlayerActivity extends BaseActivity {

    private MediaPlayer mediaPlayer;
    private String url;
    private boolean isPlayThreadStop;
    private boolean isStartPlay;

    TextView audioTotalTime;
    SeekBar playSeekbar;
    TextView playCurrentTime;
    TextView playTotalTime;
    FrameLayout btnPlay;
    ImageView playStatus;

    private int totalDuration;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_player);
        ButterKnife.inject(this);
        // A blank or missing url leaves mediaPlayer null. The controls stay visible, but
        // startPlay, pausePlay, the seek listener and freshProgress all check for null first.
        url = getIntent().getStringExtra("url");
        initView();
    }

    public static Intent getIntent(Context context, String url) {
        Intent intent = new Intent(context, AudioPlayerActivity.class);
        intent.putExtra("url", url);
        return intent;

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        exitPlay();
    }

    private void initView() {

        if (StringUtil.isNotBlank(url)) {
            try {
                // Polling stays off and the play button disabled until onPrepared, because the
                // player cannot start before it is prepared.
                isPlayThreadStop = true;
                mediaPlayer = new MediaPlayer();
                //设置音频地址
                mediaPlayer.setDataSource(url);
                mediaPlayer.prepareAsync();
                isStartPlay = false;
                playStatus.setBackgroundResource(R.drawable.ic_play_start);
                btnPlay.setEnabled(false);
                showProgressDialog();
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        dismissProgressDialog();
                        // totalDuration must be set before startPlay, because freshProgress
                        // measures the remaining time against it.
                        totalDuration = mediaPlayer.getDuration();
                        String s = TimeUtils.getTime(totalDuration);
                        playTotalTime.setText(s);
                        audioTotalTime.setText(s);
                        playSeekbar.setMax(totalDuration);
                        playSeekbar.setProgress(0);
                        playCurrentTime.setText("00:00");
                        btnPlay.setEnabled(true);
                        startPlay();
                    }
                });
                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        dismissProgressDialog();
                        ToastUtils.show("播放失败，请检查当前网络环境是否正常");
                        // Returning false leaves the error unhandled, so MediaPlayer also calls
                        // its completion listener; none is set here.
                        return false;
                    }
                });
            } catch (IOException e) {
                Log.d("-----------------", "异常" + e);
                e.printStackTrace();
                // setDataSource throws before showProgressDialog runs, so there is no dialog to
                // dismiss. The player is released and nulled, and playback stays disabled.
                mediaPlayer.release();
                mediaPlayer = null;
                btnPlay.setEnabled(false);
                ToastUtils.show("播放失败，请检查当前网络环境是否正常");
            }
        }

        //拖动
        playSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek and refresh the labels. Programmatic progress changes
                // arrive with fromUser false.
                if (fromUser && mediaPlayer != null) {
                    mediaPlayer.seekTo(progress);
                    freshProgress(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

    }

    public void onClick(View view) {
        if (view.getId() == R.id.action_return) {
            finish();
        } else if (view.getId() == R.id.btn_play) {
            if (!isStartPlay) {
                startPlay();
            } else {
                pausePlay();
            }
        }
    }

    //开始播放
    public void startPlay() {
        // No rewind is done here, because freshProgress already seeked to 0 when the previous run
        // ended.
        if (mediaPlayer == null) {
            return;
        }
        mediaPlayer.start();
        playStatus.setBackgroundResource(R.drawable.ic_play_pause);
        isStartPlay = true;
        // The flag is cleared before the thread starts, so its first loop check sees polling
        // enabled.
        isPlayThreadStop = false;
        playThread = new Thread(new MuiscThread());
        playThread.start();
    }

    //暂停播放
    public void pausePlay() {
        // After a pause, the polling thread stops on its next pass because isPlaying turns false.
        if (mediaPlayer != null) {
            mediaPlayer.pause();
            playStatus.setBackgroundResource(R.drawable.ic_play_start);
            isStartPlay = false;
        }
    }

    //退出播放
    public void exitPlay() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                isPlayThreadStop = true;
                playThread = null;
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
            // Drops queued positions, so messages posted before release don't update the views
            // afterward.
            handler.removeCallbacksAndMessages(null);
            playStatus.setBackgroundResource(R.drawable.ic_play_start);
            isStartPlay = false;
        }
    }

    //刷新进度
    public void freshProgress(int current) {

        // With more than 500 ms left, the polled position is shown. Otherwise the track counts as
        // finished, since 500 ms polling may skip the exact end. For example, with totalDuration
        // 30000 and current 29600, only 400 ms remain, so the bar and label reset to 0 and the
        // player is paused and seeked to 0, ready for the next tap.
        if (totalDuration - current > 500) {
            playSeekbar.setProgress(current);
            playCurrentTime.setText(TimeUtils.getTime(current));
        } else {
            playSeekbar.setProgress(0);
            playCurrentTime.setText("00:00");
            isStartPlay = false;
            playStatus.setBackgroundResource(R.drawable.ic_play_start);
            //回到开头，以便再次点击播放
            if (mediaPlayer != null) {
                mediaPlayer.pause();
                mediaPlayer.seekTo(0);
            }
        }
    }

    private Thread playThread;
    /**
     * Built on the main thread, so positions posted as Message.what are applied to the views
     * there.
     */
    private Handler handler = new Handler() {                //自带的handle传送机制
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int current = msg.what;
            freshProgress(current);
        }
    };

    //监听播放状况的线程方法
    class MuiscThread implements Runnable {
        @Override
        public void run() {
            MediaPlayer player;
            // mediaPlayer is read once per pass into player, so each pass uses one reference even
            // if exitPlay nulls the field. Calling a released player throws IllegalStateException,
            // which ends the loop.
            while (!isPlayThreadStop && (player = mediaPlayer) != null) {
                try {
                    if (!player.isPlaying()) {
                        break;
                    }
                    handler.sendEmptyMessage(player.getCurrentPosition());
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    break;
                }
            }
        }
    }
}
