/*
 * No-op BackButtonCallBack; onclick leaves the activity untouched.
 */
package com.umeng.h5.ui.listener;

import android.app.Activity;

public class NullBackButtonClickImpl implements BackButtonCallBack{
    @Override
    public void onclick(Activity activity) {

    }
}
