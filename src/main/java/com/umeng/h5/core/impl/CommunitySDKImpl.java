/*
 * Implements the community SDK as a lazily created singleton that must be initialised with a
 * context before use. Login runs in two stages: the current third-party SDK from LoginSDKManager
 * signs the user in, and on success the user is registered with the backend through UserAPIImpl.
 * That backend result drives toasts, the caller's callback and the configured login strategy.
 * Logout asks the third-party SDK to sign out, clears cached data and runs the configured logout
 * strategy, while register and the wsq calls pass straight to UserAPIImpl.
 */
package com.umeng.h5.core.impl;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;

import com.umeng.comm.core.constants.Constants;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.utils.DeviceInfoHelper;
import com.umeng.comm.core.utils.DeviceUtils;
import com.umeng.comm.core.utils.ResFinder;
import com.umeng.comm.core.utils.ToastMsg;
import com.umeng.h5.core.CommunitySDK;
import com.umeng.h5.core.beans.CommConfig;
import com.umeng.h5.core.beans.CommUser;
import com.umeng.h5.core.nets.responses.AutoCookieResponse;
import com.umeng.h5.core.nets.responses.LoginResponse;
import com.umeng.h5.core.nets.responses.SimpleResponse;
import com.umeng.h5.core.utils.CommonUtils;
import com.umeng.h5.login.LoginCallBack;
import com.umeng.h5.login.LoginListener;
import com.umeng.h5.login.LoginSDKManager;

/**
 * "友盟互动SDK"的功能实现类
 * 
 */
public class CommunitySDKImpl implements CommunitySDK {

    private Context mContext;
    private boolean isInited = false;
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile CommunitySDKImpl mInstance = null;
    private CommConfig mCommConfig = null;
    private UserAPIImpl mUserApi = null;

    private CommunitySDKImpl() {
        mUserApi = new UserAPIImpl();
    }

    public static CommunitySDKImpl getInstance() {
        if (mInstance == null) {
            synchronized (CommunitySDKImpl.class) {
                if (mInstance == null) {
                    mInstance = new CommunitySDKImpl();
                }
            }
        }
        return mInstance;
    }

    @Override
    public void initSDK(Context context) {
        if (context == null) {
            throw new NullPointerException("context is null...");
        }
        // Runs on every call, before the once-only block, so DeviceUtils holds the most recently
        // passed context.
        DeviceUtils.setContext(context);
        if (!isInited) {
        	Constants.VERSION = 4;
            mCommConfig = CommConfig.getConfig();
            // The application context is kept so the singleton does not hold on to an Activity;
            // the passed context is the fallback when it is null.
            mContext = context.getApplicationContext();
            if (mContext == null) {
                mContext = context;
            }
            ResFinder.initContext(mContext);

            DeviceInfoHelper.initDeviceInfo(context);
            CommonUtils.initAccessCookie();
            
            String appkey = CommonUtils.getAppkey(context);
            String appSecret = CommonUtils.getAppSecret(context);
            // A missing key, secret or host stops initialisation with a NullPointerException
            // before the app key, secret and screen size are stored.
            if (TextUtils.isEmpty(appkey)) {
                throw new NullPointerException("UMENG_KEY is null...");
            }
            if (TextUtils.isEmpty(appSecret)) {
                throw new NullPointerException("UMENG_Secret is null...");
            }
            if (TextUtils.isEmpty(Constants.UMENG_H5_HOST_URL)) {
                throw new NullPointerException("UMENG_H5_HOST_URL is null...");
            }
            // An app key already present in Constants is kept, and the secret read here is then
            // ignored as well; both are set together only when no key exists.
            if (TextUtils.isEmpty(Constants.UMENG_APPKEY)) {
                Constants.UMENG_APPKEY = appkey;
                Constants.UMENG_SECRET = appSecret;
            }

            Point size = DeviceUtils.getScreenSize(context);
            Constants.SCREEN_WIDTH = size.x;
            Constants.SCREEN_HEIGHT = size.y;

            // Set only after every setup step has passed, so a call that throws leaves it false
            // and the next initSDK call runs the whole setup again.
            isInited = true;
        }
    }

	@Override
	public void register(CommUser user, Listeners.FetchListener<AutoCookieResponse> listener) {
		mUserApi.register(user, listener);
	}

	@Override
	public void login(final Context context,
			final LoginCallBack callBack) {
		LoginListener wrapListener = new LoginListener() {

			@Override
            public void onStart() {
				if (callBack != null) {
					callBack.onStart();
				}
            }

            @Override
            public void onComplete(final int stCode, CommUser user) {
				// Only a 200 status with a user carrying a non-empty id goes on to the backend
				// stage; any other result reaches the callback as its raw status code and nothing
				// else runs.
				if (stCode == 200 && user != null && !TextUtils.isEmpty(user.id)) {
					checkUserInfo(user);
					loginToUmeng(context, user, callBack);
				} else {
					if (callBack != null) {
						callBack.onComplete(stCode);
					}
				}
            }

            private void checkUserInfo(CommUser user) {
                if (user == null || TextUtils.isEmpty(user.id)) {
                	throw new IllegalArgumentException(ResFinder.getString("umeng_comm_login_user_invalid"));
                }
            }
        };
        LoginSDKManager.getInstance().getCurrentSDK().login(context, wrapListener);
	}

	/**
     * 调用具体的第三方平台的退出操作<br>
     * 登出后的处理由 {@link com.umeng.h5.core.strategy.logout.AbsLogoutResultStrategy} 完成
     */
	@Override
	public void logout(Context context, final LoginCallBack listener) {
		// The caller's listener is invoked without a null check and always receives 0, whatever
		// status the third-party SDK reports.
		LoginListener wrapperListener = new LoginListener() {

			@Override
			public void onStart() {
				listener.onStart();
			}

			@Override
			public void onComplete(int stCode, CommUser userInfo) {
				listener.onComplete(0);
			}
		};
		LoginSDKManager.getInstance().getCurrentSDK().logout(context, wrapperListener);
        // Cached data is cleared and the logout strategy runs as soon as the third-party logout
        // call returns, with errCode set to 0, without waiting for the wrapper's onComplete.
        CommonUtils.logout();//清除缓存的数据

		SimpleResponse response = new SimpleResponse(null);
		response.errCode = 0;
		mCommConfig.getLogoutResultStrategy().afterLogout(context, response);
	}

	@Override
	public void logintowsq(CommUser user, String password, Listeners.FetchListener<LoginResponse> listener) {
		mUserApi.logintowsq(user, password, listener);
	}

	@Override
	public void registertowsq(CommUser user, String Password, Listeners.FetchListener<LoginResponse> listener) {
		mUserApi.registertowsq(user, Password, listener);
	}

	/**
	 * 使用给定的用户信息登录友盟后台
	 */
	private void loginToUmeng(final Context context, CommUser user, final LoginCallBack listener) {
		// Wraps the caller's callback for the backend stage; the wrapper is passed to register, so
		// the backend's ologin request drives the toasts and the strategy below.
		Listeners.SimpleFetchListener<AutoCookieResponse> wrapListener = new Listeners.SimpleFetchListener<AutoCookieResponse>() {

			private Activity activity = null;

			@Override
            public void onStart() {
				if (listener != null) {
					listener.onStart();
				}
                if (context instanceof Activity){
                    activity = (Activity) context;
                    if (activity.isFinishing()) {
                    }
                }
            }

            @Override
            public void onComplete(AutoCookieResponse response) {
                // Each listed error code shows its own toast; other codes, including success, show
                // none, and in every case the callback then receives the code.
                if (response.errCode == 10010) {
                    ToastMsg.showShortMsgByResName("umeng_comm_user_name_tips");
                } else if (response.errCode == 10012) {
                    ToastMsg.showShortMsgByResName("umeng_comm_login_username_sensitive");
                } else if (response.errCode == 10013) {
                    ToastMsg.showShortMsgByResName("umeng_comm_duplicate_name");
                } else if (response.errCode == 10002) {
                    ToastMsg.showShortMsgByResName("umeng_comm_user_deleted");
                } else if (response.errCode == 10016) {
                    ToastMsg.showShortMsgByResName("umeng_comm_user_name_illegal_char");
                } else if (response.errCode == 10017) {
                    ToastMsg.showShortMsgByResName("umeng_comm_device_forbiddened");
                } else if (response.errCode == 70017) {
                    ToastMsg.showShortMsgByResName("umeng_comm_close_community");
                }
                if (listener != null) {
					listener.onComplete(response.errCode);
				}

                // When the context is a finishing Activity the login strategy is skipped, so it
                // never runs against a closing screen; the callback above has already been told
                // the result.
                if (context instanceof Activity){
                    activity = (Activity) context;
                    if (activity == null || activity.isFinishing()) {
                        return;
                    }
                }
                if (response != null) {
                    mCommConfig.getLoginResultStrategy().onLoginResult(context, response);
                }
            }
        };
        mUserApi.register(user, wrapListener);
	}
}
