package com.daltevia.ailinggong.ui.widget.tips;

import android.app.Activity;
import android.view.View;

/**
 * Builder of a {@link ShowTipsView}: the view to highlight, the texts, colours and delay, and the
 * callback. build() makes the view; its show(activity) puts it on screen.
 */
public class ShowTipsBuilder {
    private final ShowTipsView showTipsView;

    public ShowTipsBuilder(Activity activity) {
        this.showTipsView = new ShowTipsView(activity);
    }

    public ShowTipsBuilder setTarget(View target) {
        showTipsView.setTarget(target);
        return this;
    }

    public ShowTipsBuilder setTitle(String title) {
        showTipsView.setTitle(title);
        return this;
    }

    public ShowTipsBuilder setDescription(String description) {
        showTipsView.setDescription(description);
        return this;
    }

    /**
     * Milliseconds between show() and the tip appearing.
     */
    public ShowTipsBuilder setDelay(int delay) {
        showTipsView.setDelay(delay);
        return this;
    }

    /**
     * Alpha (0-255) of the dark cover around the highlight.
     */
    public ShowTipsBuilder setBackgroundAlpha(int backgroundAlpha) {
        showTipsView.setBackgroundAlpha(backgroundAlpha);
        return this;
    }

    public ShowTipsBuilder setCircleColor(int color) {
        showTipsView.setCircleColor(color);
        return this;
    }

    public ShowTipsBuilder setCloseButtonColor(int color) {
        showTipsView.setCloseButtonColor(color);
        return this;
    }

    public ShowTipsBuilder setCloseButtonTextColor(int color) {
        showTipsView.setCloseButtonTextColor(color);
        return this;
    }

    /**
     * An empty text hides the button: the tip then closes only by a tap on the highlight.
     */
    public ShowTipsBuilder setButtonText(String text) {
        showTipsView.setButtonText(text);
        return this;
    }

    public ShowTipsBuilder setCallback(ShowTipsViewInterface callback) {
        showTipsView.setCallback(callback);
        return this;
    }

    public ShowTipsView build() {
        return showTipsView;
    }
}
