/*
 * Default login that opens LoginActivity, and on logout calls Utils.removeCookie before the base
 * class clears the stored flag.
 */
package com.umeng.h5.login;

import android.content.Context;
import android.content.Intent;

import com.umeng.comm.core.nets.uitls.Utils;
import com.umeng.h5.ui.activities.LoginActivity;

public class DefaultLoginImpl extends AbsLoginImpl {


    @Override
    protected void onLogin(Context context, LoginListener listener) {
        // The listener reaches LoginActivity through a static field, not the Intent, so a later
        // login overwrites it.
        LoginActivity.mLoginListener = listener;
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);

    }


    @Override
    protected void onLogout(Context context, LoginListener listener) {
        Utils.removeCookie(context);
    }

}
