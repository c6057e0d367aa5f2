package com.daltevia.ailinggong.util;

import java.util.regex.Pattern;

/**
 * 字符串判断工具：空白判断、手机号和数字格式校验
 */
public final class StringUtil {

    /**
     * Mainland China mobile number: 11 digits, starting with 1 and a second digit from 3 to 9.
     */
    private static final Pattern MOBILE_PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    /**
     * Whole number, as the "numberInt" input type expects (hint "格式：10").
     */
    private static final Pattern INTEGER = Pattern.compile("^-?\\d+$");
    /**
     * Number with a decimal part, as the "numberFloat" input type expects (hint "格式:1.0").
     */
    private static final Pattern DECIMAL = Pattern.compile("^-?\\d+\\.\\d+$");

    private StringUtil() {
    }

    /**
     * True for null, the empty string and strings made only of whitespace.
     */
    public static boolean isBlank(String str) {
        return str == null || str.trim().isEmpty();
    }

    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }

    /**
     * True for an 11-digit mainland China mobile number, e.g. "13800138000". Spaces are not
     * accepted.
     */
    public static boolean isMobilePhone(String str) {
        return str != null && MOBILE_PHONE.matcher(str).matches();
    }

    /**
     * True for a whole number such as "10" or "-3". Blank text is not a number.
     */
    public static boolean isNumber(String str) {
        return str != null && INTEGER.matcher(str).matches();
    }

    /**
     * True for a number with a decimal part such as "1.0" or "12.50". A whole number like "12" has
     * no decimal part and gives false.
     */
    public static boolean isHaveDecimal(String str) {
        return str != null && DECIMAL.matcher(str).matches();
    }
}
