/*
 * Keeps a single boolean in a private shared-preferences file saying whether video may play over
 * mobile data; it reads false until set.
 */
package com.zenrarel.module.videoplayer.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The player's stored settings: whether the user allowed playing over mobile data.
 */
public class PlayerSettings {

    private static final String MOBILE_NETWORK = "mobile_network_allowed";

    public static void setMobileNetworkAllowed(Context context, boolean allowed) {
        // apply() writes to disk in the background, but a read right after it already sees the new
        // value.
        prefs(context).edit().putBoolean(MOBILE_NETWORK, allowed).apply();
    }

    public static boolean isMobileNetworkAllowed(Context context) {
        return prefs(context).getBoolean(MOBILE_NETWORK, false);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("video_player_settings", Context.MODE_PRIVATE);
    }
}
