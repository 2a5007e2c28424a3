/*
 * Gates every Android log call behind one debug flag. The flag and the default tag are read from
 * DownloadConfig once, when the class is initialized. Each level has a default-tag method and a
 * WithTag method, and every level is silenced when the flag is off, including error.
 */
package com.zenrarel.module.download.util;

import android.text.TextUtils;
import android.util.Log;

import com.zenrarel.module.download.DownloadConfig;

/**
 * 日志工具类
 * 仅在调试模式下输出日志
 */
public class LogUtils {

    // 调试模式开关
    private static final boolean DEBUG_ENABLED = DownloadConfig.isDebug();
    // 日志TAG
    private static final String TAG = DownloadConfig.getTag();

    /**
     * 输出调试级别日志
     * @param message 日志消息
     */
    public static void debug(String message) {
        if (DEBUG_ENABLED) {
            Log.d(TAG, message);
        }
    }

    public static void debugWithTag(String tag, String message) {
        if (DEBUG_ENABLED) {
            // A null or empty tag falls back to the default TAG, e.g. debugWithTag("", msg) logs
            // under TAG.
            Log.d(TextUtils.isEmpty(tag) ? TAG : tag, message);
        }
    }

    /**
     * 输出错误级别日志
     * @param message 日志消息
     */
    public static void error(String message) {
        // Errors are suppressed as well when debugging is off, so nothing here reaches logcat in a
        // non-debug build.
        if (DEBUG_ENABLED) {
            Log.e(TAG, message);
        }
    }

    public static void errorWithTag(String tag, String message) {
        if (DEBUG_ENABLED) {
            // Uses the same empty-tag fallback as debugWithTag.
            Log.e(TextUtils.isEmpty(tag) ? TAG : tag, message);
        }
    }
    /**
     * 输出信息级别日志
     * @param message 日志消息
     */
    public static void info(String message) {
        if (DEBUG_ENABLED) {
            Log.i(TAG, message);
        }
    }

    public static void infoWithTag(String tag, String message) {
        if (DEBUG_ENABLED) {
            Log.i(TextUtils.isEmpty(tag) ? TAG : tag, message);
        }
    }

    /**
     * 输出警告级别日志
     * @param message 日志消息
     */
    public static void warn(String message) {
        if (DEBUG_ENABLED) {
            Log.w(TAG, message);
        }
    }

    public static void warnWithTag(String tag, String message) {
        if (DEBUG_ENABLED) {
            Log.w(TextUtils.isEmpty(tag)? TAG : tag, message);
        }
    }
}
