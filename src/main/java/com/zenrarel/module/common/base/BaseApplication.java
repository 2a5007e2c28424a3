package com.zenrarel.module.common.base;

import android.app.Application;

import com.zenrarel.module.common.device.AppUtils;
import com.zenrarel.module.common.device.SoundManager;
import com.zenrarel.module.download.DownloadConfig;

import org.litepal.LitePal;

/**
 * The app's Application (named in the manifest): sets up, at start, what the code reads later.
 */
public class BaseApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // The context holder that SharedPrefs, HttpClient and the loggers read.
        AppUtils.init(this);
        LitePal.initialize(this);
        // The download tables and logger read these settings.
        DownloadConfig.init(new DownloadConfig.Builder());
        SoundManager.init(this);
    }
}
