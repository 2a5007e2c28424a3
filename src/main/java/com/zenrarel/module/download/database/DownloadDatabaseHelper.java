/*
 * Stores download records in one SQLite table and converts them to and from DownloadInfo objects.
 * Each method that touches the database does so inside a synchronized block on one lock object, so
 * calls from several threads run one at a time. Inserts build rows with toContentValues, updates
 * use the DownloadInfo's own content values, and reads turn each cursor into an array or a single
 * object and close it. Filtered calls take a Query2 that supplies the where clause, arguments,
 * grouping and order. A null Query2 means every row for query, -1 for delete, and an id-based
 * update for updateWhere.
 */
package com.zenrarel.module.download.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.zenrarel.module.download.query.Query2;
import com.zenrarel.module.download.model.DownloadInfo;

/**
 * Desc: 下载类的数据库帮助类
 */
public class DownloadDatabaseHelper extends SQLiteOpenHelper {

    private final static String TAG = "DownloadDBHelper";

    /**
     * 数据库版本号
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * 数据库模块版本号
     */
    private static final int SCHEMA_VERSION = 1;

    /**
     * Used when the constructor gets a null or empty dbPath.
     */
    private static final String DATABASE_NAME = "downloads.db";

    /**
     * 下载表名称
     */
    private final static String TABLE_NAME = "downloads";

    /**
     * Guards every read and write below. Each helper instance has its own lock, so two helpers on
     * the same file do not exclude each other.
     */
    private final Object lock = new Object();

    /**
     * Set only by onCreate, so it stays null when the database file already existed.
     */
    private SQLiteDatabase database = null;

    public DownloadDatabaseHelper(Context context, String dbPath) {
        super(context, TextUtils.isEmpty(dbPath) ? DATABASE_NAME : dbPath, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Set only when the file is first created; close() also closes the helper's own handle.
        database = db;
        createTable(db);
    }

    /**
     * Does nothing at version 1; addColumn builds the kind of ALTER TABLE statement an upgrade
     * step could run.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * 创建Table数据库
     * @param db 数据库
     */
    private void createTable(SQLiteDatabase db) {
        try {
            // Because the table is dropped first, onCreate always starts from an empty table even
            // if one of that name is already present.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);

            /*
             * 创建第一版数据库，下面代码用于声明创建所需要的列（字段）
             */
            // @formatter:off
            db.execSQL("CREATE TABLE " + TABLE_NAME + "(" +
                    DownloadColumns.ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                    DownloadColumns.TASK_ID + " VARCHAR, " +
                    DownloadColumns.TASK_URL + " TEXT, " +
                    DownloadColumns.TASK_PRIORITY + " INTEGER DEFAULT 10, " +
                    DownloadColumns.TASK_STATUS + " INTEGER DEFAULT 1, " +
                    DownloadColumns.TOTAL_BYTES + " INTEGER DEFAULT 0, " +
                    DownloadColumns.DOWNLOADED_BYTES + " INTEGER DEFAULT 0, " +
                    DownloadColumns.FILE_PATH + " TEXT, " +
                    DownloadColumns.TARGET_NAME + " VARCHAR, " +
                    DownloadColumns.TASK_FILENAME + " TEXT, " +
                    DownloadColumns.TASK_TIMESTAMP + " INTEGER DEFAULT 0, " +
                    DownloadColumns.TASK_MODIFY_TIME + " INTEGER DEFAULT 0, " +
                    DownloadColumns.ERROR_CODE + " INTEGER DEFAULT 0, " +
                    DownloadColumns.HTTP_STATUS + " INTEGER DEFAULT 0, " +
                    DownloadColumns.EXTRA_INFO_1 + " VARCHAR, " +
                    DownloadColumns.EXTRA_INFO_2 + " VARCHAR, " +
                    DownloadColumns.EXTRA_INFO_3 + " VARCHAR, " +
                    DownloadColumns.MD5 + " TEXT" +
                    ");");
            // @formatter:on

        } catch (SQLException exception) {
            // The error is only printed, so onCreate returns normally.
            exception.printStackTrace();
        }
    }

    private void addColumn(SQLiteDatabase db, String columnToAddName, String columnType, String defaultValue) {
        StringBuilder builder = new StringBuilder();
        builder.append("ALTER TABLE ");
        builder.append(TABLE_NAME);
        builder.append(" ADD ");
        builder.append(columnToAddName);
        builder.append(" ");
        builder.append(columnType);
        // For example, addColumn(db, "x", "INTEGER", "0") runs ALTER TABLE downloads ADD x INTEGER
        // DEFAULT 0;. A null or empty default leaves out the DEFAULT clause, and all arguments are
        // joined into the SQL exactly as given.
        builder.append((TextUtils.isEmpty(defaultValue) ? "" : (" DEFAULT " + defaultValue)));
        builder.append(";");
        db.execSQL(builder.toString());
    }

    @Override
    public void close() {
        // Closes the handle kept from onCreate, then lets SQLiteOpenHelper close its own cached
        // handle.
        if (database != null) {
            database.close();
        }
        super.close();
    }

    /**
     * 插入下载对象
     *
     * @param download 指定下载对象
     * @return 返回成功后的下载对象
     */
    public DownloadInfo insert(DownloadInfo download) {
        if (download == null) {
            return null;
        }

        synchronized (lock) {
            SQLiteDatabase db = getWritableDatabase();
            // SQLiteDatabase.insert returns -1 when the row could not be added, so the object then
            // carries id -1, which update later rejects.
            long rowId = db.insert(TABLE_NAME, null, toContentValues(download));
            download.setId(rowId);
            return download;
        }
    }

    /**
     * 批量插入下载对象
     *
     * @param downloads 指定下载对象
     * @return 返回成功后的下载对象
     */
    public DownloadInfo[] insertAll(DownloadInfo... downloads) {
        if (downloads == null || downloads.length <= 0) {
            return null;
        }

        synchronized (lock) {
            SQLiteDatabase db = getWritableDatabase();
            // All rows commit together in one transaction, and each element gets the row id of its
            // own insert.
            db.beginTransaction();
            for (DownloadInfo download : downloads) {
                long rowId = db.insert(TABLE_NAME, null, toContentValues(download));
                download.setId(rowId);
            }
            db.setTransactionSuccessful();
            db.endTransaction();
            return downloads;
        }
    }

    private ContentValues toContentValues(DownloadInfo download) {
        ContentValues cv = new ContentValues();
        cv.put(DownloadColumns.TASK_ID, download.getTaskId());
        cv.put(DownloadColumns.TASK_URL, download.getUrl());
        cv.put(DownloadColumns.FILE_PATH, download.getFilePath());
        cv.put(DownloadColumns.TARGET_NAME, download.getFileName());
        cv.put(DownloadColumns.MD5, download.getMd5());
        // Both times are set to the moment of insertion. Priority, status, byte counts, error code
        // and HTTP status are not put, so the table defaults apply (10, 1 and 0).
        long now = System.currentTimeMillis();
        cv.put(DownloadColumns.TASK_TIMESTAMP, now);
        cv.put(DownloadColumns.TASK_MODIFY_TIME, now);
        cv.put(DownloadColumns.EXTRA_INFO_1, download.getItemId());
        cv.put(DownloadColumns.EXTRA_INFO_2, download.getExtraInfo2());
        cv.put(DownloadColumns.EXTRA_INFO_3, download.getExtraInfo3());
        return cv;
    }

    /**
     * 通过id标示删除一条下载
     *
     * @param downloadId 下载id
     * @return 删除的个数
     */
    public int deleteById(long downloadId) {
        synchronized (lock) {
            SQLiteDatabase db = getWritableDatabase();
            String where = DownloadColumns.ID + "=?";
            String args[] = {String.valueOf(downloadId)};
            return db.delete(TABLE_NAME, where, args);
        }
    }

    /**
     * 通过id标示删除多条下载
     *
     * @param downloadIds 多条下载id
     * @return 删除的个数
     */
    public int deleteByIds(long... downloadIds) {
        synchronized (lock) {
            // Runs one DELETE per id inside a single transaction and sums the rows removed; an
            // empty id list gives 0.
            int count = 0;
            SQLiteDatabase db = getWritableDatabase();
            String where = DownloadColumns.ID + "=?";
            db.beginTransaction();
            for (long downloadId : downloadIds) {
                String args[] = {String.valueOf(downloadId)};
                count += db.delete(TABLE_NAME, where, args);
            }
            db.setTransactionSuccessful();
            db.endTransaction();
            return count;
        }
    }

    /**
     * 通过查询条件删除下载
     *
     * @param wrapper 查询条件
     * @return 删除的个数
     */
    public int delete(Query2 wrapper) {
        if (wrapper == null) {
            // -1 marks a missing condition, unlike 0, which means nothing matched.
            return -1;
        }

        synchronized (lock) {
            SQLiteDatabase db = getWritableDatabase();
            return db.delete(TABLE_NAME, wrapper.getWhere(), wrapper.getArgs());
        }
    }

    /**
     * 删除所有的下载
     * @return 删除的个数
     */
    public int deleteAll() {
        synchronized (lock) {
            SQLiteDatabase db = getWritableDatabase();
            // Removes every row whose _id is above 0 and returns how many were removed.
            return db.delete(TABLE_NAME, "_id>?", new String[]{String.valueOf(0)});
        }
    }

    /**
     * 更新指定下载对象到数据库
     *
     * @param download 指定下载对象
     * @return 更新的条数
     */
    public int update(DownloadInfo download) {
        // Ids not above 0, such as the -1 a failed insert leaves, return -1 without touching the
        // database.
        if (download == null || download.getId() <= 0) {
            return -1;
        }

        synchronized (lock) {
            SQLiteDatabase db = getWritableDatabase();
            // The column values come from DownloadInfo's own mapping, not from toContentValues.
            return db.update(TABLE_NAME, download.getContentValues(), DownloadColumns.ID + "=?", new String[]{String.valueOf(download.getId())});
        }
    }

    /**
     * 批量更新指定的下载对象
     * @param downloads 指定的下载对象
     * @return 更新的条数
     */
    public int updateAll(DownloadInfo... downloads) {
        if (downloads == null || downloads.length <= 0) {
            return -1;
        }

        synchronized (lock) {
            int count = 0;
            SQLiteDatabase db = getWritableDatabase();
            db.beginTransaction();
            // Unlike update, the elements are not checked here; an id that matches no row adds 0
            // to the count.
            for (DownloadInfo download : downloads) {
                count += db.update(TABLE_NAME, download.getContentValues(), DownloadColumns.ID+"=?", new String[]{String.valueOf(download.getId())});
            }
            db.setTransactionSuccessful();
            db.endTransaction();
            return count;
        }
    }

    /**
     * 通过id更新下载
     * @param values 指定下载对象
     * @return 更新的条数
     */
    public int updateById(ContentValues values) {
        // The id is read from the values' _id entry, which stays in the values and is written back
        // unchanged.
        long id = values.getAsLong(DownloadColumns.ID);
        if (id <= 0) {
            return -1;
        }

        synchronized (lock) {
            int count = 0;
            SQLiteDatabase db = getWritableDatabase();
            count += db.update(TABLE_NAME, values, DownloadColumns.ID + "=?", new String[]{String.valueOf(id)});
            return count;
        }
    }

    /**
     * 通过查询条件更新下载
     * @param values 指定下载对象
     * @param wrapper 查询条件
     * @return 更新的条数
     */
    public int updateWhere(ContentValues values, Query2 wrapper) {
        if (wrapper == null) {
            // Without a condition, the values must carry a positive _id, as updateById requires.
            return updateById(values);
        }

        synchronized (lock) {
            int count = 0;
            SQLiteDatabase db = getWritableDatabase();
            count += db.update(TABLE_NAME, values, wrapper.getWhere(), wrapper.getArgs());
            return count;
        }
    }

    private DownloadInfo[] toDownloadInfoArray(Cursor cursor) {
        if (cursor != null) {
            cursor.moveToFirst();
            int size = cursor.getCount();
            DownloadInfo[] downloads = new DownloadInfo[size];
            // The array is sized from getCount. The size > 0 test skips the loop on an empty
            // cursor, giving a zero-length array, while a null cursor gives null. For 3 rows, i
            // runs from 0 to 2 and isAfterLast ends the loop.
            for (int i = 0; size > 0 && !cursor.isAfterLast(); ++i) {
                downloads[i] = new DownloadInfo(cursor);
                cursor.moveToNext();
            }
            // The cursor is closed here, so callers only receive plain objects.
            cursor.close();
            return downloads;
        }
        return null;
    }

    private DownloadInfo toDownloadInfo(Cursor cursor) {
        if (cursor != null) {
            DownloadInfo download = null;
            // Only the first row is read; a cursor with no rows gives null.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                download = new DownloadInfo(cursor);
            }
            cursor.close();
            return download;
        }
        return null;
    }

    /**
     * 查询所有
     * @return 所有下载
     */
    public DownloadInfo[] queryAll() {
        synchronized (lock) {
            SQLiteDatabase db = getReadableDatabase();
            // There is no condition and no order, so rows come back in whatever order SQLite
            // returns.
            Cursor cursor = db.query(TABLE_NAME, DownloadColumns.ALL_COLUMNS, null, null, null, null, null);
            DownloadInfo[] downloads = toDownloadInfoArray(cursor);
            return downloads;
        }
    }

    /**
     * 通过查询条件查询下载
     * @param wrapper 查询条件，为null时查询所有
     * @return 符合条件的下载
     */
    public DownloadInfo[] query(Query2 wrapper) {

        if (wrapper == null) {
            return queryAll();
        }

        synchronized (lock) {
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.query(
                    TABLE_NAME,
                    DownloadColumns.ALL_COLUMNS,
                    wrapper.getWhere(),
                    wrapper.getArgs(),
                    wrapper.getGroupBy(),
                    wrapper.getHaving(),
                    wrapper.getOrderBy()
            );
            return toDownloadInfoArray(cursor);
        }
    }

    /**
     * 通过id查询
     * @param downloadId 指定id
     * @return 与id对应的下载类
     */
    public DownloadInfo queryById(long downloadId) {
        synchronized (lock) {
            SQLiteDatabase db = getReadableDatabase();
            // Returns null when no row has this id.
            Cursor cursor = db.query(TABLE_NAME, DownloadColumns.ALL_COLUMNS, DownloadColumns.ID + "=?", new String[]{String.valueOf(downloadId)}, null, null, null);
            return toDownloadInfo(cursor);
        }
    }

    /**
     * 判断id是否存在
     *
     * @param downloadId 指定下载id
     * @return 存在返回true, 不存在返回false
     */
    public boolean exists(long downloadId) {
        synchronized (lock) {
            SQLiteDatabase db = getReadableDatabase();
            long rowId = 0;
            // Only _id is fetched. rowId stays 0 when nothing matches, so ids not above 0 always
            // give false.
            Cursor cursor = db.query(TABLE_NAME, new String[]{DownloadColumns.ID}, DownloadColumns.ID + "=?", new String[]{String.valueOf(downloadId)}, null, null, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    rowId = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadColumns.ID));
                }
                cursor.close();
            }
            return rowId > 0;
        }
    }

    /**
     * 查询状态不为5的任务
     * @return 所有活动的下载
     */
    public DownloadInfo[] queryActive() {
        synchronized (lock) {
            SQLiteDatabase db = getReadableDatabase();
            // Status 5 is passed as a text argument and compared with the INTEGER column; rows
            // with any other status are returned, in no set order.
            Cursor cursor = db.query(TABLE_NAME, DownloadColumns.ALL_COLUMNS, DownloadColumns.TASK_STATUS + "<>?", new String[]{String.valueOf(5)}, null, null, null);
            DownloadInfo[] downloads = toDownloadInfoArray(cursor);
            return downloads;
        }
    }
}
