package com.zenrarel.module.download.listener;

public interface ProgressListener {
    /**
     * Task ids here are long, while TaskListener uses String ids.
     */
    void onProgress(long taskId, long current, long total);
    void onFailed(long taskId, int status, int errorCode, String message);
    void onStarted(long taskId, long totalBytes, long downloadBytes);
    void onPaused(long taskId, long totalBytes, long downloadBytes);
    void onResumed(long taskId, long totalBytes, long downloadBytes);
}
