/* Stand-in for the Baidu Face SDK's FaceSDKManager (not served by any registry): the licence check stays in force
 * and no licence can pass here, so initialize always reports initFailure. */
package com.baidu.idl.face.platform;

import android.content.Context;

import com.baidu.idl.face.platform.listener.IInitCallback;

public class FaceSDKManager {

    /** Error code reported when the licence is refused. */
    private static final int LICENSE_REFUSED = -1;

    private static final FaceSDKManager INSTANCE = new FaceSDKManager();

    private FaceSDKManager() {
    }

    public static FaceSDKManager getInstance() {
        return INSTANCE;
    }

    /** Always refuses the licence: {@code callback.initFailure} is called, never initSuccess. */
    public void initialize(Context context, String licenseId, String licenseFileName, IInitCallback callback) {
        if (callback != null) {
            callback.initFailure(LICENSE_REFUSED,
                    "face SDK licence refused (licence " + licenseId + ", file " + licenseFileName + ")");
        }
    }
}
