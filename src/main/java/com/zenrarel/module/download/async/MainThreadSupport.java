/*
 * Holds a handler bound to the main looper and a Runnable that runs an AsyncTask's doInBackground
 * on whatever thread executes it, then posts onPostExecute with that result to the main thread.
 */
package com.zenrarel.module.download.async;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程抽象类
 * <p>
 * Desc: 支持在主（UI）线程执行
 */
public abstract class MainThreadSupport {

    protected static Handler mainHandler = new Handler(Looper.getMainLooper());

    static class ResultTask<Params, Result> implements Runnable {
        AsyncTask<Params, Result> task;

        public ResultTask(AsyncTask<Params, Result> task) {
            this.task = task;
        }

        public void run() {
            final Result result = task.doInBackground(task.params);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    task.onPostExecute(result);
                }
            });
        }
    }

}
