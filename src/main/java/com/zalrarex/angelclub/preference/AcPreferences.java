/*
 * Stores and reads string, int and boolean values by key in one private SharedPreferences file.
 * Each method looks the file up again through the shared mContext, so a constructor must have run
 * before any call. Every write commits synchronously, and every read falls back to the caller's
 * default if the lookup throws.
 */
package com.zalrarex.angelclub.preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Wraps the "angelclub.pref" SharedPreferences file. mContext is static, so every instance uses
 * the application context of the most recent constructor's argument.
 */
public class AcPreferences {
    public static final String PREF_INTRO_USER_AGREEMENT = "PREF_USER_AGREEMENT";
    public static final String PREF_MAIN_VALUE = "PREF_MAIN_VALUE";
    /**
     * Every method opens this one file, so keys from all callers share a single namespace.
     */
    private final String PREF_NAME = "angelclub.pref";
    static Context mContext;

    public AcPreferences(Context context) {
        // The methods throw NullPointerException until this has run, because mContext starts as
        // null.
        mContext = context.getApplicationContext();
    }

    //전체삭제
    public void removeData() {
        // clear() removes every key in this file, including
        // PREF_INTRO_USER_AGREEMENT and PREF_MAIN_VALUE.
        SharedPreferences preferences = mContext.getSharedPreferences(PREF_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        // commit() writes to disk before returning; its boolean result is discarded, so callers
        // get no success flag.
        editor.commit();
    }

    public void putString(String key, String value) {
        SharedPreferences preferences = mContext.getSharedPreferences(PREF_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public void putBoolean(String key, boolean data) {
        SharedPreferences preferences = mContext.getSharedPreferences(PREF_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, data);
        editor.commit();
    }

    public void putInt(String key, int data) {
        SharedPreferences preferences = mContext.getSharedPreferences(PREF_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, data);
        editor.commit();
    }

    public String getString(String key, String pre) {
        String str;
        SharedPreferences preferences = mContext.getSharedPreferences(PREF_NAME,
                Context.MODE_PRIVATE);
        try {
            // getString throws ClassCastException when the key holds another type, and the catch
            // turns that into the default. For example, after putInt("k", 3), getString("k", "x")
            // returns "x".
            str = preferences.getString(key, pre);
        } catch (Exception e) {
            str = pre;
        }
        return str;
    }

    public int getInt(String key, int pre) {
        int data;
        SharedPreferences preferences = mContext.getSharedPreferences(PREF_NAME,
                Context.MODE_PRIVATE);
        try {
            // Same fallback: a key written with putString or putBoolean reads back as pre.
            data = preferences.getInt(key, pre);
        } catch (Exception e) {
            data = pre;
        }
        return data;
    }

    public boolean getBoolean(String key, boolean pre) {
        boolean data;
        SharedPreferences preferences = mContext.getSharedPreferences(PREF_NAME,
                Context.MODE_PRIVATE);
        try {
            data = preferences.getBoolean(key, pre);
        } catch (Exception e) {
            data = pre;
        }
        return data;
    }

}
