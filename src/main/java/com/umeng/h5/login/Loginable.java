package com.umeng.h5.login;

import android.content.Context;

/**
 * 可以实现登录登出的功能
 *
 */
public interface Loginable {

    /**
     * 登录实现函数
     *
     * @param context  上下文
     * @param listener 登陆监听器
     */
    public void login(Context context, LoginListener listener);

    /**
     * 退出登录
     *
     * @param context  上下文
     * @param listener 退出登录监听器
     */
    public void logout(Context context, LoginListener listener);
}
