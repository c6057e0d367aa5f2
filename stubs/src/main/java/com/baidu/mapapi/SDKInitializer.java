/* Stand-in for the Baidu Map SDK's SDKInitializer (not served by any registry): there is no map engine to start,
 * so it only records that initialisation and the privacy consent happened. */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    private static volatile boolean initialized;
    private static volatile boolean privacyAgreed;

    private SDKInitializer() {
    }

    public static void initialize(Context context) {
        initialized = true;
    }

    /** Records the user's consent to the map privacy terms (recorded only). */
    public static void setAgreePrivacy(Context context, boolean agree) {
        privacyAgreed = agree;
    }
}
