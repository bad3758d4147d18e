/*
 * Starts AsyncTask instances with an executor chosen per instance. The shared bounded thread pool
 * is used when threaded is true, the platform's serial executor otherwise, and plain execute below
 * API 11. The pool is static, so every threaded instance shares its threads and queue.
 */
package com.jalrinor.gui.task;

import android.os.AsyncTask;
import android.os.Build;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class AsyncTaskExecutor<Params, Progress, Result> {

    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * With 4 processors the pool keeps 5 core threads and can grow to 9. KEEP_ALIVE lets threads
     * above the core count idle for one second before they exit.
     */
    private static final int CORE_POOL_SIZE = CPU_COUNT + 1;
    private static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;
    private static final int KEEP_ALIVE = 1;

    private boolean threaded = false;

    /**
     * ThreadPoolExecutor adds threads beyond the core count only after these 256 slots fill. Once
     * the queue is full and the maximum number of threads is busy, it rejects new tasks with
     * RejectedExecutionException.
     */
    private static final BlockingQueue<Runnable> sPoolWorkQueue =
            new LinkedBlockingQueue<Runnable>(256);

    private static final ThreadFactory sThreadFactory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            return new Thread(r, "AsyncTask #" + mCount.getAndIncrement());
        }
    };

    /**
     * An {@link java.util.concurrent.Executor} that can be used to execute tasks in parallel.
     */
    public static final Executor MSS_THREAD_POOL_EXECUTOR
            = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE,
            TimeUnit.SECONDS, sPoolWorkQueue, sThreadFactory);

    public AsyncTaskExecutor(){}

    public AsyncTaskExecutor(boolean threaded){
        this.threaded = threaded;
    }

    public AsyncTask<Params, Progress, Result> execute(AsyncTask<Params, Progress, Result> task) {
        if (Build.VERSION.SDK_INT < 11) {
            // doInBackground receives a single null parameter.
            return task.execute((Params) null);
        } else {
            if (threaded) {
                return task.executeOnExecutor(MSS_THREAD_POOL_EXECUTOR, (Params) null);
            }
            // The serial executor runs tasks one at a time in submission order.
            return task.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, (Params) null);
        }
    }

    public AsyncTask<Params, Progress, Result> execute(AsyncTask<Params, Progress, Result> task, Params... params) {
        if (Build.VERSION.SDK_INT < 11) {
            return task.execute(params);
        } else {
            if (threaded) {
                return task.executeOnExecutor(MSS_THREAD_POOL_EXECUTOR, params);
            }
            return task.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, params);
        }
    }

}
