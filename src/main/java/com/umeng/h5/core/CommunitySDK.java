package com.umeng.h5.core;

import android.content.Context;

import com.umeng.h5.login.LoginCallBack;

/**
 * sdk初始化接口
 */
public interface CommunitySDK extends UserAPI {
	/**
	 * 初始化SDK
	 * @param context
	 */
	void initSDK(Context context);

	/**
	 * 提供登录支持
	 * @param context
	 * @param callback
	 */
	void login(Context context, LoginCallBack callback);

	/**
	 * Counterpart of login. Both take a Context and a LoginCallBack.
	 */
	void logout(Context context, LoginCallBack callBack);
}
