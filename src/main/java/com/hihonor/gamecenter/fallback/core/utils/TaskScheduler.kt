/*
 * Routes runnables either to a Handler on the main looper or to one shared cached thread pool;
 * post, postDelayed, schedule, execute and runOnMain run on the main thread, the rest on the pool.
 */
package com.hihonor.gamecenter.fallback.core.utils

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executors
import java.util.concurrent.Future

/**
 * Runs the core's work: post/schedule/execute/runOnMain on the main looper, the rest on a
 * background pool.
 */
object TaskScheduler {
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Threads are made on demand and idle ones reused, so background tasks do not wait behind each
     * other.
     */
    private val background = Executors.newCachedThreadPool()

    fun post(task: Runnable) {
        mainHandler.post(task)
    }

    fun postDelayed(task: Runnable, delayMillis: Long) {
        mainHandler.postDelayed(task, delayMillis)
    }

    fun schedule(task: Runnable, delayMillis: Long) {
        mainHandler.postDelayed(task, delayMillis)
    }

    fun execute(task: Runnable) {
        runOnMain(task)
    }

    fun runOnMain(task: Runnable) {
        // On the main thread the task runs synchronously before this returns; from any other
        // thread it is queued.
        if (Looper.myLooper() == Looper.getMainLooper()) task.run() else mainHandler.post(task)
    }

    fun runInBackground(task: () -> Unit) {
        background.execute { task() }
    }

    fun runOnIoThread(task: () -> Unit) {
        background.execute { task() }
    }

    fun submit(task: () -> Unit): Future<*> {
        // The Future lets a caller wait or cancel; an exception from the task is kept in it.
        return background.submit(Runnable { task() })
    }
}
