package com.zenrarel.module.common.device;

/**
 * Connectivity on the application context, through the download module's NetworkUtils.
 */
public class NetworkUtils {

    public static boolean isConnected() {
        return com.zenrarel.module.download.util.NetworkUtils.isNetworkConnected(AppUtils.getContext());
    }
}
