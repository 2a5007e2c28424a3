package com.zenrarel.module.common.base;

import android.app.Application;

import com.zenrarel.module.download.DownloadConfig;

/**
 * The app's Application (named in the manifest): sets up, at start, what the code reads later.
 */
public class BaseApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // The download tables and logger read these settings.
        DownloadConfig.init(new DownloadConfig.Builder());
    }
}
