/*
 * Gives download observers a common abstract base typed to DownloadInfo records, declaring nothing
 * of its own.
 */
package com.zenrarel.module.download;

import com.zenrarel.module.download.model.DownloadInfo;

public abstract class AbstractTaskListener implements DownloadManager2.Observer<DownloadInfo> {
}
