/*
 * Wraps the system download provider for the app update. isDownloadManagerAvailable reads the
 * provider package's enabled state, and openDownloadManagerSettings opens that package's app
 * details page, where a disabled provider can be turned back on. saveDownloadId and getDownloadId
 * share one DownloadPreferences key, so the id stored by the first is what the second returns.
 * installApk hands a finished file's uri to the package installer. No method here depends on
 * another having been called first.
 */
package com.zenrarel.module.common.download.update;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

/**
 * Helpers around the system DownloadManager for the app update: whether it is enabled, its
 * settings page, the id of the update's download (kept in DownloadPreferences) and the install.
 */
public class DownloadUtils {
    private static final String DOWNLOADS_PACKAGE = "com.android.providers.downloads";
    private static final String KEY_DOWNLOAD_ID = "download_id";

    public static boolean isDownloadManagerAvailable(Context context) {
        try {
            // getApplicationEnabledSetting throws IllegalArgumentException when no package of that
            // name is installed; the catch below handles that case.
            int state = context.getPackageManager().getApplicationEnabledSetting(DOWNLOADS_PACKAGE);
            // Only the three disabled states give false; COMPONENT_ENABLED_STATE_DEFAULT and
            // COMPONENT_ENABLED_STATE_ENABLED both count as available.
            return state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                    && state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER
                    && state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED;
        } catch (IllegalArgumentException e) {
            // No such package exists on the device, so there is no provider to enqueue downloads
            // with.
            return false;
        }
    }

    public static void openDownloadManagerSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + DOWNLOADS_PACKAGE));
        // The context may not be an Activity, and starting an activity from a non-Activity context
        // without FLAG_ACTIVITY_NEW_TASK throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** The id saved by saveDownloadId, or -1 when there is none. */
    public static long getDownloadId(Context context) {
        return DownloadPreferences.getInstance(context).getLong(KEY_DOWNLOAD_ID, -1L);
    }

    public static void saveDownloadId(Context context, long downloadId) {
        // Overwrites any earlier id under the same key, so only the latest update download is
        // remembered.
        DownloadPreferences.getInstance(context).putLong2(KEY_DOWNLOAD_ID, downloadId);
    }

    public static void installApk(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // FLAG_GRANT_READ_URI_PERMISSION lets the installer open a content uri it could not read
        // on its own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
