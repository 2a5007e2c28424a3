/*
 * Runs tasks one at a time, in submission order, on a single shared background thread.
 */
package com.zenrarel.module.download.async;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 类说明：单线程，顺序执行任务
 */

public class SerialTaskRunner extends MainThreadSupport {

	private static ExecutorService executor = Executors.newSingleThreadExecutor();

	public static void execute(Runnable runnable) {
		executor.execute(runnable);
	}

	public static <Params,Result> void executeTask(AsyncTask<Params, Result> task) {
		executor.execute(new ResultTask<Params, Result>(task));
	}

	/**
	 * Only doInBackground runs on this path and onPostExecute is never called; an exception it
	 * throws comes out of Future.get.
	 */
	public static <Params,Result> Future<Result> submit(final AsyncTask<Params, Result> task) {
		return executor.submit(new Callable<Result>() {
			@Override
			public Result call() throws Exception {
				final Result result = task.doInBackground(task.params);
				return result;
			}
		});
	}

}
