/*
 * Shows one media item described by its arguments. newInstance stores the type and url, onCreate
 * reads them back, and onCreateView takes one of two paths: Glide into a zoomable PhotoView, or
 * playback in a VideoView with a MediaController. Playback state is kept in resumePosition.
 * onPause records the position and pauses, onResume and the prepared callback seek back to it and
 * start, and onDestroyView stops playback. A blank url only shows a toast.
 */
package com.daltevia.ailinggong.ui.fragment;

import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.net.model.MediaSwitcherBean;
import com.daltevia.ailinggong.ui.base.BaseFragment;
import com.daltevia.ailinggong.util.StringUtil;

import uk.co.senab.photoview.PhotoView;

/**
 * One page of MediaSwitcherActivity's evidence pager: an image with pinch-zoom, or a video /
 * audio file with the system media controls. Playback runs only while the page is the current
 * one (the pager resumes only that page).
 */
public class MediaSwitcherFragment extends BaseFragment {

    /**
     * newInstance and onCreate must use the same keys.
     */
    private static final String ARG_TYPE = "media_type";
    private static final String ARG_URL = "media_url";

    PhotoView photoView;
    VideoView videoView;
    ProgressBar progressBar;

    private String type;
    private String url;
    /**
     * Milliseconds into the video, saved in onPause; it starts at 0, so the first play begins at
     * the start.
     */
    private int resumePosition;

    /**
     * Built from the list item alone, so the pager can recreate the page at any time.
     */
    public static MediaSwitcherFragment newInstance(MediaSwitcherBean bean) {
        MediaSwitcherFragment fragment = new MediaSwitcherFragment();
        Bundle args = new Bundle();
        // A null bean leaves the arguments empty, so type and url stay null and onCreateView takes
        // the blank-url path.
        if (bean != null) {
            args.putString(ARG_TYPE, bean.getType());
            args.putString(ARG_URL, bean.getUrl());
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getString(ARG_TYPE);
            url = getArguments().getString(ARG_URL);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_media_switcher, container, false);
        photoView = view.findViewById(R.id.media_photo);
        videoView = view.findViewById(R.id.media_video);
        progressBar = view.findViewById(R.id.media_progress);

        // With no url, neither loader starts; the spinner is hidden and a toast explains why.
        if (StringUtil.isBlank(url)) {
            progressBar.setVisibility(View.GONE);
            toast(getString(R.string.media_url_empty));
            return view;
        }
        if (isPlayable()) {
            showVideo();
        } else {
            showImage();
        }
        return view;
    }

    /**
     * Video and audio play in the video view; anything else is shown as an image.
     */
    private boolean isPlayable() {
        // The match is exact, so "VIDEO" or a null type falls through to the image path.
        return "video".equals(type) || "audio".equals(type);
    }

    private void showImage() {
        videoView.setVisibility(View.GONE);
        photoView.setVisibility(View.VISIBLE);
        // Both callbacks only hide the spinner and return false, so Glide itself still puts the
        // result or the error into photoView.
        Glide.with(this).load(url).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                progressBar.setVisibility(View.GONE);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                progressBar.setVisibility(View.GONE);
                return false;
            }
        }).into(photoView);
    }

    private void showVideo() {
        photoView.setVisibility(View.GONE);
        videoView.setVisibility(View.VISIBLE);
        // requireContext is safe here because this runs only from onCreateView, while the fragment
        // is attached.
        MediaController controller = new MediaController(requireContext());
        controller.setAnchorView(videoView);
        videoView.setMediaController(controller);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                progressBar.setVisibility(View.GONE);
                // Preparation can finish while the page is not resumed; it then stays idle, and
                // onResume starts it later.
                if (isResumed()) {
                    videoView.seekTo(resumePosition);
                    videoView.start();
                }
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                progressBar.setVisibility(View.GONE);
                toast(getString(R.string.media_play_failed));
                // Returning true marks the error as handled, so VideoView shows no dialog of its
                // own on top of the toast.
                return true;
            }
        });
        // Setting the URI starts preparation, which ends in one of the two callbacks above.
        videoView.setVideoURI(Uri.parse(url));
    }

    @Override
    public void onResume() {
        super.onResume();
        // For example, coming back after 12 s of viewing: resumePosition is 12000, so playback
        // continues from there. Image pages and blank urls are skipped.
        if (videoView != null && isPlayable() && StringUtil.isNotBlank(url) && !videoView.isPlaying()) {
            videoView.seekTo(resumePosition);
            videoView.start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // A video that is not yet prepared reports no duration (-1), so its meaningless position
        // does not overwrite the saved one.
        if (videoView != null && (videoView.isPlaying() || videoView.getDuration() > 0)) {
            resumePosition = videoView.getCurrentPosition();
        }
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
        }
    }

    @Override
    public void onDestroyView() {
        if (videoView != null) {
            // Stops playback before the views are torn down.
            videoView.stopPlayback();
        }
        super.onDestroyView();
    }
}
