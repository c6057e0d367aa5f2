package com.daltevia.ailinggong.ui.HuanXin.helper;

/**
 * Defaults of the customer-service (kefu) chat account. Preferences falls back to them while no
 * other values were stored.
 */
public class Constant {
	/**
	 * App key of the kefu chat ("org#app"); a placeholder, the real one is not in the sources.
	 */
	public static final String DEFAULT_APPKEY = "example#kefu";

	/**
	 * Tenant of the kefu chat, also used in the robot greeting URL; a placeholder, the real one is
	 * not in the sources.
	 */
	public static final String DEFAULT_TENANT_ID = "0";

	private Constant() {
	}
}
