/*
 * Wraps one static SharedPreferences so that any activity or service can read and write settings
 * by key without holding a context. apply updates the in-memory values at once and writes to disk
 * in the background, so a get right after a put already sees the new value.
 */
package com.dortarix.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Static access to the app's default shared preferences. init must be called before any get or
 * put; calling it again only replaces the context.
 */
public class Preferences {

    private static SharedPreferences preferences;

    public static void init(Context context) {
        // The application context is used so the static field never keeps an activity or service
        // alive.
        preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    public static int getInt(String key, int defaultValue) {
        // Before init, preferences is null and every getter and setter fails. A key stored under a
        // different type throws ClassCastException.
        return preferences.getInt(key, defaultValue);
    }

    public static void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public static void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public static String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public static void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
