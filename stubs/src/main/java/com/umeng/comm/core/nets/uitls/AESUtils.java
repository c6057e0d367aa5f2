/* Stand-in for the Umeng community SDK core's AESUtils (not served by any registry). The community
 * service's key and scheme are not available here, so the "encrypted" value is the plain text,
 * unencrypted; only a null input is refused with AESException. */
package com.umeng.comm.core.nets.uitls;

public final class AESUtils {

    private AESUtils() {
    }

    public static String getEncryptedMap(String data) throws AESException {
        if (data == null) {
            throw new AESException("data is null");
        }
        return data;
    }

    public static String getEncryptedMaph5(String data) throws AESException {
        if (data == null) {
            throw new AESException("data is null");
        }
        return data;
    }
}
