/*
 * Start and completion callbacks that carry only a status code, with no user.
 */
package com.umeng.h5.login;

public interface LoginCallBack {

    public void onStart();

    public void onComplete(int status);
}
