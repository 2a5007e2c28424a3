package com.prettylogger;

import android.util.Log;

/**
 * Stand-in for a pretty-printing logger under the short name the app uses (the library is not
 * served here): c logs the message at debug level.
 */
public class f_2 {

    public static void c(String message) {
        Log.d("PRETTY_LOGGER", String.valueOf(message));
    }
}
