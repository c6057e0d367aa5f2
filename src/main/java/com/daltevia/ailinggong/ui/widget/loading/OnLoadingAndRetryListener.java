package com.daltevia.ailinggong.ui.widget.loading;

import android.view.View;

/**
 * Hooks of a {@link LoadingAndRetryManager}: each is called once with its page view, right after
 * that view is made, to attach its clicks. The retry page holds the button R.id.operate.
 */
public abstract class OnLoadingAndRetryListener {

    public abstract void setRetryEvent(View retryView);

    public void setLoadingEvent(View loadingView) {
    }

    public void setEmptyEvent(View emptyView) {
    }
}
