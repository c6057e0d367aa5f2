/* Stand-in for the Umeng community SDK core's AESUtils (not served by any registry): encrypts the data of the
 * community requests with AES (javax.crypto, CBC with PKCS5 padding), keyed by the MD5 of the app's community secret
 * (Constants.UMENG_SECRET); the value is base64 of a random IV followed by the cipher text. A null input or a cipher
 * failure is refused with AESException. */
package com.umeng.comm.core.nets.uitls;

import android.util.Base64;

import com.umeng.comm.core.constants.Constants;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AESUtils {

    private AESUtils() {
    }

    public static String getEncryptedMap(String data) throws AESException {
        return encrypt(data);
    }

    public static String getEncryptedMaph5(String data) throws AESException {
        return encrypt(data);
    }

    private static String encrypt(String data) throws AESException {
        if (data == null) {
            throw new AESException("data is null");
        }
        try {
            byte[] key = MessageDigest.getInstance("MD5").digest(Constants.UMENG_SECRET.getBytes(StandardCharsets.UTF_8));
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
            byte[] out = new byte[iv.length + encrypted.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new AESException(e.toString());
        }
    }
}
