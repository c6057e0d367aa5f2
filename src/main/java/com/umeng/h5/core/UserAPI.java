package com.umeng.h5.core;

import com.umeng.comm.core.listeners.Listeners;
import com.umeng.h5.core.beans.CommUser;
import com.umeng.h5.core.nets.responses.AutoCookieResponse;
import com.umeng.h5.core.nets.responses.LoginResponse;

/**
 * 用户相关的接口
 */
public interface UserAPI {
	/***
	 * 注册
	 * 
	 * @param user 用户信息
	 * @param listener 结果回调接口
	 */
	public void register(CommUser user, Listeners.FetchListener<AutoCookieResponse> listener);


	/***
	 * 登录到微社区
	 *
	 * @param user 用户信息
	 * @param provider 登录的平台
	 * @param listener 登录结果的回调接口
	 */
	void logintowsq(CommUser user, String provider, Listeners.FetchListener<LoginResponse> listener);


	/***
	 * 注册到微社区
	 *
	 * @param user 用户信息
	 * @param provider 登录的平台
	 * @param listener 登录的结果回调接口
	 */
	void registertowsq(CommUser user, String provider, Listeners.FetchListener<LoginResponse> listener);

}
