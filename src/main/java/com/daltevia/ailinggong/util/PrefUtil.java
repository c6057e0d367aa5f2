package com.daltevia.ailinggong.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.daltevia.ailinggong.app.SliceApp;
import com.daltevia.ailinggong.net.ISODateAdapter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.util.Date;

/**
 * SharedPreferences 封装（SliceApp.PREF）。对象以 JSON 保存，日期字段经 ISODateAdapter 读写，
 * 所以 putObject 存入的值也能用 getString 取出后按同样规则解析。
 */
public class PrefUtil {

    /**
     * Key under which saveRobot keeps the customer-service robot greeting.
     */
    private static final String KEY_ROBOT = "robot";

    private final SharedPreferences sp;
    private final Gson gson;

    private PrefUtil(SharedPreferences sp) {
        this.sp = sp;
        this.gson = new GsonBuilder().registerTypeAdapter(Date.class, new ISODateAdapter()).create();
    }

    /**
     * Wraps the app-private preference file called name.
     */
    public static PrefUtil make(SliceApp app, String name) {
        return new PrefUtil(app.getSharedPreferences(name, Context.MODE_PRIVATE));
    }

    /**
     * The stored string, or "" when the key is missing, so callers can call equals on it.
     */
    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    /**
     * A null value removes the key.
     */
    public void putString(String key, String value) {
        if (value == null) {
            sp.edit().remove(key).apply();
        } else {
            sp.edit().putString(key, value).apply();
        }
    }

    public int getInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public void putLong(String key, long value) {
        sp.edit().putLong(key, value).apply();
    }

    /**
     * Stores obj as JSON under key; a null obj removes the key.
     */
    public void putObject(String key, Object obj) {
        if (obj == null) {
            sp.edit().remove(key).apply();
        } else {
            sp.edit().putString(key, gson.toJson(obj)).apply();
        }
    }

    /**
     * Reads the JSON stored under key as clazz. Returns null when the key is missing or blank or
     * the JSON does not parse.
     */
    public <T> T getObject(String key, Class<T> clazz) {
        String json = sp.getString(key, null);
        if (StringUtil.isBlank(json)) {
            return null;
        }
        try {
            return gson.fromJson(json, clazz);
        } catch (JsonParseException e) {
            Logger.e("PrefUtil", "getObject " + key, e);
            return null;
        }
    }

    /**
     * Writes the token at once with commit(), not apply(), and returns whether the write reached
     * storage; callers report a failed save.
     */
    public boolean putSaveToken(String key, String token) {
        return sp.edit().putString(key, token).commit();
    }

    /**
     * Keeps the latest robot greeting (plain text or the msgtype JSON) under {@link #KEY_ROBOT}.
     */
    public void saveRobot(String robot) {
        putString(KEY_ROBOT, robot);
    }
}
