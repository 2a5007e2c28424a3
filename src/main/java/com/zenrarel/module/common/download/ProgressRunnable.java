/*
 * Delayed task from FileDownloadCallback that hands one stored percentage to the owner's
 * notifyProgress, which posts it to the main thread.
 */
package com.zenrarel.module.common.download;

class ProgressRunnable implements Runnable {
    final FileDownloadCallback parent;
    final int progress;

    ProgressRunnable(FileDownloadCallback parent, int progress) {
        this.parent = parent;
        this.progress = progress;
    }

    @Override
    public void run() {
        parent.owner.notifyProgress(parent.callback, progress);
    }
}
