/*
 * Base class that records login state in per-app SharedPreferences around subclass login and
 * logout hooks. login wraps the caller's listener so that a success code of 200 stores true before
 * the caller hears the result. logout runs the subclass hook, stores false, and then reports 200
 * with no user.
 */
package com.umeng.h5.login;

import android.content.Context;
import android.content.SharedPreferences;

import com.umeng.h5.core.beans.CommUser;

/**
 * 登录的抽象基类
 */
public abstract class AbsLoginImpl implements Loginable {

    /**
     * Boolean key under which the login flag is stored.
     */
    private static final String LOGIN_KEY = "key_umeng_comm_login";
    private static final String POINT = ".";
    private static final String FILE_STUFF = ".comm.login";
    /**
     * Static, so all instances share it; it is rebuilt from the package name on every preference
     * access.
     */
    private static String FILE_NAME = "";

    /**
     * 包装监听器，在[onLogin]登录成功之后保存登录状态
     */
    @Override
    public final void login(final Context context, final LoginListener listener) {
        LoginListener newListener = new LoginListener() {
            @Override
            public void onStart() {
                listener.onStart();
            }

            @Override
            public void onComplete(int code, CommUser commUser) {
                // Only 200 counts as success; any other code is forwarded without touching the
                // stored flag.
                if (code == 200) {
                    saveLoginStatus(context, true);
                }
                listener.onComplete(code, commUser);
            }
        };
        onLogin(context, newListener);
    }

    /**
     * 登录实现函数
     *
     * @param context  上下文
     * @param listener 登陆监听器
     */
    protected abstract void onLogin(final Context context, final LoginListener listener);

    /**
     * 在[onLogout]注销结束之后清除登录状态
     */
    @Override
    public final void logout(final Context context, final LoginListener listener) {
        onLogout(context, listener);
        saveLoginStatus(context, false);
        // Completion is reported with 200 and a null user right after onLogout returns; nothing
        // here waits for work that onLogout may have started.
        listener.onComplete(200, null);
    }

    /**
     * 注销实现函数
     *
     * @param context  上下文
     * @param listener 注销监听器
     */
    protected void onLogout(final Context context, final LoginListener listener) {

    }


    private void saveLoginStatus(Context context, boolean isLogin) {

        SharedPreferences preferences = getSharedPreference(context);
        // commit writes synchronously, so the flag is stored before the listener is called.
        preferences.edit().putBoolean(LOGIN_KEY, isLogin).commit();
    }

    private SharedPreferences getSharedPreference(Context context) {
        initPreferenceFileName(context);
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    private void initPreferenceFileName(Context context) {
        // For a package named com.example.app this yields ".com.example.app.comm.login".
        FILE_NAME = POINT + context.getApplicationContext().getPackageName()
                + FILE_STUFF;
    }
}
