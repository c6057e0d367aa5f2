/*
 * Shows a bottom share sheet and sends a web link to WeChat, either to a chat or to the timeline.
 * newInstance packs the link, image url, title and text into arguments that onCreate reads back;
 * onCreateView wires the buttons and plays the slide-in. A share click gets a thumbnail (the app
 * icon, or the page's image from Glide with the icon as fallback), passes it to WeChatHelper and
 * dismisses the sheet. dismiss plays the reverse animation only once. close then hides the
 * container and pops the back stack, deferring the pop to onResume through pendingClose when the
 * manager's state is saved.
 */
package com.daltevia.ailinggong.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.app.SliceApp;
import com.daltevia.ailinggong.ui.base.BaseFragment;
import com.daltevia.ailinggong.util.DensityUtil;
import com.daltevia.ailinggong.util.thirdpart.WeChatHelper;

/**
 * Share sheet that web pages (community and home web screens) slide up over themselves: shares the
 * page's link, thumbnail, title and text to a WeChat chat or to Moments. Its host adds it into a
 * container with addToBackStack; closing pops it and hides the container again.
 */
public class ShareOtherFragment extends BaseFragment {

    /**
     * newInstance and onCreate must use the same keys.
     */
    private static final String ARG_URL = "share_url";
    private static final String ARG_IMAGE_URL = "share_image_url";
    private static final String ARG_TITLE = "share_title";
    private static final String ARG_CONTENT = "share_content";
    /**
     * The image url that means "use the app icon as thumbnail".
     */
    private static final String DEFAULT_IMAGE = "default";
    /**
     * Milliseconds, shared by the fade and the slide in both directions.
     */
    private static final long ANIMATION_DURATION = 200;
    /**
     * Converted with dip2px. If that gives 660 px on a 1920 px screen, the sheet's y runs between
     * 1920 and 1260.
     */
    private static final int SHEET_HEIGHT_DP = 220;

    View background;
    View dialog;

    private String url;
    private String imageUrl;
    private String title;
    private String content;
    /**
     * closing stops a second dismiss from restarting the animation; pendingClose remembers a pop
     * that could not run while state was saved.
     */
    private boolean closing;
    private boolean pendingClose;

    public static ShareOtherFragment newInstance(String url, String imageUrl, String title, String content) {
        ShareOtherFragment fragment = new ShareOtherFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        args.putString(ARG_IMAGE_URL, imageUrl);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CONTENT, content);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing arguments leave every field null except imageUrl, which becomes DEFAULT_IMAGE. A
        // null value stored under that key also gives the default.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        url = args.getString(ARG_URL);
        imageUrl = args.getString(ARG_IMAGE_URL, DEFAULT_IMAGE);
        title = args.getString(ARG_TITLE);
        content = args.getString(ARG_CONTENT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_share_dialog, container, false);
        background = view.findViewById(R.id.bg);
        dialog = view.findViewById(R.id.dialog);
        View.OnClickListener listener = this::onClick;
        background.setOnClickListener(listener);
        view.findViewById(R.id.btn_cancel).setOnClickListener(listener);
        view.findViewById(R.id.wx_session).setOnClickListener(listener);
        view.findViewById(R.id.wx_moment).setOnClickListener(listener);
        // The animation starts before the view is attached; the animators only need the two views
        // to exist.
        animateIn();
        return view;
    }

    public void onClick(View view) {
        int id = view.getId();
        // Tapping the dimmed background works the same as cancel.
        if (id == R.id.bg || id == R.id.btn_cancel) {
            dismiss();
        } else if (id == R.id.wx_session) {
            share(false);
        } else if (id == R.id.wx_moment) {
            share(true);
        }
    }

    /**
     * Loads the thumbnail (the app icon for "default") and hands the link to WeChat; the sheet
     * closes once it is sent.
     */
    private void share(final boolean toTimeline) {
        if (getActivity() == null) {
            return;
        }
        // Both null and "default" skip the network load and use the icon straight away.
        if (imageUrl == null || DEFAULT_IMAGE.equals(imageUrl)) {
            send(BitmapFactory.decodeResource(SliceApp.CONTEXT.getResources(), R.drawable.ic_launcher), toTimeline);
            return;
        }
        // The progress dialog covers the image load, and both load outcomes dismiss it.
        showProgressDialog();
        // The target asks Glide for a 150×150 bitmap, which is then sent as the thumbnail.
        Glide.with(this).asBitmap().load(imageUrl).into(new CustomTarget<Bitmap>(150, 150) {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                dismissProgressDialog();
                send(resource, toTimeline);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                dismissProgressDialog();
                // Without the page's image the app icon is used, so the share still goes out.
                send(BitmapFactory.decodeResource(SliceApp.CONTEXT.getResources(), R.drawable.ic_launcher), toTimeline);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    private void send(Bitmap thumb, boolean toTimeline) {
        if (getActivity() == null) {
            return;
        }
        // Both destinations receive the same link, thumbnail, title and text; only the helper
        // method differs.
        WeChatHelper helper = WeChatHelper.getInstance(getActivity());
        if (toTimeline) {
            helper.sendUrlToTimeline(url, thumb, title, content);
        } else {
            helper.sendUrlToSession(url, thumb, title, content);
        }
        // The sheet closes right after the hand-off, whatever WeChat does next.
        dismiss();
    }

    /**
     * The background fades in and the sheet slides up from the bottom.
     */
    private void animateIn() {
        // The screen's height puts the sheet just below the visible area as its starting point.
        int screenHeight = DensityUtil.screenHeightInPix(SliceApp.CONTEXT);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(background, "alpha", 0f, 1f);
        alpha.setDuration(ANIMATION_DURATION);
        alpha.start();
        ObjectAnimator translate = ObjectAnimator.ofFloat(dialog, "y", screenHeight,
                screenHeight - DensityUtil.dip2px(SliceApp.CONTEXT, SHEET_HEIGHT_DP));
        translate.setDuration(ANIMATION_DURATION);
        translate.start();
    }

    /**
     * Reverse of animateIn; the fragment is popped when the slide ends.
     */
    private void dismiss() {
        // closing is never reset, because the fragment is popped at the end anyway.
        if (closing) {
            return;
        }
        closing = true;
        int screenHeight = DensityUtil.screenHeightInPix(SliceApp.CONTEXT);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(background, "alpha", 1f, 0f);
        alpha.setDuration(ANIMATION_DURATION);
        alpha.start();
        ObjectAnimator translate = ObjectAnimator.ofFloat(dialog, "y",
                screenHeight - DensityUtil.dip2px(SliceApp.CONTEXT, SHEET_HEIGHT_DP), screenHeight);
        translate.setDuration(ANIMATION_DURATION);
        translate.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The pop waits for the slide to finish, so the sheet is seen leaving.
                close();
            }
        });
        translate.start();
    }

    private void close() {
        // If the fragment was already removed, there is nothing to hide or pop.
        if (!isAdded()) {
            return;
        }
        View view = getView();
        // Hides the host's container so it doesn't stay over the page once the sheet is gone.
        if (view != null && view.getParent() instanceof View) {
            ((View) view.getParent()).setVisibility(View.GONE);
        }
        // popBackStackImmediate throws IllegalStateException after the state is saved, so the pop
        // is kept for onResume instead.
        if (getParentFragmentManager().isStateSaved()) {
            pendingClose = true;
            return;
        }
        getParentFragmentManager().popBackStackImmediate();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The manager is still resuming its fragments, so the pop is queued, not run at once.
        if (pendingClose) {
            // The flag is cleared first, so a later resume does not pop again.
            pendingClose = false;
            getParentFragmentManager().popBackStack();
        }
    }
}
