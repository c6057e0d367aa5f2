/*
 * Eagerly created singleton SDKManager for Loginable, built with NullLoginImpl passed to the
 * superclass and DefaultLoginImpl set as the inherited default implementation.
 */
package com.umeng.h5.login;

import com.umeng.comm.core.sdkmanager.SDKManager;

public final class LoginSDKManager extends SDKManager<Loginable> {

    /**
     * 单例
     */
    private static LoginSDKManager mLoginInstance = new LoginSDKManager();

    private LoginSDKManager() {
        super(new NullLoginImpl());
        setupDefaultPushImpl();
    }


    private void setupDefaultPushImpl() {
        // Assigns the inherited field after the superclass constructor has run.
        mDefaultImpl = new DefaultLoginImpl();
    }


    /**
     * 获取单例对象
     *
     * @return 单例
     */
    public static LoginSDKManager getInstance() {
        return mLoginInstance;
    }

}
