/* Stand-in for the JPush SDK's JPushUPSManager (not served by any registry): there is no push service,
 * so a token registration is answered at once with no token and a non-zero return code. */
package cn.jpush.android.ups;

import android.content.Context;

public final class JPushUPSManager {

    private static final int ERROR_NO_PUSH_SERVICE = -1;

    private JPushUPSManager() {
    }

    public static void registerToken(Context context, String appKey, String appId, String appSecret,
                                     UPSRegisterCallBack callback) {
        if (callback != null) {
            callback.onResult(new TokenResult(null, ERROR_NO_PUSH_SERVICE));
        }
    }
}
