/*
 * Plays a video from a URL given in the launching Intent on a SurfaceView, with a play/pause
 * button, a seek bar, a time label, and a switch between a portrait layout with title and
 * scrolling description and a full-screen landscape layout whose control bars slide away. onCreate
 * inflates and binds the views, reads the extras and wires the listeners. Playback begins only
 * when the surface is created, which launches PlayMovie to prepare the player on a background
 * thread; Ok then starts it once it is prepared. A self-rescheduling upDateSeekBar sends mHandler
 * a tick each second, which moves the seek bar and time while playing, and the flag field decides
 * whether the ticks go on. postSize carries the position across a pause and surface loss, and the
 * back button and onDestroy hand the player to a thread that releases it under the same lock
 * PlayMovie holds while preparing.
 */
package com.daltevia.ailinggong.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.app.SliceApp;
import com.daltevia.ailinggong.util.DateUtil;
import com.daltevia.ailinggong.util.DensityUtil;
import com.daltevia.ailinggong.util.TextUtil;
import com.umeng.analytics.MobclickAgent;

public class VideoPlayActivity extends Activity {

    private MediaPlayer mediaPlayer; // 媒体播放器对象
    @InjectView(R.id.seekbar)
    SeekBar seekbar;
    @InjectView(R.id.mSurfaceView)
    SurfaceView pView;
    @InjectView(R.id.video_back)
    TextView backButton;
    @InjectView(R.id.pb)
    View viewProgessBar;
    @InjectView(R.id.play)
    Button btStart;
    /**
     * Milliseconds to resume from. It is set on pause and when the surface is destroyed
     * mid-playback, and cleared to 0 by surfaceCreated when it resumes from it.
     */
    private int postSize; // 记录播放位置
    private upDateSeekBar update;
    /**
     * Whether upDateSeekBar keeps rescheduling itself. It is set false on completion, on surface
     * loss, or by mHandler once mediaPlayer is null, which lets the once-a-second loop die out.
     */
    private boolean flag = true;
    /**
     * True while the top and bottom control bars are shown.
     */
    private boolean display = true;
    /**
     * True in full-screen landscape mode; tapping the video toggles the control bars only in this
     * mode.
     */
    private boolean size = false;
    @InjectView(R.id.down_layout)
    LinearLayout downLayout;
    @InjectView(R.id.tv_video_time)
    TextView tvVideoTime;
    @InjectView(R.id.video_layout)
    FrameLayout videoLayout;
    @InjectView(R.id.im_video_big)
    ImageView imVideoBig;
    @InjectView(R.id.tv_video_title)
    TextView tvVideoTitle;
    @InjectView(R.id.tv_video_content)
    TextView tvVideoContent;
    @InjectView(R.id.up_layout)
    FrameLayout upLayout;
    private String url;

    /**
     * Packs the four extras under the keys onCreate reads back; a null or empty videoclick means
     * no analytics event is sent.
     */
    public static Intent getWideoPlayIntent(Context context, String videoURL, String videoTitle, String videoContent, String videoclick) {
        Intent intent = new Intent(context, VideoPlayActivity.class);
        intent.putExtra("videoURL", videoURL);
        intent.putExtra("videoTitle", videoTitle);
        intent.putExtra("videoContent", videoContent);
        intent.putExtra("videoclick", videoclick);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // init must run before the extras are read, since it inflates the layout and binds
        // tvVideoTitle and tvVideoContent.
        init();
        Intent intent = getIntent();
        url = intent.getStringExtra("videoURL");
        tvVideoTitle.setText(intent.getStringExtra("videoTitle"));
        TextUtil.textViewDecode(tvVideoContent, intent.getStringExtra("videoContent"));
        setListener();
        String clickid = intent.getStringExtra("videoclick");
        if (clickid != null && clickid.length() > 0) {
            MobclickAgent.onEvent(this, clickid);
        }
    }

    private void init() {
        mediaPlayer = new MediaPlayer();
        update = new upDateSeekBar();
        setContentView(R.layout.activity_play_video);
        // Binding has to follow setContentView, because the injector looks the views up in the
        // inflated content.
        ButterKnife.inject(this);
        // The button stays disabled until Ok reports the player prepared or PlayMovie's failure
        // message reaches mHandler.
        btStart.setEnabled(false);
        pView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        pView.getHolder().setKeepScreenOn(true);
        // Registering this callback is what starts playback: surfaceCreated launches PlayMovie,
        // and surfaceDestroyed saves the position.
        pView.getHolder().addCallback(new SurFaceViewCal());
        tvVideoContent.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    private void setListener() {
        mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {

            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                // Clearing flag ends the seek-bar tick loop at its next run; pressing play again
                // restarts it.
                flag = false;
                btStart.setBackgroundResource(R.drawable.movie_play_bt); // 播放完毕按钮背景改为"播放"
            }
        });
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
            }
        });
        btStart.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mediaPlayer.isPlaying()) {
                    btStart.setBackgroundResource(R.drawable.movie_play_bt);
                    mediaPlayer.pause();
                    // The position is recorded so that a later surface recreation resumes from
                    // here rather than from the start.
                    postSize = mediaPlayer.getCurrentPosition();
                } else {
                    // flag is false only once the tick loop has ended, for example after
                    // completion. Any pending tick is removed first, so restarting never leaves
                    // two loops posting to mHandler. After completion, MediaPlayer.start replays
                    // from the beginning.
                    if (flag == false) {
                        flag = true;
                        mHandler.removeCallbacks(update);
                        new Thread(update).start();
                    }
                    mediaPlayer.start();
                    btStart.setBackgroundResource(R.drawable.movie_stop_bt);
                }
            }
        });
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Maps the bar position to milliseconds. With max 100, progress 25 and a 200000 ms
                // duration, the seek goes to 25 * 200000 / 100 = 50000 ms. Multiplying before
                // dividing keeps integer truncation from zeroing the result.
                int value = seekbar.getProgress()
                        * mediaPlayer.getDuration()
                        / seekbar.getMax();
                mediaPlayer.seekTo(value);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
            }
        });
        pView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only in full-screen mode does tapping the video slide the bars out (bottom one
                // down, top one up) or back in; outside it this listener does nothing.
                if (size) {
                    if (display) {
                        btStart.setVisibility(View.GONE);
                        // 调用动画
                        showFrameAnim(downLayout, -1, -1, View.GONE);
                        showFrameAnim(upLayout, 1, -1, View.GONE);
                        display = false;
                    } else {
                        showFrameAnim(downLayout, 1, 1, View.VISIBLE);
                        showFrameAnim(upLayout, -1, 1, View.VISIBLE);

                        pView.setVisibility(View.VISIBLE);
                        btStart.setVisibility(View.VISIBLE);
                        display = true;
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                }
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null player makes mHandler set flag=false, and onDestroy then skips stop and
                // release. A prepare() still running on PlayMovie holds the player, so the release
                // waits for it off the main thread.
                final MediaPlayer player = mediaPlayer;
                mediaPlayer = null;
                new Thread(() -> {
                    synchronized (player) {
                        if (player.isPlaying()) {
                            player.stop();
                        }
                        player.release();
                    }
                }).start();
                finish();
            }
        });
        imVideoBig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Entering full screen hides the description, forces landscape, stretches the
                // video container with no margins, and sets the bottom bar's width to the value
                // DensityUtil.screenHeightInPix returns.
                if (!size) {
                    tvVideoContent.setVisibility(View.GONE);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                    lp.setMargins(0, 0, 0, 0);
                    videoLayout.setLayoutParams(lp);
                    imVideoBig.setImageResource(R.drawable.icon_video_small);

                    ViewGroup.LayoutParams lp2 = downLayout.getLayoutParams();
                    lp2.width = DensityUtil.screenHeightInPix(SliceApp.CONTEXT);
                    downLayout.setLayoutParams(lp2);

                    // Two seconds after entering full screen the bars slide away on their own,
                    // unless a tap has already hidden them, which the display check catches.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (display) {
                                display = false;
                                btStart.setVisibility(View.GONE);
                                // 调用动画
                                showFrameAnim(downLayout, -1, -1, View.GONE);
                                showFrameAnim(upLayout, 1, -1, View.GONE);
                            }
                        }
                    }, 2000);

                    size = true;
                } else {
                    // Leaving full screen restores portrait, a 240 dp video area 56 dp below the
                    // top, the description, and all controls, without animation.
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            DensityUtil.dip2px(VideoPlayActivity.this, 240));
                    lp.setMargins(0, DensityUtil.dip2px(VideoPlayActivity.this, 56), 0, 0);
                    videoLayout.setLayoutParams(lp);
                    imVideoBig.setImageResource(R.drawable.icon_video_big);
                    tvVideoContent.setVisibility(View.VISIBLE);
                    size = false;
                    upLayout.setVisibility(View.VISIBLE);
                    btStart.setVisibility(View.VISIBLE);
                    downLayout.setVisibility(View.VISIBLE);
                    display = true;
                }
            }
        });
    }

    /**
     * 显示帧动画
     *
     * @param visibility VISIBLE GONE
     */
    public void showFrameAnim(final ViewGroup viewGroup, int direction, int turnover, final int visibility) {

        float tranSatartY = 0f;
        float trantoY = 0f;

        // The direction and turnover pair picks the vertical slide in pixels. (1,1) comes in from
        // 150 below, (-1,-1) drops 150 down, and (1,-1) rises 200 up. Any other pair, such as the
        // (-1,1) used for the top bar, comes in from 150 above.
        if (direction == 1 && turnover == 1) {
            // show down
            tranSatartY = 150f;
            trantoY = 0f;
        } else if (direction == -1 && turnover == -1) {
            // hide down
            tranSatartY = 0f;
            trantoY = 150f;
        } else if (direction == 1 && turnover == -1) {
            // hide up
            tranSatartY = 0f;
            trantoY = -200f;
        } else {
            // show up
            tranSatartY = -150f;
            trantoY = 0f;
        }
        // The group is made visible first so that even a hiding slide can be seen. Its requested
        // visibility is applied only when the 700 ms animation ends, while the play button takes
        // it at once.
        viewGroup.setVisibility(View.VISIBLE);
        btStart.setVisibility(visibility);
        TranslateAnimation anim = new TranslateAnimation(0, 0, tranSatartY, trantoY);
        anim.setDuration(700);
        viewGroup.setAnimation(anim);

        anim.setAnimationListener(new MainActivity.AnimationListenerAdapter() {
            @Override
            public void onAnimationEnd(Animation animation) {
                viewGroup.setVisibility(visibility);
            }
        });
    }

    @Override
    protected void onDestroy() { // 在Activity销毁的时候，即释放媒体播放器资源
        // Stops and releases the player unless the back button has already nulled it. As there,
        // the release waits off the main thread for a prepare() that is still running.
        super.onDestroy();
        if (mediaPlayer != null) {
            final MediaPlayer player = mediaPlayer;
            mediaPlayer = null;
            new Thread(() -> {
                synchronized (player) {
                    player.stop();
                    player.release();
                }
            }).start();
        }
        System.gc();
    }

    class PlayMovie extends Thread {
        /**
         * Position in milliseconds to resume from, handed on to Ok.
         */
        int post = 0;

        public PlayMovie(int post) {
            this.post = post;
        }

        @Override
        public void run() {
            // Runs off the main thread because prepare blocks until the stream is ready. The
            // message is sent only on failure. Any exception, including the NullPointerException
            // from synchronizing on a player already nulled by leaving the screen, becomes a what
            // 2 message that hides the spinner and re-enables the button.
            Message message = Message.obtain();
            try {
                Log.i("hck", "runrun  " + url);
                // The player is held until prepare() returns, so leaving the screen cannot release
                // it midway.
                synchronized (mediaPlayer) {
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(url); // 设置URL路径

                    mediaPlayer.setDisplay(pView.getHolder());
                    // The listener carries this thread's start position, so Ok can seek once the
                    // player is ready.
                    mediaPlayer.setOnPreparedListener(new Ok(post));
                    mediaPlayer.prepare();
                }
            } catch (Exception e) { // 捕获异常
                message.what = 2;
                Log.e("hck", e.toString());
                mHandler.sendMessage(message);
            }
            super.run();
        }
    }

    Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // Code 2 is PlayMovie's failure signal; every other message is a tick from
            // upDateSeekBar.
            if (msg.what == 2) {
                viewProgessBar.setVisibility(View.GONE);
                btStart.setEnabled(true);
            } else if (mediaPlayer == null) {
                flag = false;
            } else if (mediaPlayer.isPlaying()) {
                flag = true;
                int position = mediaPlayer.getCurrentPosition();
                int mMax = mediaPlayer.getDuration();
                int sMax = seekbar.getMax();
                seekbar.setProgress(position * sMax / mMax);
                tvVideoTime.setText(DateUtil.getCastFormatTimeMinute(mediaPlayer.getCurrentPosition()));
            }
        }
    };

    /**
     * The first run happens on a new thread and only sends a tick. Every later run is posted by
     * the runnable itself to mHandler one second later, for as long as flag stays true.
     */
    class upDateSeekBar implements Runnable {

        @Override
        public void run() {
            mHandler.sendMessage(Message.obtain());
            if (flag == true) {
                mHandler.postDelayed(update, 1000);
            }
        }
    }

    // 当前期页面可见，则开始播放
    private class SurFaceViewCal implements SurfaceHolder.Callback {

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width,
                                   int height) {
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // A saved position means the surface was lost mid-playback or after a pause. The bar
            // is set at once (45000 ms of 180000 ms with max 100 gives 25), the position goes to
            // PlayMovie, and postSize is cleared so a later recreation does not reuse it.
            if (postSize > 0 && url != null) { // 如果不是从头播放
                int sMax = seekbar.getMax();
                int mMax = mediaPlayer.getDuration();
                seekbar.setProgress(postSize * sMax / mMax);
                new PlayMovie(postSize).start();
                flag = true;
                postSize = 0;
                viewProgessBar.setVisibility(View.GONE);
            } else {
                new PlayMovie(0).start();
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            /**
             * 销毁时保存当前的播放位置
             */
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                postSize = mediaPlayer.getCurrentPosition();
                mediaPlayer.stop();
                flag = false;
                viewProgessBar.setVisibility(View.VISIBLE);
            }
        }
    }

    class Ok implements MediaPlayer.OnPreparedListener {
        /**
         * A copy of the start position taken when PlayMovie was built, shadowing the activity
         * field. Clearing the activity's postSize in surfaceCreated therefore does not affect it.
         */
        int postSize;

        public Ok(int postSize) {
            this.postSize = postSize;
        }

        @Override
        public void onPrepared(MediaPlayer mp) {

            Log.i("hck", "play");
            Log.i("hck", "post " + postSize);

            viewProgessBar.setVisibility(View.GONE);
            btStart.setEnabled(true);
            // The player is null if the screen was left during preparation, in which case nothing
            // starts. Seeking follows start, and the tick loop is restarted after any pending tick
            // is dropped.
            if (mediaPlayer != null) {
                mediaPlayer.start();
                if (postSize > 0) {

                    Log.i("hck", "seekTo ");

                    mediaPlayer.seekTo(postSize);
                }
                mHandler.removeCallbacks(update);
                new Thread(update).start();
            }
        }
    }

}
