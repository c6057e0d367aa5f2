/*
 * Plays the single media address carried by the intent that getIntent builds, and keeps the
 * playback position across pauses. onCreate checks the address and turns it into a Uri. It wires
 * the controller and the prepared and error listeners, then hands the Uri to the VideoView, which
 * prepares it in the background. resumePosition is shared by onPause, onResume and the prepared
 * listener. onPause stores it, and the other two seek back to it.
 */
package com.daltevia.ailinggong.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.ui.base.BaseActivity;
import com.daltevia.ailinggong.util.StringUtil;

import java.io.File;

/**
 * Plays one video or audio evidence file (a URL, or a file on the device) full screen with the
 * system media controls; it starts as soon as it is ready and stays on the last frame when done.
 */
public class MediaPlayerActivity extends BaseActivity {

    /**
     * Extra names that must match between getIntent and onCreate.
     */
    private static final String URL_KEY = "media_url";
    private static final String IS_LOCAL_KEY = "media_is_local";

    private VideoView videoView;
    private ProgressBar loading;
    /**
     * Milliseconds into the video where playback stopped at the last pause; 0 means nothing to
     * restore.
     */
    private int resumePosition;

    /**
     * isLocal says that url is a path on the device rather than a web address.
     */
    public static Intent getIntent(Context context, String url, boolean isLocal) {
        Intent intent = new Intent(context, MediaPlayerActivity.class);
        intent.putExtra(URL_KEY, url);
        intent.putExtra(IS_LOCAL_KEY, isLocal);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_player);
        videoView = findViewById(R.id.media_video_view);
        loading = findViewById(R.id.media_loading);
        findViewById(R.id.action_go_back).setOnClickListener(v -> finish());

        String url = getIntent().getStringExtra(URL_KEY);
        boolean isLocal = getIntent().getBooleanExtra(IS_LOCAL_KEY, false);
        // A blank or missing address ends the screen at once, before any view setup.
        if (StringUtil.isBlank(url)) {
            toast(getString(R.string.media_url_empty));
            finish();
            return;
        }
        Uri uri = isLocal && !url.contains("://") ? Uri.fromFile(new File(url)) : Uri.parse(url);

        MediaController controller = new MediaController(this);
        controller.setAnchorView(videoView);
        videoView.setMediaController(controller);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                loading.setVisibility(View.GONE);
                // After a pause the video restarts from the saved position rather than from the
                // beginning.
                if (resumePosition > 0) {
                    videoView.seekTo(resumePosition);
                }
                videoView.start();
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                loading.setVisibility(View.GONE);
                toast(getString(R.string.media_play_failed));
                // Returning true marks the error as handled, so the VideoView shows no dialog of
                // its own and does not go on to call a completion listener.
                return true;
            }
        });
        // The spinner shows while the player prepares; either listener above hides it.
        loading.setVisibility(View.VISIBLE);
        videoView.setVideoURI(uri);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only a playing video records its position; otherwise resumePosition keeps whatever it
        // held.
        if (videoView != null && videoView.isPlaying()) {
            resumePosition = videoView.getCurrentPosition();
            videoView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The saved position is used once and then cleared, so a later resume without a new pause
        // does not seek again.
        if (videoView != null && resumePosition > 0 && !videoView.isPlaying()) {
            videoView.seekTo(resumePosition);
            videoView.start();
            resumePosition = 0;
        }
    }

    @Override
    protected void onDestroy() {
        if (videoView != null) {
            // Releases the underlying player before the activity goes away.
            videoView.stopPlayback();
        }
        super.onDestroy();
    }
}
