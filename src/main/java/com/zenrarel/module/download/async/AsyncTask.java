package com.zenrarel.module.download.async;

/**
 * 提供类似AsyncTask的能力
 * <p>
 * Desc:模仿Android的AsyncTask模式，在其他线程执行任务，并在最后触发主线程操作
 * 使用方式如下：
 *       1.继承AsyncTask
 *       2.在doInBackground实现其他线程的操作
 *       3.在onPostExecute实现返回主线程操作
 *       4.使用TaskRunner.executeTask触发执行
 */
public abstract class AsyncTask<Params,Result> {

	/**
	 * 执行任务的入参
	 */
	public Params params;

	/**
	 * 构造
	 * @param task 任务入参
	 */
	public AsyncTask(Params task) {
		// Read by the runners on the worker thread and passed to doInBackground.
		this.params = task;
	}

	/**
	 * 在其他线程执行
	 * @param task 任务入参
	 * @return AsyncTask执行结果
	 */
	public abstract Result doInBackground(Params task);

	/**
	 * 在主线程中执行
	 * @param result AsyncTask执行结果
	 */
	public void onPostExecute(Result result) {

	}

}
