/*
 * Runs HTTP downloads on a thread pool and reports each one through its ProgressListener. start
 * registers a Task in tasks under its id, then queues it. stop removes the Task, sets its stopped
 * flag and cancels its OkHttp call. The worker checks the flag before connecting, before each read
 * and after the read loop. Each Task removes itself from tasks when it ends, but only if the map
 * still holds that same Task. download runs a batch on top of start and counts endings to call the
 * Stoppable once.
 */
package com.zenrarel.module.download;

import com.zenrarel.module.common.http.ServerSetting;
import com.zenrarel.module.download.listener.ProgressListener;
import com.zenrarel.module.download.listener.Stoppable;
import com.zenrarel.module.download.util.FileUtils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads files over HTTP for DefaultDownloadManager, each task on a pool thread, appending to
 * its file from the given offset (a Range request; a server that sends the whole file restarts
 * it). Reports to the ProgressListener, always as (taskId, downloadedBytes, totalBytes): onStart
 * when the transfer begins, onProgress for progress, onFinished when the file is complete,
 * onCanceled when stopped, onFailed on an error.
 */
public class DownloadEngine {

    /**
     * Progress during the copy is reported at most once per this interval; the final report is
     * always sent.
     */
    private static final long PROGRESS_INTERVAL_MS = 300;

    /**
     * The timeout applies to connecting and to each read, not to the whole transfer.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(DownloadConfig.getTimeout(), TimeUnit.MILLISECONDS)
            .readTimeout(DownloadConfig.getTimeout(), TimeUnit.MILLISECONDS)
            .build();
    // Unbounded queue: the core size is the number of downloads that run at once.
    private final ThreadPoolExecutor executor = new ThreadPoolExecutor(3, Integer.MAX_VALUE,
            30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    /**
     * Concurrent because callers' threads add and remove entries while worker threads remove
     * finished tasks.
     */
    private final Map<Long, Task> tasks = new ConcurrentHashMap<>();

    public void setMaxRunning(int max) {
        // With an unbounded queue the pool never grows past its core size, so this caps how many
        // downloads run at once; a negative value throws IllegalArgumentException.
        executor.setCorePoolSize(max);
    }

    public void setThreadCount(int count) {
        setMaxRunning(count);
    }

    /** DownloadApi's batch: each url to the path at its index; stoppable.stop() once all have ended. */
    public void download(String[] urls, String[] paths, final Stoppable stoppable) {
        // Each path through Task.run that catches its error ends in exactly one of onFinished,
        // onFailed or onCanceled. So the count reaches zero once, when the last task ends. With no
        // urls nothing runs and stoppable is never called.
        final AtomicInteger running = new AtomicInteger(urls.length);
        ProgressListener listener = new ProgressListener() {
            private void ended() {
                if (running.decrementAndGet() == 0 && stoppable != null) {
                    stoppable.stop();
                }
            }

            @Override
            public void onFinished(long taskId, long current, long total) {
                ended();
            }

            @Override
            public void onFailed(long taskId, int status, int errorCode, String message) {
                ended();
            }

            @Override
            public void onCanceled(long taskId, long downloadBytes, long totalBytes) {
                ended();
            }

            @Override
            public void onProgress(long taskId, long downloadBytes, long totalBytes) {
            }

            @Override
            public void onStart(long taskId, long downloadBytes, long totalBytes) {
            }
        };
        for (int i = 0; i < urls.length; i++) {
            // paths must be at least as long as urls. The index is used as the task id, so ids 0,
            // 1, 2 take the place of any tasks already in the map under those ids.
            start(i, urls[i], paths[i], 0, listener);
        }
    }

    public void start(long id, String url, String path, long offset, ProgressListener listener) {
        Task task = new Task(id, url, path, offset, listener);
        // The task is put into the map before it is queued, so a stop right after start still
        // finds it.
        tasks.put(id, task);
        executor.execute(task);
    }

    /** Stops the task with this id, queued or running; unknown ids are ignored. */
    public void stop(long id) {
        // Removing first makes a second stop for the same id a no-op.
        Task task = tasks.remove(id);
        if (task != null) {
            // The flag is set before the cancel. Cancelling makes a blocked read throw, and the
            // catch then sees stopped as true and reports a cancel, not a failure.
            task.stopped = true;
            Call call = task.call;
            if (call != null) {
                call.cancel();
            }
        }
    }

    private class Task implements Runnable {
        final long id;
        final String url;
        final String path;
        final long offset;
        final ProgressListener listener;
        /**
         * Both fields are volatile because stop writes or reads them from another thread while run
         * is in progress.
         */
        volatile boolean stopped;
        volatile Call call;

        Task(long id, String url, String path, long offset, ProgressListener listener) {
            this.id = id;
            this.url = url;
            this.path = path;
            this.offset = offset;
            this.listener = listener;
        }

        @Override
        public void run() {
            // Counting starts at the offset, so callbacks report bytes already on disk. For
            // example, a resume at 1000 reports 1000 before any new byte arrives.
            long done = offset;
            long total = 0;
            try {
                if (stopped) {
                    listener.onCanceled(id, done, total);
                    return;
                }
                Request.Builder request = new Request.Builder().url(ServerSetting.resolve(url));
                if (offset > 0) {
                    // For example, an offset of 1000 sends "bytes=1000-", which asks for
                    // everything from that byte on.
                    request.header("Range", "bytes=" + offset + "-");
                }
                call = client.newCall(request.build());
                try (Response response = call.execute()) {
                    if (!response.isSuccessful()) {
                        // Status 4 is the failed status in DownloadInfo's numbering; the HTTP code
                        // becomes the error code.
                        listener.onFailed(id, 4, response.code(), response.message());
                        return;
                    }
                    // 206 means the server honoured the Range, so the file is appended to. Any
                    // other success means the whole file is coming, so it is rewritten from byte
                    // 0.
                    boolean append = response.code() == 206;
                    if (!append) {
                        done = 0;
                    }
                    long length = response.body().contentLength();
                    // For a 206 answer, contentLength is the remaining part: offset 1000 plus
                    // length 4000 gives a total of 5000. An unknown length of -1 gives 0 until the
                    // end.
                    total = length < 0 ? 0 : done + length;
                    listener.onStart(id, done, total);

                    FileUtils.createFile(path);
                    byte[] buffer = new byte[8192];
                    long reported = System.currentTimeMillis();
                    try (InputStream in = response.body().byteStream();
                         OutputStream out = new FileOutputStream(path, append)) {
                        int read;
                        // The flag is checked before every read, so a stop ends the loop within
                        // one 8192-byte buffer.
                        while (!stopped && (read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                            done += read;
                            long now = System.currentTimeMillis();
                            // Without a known length there is no total, so progress is only
                            // reported at the end.
                            if (length >= 0 && now - reported >= PROGRESS_INTERVAL_MS) {
                                reported = now;
                                listener.onProgress(id, done, total);
                            }
                        }
                    }
                    if (stopped) {
                        listener.onCanceled(id, done, total);
                        return;
                    }
                    if (length < 0) {
                        // With an unknown length, the bytes actually received become the total.
                        total = done;
                    }
                    // A last progress report goes out because the throttled one may be up to the
                    // interval old.
                    listener.onProgress(id, done, total);
                    listener.onFinished(id, done, total);
                }
            } catch (IOException e) {
                if (stopped) {
                    listener.onCanceled(id, done, total);
                } else {
                    // An error code of -1 marks an I/O error rather than an HTTP status.
                    listener.onFailed(id, 4, -1, e.getMessage());
                }
            } finally {
                // The two-argument remove leaves the entry alone if a newer task was started under
                // the same id.
                tasks.remove(id, this);
            }
        }
    }
}
