/* Stand-in for the Baidu OCR UI's CameraNativeHelper (not served by any registry): the native quality-control
 * library isn't present, so init always reports a load failure through the callback; release does nothing. */
package com.baidu.ocr.ui.camera;

import android.content.Context;

public class CameraNativeHelper {

    /** Error code for "the native library could not be loaded". */
    private static final int LOAD_NATIVE_LIBRARY_FAILED = 10;

    public interface CameraNativeInitCallback {
        void onError(int errorCode, Throwable e);
    }

    private CameraNativeHelper() {
    }

    public static void init(Context context, String license, CameraNativeInitCallback callback) {
        if (callback != null) {
            callback.onError(LOAD_NATIVE_LIBRARY_FAILED,
                    new UnsatisfiedLinkError("OCR camera native library is not available"));
        }
    }

    public static void release() {
    }
}
