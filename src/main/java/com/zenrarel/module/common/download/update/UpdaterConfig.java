/*
 * Mutable settings for an update download, filled through the nested Builder and read by
 * DownloadManagerHelper.enqueue2 and DownloadUpdater. The Builder creates one config holding the
 * application context and allowedNetworkTypes -1, and every Builder setter writes straight into
 * that instance. build() hands out that same object, so later Builder calls still change a config
 * already in use. The config's own public setters also allow changes after building.
 */
package com.zenrarel.module.common.download.update;

import android.content.Context;

public class UpdaterConfig {

    /**
     * Integer constants meant to be passed to Builder.setNotificationVisibility.
     */
    public interface Visibility {

        /**
         * This download is visible and shows in the notifications while in progress and after completion.
         */
        int VISIBLE = 1;

        /**
         * This download doesn't show in the UI or in the notifications.
         */
        int VISIBLE_NOTIFY_COMPLETED = 2;
    }

    private boolean isLog;
    private String title;
    private String description;
    private String downloadPath;
    /**
     * enqueue2 resolves this through ServerSetting before turning it into the download URI.
     */
    private String fileUrl;
    private String filename;
    /**
     * Passed unchanged to DownloadManager.Request.setAllowedNetworkTypes; the constructor's -1 has
     * every bit of that flag mask set.
     */
    private int allowedNetworkTypes;
    /**
     * Defaults to true and feeds Request.setVisibleInDownloadsUi.
     */
    private boolean showDownloadUI = true;
    /**
     * Feeds Request.setAllowedOverRoaming; false unless set.
     */
    private boolean allowedOverRoaming;
    /**
     * When true, enqueue2 calls allowScanningByMediaScanner on the request.
     */
    private boolean canMediaScanner;
    private int notificationVisibility;

    /**
     * Used for the toast, settings screen, DownloadManager lookup, id storage and install. The
     * Builder starts with the application context, but setContext can replace it with any Context.
     */
    private Context context;

    /**
     * startDownload passes this to clearConid before each new download is enqueued.
     */
    private String appDownNum;

    public boolean isLog() {
        return isLog;
    }

    public void setLog(boolean log) {
        isLog = log;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDownloadPath() {
        return downloadPath;
    }

    public void setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public boolean getShowDownloadUI() {
        return showDownloadUI;
    }

    public void setShowDownloadUI(boolean showDownloadUI) {
        this.showDownloadUI = showDownloadUI;
    }

    public int getNotificationVisibility() {
        return notificationVisibility;
    }

    public void setNotificationVisibility(int notificationVisibility) {
        this.notificationVisibility = notificationVisibility;
    }

    public boolean getCanMediaScanner() {
        return canMediaScanner;
    }

    public void setCanMediaScanner(boolean canMediaScanner) {
        this.canMediaScanner = canMediaScanner;
    }

    public boolean getAllowedOverRoaming() {
        return allowedOverRoaming;
    }

    public void setAllowedOverRoaming(boolean allowedOverRoaming) {
        this.allowedOverRoaming = allowedOverRoaming;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public int getAllowedNetworkTypes() {
        return allowedNetworkTypes;
    }

    /**
     * Private, so a config can only come from the Builder.
     */
    private UpdaterConfig(Context context) {
        this.allowedNetworkTypes = -1;
        this.context = context;
    }

    public static class Builder {
        UpdaterConfig config;

        public Builder(Context context) {
            // Using the application context keeps the config from holding an Activity unless
            // setContext puts one in.
            config = new UpdaterConfig(context.getApplicationContext());
        }

        //开启log
        public Builder setLog(boolean isLog) {
            config.setLog(isLog);
            return this;
        }

        public Builder setTitle(String title) {
            config.setTitle(title);
            return this;
        }

        public Builder setDescription(String description) {
            config.setDescription(description);
            return this;
        }

        /**
         * Stored as given and later handed to clearConid by startDownload.
         */
        public Builder setAppDownNum(String appDownNum) {
            config.setAppDownNum(appDownNum);
            return this;
        }

        public Builder setDownloadPath(String downloadPath) {
            config.setDownloadPath(downloadPath);
            return this;
        }

        public Builder setFilename(String filename) {
            config.setFilename(filename);
            return this;
        }

        public Builder setFileUrl(String url) {
            config.setFileUrl(url);
            return this;
        }

        /**
         * by default this is true. Set it to false to hide it from downloads UI.
         */
        public Builder setShowDownloadUI(boolean isShowDownloadUI) {
            config.setShowDownloadUI(isShowDownloadUI);
            return this;
        }

        /**
         * UpdaterConfig.Visibility
         */
        public Builder setNotificationVisibility(int notificationVisibility) {
            // Writes the field directly; this has the same effect as the config's public setter.
            config.notificationVisibility = notificationVisibility;
            return this;
        }

        /**
         * Set whether the file can  be scanned by the media scanner
         */
        public Builder setCanMediaScanner(boolean canMediaScanner) {
            config.canMediaScanner = canMediaScanner;
            return this;
        }

        /**
         * Set whether this download may proceed over a roaming connection.
         */
        public Builder setAllowedOverRoaming(boolean allowedOverRoaming) {
            config.allowedOverRoaming = allowedOverRoaming;
            return this;
        }

        /**
         * Replaces the application context chosen in the constructor with exactly the Context
         * passed.
         */
        public Builder setContext(Context context) {
            config.context = context;
            return this;
        }


        /**
         * android.app.DownloadManager.Request setAllowedNetworkTypes(int flags)
         * default is -1
         * {@link android.app.DownloadManager.Request }
         *
         * @param allowedNetworkTypes Bitwise-or of the Request.NETWORK_* flags
         */
        public Builder setAllowedNetworkTypes(int allowedNetworkTypes) {
            // Flags are stored as given and reach the DownloadManager request without any check.
            config.allowedNetworkTypes = allowedNetworkTypes;
            return this;
        }

        public UpdaterConfig build() {
            // Returns the Builder's one instance, not a copy, and checks none of its fields.
            return config;
        }


    }

    public String getAppDownNum() {
        return appDownNum;
    }

    public void setAppDownNum(String appDownNum) {
        this.appDownNum = appDownNum;
    }
}
