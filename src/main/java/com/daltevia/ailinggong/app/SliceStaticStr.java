/*
 * Constants shared across the app: intent extra keys, fixed visitor credentials and marker strings
 * for token states.
 */
package com.daltevia.ailinggong.app;

import com.daltevia.ailinggong.net.SignUtil;

public class SliceStaticStr {

    public static final String INTENT_EXTRA_KEY_QR_SCAN = "qr_scan_result";
    public static final String INTENT_EXTRA_KEY_SIGN_RESULT = "sign_result";
    public static final String VISITOR_PHONE = "18600000000";
    /**
     * Computed once, when the class is first loaded, by hashing a fixed seed with SignUtil.md5.
     */
    public static final String VISITOR_SJ = SignUtil.md5("YOUR_VISITOR_TOKEN_SEED");
    public static final String VISITOR_ID = "1";
    public static final String INVALID_TOKEN = "invalidToken";
    public static final String NATIVE_TOKEN_ISNULL = "tokenNull";

}
