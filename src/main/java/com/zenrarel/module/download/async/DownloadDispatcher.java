package com.zenrarel.module.download.async;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the download manager's engine callbacks one at a time, in the order they are posted, on a
 * background thread (they read and write the database).
 */
public class DownloadDispatcher {

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public void post(Runnable runnable) {
        executor.execute(runnable);
    }
}
