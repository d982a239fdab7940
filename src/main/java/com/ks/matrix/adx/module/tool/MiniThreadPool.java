/*
 * Runs tasks on one lazily created static pool; close shuts it down, and the next call to task
 * builds a new one.
 */
package com.ks.matrix.adx.module.tool;

import java.io.Serializable;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class MiniThreadPool implements Serializable {
    private static final long serialVersionUID = 1L;
    private static ThreadPoolExecutor threadPool_executor;

    public static void task(Runnable runnable) {
        // Double-checked creation: the inner test under the class lock keeps concurrent first
        // calls from building two pools.
        if (threadPool_executor == null||threadPool_executor.isShutdown()) {
            synchronized (MiniThreadPool.class) {
                if (threadPool_executor == null||threadPool_executor.isShutdown()) {
                    int i_coreNum = Runtime.getRuntime().availableProcessors() * 2;
                    // The core size is twice the processor count and the maximum is 1024. With a
                    // SynchronousQueue, each task goes straight to an idle or new thread, and
                    // execute is rejected once 1024 threads are busy.
                    threadPool_executor = new ThreadPoolExecutor(i_coreNum, 1024,
                            60L, TimeUnit.SECONDS, new SynchronousQueue<>());//没容量 用一个拿走一个
                    // Idle threads, core ones included, end after 60 seconds.
                    threadPool_executor.allowCoreThreadTimeOut(true);
                }
            }
        }
        threadPool_executor.execute(runnable);
    }

    public static boolean close() {
        synchronized (MiniThreadPool.class) {
            if (threadPool_executor != null) {
                threadPool_executor.shutdownNow();
                try {
                    // shutdownNow interrupts running tasks, and the wait repeats in 5-second
                    // rounds until all finish. The field is cleared even if interrupted, and false
                    // is returned when no pool exists.
                    while (!threadPool_executor.awaitTermination(5, TimeUnit.SECONDS)) {
                        System.out.println("try close threadPool");
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    threadPool_executor = null;
                }
                System.out.println("close threadPool");
                return true;
            }
        }
        return false;
    }
}
