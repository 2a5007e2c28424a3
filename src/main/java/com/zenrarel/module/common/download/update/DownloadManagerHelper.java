/*
 * Lazily created singleton around the system DownloadManager. It enqueues an APK download
 * described by an UpdaterConfig, saves the resulting id, and queries that id's status, local URI
 * or downloaded-file URI. DownloadUpdater calls enqueue2 to start a download, and calls
 * queryStatus and getDownloadedUri to decide whether to install or restart.
 */
package com.zenrarel.module.common.download.update;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import com.zenrarel.module.common.http.ServerSetting;

class DownloadManagerHelper {
    private DownloadManager downloadManager;
    private static DownloadManagerHelper instance = null;

    private DownloadManagerHelper() {
    }

    static DownloadManagerHelper getInstance() {
        if (instance == null) {
            instance = new DownloadManagerHelper();
        }
        return instance;
    }

    /**
     * Fetched once from the application context and cached, so later calls reuse it whatever
     * Context they pass.
     */
    public DownloadManager getDownloadManager(Context context) {
        if (downloadManager == null) {
            downloadManager = (DownloadManager) context.getApplicationContext().getSystemService(Context.DOWNLOAD_SERVICE);
        }
        return downloadManager;
    }


    long enqueue2(UpdaterConfig updaterConfig) {
        // The config URL is resolved through ServerSetting before it is parsed into the request
        // URI.
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(ServerSetting.resolve(updaterConfig.getFileUrl())));
        request.setAllowedNetworkTypes(updaterConfig.getAllowedNetworkTypes());
        request.setAllowedOverRoaming(updaterConfig.getAllowedOverRoaming());
        if (updaterConfig.getCanMediaScanner()) {
            request.allowScanningByMediaScanner();
        }
        // The system notification shows while the download runs and stays after it completes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setVisibleInDownloadsUi(updaterConfig.getShowDownloadUI());
        // The APK always lands under the fixed name ttsongapp.apk in the public Downloads
        // directory.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "ttsongapp.apk");
        request.setTitle(updaterConfig.getTitle());
        request.setDescription(updaterConfig.getDescription());
        request.setMimeType("application/vnd.android.package-archive");
        DownloadManager dManager = getDownloadManager(updaterConfig.getContext());
        long downloadId = dManager.enqueue(request);
        // The id is stored through DownloadUtils; startUpdate later reads a stored id with
        // DownloadUtils.getDownloadId to check the download's status.
        DownloadUtils.saveDownloadId(updaterConfig.getContext(), downloadId);
        return downloadId;//添加一个下载任务
    }

    /**
     * Returns COLUMN_LOCAL_URI from the first matching row, or null when the cursor is null or
     * empty; the try/finally closes any cursor it opened.
     */
    private String queryLocalUri(Context context, long downloadId) {
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
        Cursor cursor = getDownloadManager(context).query(query);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    return cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI));
                }
            } finally {
                cursor.close();
            }
        }
        return null;
    }

    public Uri getDownloadedUri(Context context, long downloadId) {
        return getDownloadManager(context).getUriForDownloadedFile(downloadId);
    }

    /**
     * Returns a DownloadManager STATUS_* value, or -1 when nothing matches the id; DownloadUpdater
     * treats -1 as INVALID_ID and starts a fresh download.
     */
    public int queryStatus(Context context, long downloadId) {
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);//筛选下载任务，传入任务ID，可变参数
        Cursor cursor = getDownloadManager(context).query(query);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    return cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
                }
            } finally {
                cursor.close();
            }
        }
        return -1;
    }

}
