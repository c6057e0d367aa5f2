/* Stand-in for the Umeng community SDK core's Constants (not served by any registry): the shared
 * settings the app and its com.umeng.h5 code read and write. */
package com.umeng.comm.core.constants;

public final class Constants {

    /** Base address of the community service; requests are made relative to it. */
    public static String UMENG_H5_HOST_URL = "";
    public static String UMENG_APPKEY = "";
    public static String UMENG_SECRET = "";
    /** The access cookie of the logged-in community user ("" when logged out). */
    public static String COOKIE = "";
    /** WeChat union id, sent with WeChat logins when known. */
    public static String WX_UID = "";
    public static int VERSION;
    public static int SCREEN_WIDTH;
    public static int SCREEN_HEIGHT;
    public static boolean IS_LOGOUTBUTTON;
    public static boolean IS_TITLEBUTTON;
    public static boolean IS_HASTITLECALLBACK;

    private Constants() {
    }
}
