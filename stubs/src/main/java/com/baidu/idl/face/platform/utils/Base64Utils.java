/* Stand-in for the Baidu Face SDK's Base64Utils (not served by any registry): Base64 decoding through
 * android.util.Base64. */
package com.baidu.idl.face.platform.utils;

import android.util.Base64;

public class Base64Utils {

    private Base64Utils() {
    }

    /** Decodes Base64 text with android.util.Base64 flags; null for null or malformed input. */
    public static byte[] decode(String text, int flags) {
        if (text == null) {
            return null;
        }
        try {
            return Base64.decode(text, flags);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
