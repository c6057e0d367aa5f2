/*
 * Placeholder Loginable that only logs a resource string on login and does nothing on logout.
 */
package com.umeng.h5.login;

import android.content.Context;
import android.util.Log;

import com.umeng.comm.core.utils.ResFinder;

public class NullLoginImpl implements Loginable {

    @Override
    public void login(Context context, LoginListener listener) {
        // The listener is never called, so callers receive neither onStart nor onComplete.
        Log.d("", "###" + ResFinder.getString("umeng_comm_text_login_modul"));
    }

    @Override
    public void logout(Context context, LoginListener listener) {
    }

}
