package com.peldalor.video.main.utils;

import com.zenrarel.module.common.device.AppUtils;

import java.io.File;

/**
 * Folders that downloaded audio and video are saved in (the app's external files folders).
 * Each path ends with a separator: callers append the file name.
 */
public class AppConstants {

    public static final String audioDirPath = dir("audio");
    public static final String videoDirPath = dir("video");

    private static String dir(String type) {
        return AppUtils.getContext().getExternalFilesDir(type).getPath() + File.separator;
    }
}
