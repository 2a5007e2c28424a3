/*
 * Singleton that starts or resumes an app update through the system DownloadManager and can poll
 * its progress. startUpdate first checks that the download service is enabled, then looks up the
 * saved download id. A running download is left alone and a finished one is installed; a failed,
 * unknown or missing one goes to startDownload. startDownload enqueues via DownloadManagerHelper
 * and, when a ProgressListener was set beforehand, starts a 500 ms polling loop in
 * progressRunnable that reports a percentage.
 */
package com.zenrarel.module.common.download.update;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.widget.Toast;

public class DownloadUpdater {

    DownloadUpdater.ProgressListener listener;

    public interface ProgressListener {

        void onProgress(long progress);
    }

    private static DownloadUpdater instance;

    private DownloadUpdater() {
    }

    /**
     * 单例
     */
    public static synchronized DownloadUpdater getInstance() {
        if (instance == null) {
            instance = new DownloadUpdater();
        }
        return instance;
    }

    /**
     * 日志开关,目前不起作用
     * * @param log true 打印 false 不打印
     */
    public DownloadUpdater setLogEnabled(boolean log) {
        return this;
    }

    /**
     * Must be set before startUpdate, because startDownload starts polling only when listener is
     * non-null.
     */
    public DownloadUpdater setProgressListener(DownloadUpdater.ProgressListener progressListener) {
        this.listener = progressListener;
        return this;
    }

    public void startUpdate(UpdaterConfig updaterConfig) {
        if (!DownloadUtils.isDownloadManagerAvailable(updaterConfig.getContext())) {
            //下载服务已被禁用
            Toast.makeText(updaterConfig.getContext(), "下载服务不可用,请您启用", Toast.LENGTH_SHORT).show();
            DownloadUtils.openDownloadManagerSettings(updaterConfig.getContext());
            return;
        }
        long downloadId = DownloadUtils.getDownloadId(updaterConfig.getContext());

        // Only a stored id other than -1 is queried; otherwise a new download starts at once.
        if (downloadId != -1) {
            DownloadManagerHelper fdm = DownloadManagerHelper.getInstance();

            // Statuses not listed here match no case, so nothing happens.
            switch (fdm.queryStatus(updaterConfig.getContext(), downloadId)) {
                case DownloadManager.STATUS_PAUSED:
                case DownloadManager.STATUS_PENDING:
                case DownloadManager.STATUS_RUNNING:
                    //正在下载,不做任何事情
                    break;
                case DownloadManager.STATUS_SUCCESSFUL://完成
                    //已下载则直接安装
                    Uri uri = fdm.getDownloadedUri(updaterConfig.getContext(), downloadId);
                    // If the finished file's URI cannot be resolved, the update is downloaded
                    // again instead of installed.
                    if (uri != null) {
                        DownloadUtils.installApk(updaterConfig.getContext(), uri);
                        return;
                    }
                    startDownload(updaterConfig);
                    break;
                case DownloadManager.STATUS_FAILED://重新下载
                // INVALID_ID equals the -1 that queryStatus returns when no row matches the id.
                case INVALID_ID://查询不到任务,重新下载
                    startDownload(updaterConfig);
                    break;
            }

        } else {
            startDownload(updaterConfig);
        }
    }

    private void startDownload(UpdaterConfig updaterConfig) {
        DownloadUpdater.clearConid(updaterConfig.getContext(), updaterConfig.getAppDownNum());
        long downloadId = DownloadManagerHelper.getInstance().enqueue2(updaterConfig);
        this.downloadId = downloadId;
        this.context = updaterConfig.getContext();
        if (listener != null) {
            handler.postDelayed(progressRunnable, 500);
        }
    }


    /**
     * downloadId and context are written by startDownload and read by progressRunnable; percent
     * keeps the last reported value.
     */
    private static final int INVALID_ID = -1;
    long downloadId = 0L;
    Context context;
    int percent = 0;
    /**
     * The no-argument Handler binds to the looper of the thread that first creates the singleton,
     * so polling runs on that thread.
     */
    Handler handler = new Handler();
    Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadId);
            DownloadManager dManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            Cursor cursor = dManager.query(query);
            if (cursor != null && cursor.moveToFirst()) {
                int downloadByteIdx = cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
                int currentByteIdx = cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);

                int downloadBtyes = cursor.getInt(downloadByteIdx);
                int currentByte = cursor.getInt(currentByteIdx);
                int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));


                // Example: 2,500,000 of 10,000,000 bytes gives per 0.25 and percent 25.
                float per = (float) currentByte / downloadBtyes;
                cursor.close();
                percent = Math.round(100.0f * per);

                if (listener != null) {
                    listener.onProgress(percent);
                }
                // Reposts itself every 500 ms while the status is neither failed nor successful
                // and percent is not 100; otherwise any pending post is removed.
                if (status != DownloadManager.STATUS_FAILED && status != DownloadManager.STATUS_SUCCESSFUL
                        && (0 == percent || percent != 100)) {
                    handler.postDelayed(progressRunnable, 500);
                } else {
                    handler.removeCallbacks(progressRunnable);
                }
            } else if (cursor != null) {
                cursor.close();
            }
        }
    };

    private static void clearConid(Context context, String conid) {
    }
}
