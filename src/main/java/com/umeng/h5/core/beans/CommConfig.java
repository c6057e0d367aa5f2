/*
 * Holds one process-wide configuration object, created lazily under a lock, that carries the login
 * and logout result strategies and the two username validation rules. The strategies start as
 * default implementations and can be replaced through setters. The rules are public fields that
 * UserAPIImpl.register copies onto each registration request, so a change affects only requests
 * built afterwards.
 */
package com.umeng.h5.core.beans;

import android.util.Log;

import com.umeng.h5.core.strategy.login.AbsLoginResultStrategy;
import com.umeng.h5.core.strategy.login.DefaultLoginResultStrategy;
import com.umeng.h5.core.strategy.logout.AbsLogoutResultStrategy;
import com.umeng.h5.core.strategy.logout.DefaultLogoutResultStrategy;
import com.umeng.h5.login.LoginSDKManager;

/**
 * 进行配置的工具类
 */
public final class CommConfig {

    private static final Object mLock = new Object();
    private static CommConfig mConfig;

    private AbsLoginResultStrategy mAbsLoginResultStrategy = new DefaultLoginResultStrategy();

    private AbsLogoutResultStrategy mAbsLogoutResultStrategy = new DefaultLogoutResultStrategy();

    //用户名非法字符的校验规则
    public CommUser.USERNAME_RULE mRule = CommUser.USERNAME_RULE.DEFAULT;

    //用户名字符长度的校验规则
    public CommUser.USERNAME_LEN_RULE mUserNameLenRule = CommUser.USERNAME_LEN_RULE.DEFAULT;

    private CommConfig() {
    }

    /**
     * The lock makes the first creation happen once even when several threads call at the same
     * time; later calls return the same instance.
     */
    public static CommConfig getConfig() {
        synchronized (mLock) {
            if (mConfig == null) {
                mConfig = new CommConfig();
            }
        }
        return mConfig;
    }

    public LoginSDKManager getLoginSDKManager() {
        return LoginSDKManager.getInstance();
    }

    /**
     * 设置用户注册或登录成功后的回调操作
     *
     * @param resultStrategy 对应的是AbsLoginResultStrategy的子类,为null时不做修改
     */
    public void setLoginResultStrategy(AbsLoginResultStrategy resultStrategy) {
        // A null argument is logged and ignored and the current strategy is kept, so this setter
        // never leaves the login strategy null.
        if (resultStrategy == null) {
            Log.e("", "#####AbsLoginResultStrategy is null,invalid...");
            return;
        }

        mAbsLoginResultStrategy = resultStrategy;
    }

    /**
     * 获取用户注册或登录成功后的回调操作策略类<PRE>
     * 如果没有调用{@link #setLoginResultStrategy(AbsLoginResultStrategy)}进行配置的话,返回默认实现
     * </PRE>
     *
     * @return 如果没有调用{@link #setLoginResultStrategy(AbsLoginResultStrategy)}进行配置的话,返回默认实现，
     * 否则返回自己配置的内容
     */
    public AbsLoginResultStrategy getLoginResultStrategy() {
        return mAbsLoginResultStrategy;
    }

    /**
     * Unlike the login setter, this stores the argument with no null check;
     * CommunitySDKImpl.logout calls afterLogout on whatever is stored here.
     */
    public void setLogoutResultStrategy(AbsLogoutResultStrategy resultStrategy) {
        mAbsLogoutResultStrategy = resultStrategy;
    }

    public AbsLogoutResultStrategy getLogoutResultStrategy() {
        return mAbsLogoutResultStrategy;
    }

}
