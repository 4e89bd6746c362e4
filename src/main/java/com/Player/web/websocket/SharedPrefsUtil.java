package com.Player.web.websocket;

import android.content.Context;
import android.content.SharedPreferences;

import com.Player.web.response.ResponseServer;
import com.alibaba.fastjson.JSON;

/**
 * SharedPreferences storage: the saved login and server answers (as JSON) in one file, the local
 * device lists in another, so clearing the login info keeps the device lists.
 */
public class SharedPrefsUtil {
    static final String LOGIN_PREFS = "loginInfo";
    static final String DEVICE_PREFS = "deviceInfo";

    /** The ResponseServer saved under key, or null when there is none or it does not parse. */
    public static ResponseServer getLoginInfo(Context context, String key) {
        // A missing key gives null here. A stored value that does not parse as a ResponseServer is
        // caught below and also gives null, so callers see a single "nothing saved" case.
        String json = context.getSharedPreferences(LOGIN_PREFS, Context.MODE_PRIVATE).getString(key, null);
        if (json == null) {
            return null;
        }
        try {
            return JSON.parseObject(json, ResponseServer.class);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * commit() writes at once and returns whether the write reached storage. That result is passed
     * back unchanged.
     */
    public static boolean setLoginInfo(Context context, String key, ResponseServer responseServer) {
        return context.getSharedPreferences(LOGIN_PREFS, Context.MODE_PRIVATE).edit()
                .putString(key, JSON.toJSONString(responseServer)).commit();
    }

    /** Drops every saved login and server answer. */
    public static boolean clearLoginInfo(Context context) {
        // Only LOGIN_PREFS is cleared. Values under DEVICE_PREFS survive a logout-style clear.
        return context.getSharedPreferences(LOGIN_PREFS, Context.MODE_PRIVATE).edit().clear().commit();
    }

    public static boolean putDeviceValue(Context context, String key, String value) {
        return context.getSharedPreferences(DEVICE_PREFS, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    public static String getDeviceValue(Context context, String key, String defValue) {
        return context.getSharedPreferences(DEVICE_PREFS, Context.MODE_PRIVATE).getString(key, defValue);
    }
}
