/*
 * Login callbacks whose completion carries a status code and a user, which logout passes as null.
 */
package com.umeng.h5.login;

import com.umeng.h5.core.beans.CommUser;

public interface LoginListener {

    public void onStart();

    public void onComplete(int status, CommUser commUser);
}
