package com.zenrarel.module.common.device;

import android.os.Environment;

/**
 * The download module's StorageUtils (formatSize and the sizes by path), plus the used and
 * available sizes of external storage.
 */
public class StorageUtils extends com.zenrarel.module.download.util.StorageUtils {

    public static long getUsedSize() {
        String path = Environment.getExternalStorageDirectory().getPath();
        return getTotalSize(path) - getAvailableSize(path);
    }

    public static long getAvailableSize() {
        return getExternalAvailableSize();
    }
}
