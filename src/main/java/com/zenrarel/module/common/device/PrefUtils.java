package com.zenrarel.module.common.device;

import android.content.Context;

import com.zenrarel.module.download.util.NetworkUtils;

/**
 * The active network's type as the download module reads it: 0 mobile, 1 wifi, -1 none or other.
 */
public class PrefUtils {

    public static int getNetworkType(Context context) {
        return NetworkUtils.getNetworkType(context);
    }
}
