/*
 * Wraps one private SharedPreferences file named after the package, with typed getters and
 * setters. Each getInstance call builds a new wrapper on the AppUtils context, so AppUtils.init
 * must run first. Writes go through apply, which returns before the disk write finishes.
 */
package com.zenrarel.module.common.device;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one preference store, file "<package>_preference" (the download module's
 * NetworkUtils.is3g4gDownloadAllowed reads the same file).
 */
public class SharedPrefs {

    private final SharedPreferences prefs;

    private SharedPrefs(Context context) {
        prefs = context.getSharedPreferences(context.getPackageName() + "_preference", Context.MODE_PRIVATE);
    }

    /** A view of the store on the current application context (Android caches the file itself). */
    public static SharedPrefs getInstance() {
        return new SharedPrefs(AppUtils.getContext());
    }

    public String getString(String key) {
        // A missing key reads as the empty string; getInt falls back to 0, getBoolean to false and
        // getFloat to 0.
        return getString(key, "");
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    public float getFloat(String key) {
        return prefs.getFloat(key, 0f);
    }

    public void putString(String key, String value) {
        // apply updates the in-memory values at once, so a read right after sees the new value
        // even before the file is written.
        prefs.edit().putString(key, value).apply();
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public void putFloat(String key, float value) {
        prefs.edit().putFloat(key, value).apply();
    }
}
