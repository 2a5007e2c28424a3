/*
 * Measures storage space with StatFs and formats byte counts. Each size method computes block size
 * times a block count, so the result is bytes, and any RuntimeException from StatFs becomes 0. The
 * path-based methods first walk up to the nearest existing directory, and the "low" checks compare
 * available bytes with the 30 MB threshold MIN_FREE_SPACE.
 */
package com.zenrarel.module.download.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 存储工具类
 */
public class StorageUtils {

    // 最小剩余存储空间(30MB)
    public static final long MIN_FREE_SPACE = 30 * 1024 * 1024L;

    /**
     * 判断外部存储是否挂载
     * @return 是否已挂载
     */
    public static boolean isExternalStorageMounted() {
        // True only for the exact MEDIA_MOUNTED state. A read-only mount counts as not mounted.
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    /**
     * 获取外部存储可用空间
     * @return 可用字节数
     */
    public static long getExternalAvailableSize() {
        long availableSize = 0L;
        File file = Environment.getExternalStorageDirectory();
        String path = file.toString();
        try {
            StatFs statFs = new StatFs(path);
            // blockSize is held as a long, so the product below is computed in 64 bits and does
            // not overflow on large volumes.
            long blockSize = statFs.getBlockSize();
            long blocks = statFs.getAvailableBlocks();
            availableSize = blockSize * blocks;
        } catch (RuntimeException ex) {
            // 无法读取时返回0
        }
        return availableSize;
    }

    /**
     * 判断外部存储空间是否不足
     * @return 是否空间不足
     */
    public static boolean isExternalStorageLow() {
        // The threshold is 30 * 1024 * 1024 = 31,457,280 bytes. A failed StatFs read returns 0 and
        // so reports low.
        return getExternalAvailableSize() < MIN_FREE_SPACE;
    }

    /**
     * 判断指定路径空间是否不足
     * @param path 路径
     * @return 是否空间不足
     */
    public static boolean isPathLow(String path) {
        // Uses available blocks, which leave out blocks reserved for the system.
        return getAvailableSize(path) < MIN_FREE_SPACE;
    }

    /**
     * 获取指定路径的剩余空间
     * @param path 路径
     * @return 剩余字节数
     */
    public static long getFreeSize(String path) {
        long freeSize = 0L;
        File file = new File(path);
        // 向上查找已存在的目录
        while (!file.exists()) {
            // StatFs needs an existing path, so a not-yet-created target such as
            // "/sdcard/dl/new/a.apk" is measured at "/sdcard/dl". The walk stops at the root when
            // getParentFile returns null.
            File parent = file.getParentFile();
            if (parent == null)
                break;
            file = parent;
        }
        try {
            StatFs statFs = new StatFs(file.getAbsolutePath());
            long blockSize = statFs.getBlockSize();
            // Free blocks include blocks reserved for the system, so this can exceed
            // getAvailableSize for the same path.
            long blocks = statFs.getFreeBlocks();
            freeSize = blockSize * blocks;
        } catch (RuntimeException ex) {
            // 无法读取时返回0
        }
        return freeSize;
    }

    /**
     * 获取指定路径的总空间
     * @param path 路径
     * @return 总字节数
     */
    public static long getTotalSize(String path) {
        long totalSize = 0L;
        File file = new File(path);
        // 向上查找已存在的目录
        while (!file.exists()) {
            File parent = file.getParentFile();
            if (parent == null)
                break;
            file = parent;
        }
        try {
            StatFs statFs = new StatFs(file.getAbsolutePath());
            long blockSize = statFs.getBlockSize();
            // Block count covers the whole filesystem, used and unused.
            long blocks = statFs.getBlockCount();
            totalSize = blockSize * blocks;
        } catch (RuntimeException ex) {
            // 无法读取时返回0
        }
        return totalSize;
    }

    /**
     * 获取指定路径的可用空间
     * @param path 路径
     * @return 可用字节数
     */
    public static long getAvailableSize(String path) {
        long availableSize = 0L;
        File file = new File(path);
        // 向上查找已存在的目录
        while (!file.exists()) {
            File parent = file.getParentFile();
            if (parent == null)
                break;
            file = parent;
        }
        try {
            StatFs statFs = new StatFs(file.getAbsolutePath());
            long blockSize = statFs.getBlockSize();
            // Available blocks are the ones an app can actually write to. isPathLow relies on this
            // value.
            long blocks = statFs.getAvailableBlocks();
            availableSize = blockSize * blocks;
        } catch (RuntimeException ex) {
            // 无法读取时返回0
        }
        return availableSize;
    }

    /**
     * 格式化存储大小
     * @param size 字节数
     * @return 格式化字符串
     */
    public static String formatSize(long size) {
        String suffix = "B";
        long roundSize = 0L;
        // Integer division picks the unit. 1,572,864 gives "1.5MB", 1,536 gives "1KB" because the
        // KB branch truncates, and 500 gives "500B". Negative sizes fall through to the byte
        // branch.
        if (size / (1024 * 1024) > 0) {
            float tmpSize = size / (1024f * 1024f);
            DecimalFormat df = new DecimalFormat("#.##");
            return df.format(tmpSize) + "MB";
        } else if (size / 1024 > 0) {
            return (roundSize = size / 1024) + "KB";
        } else {
            return size + suffix;
        }
    }

    public static String formatFileSize(Context context, long size) {
        // Delegates to Android's Formatter, which produces locale-aware text unlike formatSize.
        return Formatter.formatFileSize(context, size);
    }
}
