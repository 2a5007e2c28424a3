/*
 * Exposes two static entry points over the download classes. downloadBatch first runs a serial
 * background step that clears leftover temp files and, for each path that already exists, either
 * deletes the file or drops that url and path pair. In onPostExecute it then hands the remaining
 * pairs to a DownloadEngine, or calls stop() when nothing is left. download adapts a
 * CompletionListener onto Downloader.downloadFile and forwards only the finish and error events.
 */
package com.zenrarel.module.download;

import com.zenrarel.module.download.listener.CompletionListener;
import com.zenrarel.module.download.listener.Stoppable;
import com.zenrarel.module.download.listener.TaskListener;
import com.zenrarel.module.download.async.AsyncTask;
import com.zenrarel.module.download.async.SerialTaskRunner;
import com.zenrarel.module.download.util.LogUtils;
import com.zenrarel.module.download.util.NetworkUtils;

import java.io.File;
import java.util.List;

/**
 * 提供外部调用的API
 */
public class DownloadApi {

    /**
     * 批量下载任务
     *
     * @param deleteExistFile 如果目标文件已经存在，是否删除
     * @param urls            下载的url
     * @param paths           下载保存在本地的路径
     * @param stoppable       交给下载引擎的回调；没有需要下载的文件时直接调用其stop()
     */
    public static void downloadBatch(final boolean deleteExistFile, final String[] urls,
                                     final String[] paths, final Stoppable stoppable) {
        // urls为空，或者两个数组的长度不相等时返回
        if (0 == urls.length || urls.length != paths.length) {
            // On this early return nothing runs in the background and stoppable.stop() is not
            // called, so the caller gets no signal at all.
            LogUtils.debug("urls length is not equals paths");
            return;
        }
        // These lists are the copies that get filtered when existing files are kept; the original
        // arrays stay as given and are what the engine receives when deleteExistFile is true.
        final List<String> urlList = NetworkUtils.toList(urls);
        final List<String> pathList = NetworkUtils.toList(paths);
        // The engine is created on the calling thread but used only later in onPostExecute, after
        // the file cleanup has run.
        final DownloadEngine downloadEngine = new DownloadEngine();
        downloadEngine.setThreadCount(1);
        // 删除已经存的文件
        SerialTaskRunner.executeTask(new AsyncTask<String[], Boolean>(paths) {
            @Override
            public Boolean doInBackground(String[] params) {
                // 删除已经存在的文件
                for (int i = urls.length - 1; i >= 0; i--) {
                    String pathName = paths[i];
                    File file = new File(pathName);
                    if (file.exists()) {
                        // 这个下载地址指定的文件已经存在，则根据deleteExistFile决定是否重新下载
                        if (deleteExistFile) {
                            file.delete();
                        }
                        // 如果不删除已存在的文件，则不下载
                        else {
                            urlList.remove(i);
                            pathList.remove(i);
                        }
                    }
                    // 删掉临时文件
                    String tmpPathName = pathName + Downloader.tmpSuffix;
                    File tmpFile = new File(tmpPathName);
                    if (tmpFile.exists()) {
                        tmpFile.delete();
                    }
                }
                // The result is always true, so the check in onPostExecute never skips the
                // download step.
                return true;
            }

            @Override
            public void onPostExecute(Boolean result) {
                if (result) {
                    if (deleteExistFile) {
                        downloadEngine.download(urls, paths, stoppable);
                    }
                    // 不删除已经存在的文件
                    else {
                        // When every target file already existed, the filtered lists are empty and
                        // stop() is the only callback the caller receives.
                        if (urlList.size() > 0) {
                            downloadEngine.download(NetworkUtils.toArray(urlList),
                                    NetworkUtils.toArray(pathList), stoppable);
                        } else {
                            if (null != stoppable) {
                                stoppable.stop();
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * 下载单个文件
     *
     * @param url          文件所在地址
     * @param path         下载到本地的路径
     * @param listener     单个下载任务监听器
     */
    public static void download(String url, String path,
                                final CompletionListener listener) {
        // A new Downloader with default timeouts and the url as its tag is built for each call.
        // onStart and onDownloading are dropped, so a listener sees either onSuccess with the
        // final file or onFailure. With a null listener the download still runs but reports
        // nothing.
        Downloader.downloadFile(url, path, new TaskListener() {
            @Override
            public void onStart(String tag) {

            }

            @Override
            public void onDownloading(String tag, long currentSize, long total, File localFile) {

            }

            @Override
            public void onFinished(String tag, File localFile) {
                if (null != listener) {
                    listener.onSuccess(localFile);
                }
            }

            @Override
            public void onError(String tag, Exception e) {
                if (null != listener) {
                    listener.onFailure(e);
                }
            }
        });
    }
}
