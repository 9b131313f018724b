/*
 * Stand-in for the download engine's dispatcher (not served here): how many tasks run at once.
 */
package com.hihonor.gamesdk.okdownload.core.dispatcher;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class s_c_gcgchn {
    private static volatile ExecutorService executor = Executors.newFixedThreadPool(1);

    /** Sets the number of tasks that may run at the same time. */
    public static synchronized void a(int maxParallelRunningCount) {
        executor.shutdown();
        executor = Executors.newFixedThreadPool(Math.max(1, maxParallelRunningCount));
    }

    public static void execute(Runnable task) {
        executor.execute(task);
    }
}
