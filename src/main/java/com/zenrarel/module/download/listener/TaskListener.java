/*
 * Declares callbacks keyed by a string task id: start, progress with a temporary file, finish with
 * the target file, and error with its exception.
 */
package com.zenrarel.module.download.listener;

import java.io.File;

/**
 * Represents download task lifecycle callbacks.
 */
public interface TaskListener {
  void onStart(String taskId);

  void onDownloading(String taskId,
                     long downloadedBytes,
                     long totalBytes,
                     File temporaryFile);

  void onFinished(String taskId, File targetFile);

  void onError(String taskId, Exception cause);
}
