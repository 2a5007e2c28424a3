package com.zenrarel.module.download.listener;

import java.io.File;

/**
 * Defines download task completion callbacks.
 */
public interface CompletionListener {
  /**
   * Success receives the saved file; failure receives the exception.
   */
  void onSuccess(File savedFile);
  void onFailure(Exception cause);
}
