package com.zenrarel.module.common.device;

import android.util.Log;

/**
 * The app's logger. VideoApi's LogUtils is this class under an import alias.
 */
public class Logger {

    private static final String TAG = "Logger";

    public static void logError(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void logInfo(String message) {
        Log.i(TAG, String.valueOf(message));
    }
}
