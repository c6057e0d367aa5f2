package com.daltevia.ailinggong.ui.HuanXin.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stored settings of the kefu chat: its app key and tenant id, read by HXHelper.init. Values not
 * stored yet come from {@link Constant}. Call init(Context) before getInstance().
 */
public class Preferences {
	private static final String PREFERENCE_NAME = "hx_kefu_preferences";
	private static final String KEY_APPKEY = "appkey";
	private static final String KEY_TENANT_ID = "tenantid";

	private static Preferences instance;
	private final SharedPreferences preferences;

	private Preferences(Context context) {
		preferences = context.getApplicationContext().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Only the first call creates the instance; later calls keep it.
	 */
	public static synchronized void init(Context context) {
		if (instance == null) {
			instance = new Preferences(context);
		}
	}

	/**
	 * Null until init has been called.
	 */
	public static synchronized Preferences getInstance() {
		return instance;
	}

	public String getAppKey() {
		return preferences.getString(KEY_APPKEY, Constant.DEFAULT_APPKEY);
	}

	public String getTenantId() {
		return preferences.getString(KEY_TENANT_ID, Constant.DEFAULT_TENANT_ID);
	}
}
