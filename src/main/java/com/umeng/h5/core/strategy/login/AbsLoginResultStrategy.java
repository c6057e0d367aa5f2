/*
 * Base for handlers that act on an auto-login reply. Subclasses implement onLoginResult and may
 * override the user-name check.
 */
package com.umeng.h5.core.strategy.login;

import android.content.Context;

import com.umeng.h5.core.nets.responses.AutoCookieResponse;

/**
 * 登录结果的处理器
 */
public abstract class AbsLoginResultStrategy {

    public abstract void onLoginResult(Context activity, AutoCookieResponse response);

    /**
     * Returns false unless a subclass overrides it.
     */
    protected boolean isUserNameInvalid(AutoCookieResponse response) {
        return false;
    }
}
