/*
 * Callback that receives the activity to act on in onclick.
 */
package com.umeng.h5.ui.listener;

import android.app.Activity;

public interface BackButtonCallBack {
    public void onclick(Activity activity);
}
