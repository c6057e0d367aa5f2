/*
 * Converts a parameter map to a share code of the form "daltevia:" + Base62 text + a 4-character
 * checksum, and converts such codes back to maps. generatePassword serializes the map to JSON with
 * Gson, Base62-encodes the UTF-8 bytes and appends a checksum of the salted JSON. parsePassword
 * reverses these steps and returns null when the checksum it recomputes differs.
 * extractPasswordsFromText finds codes in free text. isValidPassword checks the format only and
 * never the checksum.
 */
package com.daltevia.ailinggong.util.Base62;

import com.google.gson.Gson;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AdvancedShareCodeGenerator {
    private static final String BASE62_CHARS =
            "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";

    /**
     * Prepended to the JSON before hashing, so a code only parses when the generator and the
     * parser use this same value.
     */
    private static final String SALT = "CHECKSUM_SALT_PLACEHOLDER";
    private static final Gson gson = new Gson();

    // 强校验正则表达式：daltevia: 开头 + 至少8位Base62字符
    private static final Pattern BASE62_PATTERN = Pattern.compile("^daltevia:[A-Za-z0-9]{8,}$");

    /**
     * 生成带参数的邀请码
     */
    public static String generatePassword(Map<String, Object> params) {
        if (params == null || params.isEmpty()) {
            return null;
        }

        try {
            String json = gson.toJson(params);
            String saltedData = SALT + json;

            byte[] jsonBytes = json.getBytes(StandardCharsets.UTF_8);
            String encoded = base62Encode(jsonBytes);
            String checksum = generateChecksum(saltedData);

            // The checksum is four uppercase hex digits, which lie inside the Base62 alphabet, so
            // the code still matches BASE62_PATTERN and parsePassword can cut it off as the last
            // four characters.
            return "daltevia:" + encoded + checksum;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 无参数时不生成邀请码，返回null
     */
    public static String generatePassword() {
        return generatePassword(null);
    }

    /**
     * 从信息中提取密码
     */
    public static List<String> extractPasswordsFromText(String text) {
        List<String> codes = new ArrayList<>();
        if (text == null || text.isEmpty()) {
            return codes;
        }
        // This is the unanchored, greedy form of BASE62_PATTERN, so letters or digits that
        // directly follow a code in the text are captured as part of it.
        String regex = "daltevia:([A-Za-z0-9]{8,})"; // 至少8位避免误匹配
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(text);

        while (matcher.find()) {
            String fullCode = matcher.group(0); // 包含前缀的完整代码
            // 验证提取的代码是否有效
            if (isValidPassword(fullCode)) {
                codes.add(fullCode);
            }
        }

        return codes;
    }

    /**
     * 解析密码（带强校验）
     */
    public static Map<String, Object> parsePassword(String password) {
        if (!isValidPassword(password)) {
            return null;
        }

        try {
            // 9 is the length of "daltevia:". isValidPassword guarantees at least 8 characters
            // remain, so the 4-character checksum and a non-empty encoded part can both be cut.
            String data = password.substring(9); // 去掉前缀
            String checksum = data.substring(data.length() - 4);
            String encodedPart = data.substring(0, data.length() - 4);

            byte[] decodedBytes = base62Decode(encodedPart);
            if (decodedBytes == null) {
                return null;
            }

            String json = new String(decodedBytes, StandardCharsets.UTF_8);
            String saltedData = SALT + json;
            String expectedChecksum = generateChecksum(saltedData);

            // 校验和验证
            if (!checksum.equals(expectedChecksum)) {
                return null;
            }

            // Gson reads JSON numbers inside a raw Map as Double, so an integer parameter 5 comes
            // back as 5.0.
            return gson.fromJson(json, Map.class);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 强校验方法（核心校验逻辑）
     */
    public static boolean isValidPassword(String password) {
        if (password == null || password.length() < 8) return false;

        // 1. 校验格式：daltevia: + Base62字符
        if (!BASE62_PATTERN.matcher(password).matches()) return false;

        return  true;
    }

    // Base62编码
    private static String base62Encode(byte[] data) {
        // Treats the bytes as one unsigned big-endian number, emits remainders least significant
        // first, then reverses them; e.g. bytes {0x01, 0x00} = 256 = 4*62 + 8 give "48".
        BigInteger bigInt = new BigInteger(1, data);
        StringBuilder encoded = new StringBuilder();

        while (bigInt.signum() > 0) {
            BigInteger[] divMod = bigInt.divideAndRemainder(BigInteger.valueOf(62));
            encoded.append(BASE62_CHARS.charAt(divMod[1].intValue()));
            bigInt = divMod[0];
        }

        return encoded.length() > 0 ? encoded.reverse().toString() : "0";
    }

    // Base62解码（空输入返回null）
    private static byte[] base62Decode(String encoded) {
        if (encoded == null || encoded.isEmpty()) {
            return null;
        }

        // Horner evaluation: "48" gives 4*62 + 8 = 256, and toByteArray turns 256 back into {0x01,
        // 0x00}.
        BigInteger bigInt = BigInteger.ZERO;
        for (int i = 0; i < encoded.length(); i++) {
            char c = encoded.charAt(i);
            int value = BASE62_CHARS.indexOf(c);
            bigInt = bigInt.multiply(BigInteger.valueOf(62))
                    .add(BigInteger.valueOf(value));
        }

        byte[] bytes = bigInt.toByteArray();
        return (bytes.length > 0) ? bytes : null;
    }

    // 生成校验和
    private static String generateChecksum(String data) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] hash = md.digest(data.getBytes(StandardCharsets.UTF_8));
            // Uses the first two MD5 bytes as four uppercase hex digits. If MD5 is unavailable the
            // checksum is empty, and parsePassword then rejects every code.
            return bytesToHex(hash).substring(0, 4).toUpperCase();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
    }

    private static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

}
