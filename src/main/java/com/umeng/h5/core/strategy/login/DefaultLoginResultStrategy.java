/*
 * Login-result handler whose onLoginResult ignores the context and the response.
 */
package com.umeng.h5.core.strategy.login;

import android.content.Context;

import com.umeng.h5.core.nets.responses.AutoCookieResponse;

public class DefaultLoginResultStrategy extends AbsLoginResultStrategy {
    @Override
    public void onLoginResult(Context activity, AutoCookieResponse response) {

    }
}
