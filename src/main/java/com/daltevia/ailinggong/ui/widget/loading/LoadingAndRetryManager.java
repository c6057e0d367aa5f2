package com.daltevia.ailinggong.ui.widget.loading;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.daltevia.ailinggong.R;

/**
 * Puts an activity's content view in a frame that also holds a loading page, a retry page (button
 * R.id.operate) and an empty page, and shows one of the four at a time. The content stays shown
 * until a show* call switches.
 */
public class LoadingAndRetryManager {

    private final LoadingAndRetryLayout mLoadingAndRetryLayout;

    private LoadingAndRetryManager(LoadingAndRetryLayout layout) {
        mLoadingAndRetryLayout = layout;
    }

    /**
     * Wraps the activity's current content view (call after setContentView). A second call on the
     * same activity reuses the frame already there and only installs the new listener's events.
     */
    public static LoadingAndRetryManager generate(Activity activity, OnLoadingAndRetryListener listener) {
        ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
        View oldContent = contentParent.getChildAt(0);
        LoadingAndRetryLayout layout;
        if (oldContent instanceof LoadingAndRetryLayout) {
            layout = (LoadingAndRetryLayout) oldContent;
        } else {
            layout = new LoadingAndRetryLayout(activity);
            if (oldContent != null) {
                ViewGroup.LayoutParams lp = oldContent.getLayoutParams();
                contentParent.removeView(oldContent);
                layout.setContentView(oldContent);
                contentParent.addView(layout, 0, lp);
            } else {
                contentParent.addView(layout, 0);
            }
        }
        layout.setListener(listener);
        return new LoadingAndRetryManager(layout);
    }

    public void showLoading() {
        mLoadingAndRetryLayout.show(mLoadingAndRetryLayout.loadingView);
    }

    public void showRetry() {
        mLoadingAndRetryLayout.show(mLoadingAndRetryLayout.retryView);
    }

    public void showEmpty() {
        mLoadingAndRetryLayout.show(mLoadingAndRetryLayout.emptyView);
    }

    public void showContent() {
        mLoadingAndRetryLayout.show(mLoadingAndRetryLayout.contentView);
    }

    /**
     * The frame itself: content first, then the three pages stacked over it; one of the four shows.
     * Switching is posted to the UI thread when called from another thread.
     */
    private static class LoadingAndRetryLayout extends FrameLayout {
        View contentView;
        final View loadingView;
        final View retryView;
        final View emptyView;

        LoadingAndRetryLayout(Context context) {
            super(context);
            LayoutInflater inflater = LayoutInflater.from(context);
            loadingView = inflater.inflate(R.layout.view_page_loading, this, false);
            retryView = inflater.inflate(R.layout.view_page_retry, this, false);
            emptyView = inflater.inflate(R.layout.view_page_empty, this, false);
            addView(loadingView);
            addView(retryView);
            addView(emptyView);
            loadingView.setVisibility(GONE);
            retryView.setVisibility(GONE);
            emptyView.setVisibility(GONE);
        }

        void setContentView(View view) {
            contentView = view;
            addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }

        void setListener(OnLoadingAndRetryListener listener) {
            if (listener == null) {
                return;
            }
            listener.setLoadingEvent(loadingView);
            listener.setRetryEvent(retryView);
            listener.setEmptyEvent(emptyView);
        }

        void show(final View target) {
            if (android.os.Looper.myLooper() != android.os.Looper.getMainLooper()) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        show(target);
                    }
                });
                return;
            }
            // The content is only made INVISIBLE, so it keeps its size while a page covers it.
            if (contentView != null) {
                contentView.setVisibility(contentView == target ? VISIBLE : INVISIBLE);
            }
            View[] pages = {loadingView, retryView, emptyView};
            for (View page : pages) {
                page.setVisibility(page == target ? VISIBLE : GONE);
            }
        }
    }
}
