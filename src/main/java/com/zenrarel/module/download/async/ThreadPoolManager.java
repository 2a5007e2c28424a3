/*
 * Wraps one ThreadPoolExecutor that has an unbounded work queue and named, non-daemon,
 * normal-priority threads. Each submit path first checks that the pool is not shut down, then that
 * the task is not null, and only then hands the task to the executor. The submit, remove and
 * shutdown methods are synchronized on the manager, so a submit cannot interleave with a shutdown
 * call, while the state queries read the executor without locking.
 */
package com.zenrarel.module.download.async;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 线程池管理类
 */
public class ThreadPoolManager {

    /**
     * 线程池保持的线程数量
     */
    private static final int CORE_POOL_SIZE = 8;
    /**
     * 线程池最大线程数
     */
    private static final int MAX_POOL_SIZE = 128;
    /**
     * 线程等待被回收的时间间隔 1 second
     */
    private static final int KEEP_ALIVE_SECONDS = 1;
    /**
     * 等待线程池终止的超时时间
     */
    private static final int TERMINATION_TIMEOUT_MS = 10 * 1000;

    /**
     * 自定义的线程池
     */
    private ThreadPoolExecutor executor;


    /**
     * 默认线程池
     */
    public ThreadPoolManager() {
        // The defaults are 8 core and 128 maximum threads. The LinkedBlockingDeque below has a
        // capacity of Integer.MAX_VALUE, and the executor starts threads above the core size only
        // when its queue is full. In normal use at most corePoolSize threads run and further tasks
        // wait in order. The one-second keep-alive applies only to threads above the core size.
        this(CORE_POOL_SIZE, MAX_POOL_SIZE);
    }

    public ThreadPoolManager(int corePoolSize, int maximumPoolSize) {
        executor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, KEEP_ALIVE_SECONDS,
                TimeUnit.SECONDS, new LinkedBlockingDeque<Runnable>(), new NamedThreadFactory());
    }


    /**
     * Turns a submit to a shut-down pool into an IllegalStateException before the executor itself
     * would reject it; it runs before the null test, so a null task on a shut-down pool reports
     * the shutdown.
     */
    private void ensureNotShutdown() {
        if (executor.isShutdown()) {
            throw new IllegalStateException("This thread pool has been shutdown !!");
        }
    }

    private void ensureNotNull(Object obj) {
        if (obj == null) {
            throw new IllegalArgumentException("Task must not be null !!");
        }
    }

    /**
     * 提交Runnable任务
     * @param task 可运行对象
     */
    public synchronized void execute(Runnable task) {
        ensureNotShutdown();
        ensureNotNull(task);
        executor.execute(task);
    }

    /**
     * 提交Callable任务
     * @param task Callable对象
     * @return future 返回的Future 可以检查线程是否结束，或者删除终止线程
     */
    public synchronized <T> Future<T> submitCallable(Callable<T> task) {
        ensureNotShutdown();
        ensureNotNull(task);
        return executor.submit(task);
    }

    /**
     * 提交Runnable任务
     * @param task 可运行对象
     * @return future 返回的Future 可以检查线程是否结束，或者删除终止线程
     */
    public synchronized Future<?> submit(Runnable task) {
        ensureNotShutdown();
        ensureNotNull(task);
        return executor.submit(task);
    }

    /**
     * 提交Runnable任务
     * @param task 可运行对象
     * @param <T> 附带返回值的Future对象可以检查线程是否结束，或者删除终止线程
     * @return future
     */
    public synchronized <T> Future<T> submitWithResult(Runnable task, T result) {
        ensureNotShutdown();
        ensureNotNull(task);
        return executor.submit(task, result);
    }

    /**
     * 删除操作
     * @param task 要删除的任务
     * @return 是否删除成功
     */
    public synchronized boolean remove(Runnable task) {
        // purge first drops cancelled Future tasks from the queue. remove then returns true only
        // if this exact object is still waiting, so it gives false for a running or finished task,
        // and for one passed to a submit method, which queues a wrapping FutureTask.
        executor.purge();
        return executor.remove(task);
    }

    /**
     * 关闭线程池，等待任务完成后退出
     */
    public synchronized void shutdown() {
        executor.shutdown();
    }

    /**
     * 尝试关闭线程池，并立即取消阻塞队列中的任务
     * @return 已阻塞的任务List
     */
    public synchronized List<Runnable> shutdownNow() {
        return executor.shutdownNow();
    }

    /**
     * 关闭引擎，等待所有任务执行完毕
     * @throws InterruptedException 等待时被中断
     */
    public synchronized void shutdownAndAwait() throws InterruptedException {
        // Waits up to TERMINATION_TIMEOUT_MS (10,000 ms) while holding the manager's lock, so
        // submits from other threads block until the wait ends.
        executor.shutdown();
        executor.awaitTermination(TERMINATION_TIMEOUT_MS, TimeUnit.MILLISECONDS);
    }

    /**
     * @return 尝试关闭引擎，等待该调用期间任务完成，并返回尚未开始执行的那些任务的列表
     * @throws InterruptedException 等待时被中断
     */
    public synchronized List<Runnable> shutdownNowAndAwait() throws InterruptedException {
        // shutdownNow interrupts running workers and drains the queue; the drained tasks are
        // returned even if the wait times out.
        List<Runnable> runnables = executor.shutdownNow();
        executor.awaitTermination(TERMINATION_TIMEOUT_MS, TimeUnit.MILLISECONDS);
        return runnables;
    }

    /**
     * 是否执行了shutdown()
     */
    public boolean isShutdown() {
        return executor.isShutdown();
    }

    /**
     * 是否正在关闭但尚未完全终止
     */
    public boolean isTerminating() {
        return executor.isTerminating();
    }

    /**
     * 是否已经完全关闭
     */
    public boolean isTerminated() {
        return executor.isTerminated();
    }

    /*
     * 线程工厂：创建普通优先级的非守护线程
     */
    private static class NamedThreadFactory implements ThreadFactory {

        /**
         * Shared by all factories, so each new manager names its threads with the next pool
         * number; the first manager's threads are pool-1-thread-1, pool-1-thread-2 and so on.
         */
        private static final AtomicInteger POOL_NUMBER = new AtomicInteger(1);
        private final ThreadGroup group;
        private final AtomicInteger threadNumber = new AtomicInteger(1);
        private final String namePrefix;

        NamedThreadFactory() {
            SecurityManager securityManager = System.getSecurityManager();
            group = (securityManager != null) ? securityManager.getThreadGroup() : Thread.currentThread().getThreadGroup();
            namePrefix = "pool-" + POOL_NUMBER.getAndIncrement() + "-thread-";
        }

        public Thread newThread(Runnable runnable) {
            // A new thread inherits daemon status and priority from the thread creating it, so
            // both are reset below; a stack size of 0 lets the runtime choose.
            Thread thread = new Thread(group, runnable, namePrefix + threadNumber.getAndIncrement(), 0L);
            if (thread.isDaemon())
                thread.setDaemon(false);
            if (thread.getPriority() != Thread.NORM_PRIORITY)
                thread.setPriority(Thread.NORM_PRIORITY);
            return thread;
        }
    }
}
