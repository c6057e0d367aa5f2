package com.daltevia.ailinggong.util;

import android.app.Activity;

/**
 * 页面切换动画工具：关闭页面时让页面向右滑出。
 */
public final class AnimationUtil {

    private AnimationUtil() {
    }

    /**
     * Finishes the activity; the page below slides in from the left while this one slides out to
     * the right.
     */
    public static void finishActivityAnimation(Activity activity) {
        if (activity == null) {
            return;
        }
        activity.finish();
        activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }
}
