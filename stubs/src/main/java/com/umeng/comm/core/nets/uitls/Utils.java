/* Stand-in for the Umeng community SDK core's Utils (not served by any registry): sets and clears
 * the web views' cookies through android.webkit.CookieManager. */
package com.umeng.comm.core.nets.uitls;

import android.content.Context;
import android.webkit.CookieManager;

public final class Utils {

    private Utils() {
    }

    /** Removes every web view cookie. */
    public static void removeCookie(Context context) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookies(null);
        cookieManager.flush();
    }

    /** Stores the cookie for the given address so web views opened on it send it. */
    public static void synCookies(Context context, String url, String cookie) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        if (cookie != null) {
            cookieManager.setCookie(url, cookie);
        }
        cookieManager.flush();
    }
}
