/*
 * Reads and stores the signed-in user and the auth key through SliceApp.PREF, decides whether a
 * session counts as logged in, and computes the great-circle distance between two coordinates
 * given as strings.
 */
package com.daltevia.ailinggong.app;

import com.daltevia.ailinggong.manager.base.log.SjLogUtil;
import com.daltevia.ailinggong.net.model.User;
import com.daltevia.ailinggong.util.StringUtil;

public class BizLogic {
   public static User getCurrentUser() {
        return SliceApp.PREF.getObject("user", User.class);
    }

    /**
     * Sets the log user id before saving; a null user sets that id to null and stores null under
     * "user".
     */
    public static void updateUser(User user) {
        SjLogUtil.setUserId(user != null ? user.userid : null);
        SliceApp.PREF.putObject("user", user);
    }

    /**
     * Uses the haversine formula with a radius in kilometres, so (0,0) to (0,1) gives about
     * 111.32. Any null or unparsable string returns 0, the same result as two identical points.
     */
    public static double coordinate2Distance(String lat1str, String lng1str, String lat2str, String lng2str) {
        try {
            double lat1 = Double.parseDouble(lat1str);
            double lng1 = Double.parseDouble(lng1str);
            double lat2 = Double.parseDouble(lat2str);
            double lng2 = Double.parseDouble(lng2str);

            double radLat1 = rad(lat1);
            double radLat2 = rad(lat2);
            double radLng1 = rad(lng1);
            double radLng2 = rad(lng2);
            double a = radLat1 - radLat2;
            double b = radLng1 - radLng2;

            double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) +
                    Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
            s = s * EARTH_RADIUS;
            return s;
        } catch (Exception e) {
            return 0;
        }
    }

    public static boolean isLogin() {
        User user = getCurrentUser();
        String authKey = SliceApp.PREF.getString("auth_key", "tokenNull");
        // A missing key reads as "tokenNull", so this is false unless a real key and a user with
        // an id are both stored.
        return !StringUtil.isBlank(authKey) && !authKey.equals("tokenNull") && !authKey.equals("invalidToken") && user != null && user.userid != null;
    }

    private static double rad(double d) {
        return d * Math.PI / 180.0;
    }

    private static double EARTH_RADIUS = 6378.137;// 地球半径
}
