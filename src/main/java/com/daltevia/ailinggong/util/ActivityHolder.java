package com.daltevia.ailinggong.util;

import com.daltevia.ailinggong.ui.activity.MainActivity;

import java.lang.ref.WeakReference;

/**
 * 持有当前主页面（MainActivity）的单例，供其他页面和 Weex 模块回调主页。
 * The reference is weak, so a destroyed MainActivity is not kept alive; getMainActivity then
 * returns null.
 */
public final class ActivityHolder {

    private static final ActivityHolder INSTANCE = new ActivityHolder();

    private WeakReference<MainActivity> mainActivity;

    private ActivityHolder() {
    }

    public static ActivityHolder getInstance() {
        return INSTANCE;
    }

    public void setMainActivity(MainActivity activity) {
        mainActivity = activity == null ? null : new WeakReference<>(activity);
    }

    /**
     * The MainActivity last set, or null when none was set or it has been collected.
     */
    public MainActivity getMainActivity() {
        return mainActivity == null ? null : mainActivity.get();
    }
}
