/*
 * SDKManager for BackButtonCallBack, with a no-op implementation handed to the superclass and a
 * default that finishes the given activity. getInstance returns one eagerly created shared
 * instance.
 */
package com.umeng.h5.ui.sdkmanager;

import android.app.Activity;

import com.umeng.comm.core.sdkmanager.SDKManager;
import com.umeng.h5.ui.listener.BackButtonCallBack;
import com.umeng.h5.ui.listener.NullBackButtonClickImpl;

public class BackButtonClickManager extends SDKManager<BackButtonCallBack> {

    /**
     * 单例
     */
    private static  BackButtonClickManager mLoginInstance = new BackButtonClickManager();

    /**
     * The constructor is public, so separate managers can exist beside the shared one.
     */
    public BackButtonClickManager() {
        super(new NullBackButtonClickImpl());
        setupDefaultPushImpl();
    }

   private void setupDefaultPushImpl() {
        BackButtonCallBack buttonClickImpl = new BackButtonCallBack() {

            @Override
            public void onclick(Activity activity) {
                // Finishing the passed activity is the default behaviour.
                activity.finish();
            }
        };
       mDefaultImpl=buttonClickImpl;
    }



        /**
     * 获取单例对象
     *
     * @return 单例
     */
    public static BackButtonClickManager getInstance() {
        return mLoginInstance;
    }

}
