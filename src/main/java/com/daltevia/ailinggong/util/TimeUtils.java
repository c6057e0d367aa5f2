/*
 * Formats a millisecond duration as zero-padded minutes and whole seconds, e.g. 754000 becomes
 * "12:34"; minutes are never folded into hours, so 6000000 gives "100:00".
 */
package com.daltevia.ailinggong.util;

public class TimeUtils {
    public static String getTime(long time) {
        long minute = time / 60000;
        // Fractional seconds are truncated by the int cast, so 59999 ms shows as "00:59".
        float seconds = time % 60000 / 1000.0f;
        long second = (int) seconds;
        String strMin = minute + "";
        String strSec = second + "";
        if (minute < 10) {//如果时间小于10分钟
            strMin = "0" + minute;
        }
        strMin = strMin + ":";
        if (second < 10) {
            strSec = "0" + second;
        }
        return strMin + strSec;


    }
}
