/*
 * Maps one downloads-table row in both directions. The Cursor constructor reads every column of
 * the current row into fields, and getContentValues writes them all back except the _id key. The
 * getters and setters in between are plain field access. The short methods at the end expose the
 * same fields under other names: getUri is the row id, getPath and setPath are the file path,
 * getTotalSize is the total, and getAlbumInfoId and getTag are the item id.
 */
package com.zenrarel.module.download.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenrarel.module.download.database.DownloadColumns;

/**
 * One row of the downloads table. Status: 1 queued, 2 running, 3 paused, 4 failed, 5 done.
 * taskId holds the album id, itemId the album item's id (column extra_info_1).
 */
public class DownloadInfo {
    /**
     * The row's _id. getContentValues leaves it out, so an update never changes the key.
     */
    private long id;
    private String taskId;
    private String url;
    /**
     * One of the codes 1 to 5 listed above; DownloadEngine's failure reports use 4.
     */
    private int status;
    private long totalBytes;
    private long downloadedBytes;
    private String filePath;
    /**
     * Stored in the TARGET_NAME column.
     */
    private String fileName;
    /**
     * Written only through setErrorCode and getContentValues; this class has no getter for it.
     */
    private int errorCode;
    private long modifyTime;
    /**
     * Read from the row and written back unchanged; this class has no setter for it.
     */
    private String md5;
    private String itemId;
    private String extraInfo2;
    private String extraInfo3;

    public DownloadInfo() {
    }

    /**
     * Reads the cursor's current row, so the cursor must be positioned on one.
     * getColumnIndexOrThrow throws IllegalArgumentException when a column is missing from the
     * query's projection, so the query must select all fourteen columns.
     */
    public DownloadInfo(Cursor cursor) {
        id = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadColumns.ID));
        taskId = cursor.getString(cursor.getColumnIndexOrThrow(DownloadColumns.TASK_ID));
        url = cursor.getString(cursor.getColumnIndexOrThrow(DownloadColumns.TASK_URL));
        status = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadColumns.TASK_STATUS));
        totalBytes = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadColumns.TOTAL_BYTES));
        downloadedBytes = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadColumns.DOWNLOADED_BYTES));
        filePath = cursor.getString(cursor.getColumnIndexOrThrow(DownloadColumns.FILE_PATH));
        fileName = cursor.getString(cursor.getColumnIndexOrThrow(DownloadColumns.TARGET_NAME));
        errorCode = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadColumns.ERROR_CODE));
        modifyTime = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadColumns.TASK_MODIFY_TIME));
        md5 = cursor.getString(cursor.getColumnIndexOrThrow(DownloadColumns.MD5));
        // The item id is stored in the EXTRA_INFO_1 column, under a different name than the field.
        itemId = cursor.getString(cursor.getColumnIndexOrThrow(DownloadColumns.EXTRA_INFO_1));
        extraInfo2 = cursor.getString(cursor.getColumnIndexOrThrow(DownloadColumns.EXTRA_INFO_2));
        extraInfo3 = cursor.getString(cursor.getColumnIndexOrThrow(DownloadColumns.EXTRA_INFO_3));
    }

    /** Every column but _id, for an update of this row. */
    public ContentValues getContentValues() {
        // Thirteen columns, all but _id. Every field is written, including ones never set, so they
        // overwrite the row's values.
        ContentValues cv = new ContentValues();
        cv.put(DownloadColumns.TASK_ID, taskId);
        cv.put(DownloadColumns.TASK_URL, url);
        cv.put(DownloadColumns.TASK_STATUS, status);
        cv.put(DownloadColumns.TOTAL_BYTES, totalBytes);
        cv.put(DownloadColumns.DOWNLOADED_BYTES, downloadedBytes);
        cv.put(DownloadColumns.FILE_PATH, filePath);
        cv.put(DownloadColumns.TARGET_NAME, fileName);
        cv.put(DownloadColumns.ERROR_CODE, errorCode);
        cv.put(DownloadColumns.TASK_MODIFY_TIME, modifyTime);
        cv.put(DownloadColumns.MD5, md5);
        cv.put(DownloadColumns.EXTRA_INFO_1, itemId);
        cv.put(DownloadColumns.EXTRA_INFO_2, extraInfo2);
        cv.put(DownloadColumns.EXTRA_INFO_3, extraInfo3);
        return cv;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    public long getDownloadedBytes() {
        return downloadedBytes;
    }

    public void setDownloadedBytes(long downloadedBytes) {
        this.downloadedBytes = downloadedBytes;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public String getMd5() {
        return md5;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getExtraInfo2() {
        return extraInfo2;
    }

    public String getExtraInfo3() {
        return extraInfo3;
    }

    // The names other callers use for the same values.
    public long getUri() { return id; }
    /**
     * getPath and setPath use the same filePath field as getFilePath and setFilePath.
     */
    public String getPath() { return filePath; }
    public void setPath(String path) { this.filePath = path; }
    public long getTotalSize() { return totalBytes; }
    /**
     * getAlbumInfoId and getTag both return the item id, the value of the EXTRA_INFO_1 column.
     */
    public String getAlbumInfoId() { return itemId; }
    public String getTag() { return itemId; }
}
