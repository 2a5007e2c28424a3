/*
 * Sends error and info messages to Logcat under one shared tag.
 */
package cn.valronor.sdk.base.util

import android.util.Log

private const val TAG = "valronor"

fun logE(message: String) {
    Log.e(TAG, message)
}

fun logI(message: String) {
    Log.i(TAG, message)
}
