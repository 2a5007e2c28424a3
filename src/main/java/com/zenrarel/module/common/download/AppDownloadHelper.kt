/*
 * Starts app-package downloads through DownloadUpdater and checks whether a package is installed.
 * Both download methods build the same UpdaterConfig from the download number and URL, titled with
 * the app name and marked for media scanning. The second also attaches a progress listener before
 * starting.
 */
package com.zenrarel.module.common.download

import android.content.Context
import android.content.pm.PackageManager
import android.text.TextUtils
import com.zenrarel.module.common.R
import com.zenrarel.module.common.download.update.DownloadUpdater
import com.zenrarel.module.common.download.update.UpdaterConfig

object AppDownloadHelper {

    fun startDownload(context: Context, appDownNum: String?, url: String?, packageName: String?) {
        val config = UpdaterConfig.Builder(context)
                .setAppDownNum(appDownNum)
                .setTitle(context.resources.getString(R.string.app_name))
                .setDescription("下载完后请点击打开")
                .setFileUrl(url)
                .setCanMediaScanner(true)
                .build()
        DownloadUpdater.getInstance()
                .setLogEnabled(true)
                .startUpdate(config)
    }

    @JvmStatic
    fun startDownloadWithProgress(context: Context, appDownNum: String?, url: String?, packageName: String?, mDownloadProgress: DownloadUpdater.ProgressListener?) {
        val config = UpdaterConfig.Builder(context)
                .setAppDownNum(appDownNum)
                .setTitle(context.resources.getString(R.string.app_name))
                .setDescription("下载完后请点击打开")
                .setFileUrl(url)
                .setCanMediaScanner(true)
                .build()
        // The listener is set on the DownloadUpdater instance before startUpdate runs.
        DownloadUpdater.getInstance()
                .setLogEnabled(true)
                .setProgressListener(mDownloadProgress)
                .startUpdate(config)
    }

    fun isAppInstalled(context: Context, packageName: String?): Boolean {
        // A null or empty name returns false without asking the package manager.
        if (!TextUtils.isEmpty(packageName)) {
            try {
                context.packageManager
                        .getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES)
                return true
            } catch (e: PackageManager.NameNotFoundException) {
                // 未安装
            }

        }
        return false
    }

    /**
     * Gives the same result as isAppInstalled.
     */
    fun isInstalled(context: Context, packageName: String?): Boolean {
        return isAppInstalled(context, packageName)
    }

}
