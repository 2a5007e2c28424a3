/*
 * Stores download tasks in a database and drives a DownloadEngine from them, keeping each record's
 * status, byte counts and path in step with the engine and the files on disk. Each public
 * operation does its database and file work in an AsyncTask's doInBackground, then starts or stops
 * engine transfers and notifies observers in onPostExecute. Adding tasks first passes
 * checkPreconditions, which reports problems through the TaskConsumer and goes on only through
 * ResultCallback. The downloadListener takes engine events, writes them back to the database and
 * posts observer notifications through the dispatcher. The first loadAll or start call resets
 * records left at status 1 or 2 to 3.
 */
package com.zenrarel.module.download;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.zenrarel.module.download.async.AsyncTask;
import com.zenrarel.module.download.async.SerialTaskRunner;
import com.zenrarel.module.download.async.TaskRunner;
import com.zenrarel.module.download.database.DownloadDatabaseHelper;
import com.zenrarel.module.download.query.Operators;
import com.zenrarel.module.download.query.QueryBuilder;
import com.zenrarel.module.download.query.Query2;
import com.zenrarel.module.download.listener.ProgressListener;
import com.zenrarel.module.download.model.DownloadInfo;
import com.zenrarel.module.download.util.FileUtils;
import com.zenrarel.module.download.util.LogUtils;
import com.zenrarel.module.download.util.Md5Verifier;
import com.zenrarel.module.download.util.NetworkUtils;
import com.zenrarel.module.download.util.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DefaultDownloadManager extends DownloadManager2<DownloadInfo> {

  /**
   * Application context from getInstance; read only by the network checks in checkPreconditions.
   */
  private Context context;
  /**
   * Created lazily by getInstance; volatile so the double-checked locking there sees a fully built
   * instance.
   */
  private static volatile DefaultDownloadManager instance;

  /**
   * Every read and write of task status, byte counts and paths goes through this helper.
   */
  private DownloadDatabaseHelper downloadDao;
  /**
   * Runs the transfers, is started and stopped by record id, and reports back through
   * downloadListener.
   */
  private DownloadEngine downloadEngine;
  /**
   * Used only by verifyMd5 to check finished files.
   */
  private Md5Verifier verifier = Md5Verifier.create();

  /**
   * Set by the first checkInterruptedTasks call so the reset of interrupted records happens once
   * per instance.
   */
  private boolean initialized = false;
  /**
   * buildUniquePath appends this with a leading dot, and onFinished strips it together with that
   * dot when it renames the file.
   */
  public static final String TEMP_SUFFIX = "tmp";    // tmp suffix

  private DefaultDownloadManager(Context context) {
    this.context = context;
    this.downloadDao = new DownloadDatabaseHelper(context, DownloadConfig.getDbName());
    this.downloadEngine = new DownloadEngine();
  }

  /**
   * Only the first call's context is used, and its application context is kept, so the singleton
   * holds no reference to a short-lived caller context; later arguments are ignored.
   */
  public static DefaultDownloadManager getInstance(Context context) {
    if (instance == null) {
      synchronized (DefaultDownloadManager.class) {
        if (instance == null) {
          instance = new DefaultDownloadManager(context.getApplicationContext());
        }
      }
    }
    return instance;
  }

  /**
   * Passed straight to the engine; this class keeps no limit of its own.
   */
  public void setMaxRunningTasks(int max) {
    downloadEngine.setMaxRunning(max);
  }

  /**
   * userTag is stored as the item id, and the record then goes through addTask like any other.
   */
  public void createTask(String url, String userTag, String targetPath, String targetName, TaskConsumer<DownloadInfo> callback) {
    DownloadInfo downloadInfo = new DownloadInfo();
    downloadInfo.setUrl(url);
    downloadInfo.setItemId(userTag);
    downloadInfo.setPath(targetPath);
    downloadInfo.setFileName(targetName);
    addTask(downloadInfo, callback);
  }

  /**
   * Nothing is stored or started unless checkPreconditions calls back with true. The background
   * step swaps the requested path for a unique temp path, sets status 1 and inserts the record.
   * Only a non-null insert result is passed to the engine, and the callback then gets code 0 with
   * that record, or null if the insert returned null.
   */
  @Override
  public void addTask(final DownloadInfo downloadInfo, final TaskConsumer<DownloadInfo> callback) {
    checkPreconditions(new ResultCallback() {
      @Override
      public void onResult(boolean result) {
        if (result) {
          SerialTaskRunner.executeTask(new AsyncTask<DownloadInfo, DownloadInfo>(downloadInfo) {
            @Override
            public DownloadInfo doInBackground(DownloadInfo downloadInfo) {
              String tmpPath = buildUniquePath(downloadInfo.getPath(), TEMP_SUFFIX);
              downloadInfo.setPath(tmpPath);
              downloadInfo.setStatus(1);
              DownloadInfo result = downloadDao.insert(downloadInfo);
              return result;
            }

            @Override
            public void onPostExecute(DownloadInfo result) {
              if (result != null) {
                // The engine gets the id assigned by the insert, and the listener callbacks later
                // use that id to find this row again.
                downloadEngine.start(result.getId(), result.getUrl(), result.getPath(), result.getDownloadedBytes(), downloadListener);
              }
              if (callback != null) {
                callback.accept(0, (result == null) ? null : new DownloadInfo[]{result});
              }
            }
          });
        }
      }
    }, callback, downloadInfo);
  }

  @Override
  public void addTasks(final TaskConsumer<DownloadInfo> callback, final DownloadInfo... downloadInfos) {
    // Returning early on an empty array also keeps checkPreconditions from reading
    // downloadInfos[0].
    if (downloadInfos == null || downloadInfos.length == 0) {
      return;
    }

    checkPreconditions(new ResultCallback() {
      @Override
      public void onResult(boolean result) {
        if (result) {
          SerialTaskRunner.executeTask(new AsyncTask<DownloadInfo[], DownloadInfo[]>(downloadInfos) {
            @Override
            public DownloadInfo[] doInBackground(DownloadInfo[] downloadInfos) {
              for (DownloadInfo downloadInfo : downloadInfos) {
                downloadInfo.setPath(buildUniquePath(downloadInfo.getPath(), TEMP_SUFFIX));
                downloadInfo.setStatus(1);
              }
              // All records go to the database in one insertAll. The returned array, not the
              // input, is started and passed to the callback.
              DownloadInfo[] result = downloadDao.insertAll(downloadInfos);
              return result;
            }

            @Override
            public void onPostExecute(DownloadInfo[] results) {
              if (results != null) {
                for (DownloadInfo downloadInfo : results) {
                  downloadEngine.start(downloadInfo.getId(), downloadInfo.getUrl(), downloadInfo.getPath(), downloadInfo.getDownloadedBytes(), downloadListener);
                }
              }
              if (callback != null) {
                callback.accept(0, results);
              }
            }
          });
        }
      }
    }, callback, downloadInfos);
  }

  /**
   * The row is read and written in the background with status 3. The engine transfer is stopped
   * and observers are notified only when a row was found.
   */
  @Override
  public void cancel(final long downloadId) {
    TaskRunner.executeTask(new AsyncTask<Long, DownloadInfo>(downloadId) {
      @Override
      public DownloadInfo doInBackground(Long id) {
        DownloadInfo result = downloadDao.queryById(downloadId);
        if (result != null) {
          result.setStatus(3);
        }
        downloadDao.update(result);
        return result;
      }

      @Override
      public void onPostExecute(DownloadInfo result) {
        if (result != null) {
          downloadEngine.stop(result.getId());
          notifyUpdateStatus(result);
        }
      }
    });
  }

  /**
   * Selects every row whose task_status is 1 or 2 through an IN clause with two placeholders,
   * writes status 3 to all of them, then stops and notifies each one.
   */
  @Override
  public void pauseAll() {
    TaskRunner.executeTask(new AsyncTask<Object, DownloadInfo[]>(null) {
      @Override
      public DownloadInfo[] doInBackground(Object params) {
        Query2 queryCond = new Query2();
        String[] args = {String.valueOf(1), String.valueOf(2)};
        queryCond.setWhere(new QueryBuilder<>()
            .whereStringArray("task_status", Operators.in(args.length), args));
        DownloadInfo[] results = downloadDao.query(queryCond);
        if (results != null) {
          for (DownloadInfo downloadInfo : results) {
            downloadInfo.setStatus(3);
          }
          downloadDao.updateAll(results);
        }
        return results;
      }

      @Override
      public void onPostExecute(DownloadInfo[] results) {
        if (results != null) {
          for (DownloadInfo downloadInfo : results) {
            downloadEngine.stop(downloadInfo.getId());
            notifyUpdateStatus(downloadInfo);
          }
        }
      }
    });

  }

  /**
   * The stored byte count is refreshed from the file's current length before deciding. A record
   * whose bytes equal a known total becomes 5 and is not restarted; any other becomes 1 and is
   * started again.
   */
  @Override
  public void resume(final long downloadId) {
    SerialTaskRunner.executeTask(new AsyncTask<Long, DownloadInfo>(downloadId) {
      @Override
      public DownloadInfo doInBackground(Long id) {
        DownloadInfo downloadInfo = downloadDao.queryById(downloadId);
        if (downloadInfo != null) {
          File downloadFile = new File(downloadInfo.getPath());
          long downloadBytes = 0;
          if (downloadFile.exists()) {
            downloadBytes = downloadFile.length();
            downloadInfo.setDownloadedBytes(downloadBytes);
          }
          int targetStatus = isComplete(downloadInfo) ? 5 : 1;
          downloadInfo.setStatus(targetStatus);
          downloadDao.update(downloadInfo);
        }
        return downloadInfo;
      }

      @Override
      public void onPostExecute(DownloadInfo result) {
        if (result != null) {
          if (result.getStatus() != 5) {
            File downloadFile = new File(result.getPath());
            // When the file is missing, doInBackground left the stored byte count as it was, so
            // the offset falls back to 0 here and the transfer restarts from the beginning.
            long offset = downloadFile.exists() ? result.getDownloadedBytes() : 0;
            downloadEngine.start(result.getId(), result.getUrl(), result.getPath(), offset, downloadListener);
          }
          notifyUpdateStatus(result);
        }
      }
    });
  }

  /**
   * Applies the steps of resume to every record queryActive returns: take bytes from the file
   * length, mark 5 or 1, write all in one updateAll, then restart each one not at 5 and notify
   * observers for all.
   */
  @Override
  public void shutdown() {
    SerialTaskRunner.executeTask(new AsyncTask<Object, DownloadInfo[]>(null) {
      @Override
      public DownloadInfo[] doInBackground(Object o) {
        DownloadInfo[] downloadInfos = downloadDao.queryActive();
        if (downloadInfos != null) {
          for (DownloadInfo downloadInfo : downloadInfos) {
            File downloadFile = new File(downloadInfo.getPath());
            long downloadBytes = 0;
            if (downloadFile.exists()) {
              downloadBytes = downloadFile.length();
              downloadInfo.setDownloadedBytes(downloadBytes);
            }
            int targetStatus = isComplete(downloadInfo) ? 5 : 1;
            downloadInfo.setStatus(targetStatus);
          }
          downloadDao.updateAll(downloadInfos);
        }
        return downloadInfos;
      }

      @Override
      public void onPostExecute(DownloadInfo[] results) {
        if (results != null) {
          for (DownloadInfo downloadInfo : results) {
            if (downloadInfo.getStatus() != 5) {
              File downloadFile = new File(downloadInfo.getPath());
              long offset = downloadFile.exists() ? downloadInfo.getDownloadedBytes() : 0;
              downloadEngine.start(downloadInfo.getId(), downloadInfo.getUrl(), downloadInfo.getPath(), offset, downloadListener);
            }
            notifyUpdateStatus(downloadInfo);
          }
        }
      }
    });
  }

  /**
   * Needs a positive total so a record of unknown size is not counted as complete. Example: 100 of
   * 100 is complete, while 0 of 0 and 40 of 100 are not.
   */
  private boolean isComplete(DownloadInfo downloadInfo) {
    if (downloadInfo == null) {
      return false;
    }
    return (downloadInfo.getTotalBytes() > 0
        && downloadInfo.getDownloadedBytes() == downloadInfo.getTotalBytes());
  }

  /**
   * The row is read before it is deleted so its path is still known for removing the file, and
   * onlyDB keeps the file. The engine stops the id whether or not a row was found, and the
   * callback gets an array holding the record, which is null when none matched.
   */
  @Override
  public void delete(final boolean onlyDB, final long downloadId, final TaskVisitor<DownloadInfo> callback) {
    SerialTaskRunner.executeTask(new AsyncTask<Long, DownloadInfo>(downloadId) {
      @Override
      public DownloadInfo doInBackground(Long id) {
        DownloadInfo result = downloadDao.queryById(downloadId);
        if (result != null) {
          downloadDao.deleteById(downloadId);
          if (!onlyDB) {
            File resultFile = new File(result.getPath());
            resultFile.delete();
          }
        }
        return result;
      }

      @Override
      public void onPostExecute(DownloadInfo result) {
        downloadEngine.stop(downloadId);
        if (callback != null) {
          callback.accept(0, new DownloadInfo[]{result});
        }
      }
    });
  }

  @Override
  public void remove(final boolean onlyDB, final TaskVisitor<DownloadInfo> callback, final long... downloadIds) {
    if (downloadIds == null || downloadIds.length == 0) {
      return;
    }

    SerialTaskRunner.executeTask(new AsyncTask<Object, DownloadInfo[]>(null) {
      @Override
      public DownloadInfo[] doInBackground(Object o) {
        int size = downloadIds.length;
        String[] args = new String[size];

        // Each id becomes a string argument so Operators.in(size) can build an IN clause with one
        // placeholder per id.
        for (int i = 0; i < size; i++) {
          args[i] = String.valueOf(downloadIds[i]);
        }

        Query2 queryCond = new Query2();
        queryCond.setWhere(new QueryBuilder<>().whereStringArray("_id", Operators.in(size), args));

        // Queried before deleteByIds because the paths of the removed rows are needed afterwards
        // to delete their files.
        DownloadInfo[] results = downloadDao.query(queryCond);
        downloadDao.deleteByIds(downloadIds);

        if (results != null && !onlyDB) {
          for (DownloadInfo result : results) {
            File targetFile = new File(result.getPath());
            targetFile.delete();
          }
        }
        return results;
      }

      @Override
      public void onPostExecute(DownloadInfo[] results) {
        // Stops every requested id, including ids that had no row.
        for (long downloadId : downloadIds) {
          downloadEngine.stop(downloadId);
        }
        if (callback != null) {
          callback.accept(0, results);
        }
      }
    });
  }

  /**
   * Unlike delete and remove there is no onlyDB flag: every stored file is deleted along with all
   * rows.
   */
  @Override
  public void removeAll(final TaskVisitor<DownloadInfo> callback) {
    SerialTaskRunner.executeTask(new AsyncTask<Object, DownloadInfo[]>(null) {
      @Override
      public DownloadInfo[] doInBackground(Object o) {
        DownloadInfo[] infoList = downloadDao.queryAll();
        downloadDao.deleteAll();

        if (infoList != null) {
          for (DownloadInfo info : infoList) {
            File targetFile = new File(info.getPath());
            targetFile.delete();
          }
        }
        return infoList;
      }

      @Override
      public void onPostExecute(DownloadInfo[] results) {
        for (DownloadInfo downloadInfo : results) {
          downloadEngine.stop(downloadInfo.getId());
        }
        if (callback != null) {
          callback.accept(0, results);
        }
      }
    });
  }

  /**
   * Runs on TaskRunner rather than SerialTaskRunner. After the one-time reset in
   * checkInterruptedTasks, it hands every row to the callback with code 0.
   */
  @Override
  public void loadAll(final TaskProcessor<DownloadInfo> callback) {
    TaskRunner.executeTask(new AsyncTask<Object, DownloadInfo[]>(null) {
      @Override
      public DownloadInfo[] doInBackground(Object params) {
        // reset tasks interrupted in the last run
        checkInterruptedTasks();
        return downloadDao.queryAll();
      }

      @Override
      public void onPostExecute(DownloadInfo[] results) {
        if (callback != null) {
          callback.accept(0, results);
        }
      }
    });
  }

  /**
   * Works like loadAll but returns only the rows matching the caller's Query2.
   */
  @Override
  public void start(Query2 queryCond, final TaskProcessor<DownloadInfo> callback) {
    TaskRunner.executeTask(new AsyncTask<Query2, DownloadInfo[]>(queryCond) {
      @Override
      public DownloadInfo[] doInBackground(Query2 query) {
        // reset tasks interrupted in the last run
        checkInterruptedTasks();
        return downloadDao.query(query);
      }

      @Override
      public void onPostExecute(DownloadInfo[] results) {
        if (callback != null) {
          callback.accept(0, results);
        }
      }
    });
  }

  // check interrupted tasks
  private void checkInterruptedTasks() {
    // Only the first call does this. Rows still at status 1 or 2 are rewritten to 3 in one
    // updateWhere, then every row's byte count is taken from its file.
    if (!initialized) {
      Query2 queryCond = new Query2();

      // status 2 or 1
      queryCond.setWhere(
          new QueryBuilder<>()
              .whereInt("task_status", Operators.equal(), 2).or()
              .whereInt("task_status", Operators.equal(), 1));

      ContentValues values = new ContentValues();
      values.put("task_status", 3);
      downloadDao.updateWhere(values, queryCond);

      DownloadInfo[] downloadInfos = downloadDao.queryAll();
      if (downloadInfos != null && downloadInfos.length > 0) {
        for (DownloadInfo downloadInfo : downloadInfos) {
          File downloadFile = new File(downloadInfo.getPath());

          // A row whose file is gone gets 0 bytes and status 3, even if it was at 5, so a later
          // resume finds it incomplete and downloads from offset 0.
          if (downloadFile.exists()) {
            downloadInfo.setDownloadedBytes(downloadFile.length());
          } else {
            downloadInfo.setDownloadedBytes(0);
            downloadInfo.setStatus(3);
          }
        }
        downloadDao.updateAll(downloadInfos);
      }
    }
    initialized = true;
  }

  /**
   * The checks run in a fixed order and each reports its own code to the callback. A callback
   * returning true ends the method with no task added, while false moves on to the next check.
   * Every check needs a non-null callback, so without one the method goes straight to the URL
   * lookup. downloadInfos must not be empty, since the free-space check reads its first element.
   */
  private void checkPreconditions(final ResultCallback listener, final TaskConsumer<DownloadInfo> callback, final DownloadInfo... downloadInfos) {

    // network available?
    if (!NetworkUtils.isNetworkConnected(context) && callback != null) {
      if (callback.accept(2, downloadInfos)) {
        return;
      }
    }

    // Code 12 is reported when getNetworkType returns 0. Code 11 is reported for that same type
    // when is3g4gDownloadAllowed is false, so a callback that returns false to the first can be
    // offered both.
    if (NetworkUtils.getNetworkType(context) != 1
        && NetworkUtils.getNetworkType(context) == 0
        && callback != null) {
      if (callback.accept(12, downloadInfos)) {
        return;
      }
    }

    if (NetworkUtils.getNetworkType(context) == 0 && !NetworkUtils.is3g4gDownloadAllowed(context) && callback != null) {
      if (callback.accept(11, downloadInfos)) {
        return;
      }
    }

    // storage available?
    if (!StorageUtils.isExternalStorageMounted() && callback != null) {
      if (callback.accept(7, downloadInfos)) {
        return;
      }
    }

    // free space enough?
    File targetPath = new File(downloadInfos[0].getPath());
    // The free-space test uses the first item's parent directory for the whole batch.
    if (StorageUtils.isPathLow(targetPath.getParent()) && callback != null) {
      if (callback.accept(8, downloadInfos)) {
        return;
      }
    }

    // url invalid?
    List<DownloadInfo> invalidUrlList = new ArrayList<DownloadInfo>();
    for (DownloadInfo downloadInfo : downloadInfos) {
      if (!NetworkUtils.isHttpUrl(downloadInfo.getUrl())) {
        invalidUrlList.add(downloadInfo);
      }
    }
    // The check runs once after the loop, so the callback gets every invalid item in one call.
    if (!invalidUrlList.isEmpty() && callback != null) {
      if (callback.accept(9, invalidUrlList.toArray(new DownloadInfo[0]))) {
        return;
      }
    }

    // The URL lookup runs on the serial runner, the same queue as the inserts that addTask and
    // addTasks make after it.
    SerialTaskRunner.executeTask(new AsyncTask<DownloadInfo[], DownloadInfo[]>(downloadInfos) {
      @Override
      public DownloadInfo[] doInBackground(DownloadInfo[] downloadInfos) {
        List<DownloadInfo> infoList = new ArrayList<DownloadInfo>();
        for (DownloadInfo downloadInfo : downloadInfos) {

          Query2 queryCondition = new Query2();
          queryCondition.setWhere(new QueryBuilder<>().whereString("task_url", Operators.equal(), downloadInfo.getUrl()));

          DownloadInfo[] results = downloadDao.query(queryCondition);
          // A URL already stored is collected for code 5. For a new URL, leftover files at the
          // path and at path plus ".tmp" are deleted, so the download starts from an empty file.
          // Files that another task's record holds are kept; buildUniquePath names around them.
          if (results != null && results.length > 0) {
            infoList.add(downloadInfo);
          } else {
            // clear file download from last task
            Query2 pathCondition = new Query2();
            pathCondition.setWhere(new QueryBuilder<>().whereString("file_path", Operators.equal(), downloadInfo.getPath())
                .or().whereString("file_path", Operators.equal(), downloadInfo.getPath() + ".tmp"));
            DownloadInfo[] holders = downloadDao.query(pathCondition);
            boolean held = holders != null && holders.length > 0;
            File downloadFile = new File(downloadInfo.getPath());
            if (!held && downloadFile.exists()) {
              downloadFile.delete();
            }

            String tmpPath = downloadInfo.getPath() + ".tmp";
            File tmpFile = new File(tmpPath);
            if (!held && tmpFile.exists()) {
              tmpFile.delete();
            }
          }
        }
        return infoList.toArray(new DownloadInfo[0]);
      }

      @Override
      public void onPostExecute(DownloadInfo[] results) {
        // task url is same
        if (results != null && results.length > 0) {
          // With stored URLs, onResult is called only when a callback exists and returns false to
          // code 5. All items then go on, stored ones included. A null callback, or one returning
          // true, ends the add here.
          if (callback != null && !callback.accept(5, results)) {
            if (listener != null) {
              listener.onResult(true);
            }
          }
        } else {
          if (listener != null) {
            listener.onResult(true);
          }
        }
      }
    });
  }

  /**
   * Returns a temp path, not a final one. If FileUtils splits /d/a.apk into /d, a and apk, the
   * first candidate is /d/a.apk.tmp. If /d/a.apk or /d/a.apk.tmp already exists, the sequence
   * grows to try /d/a_1.apk and /d/a_1.apk.tmp, and so on until neither exists. A name with no
   * extension gets only .tmp, as /d/a.tmp.
   */
  private static String buildUniquePath(String targetPath, String tempSuffix) {
    int sequence = 0;
    String parent = FileUtils.getDirectory(targetPath);
    String baseName = FileUtils.getShortName(targetPath);
    String suffix = FileUtils.getExtension(targetPath);

    String finalPath = targetPath;
    String unionSuffix = TextUtils.isEmpty(suffix) ? tempSuffix : suffix + "." + tempSuffix;
    String tempPath = parent + File.separator + baseName + "." + unionSuffix;

    File file = new File(finalPath);
    File tempFile = new File(tempPath);

    // Both names are checked so the final name that onFinished later renames to is free as well,
    // not just the temp name.
    while (file.exists() || tempFile.exists()) {
      sequence++;
      finalPath = parent + File.separator + baseName + "_" + sequence + (TextUtils.isEmpty(suffix) ? "" : "." + suffix);
      tempPath = parent + File.separator + baseName + "_" + sequence + "." + unionSuffix;

      file = new File(finalPath);
      tempFile = new File(tempPath);
    }
    return tempPath;
  }

  /**
   * A null or empty md5 skips verification and counts as a match.
   */
  private boolean verifyMd5(String md5, String path) {
    if (TextUtils.isEmpty(md5)) {
      return true;
    }
    return verifier.verifyFile(md5, new File(path));
  }


  /**
   * Receives engine callbacks. onProgress writes the database before posting; the other callbacks
   * do their read, write and notify inside a Runnable posted to dispatcher.
   */
  private ProgressListener downloadListener = new ProgressListener() {
    @Override
    public void onStart(final long taskId, final long downloadBytes, final long totalBytes) {
      LogUtils.debug("onStart");
      // Writes status 2, error code 0, the engine's byte counts and the current time, then
      // notifies observers once.
      dispatcher.post(new Runnable() {
        @Override
        public void run() {
          DownloadInfo downloadInfo = downloadDao.queryById(taskId);
          if (downloadInfo != null) {
            downloadInfo.setStatus(2);
            downloadInfo.setErrorCode(0);
            downloadInfo.setDownloadedBytes(downloadBytes);
            downloadInfo.setTotalBytes(totalBytes);
            downloadInfo.setModifyTime(System.currentTimeMillis());
            downloadDao.update(downloadInfo);

            notifyUpdateStatus(downloadInfo);
          }
        }
      });
    }

    @Override
    public void onProgress(final long taskId, final long downloadBytes, final long totalBytes) {
      LogUtils.debug("onProgress===" + downloadBytes);
      // update event
      ContentValues values = new ContentValues();
      values.put("_id", taskId);
      values.put("downloaded_bytes", downloadBytes);
      values.put("total_bytes", totalBytes);
      values.put("task_modify_time", System.currentTimeMillis());
      values.put("error_code", 0);

      // The status is 5 once downloadBytes reaches a known totalBytes, otherwise 2. Example: 40 of
      // 100 gives 2, and 100 of 100 gives 5. It is only written while the stored status is 1 or 2.
      // The row is written on the calling thread before the post.
      int status = (totalBytes > 0 && downloadBytes >= totalBytes) ? 5 : 2;
      DownloadInfo stored = downloadDao.queryById(taskId);
      if (stored != null && (stored.getStatus() == 1 || stored.getStatus() == 2)) {
        values.put("task_status", status);
      }

      downloadDao.updateById(values);

      // Observers get the row as read back after the write, not the values passed into this call.
      dispatcher.post(new Runnable() {
        @Override
        public void run() {
          DownloadInfo downloadInfo = downloadDao.queryById(taskId);

          if (downloadInfo != null) {
            notifyProgress(downloadInfo);
          }
        }
      });
    }

    @Override
    public void onCanceled(final long taskId, final long downloadBytes, final long totalBytes) {
      LogUtils.debug("onCanceled");
      dispatcher.post(new Runnable() {
        @Override
        public void run() {
          DownloadInfo downloadInfo = downloadDao.queryById(taskId);

          // A cancel with a total of 0 or less changes nothing and notifies no one.
          if (downloadInfo != null && totalBytes > 0) {

            final int originStatus = downloadInfo.getStatus();

            // Equal byte counts mean the transfer had in fact finished, so the file is checked: a
            // matching or absent md5 gives 5, and a mismatch gives 4 with error code 10. Fewer
            // bytes give 3.
            if (downloadBytes == totalBytes) {
              if (verifyMd5(downloadInfo.getMd5(), downloadInfo.getPath())) {
                downloadInfo.setStatus(5);
                downloadInfo.setErrorCode(0);
              } else {
                downloadInfo.setStatus(4);
                downloadInfo.setErrorCode(10);
              }
            } else {
              downloadInfo.setStatus(3);
            }
            downloadInfo.setDownloadedBytes(downloadBytes);
            downloadInfo.setTotalBytes(totalBytes);

            downloadDao.update(downloadInfo);

            // operation same with current status
            if (originStatus == 3
                && downloadInfo.getStatus() == 3) {
              return;
            }
            if (originStatus == 4
                && downloadInfo.getStatus() == 4) {
              return;
            }
            if (originStatus == 5
                && downloadInfo.getStatus() == 5) {
              return;
            }

            notifyUpdateStatus(downloadInfo);
          }
        }
      });
    }

    @Override
    public void onFailed(final long taskId, int status, final int errorCode, String errMsg) {
      LogUtils.debug("onError");

      dispatcher.post(new Runnable() {
        @Override
        public void run() {
          DownloadInfo downloadInfo = downloadDao.queryById(taskId);
          if (downloadInfo != null) {
            final int originStatus = downloadInfo.getStatus();

            downloadInfo.setStatus(4);
            downloadInfo.setErrorCode(errorCode);

            downloadDao.update(downloadInfo);
            // operation same with current status
            if (originStatus == 4
                && downloadInfo.getStatus() == 4) {
              return;
            }
            notifyUpdateStatus(downloadInfo);
          }
        }
      });
    }

    @Override
    public void onFinished(final long taskId, final long downloadBytes, final long totalBytes) {
      LogUtils.debug("onFinished");

      dispatcher.post(new Runnable() {
        @Override
        public void run() {
          DownloadInfo downloadInfo = downloadDao.queryById(taskId);
          if (downloadInfo != null) {

            downloadInfo.setDownloadedBytes(downloadBytes);
            downloadInfo.setTotalBytes(totalBytes);

            // Only rows at 2 or 5 change status here. A row at any other status, such as 3 written
            // by cancel or pauseAll, keeps it, but its byte counts are still saved and observers
            // are still notified.
            final int status = downloadInfo.getStatus();
            if (status == 2
                || status == 5) {
              if (downloadBytes == totalBytes) {
                if (verifyMd5(downloadInfo.getMd5(), downloadInfo.getPath())) {
                  downloadInfo.setStatus(5);
                  if (downloadInfo.getPath().endsWith(TEMP_SUFFIX)) {
                    // Removes the suffix and its dot, so /d/a.apk.tmp becomes /d/a.apk. If
                    // renameTo fails, the record keeps the temp path while still getting status 5.
                    String newPath = downloadInfo.getPath().substring(0, downloadInfo.getPath().length() - TEMP_SUFFIX.length() - 1);
                    File tmpFile = new File(downloadInfo.getPath());
                    if (tmpFile.renameTo(new File(newPath))) {
                      downloadInfo.setPath(newPath);
                    }
                  }
                } else {
                  downloadInfo.setStatus(4);
                  downloadInfo.setErrorCode(10);
                }
              } else {
                downloadInfo.setStatus(3);
              }
            }

            downloadDao.update(downloadInfo);
            notifyUpdateStatus(downloadInfo);
          }
        }
      });
    }
  };
}
