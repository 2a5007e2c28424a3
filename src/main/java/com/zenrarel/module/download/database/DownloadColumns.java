/*
 * Holds the column names of the downloads SQLite table, which the database helper uses both to
 * build the CREATE statement and as the projection for its row queries. ALL_COLUMNS sets the
 * column order of the cursors those queries return, and that order differs from the order in the
 * CREATE statement.
 */
package com.zenrarel.module.download.database;

/**
 * Desc: 下载任务SQLite数据库表的字段定义
 */
public class DownloadColumns {


    // —————————————————— 下载列表 ——————————————————

    /*
     * 下载任务数据库表字段定义
     */
    public static final String ID = "_id"; // 数据库id

    public static final String TASK_ID = "task_id"; // 任务id

    public static final String TASK_URL = "task_url"; // 任务链接

    /**
     * Insert sets neither this nor the status, so new rows get the table defaults of 10 and 1.
     */
    public static final String TASK_PRIORITY = "task_priority"; // 任务优先级

    public static final String TASK_STATUS = "task_status"; // 任务状态

    public static final String TOTAL_BYTES = "total_bytes"; // 文件总长度

    public static final String DOWNLOADED_BYTES = "downloaded_bytes"; // 已下载长度

    public static final String FILE_PATH = "file_path"; // 文件存储路径

    /**
     * Insert writes the download's file name here, not into TASK_FILENAME.
     */
    public static final String TARGET_NAME = "target_name";

    public static final String ERROR_CODE = "error_code";

    public static final String HTTP_STATUS = "http_status";

    public static final String TASK_FILENAME = "task_filename";  // 任务文件名称

    public static final String TASK_TIMESTAMP = "task_timestamp"; // 任务时间戳(记录任务加入下载队列的时间),可用于下载任务的排序

    public static final String TASK_MODIFY_TIME = "task_modify_time"; // 用于记录任务状态的修改时间

    public static final String MD5 = "_md5";

    /**
     * Insert fills this column from the download's item id.
     */
    public static final String EXTRA_INFO_1 = "extra_info_1"; // 预留1

    public static final String EXTRA_INFO_2 = "extra_info_2"; // 预留2

    public static final String EXTRA_INFO_3 = "extra_info_3"; // 预留3

    /*
     * 查询所需要返回的列
     */
    public static final String[] ALL_COLUMNS = new String[]{
            ID,
            TASK_ID,
            TASK_URL,
            TASK_PRIORITY,
            TASK_STATUS,
            TOTAL_BYTES,
            DOWNLOADED_BYTES,
            FILE_PATH,
            TARGET_NAME,
            ERROR_CODE,
            HTTP_STATUS,
            TASK_FILENAME,
            TASK_TIMESTAMP,
            TASK_MODIFY_TIME,
            MD5,
            EXTRA_INFO_1,
            EXTRA_INFO_2,
            EXTRA_INFO_3
    };

}
