/*
 * Declares callbacks keyed by a numeric task id. Each reports downloaded and total bytes, except
 * onFailed, which carries a status, an error code and a message.
 */
package com.zenrarel.module.download.listener;

public interface ProgressListener {
    void onFinished(long taskId, long current, long total);
    void onFailed(long taskId, int status, int errorCode, String message);
    void onProgress(long taskId, long downloadBytes, long totalBytes);
    void onCanceled(long taskId, long downloadBytes, long totalBytes);
    void onStart(long taskId, long downloadBytes, long totalBytes);
}
