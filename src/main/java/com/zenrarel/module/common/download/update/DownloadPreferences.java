/*
 * Process-wide singleton over the private SharedPreferences file "download_sp", with typed getters
 * and chainable put methods. Each put opens its own editor and commits with apply(), which updates
 * memory at once and writes to disk in the background. A chain of puts therefore makes one commit
 * per key.
 */
package com.zenrarel.module.common.download.update;

import android.content.Context;
import android.content.SharedPreferences;

public class DownloadPreferences {
    private SharedPreferences prefs;
    private static DownloadPreferences instance;

    private DownloadPreferences(Context context) {
        prefs = context.getSharedPreferences("download_sp", Context.MODE_PRIVATE);
    }

    public static synchronized DownloadPreferences getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context so the singleton does not hold on to an Activity.
            instance = new DownloadPreferences(context.getApplicationContext());
        }
        return instance;
    }

    public DownloadPreferences putInt2(String key, int value) {
        prefs.edit().putInt(key, value).apply();
        return this;
    }

    public int getInt(String key, int dValue) {
        return prefs.getInt(key, dValue);
    }

    public DownloadPreferences putLong2(String key, long value) {
        prefs.edit().putLong(key, value).apply();
        return this;
    }

    /**
     * dValue is unboxed for SharedPreferences, so a null default throws NullPointerException.
     */
    public long getLong(String key, Long dValue) {
        return prefs.getLong(key, dValue);
    }


    public DownloadPreferences putFloat2(String key, float value) {
        prefs.edit().putFloat(key, value).apply();
        return this;
    }

    /**
     * The Float default is unboxed the same way, so null throws.
     */
    public Float getFloat(String key, Float dValue) {
        return prefs.getFloat(key, dValue);
    }

    public DownloadPreferences putBoolean2(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
        return this;
    }

    public Boolean getBoolean(String key, boolean dValue) {
        return prefs.getBoolean(key, dValue);
    }

    public DownloadPreferences putString2(String key, String value) {
        prefs.edit().putString(key, value).apply();
        return this;
    }

    public String getString(String key, String dValue) {
        return prefs.getString(key, dValue);
    }

    public void remove(String key) {
        // An editor is opened only when the key exists, so removing an absent key writes nothing.
        if (contains(key)) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.remove(key);
            editor.apply();
        }
    }

    public boolean contains(String key) {
        return prefs.contains(key);
    }
}
