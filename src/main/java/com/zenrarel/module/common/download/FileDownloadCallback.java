/*
 * Streams a successful HTTP response body into the given file in 2048-byte chunks and reports
 * progress, success or failure through the owning OkHttpClientHelper. OkHttp calls onFailure or
 * onResponse on a background thread. Every report goes through the owner's notify methods, which
 * post to its main-thread handler. Progress is wrapped in a ProgressRunnable and posted with a
 * one-second delay, and that runnable then posts once more via notifyProgress.
 */
package com.zenrarel.module.common.download;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

class FileDownloadCallback implements Callback {
    /**
     * owner and callback are also read by ProgressRunnable to deliver each queued percentage.
     */
    final OkHttpClientHelper owner;
    final OkHttpClientHelper.ResultCallback callback;
    final File file;

    FileDownloadCallback(OkHttpClientHelper owner, OkHttpClientHelper.ResultCallback callback, File file) {
        this.owner = owner;
        this.callback = callback;
        this.file = file;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        owner.notifyFailure(callback, e.getMessage());
        e.printStackTrace();
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if (response.isSuccessful()) {
            InputStream inputStream = null;
            byte[] buf = new byte[2048];
            FileOutputStream fos = null;
            try {
                inputStream = response.body().byteStream();
                long total = response.body().contentLength();
                fos = new FileOutputStream(file);
                long sum = 0;
                int len = 0;
                while ((len = inputStream.read(buf)) != -1) {
                    fos.write(buf, 0, len);
                    sum += len;
                    // contentLength is -1 when the server gives no size, so progress is then
                    // skipped. For example, sum 1024 of total 4096 gives 0.25f * 100 = 25.
                    if (total > 0) {
                        int progress = (int) ((sum * 1.0f / total) * 100f);

                        // Each chunk schedules its own runnable 1000 ms out, so the percentages
                        // arrive in order about a second after they were read.
                        owner.mainHandler.postDelayed(new ProgressRunnable(FileDownloadCallback.this, progress), 1 * 1000);
                    }
                }
                fos.flush();
                // 下载完成
            } catch (Exception e) {
                e.printStackTrace();
                owner.notifyFailure(callback, e.getMessage());
                // Returning skips notifySuccess, so a failed read or write reports only
                // onFailure2; finally still closes both streams.
                return;
            } finally {
                // Close errors are swallowed separately, so a failing input close does not stop
                // the file stream from closing.
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (IOException e) {
                }
                try {
                    if (fos != null) {
                        fos.close();
                    }
                } catch (IOException e) {
                }
            }

            // Success carries a fixed label string, not the file path.
            owner.notifySuccess(callback, "下载操作");
        } else {
            // On a non-2xx status the response is closed and its reason phrase is passed to
            // onFailure2.
            response.close();
            owner.notifyFailure(callback, response.message());
        }
    }
}
