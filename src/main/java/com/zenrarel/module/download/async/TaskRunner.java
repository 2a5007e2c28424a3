package com.zenrarel.module.download.async;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;

/**
 * AsyncTask的实际使用类
 * <p>
 * Desc:根据线程池的特性进行优化实现
 */
public class TaskRunner extends MainThreadSupport {

    /**
     * 线程池管理
     */
    private static ThreadPoolManager poolManager = new ThreadPoolManager();

    /**
     * 执行Runnable任务
     *
     * @param runnable 可运行对象
     */
    public static void execute(Runnable runnable) {
        // A null runnable is silently dropped here, whereas poolManager.execute would throw
        // IllegalArgumentException for it.
        if (runnable != null) {
            poolManager.execute(runnable);
        }
    }

    /**
     * 执行Runnable任务，并在backgroundTask执行完成后，在主线程执行frontTask操作
     *
     * @param backgroundTask 后台任务
     * @param frontTask      前台任务，主线程执行
     */
    public static void executeWithCallback(final Runnable backgroundTask, final Runnable frontTask) {
        // Both tasks run in one pool slot, so frontTask is posted only after backgroundTask
        // returns and sees its results. If backgroundTask throws, frontTask is never posted.
        poolManager.execute(() -> {
            if (backgroundTask != null) {
                backgroundTask.run();
            }
            if (frontTask != null) {
                mainHandler.post(frontTask);
            }
        });
    }

    /**
     * 带返回结果的异步执行，和AsyncTask一致，但实现上不一样
     * <p>
     * 这里去除了AsyncTask的One By One执行的特性
     * <p>
     * 取而代之的是根据线程池的特性进行执行，会根据线程池当前可用线程数进行任务并发（即表现为顺序的，但是根据线程空闲程度而定）
     *
     * @param task AsyncTask实现
     * @param <Params> AsyncTask执行入参类型
     * @param <Result> AsyncTask执行结果类型
     */
    public static <Params, Result> void executeTask(AsyncTask<Params, Result> task) {
        // Tasks are not run one by one. Up to the pool's core size run at once, so two tasks may
        // finish in either order.
        poolManager.execute(new ResultTask<>(task));
    }

    /**
     * 提交Runnable任务，类似execute
     *
     * @param runnable 可运行对象
     * @return future 返回的Future 可以检查线程是否结束，或者删除终止线程
     */
    public static Future<?> submit(Runnable runnable) {
        // For a null runnable this returns null instead of throwing, so callers must null-check
        // the Future.
        return runnable != null ? poolManager.submit(runnable) : null;
    }

    /**
     * 提交Callable任务
     *
     * @param callable Callable对象
     * @return future 返回的Future 可以检查线程是否结束，或者删除终止线程
     */
    public static <T> Future<T> submitCallable(Callable<T> callable) {
        return callable != null ? poolManager.submitCallable(callable) : null;
    }

    /**
     * Once the runnable completes, get() on the returned Future yields the given result.
     */
    public static <T> Future<T> submitWithResult(Runnable runnable, T result) {
        return runnable != null ? poolManager.submitWithResult(runnable, result) : null;
    }

}
