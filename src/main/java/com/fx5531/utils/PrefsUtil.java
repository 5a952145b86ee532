/*
 * Static helpers for reading and writing settings in two stores: a private file named by
 * PERMANENT_PREFS, reached through a caller's Context, and the default shared preferences, reached
 * through GlobalAppContext and so usable only after its init. Each setter opens an editor, makes
 * one change and commits it on the calling thread. Getters return fixed defaults for absent keys.
 * Objects are stored as JSON strings produced and parsed by one shared Gson instance.
 */
package com.fx5531.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.google.gson.Gson;

public class PrefsUtil {
    /**
     * Shared by saveObject, readObject and their default-store twins.
     */
    public static Gson sGson = new Gson();
    /**
     * The Context-based methods all use this file, so keys here stay apart from the default store
     * and removeDefault cannot reach them.
     */
    public static final String PERMANENT_PREFS = "permanent_prefs";
    /** 应用安装后首次启动应用的标识 */
    public final static String FIRST_OPEN_APP = "first_open_app";
    /** 用户信息 */
    public final static String USER = "USER";
    public final static String USERNAME = "USERNAME";
    public final static String PASSWORD = "PASSWORD";
    public final static String TOKEN = "TOKEN";
    public final static String ZT_USER = "ZT_USER";

    /**
     * Throws NullPointerException from GlobalAppContext when init has not run, and every method
     * ending in Default goes through here.
     */
    public static SharedPreferences getInstance() {
        return PreferenceManager.getDefaultSharedPreferences(GlobalAppContext.getApplicationContext());
    }

    public static SharedPreferences getPermanent(Context mContext) {
        return mContext.getSharedPreferences(PERMANENT_PREFS, Context.MODE_PRIVATE);
    }

    public static void remove(Context mContext, String key) {
        SharedPreferences settings = getPermanent(mContext);
        SharedPreferences.Editor editor = settings.edit();
        editor.remove(key);
        // commit writes synchronously before returning, unlike apply; its boolean result is
        // dropped.
        editor.commit();
    }

    public static void setLong(Context mContext, String key, long value) {
        SharedPreferences settings = getPermanent(mContext);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public static long getLong(Context mContext, String key) {
        SharedPreferences settings = getPermanent(mContext);
        // An absent key reads as -1, so a stored -1 cannot be told apart from a missing value.
        return settings.getLong(key, -1);
    }

    public static void setString(Context mContext, String key, String value) {
        SharedPreferences settings = getPermanent(mContext);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static String getString(Context mContext, String key) {
        SharedPreferences settings = getPermanent(mContext);
        // An absent key reads as an empty string.
        return settings.getString(key, "");
    }

    public static void setBoolean(Context mContext, String key, boolean value) {
        SharedPreferences settings = getPermanent(mContext);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static boolean getBoolean(Context mContext, String key) {
        SharedPreferences settings = getPermanent(mContext);
        // An absent key reads as false, the same as a stored false.
        return settings.getBoolean(key, false);
    }

    public static void saveObject(Context mContext, String key, Object o) {
        SharedPreferences settings = getPermanent(mContext);
        SharedPreferences.Editor editor = settings.edit();
        // Gson turns a null object into the text "null", which readObject later parses back to
        // null.
        String json = sGson.toJson(o);
        editor.putString(key, json);
        editor.commit();
    }

    public static <T> T readObject(Context mContext, String key, Class<T> classOfT) {
        SharedPreferences settings = getPermanent(mContext);
        String string = settings.getString(key, "");
        // A missing or empty value returns null without calling Gson; text that does not match
        // classOfT makes Gson throw.
        if (!TextUtils.isEmpty(string))
            return sGson.fromJson(string, classOfT);
        return null;
    }

    // 以下方法使用默认 SharedPreferences，不需要context

    public static void removeDefault(String key) {
        // These default-store methods mirror the Context versions with the same defaults: -1,
        // empty string, false and null.
        SharedPreferences settings = getInstance();
        SharedPreferences.Editor editor = settings.edit();
        editor.remove(key);
        editor.commit();
    }

    public static void setLongDefault(String key, long value) {
        SharedPreferences settings = getInstance();
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public static long getLongDefault(String key) {
        SharedPreferences settings = getInstance();
        return settings.getLong(key, -1);
    }

    public static void setStringDefault(String key, String value) {
        SharedPreferences settings = getInstance();
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static String getStringDefault(String key) {
        SharedPreferences settings = getInstance();
        return settings.getString(key, "");
    }

    public static void setBooleanDefault(String key, boolean value) {
        SharedPreferences settings = getInstance();
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static boolean getBooleanDefault(String key) {
        SharedPreferences settings = getInstance();
        return settings.getBoolean(key, false);
    }

    public static void saveObjectDefault(String key, Object o) {
        SharedPreferences settings = getInstance();
        SharedPreferences.Editor editor = settings.edit();
        String json = sGson.toJson(o);
        editor.putString(key, json);
        editor.commit();
    }

    public static <T> T readObjectDefault(String key, Class<T> classOfT) {
        SharedPreferences settings = getInstance();
        String string = settings.getString(key, "");
        // Same empty check as readObject; a stored "null" also yields null.
        if (!TextUtils.isEmpty(string))
            return sGson.fromJson(string, classOfT);
        return null;
    }
}
