/*
 * Returns the shared CommunitySDKImpl instance after calling initSDK with the given context, which
 * does full setup only on the first successful call.
 */
package com.umeng.h5.core.impl;

import android.content.Context;

import com.umeng.h5.core.CommunitySDK;

/**
 * 提供社区SDK的对应实现
 *
 */
public final class CommunityFactory {

    /**
     * 得到互动SDK对应的操作类SDK
     */
	public static CommunitySDK getCommSDK(Context context) {
        CommunitySDKImpl sdk = CommunitySDKImpl.getInstance();
        sdk.initSDK(context);
        return sdk;
    }
}
