/*
 * Turns user API calls into GET requests sent through performAsync. register goes to ologin with
 * the username rules from CommConfig, logintowsq goes to ologin/wsq, and registertowsq goes to
 * signup, the last two carrying the password. The caller's listener is handed to each request, and
 * the response class given to performAsync selects how the result is parsed.
 */
package com.umeng.h5.core.impl;

import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.nets.Request;
import com.umeng.h5.core.UserAPI;
import com.umeng.h5.core.beans.CommConfig;
import com.umeng.h5.core.beans.CommUser;
import com.umeng.h5.core.nets.requests.AuthCookieRequest;
import com.umeng.h5.core.nets.requests.AuthTokenRequest;
import com.umeng.h5.core.nets.responses.AutoCookieResponse;
import com.umeng.h5.core.nets.responses.LoginResponse;

/**
 * {@link UserAPI} 的实现子类
 *
 */
public class UserAPIImpl implements UserAPI {

    @Override
    public void register(CommUser user, Listeners.FetchListener<AutoCookieResponse> listener) {
		AuthCookieRequest request = new AuthCookieRequest(user, Request.HttpType.GET, "ologin", listener);
        // The rules are read from the shared config at call time, so changing the CommConfig
        // fields affects every registration built afterwards, including the backend stage of
        // CommunitySDKImpl.login.
        request.mRule = CommConfig.getConfig().mRule;
        request.mUserNameLenRule = CommConfig.getConfig().mUserNameLenRule;
        request.performAsync(AutoCookieResponse.class);
    }

	@Override
	public void logintowsq(CommUser user, String Password, Listeners.FetchListener<LoginResponse> listener) {
		AuthTokenRequest request = new AuthTokenRequest(user, Request.HttpType.GET, "ologin/wsq", listener);
		request.setPassWord(Password);
		request.performAsync(LoginResponse.class);
	}
	
	@Override
	public void registertowsq(CommUser user, String Password, Listeners.FetchListener<LoginResponse> listener) {
		AuthTokenRequest request = new AuthTokenRequest(user, Request.HttpType.GET, "signup", listener);
		request.setPassWord(Password);
		request.performAsync(LoginResponse.class);
	}
}
