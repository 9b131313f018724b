/*
 * Defers callbacks until an Activity is found that is alive and whose window's decor view is
 * visible. runWhenVisible runs a task at once when such an Activity exists; otherwise it queues
 * the task and posts a check to the main looper. That check repeats until it succeeds, then
 * dispatchPendingTasks hands the Activity to every queued task. A flag keeps at most one check in
 * flight, so tasks queued meanwhile share it.
 */
package com.hihonor.gamecenter.gamesdk.sdk

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.View
import com.hihonor.gamecenter.gamesdk.sdk.logger.SDKLog
import java.lang.ref.WeakReference

class VisibleActivityChecker {
    private lateinit var mCheckActivityRunnable: Runnable
    /**
     * Set when a check is posted and cleared by dispatchPendingTasks; while set, scheduleCheck
     * only logs.
     */
    private var checkScheduled = false
    private val mainHandler: Handler
    private val pendingTasks: MutableList<(Activity) -> Unit>

    companion object {
        private const val TAG = "VisibleChecker"

        @JvmStatic
        val instance: VisibleActivityChecker = VisibleActivityChecker()

        // Retries every second until a visible activity is found
        private fun checkActivity(checker: VisibleActivityChecker) {
            SDKLog.i(TAG, "checking activity")
            val activity = checker.findVisibleActivity()
            if (activity == null) {
                checker.mainHandler.postDelayed(checker.mCheckActivityRunnable, 1000L)
            } else {
                checker.dispatchPendingTasks(activity)
            }
        }
    }

    init {
        this.mainHandler = Handler(Looper.getMainLooper())
        this.pendingTasks = mutableListOf<(Activity) -> Unit>()
        this.mCheckActivityRunnable = Runnable { checkActivity(this) }
    }

    private fun scheduleCheck() {
        if (checkScheduled) {
            SDKLog.i(TAG, "waiting activity")
            return
        }
        checkScheduled = true
        mainHandler.post(mCheckActivityRunnable)
    }

    private fun findVisibleActivity(): Activity? {
        val weakReferences: MutableList<WeakReference<Activity?>> = mutableListOf<WeakReference<Activity?>>()
        val activities = ActivityTracker.getActivities()
        val it = activities.reversed().iterator()
        while (it.hasNext()) {
            weakReferences.add(WeakReference<Activity?>(it.next()))
        }
        // Reversing the reversed copy restores the tracker's order, so the first live, unfinished,
        // undestroyed entry in that order is picked.
        weakReferences.reverse()
        val visibleActivity = weakReferences.firstOrNull { weakRef: WeakReference<Activity?> ->
            val a = weakRef.get()
            (a != null) && (!a.isFinishing) && (!a.isDestroyed)
        }?.get()

        if (visibleActivity != null) {
            // An Activity whose decor view is INVISIBLE or GONE still yields null, so callers keep
            // waiting.
            if (visibleActivity.getWindow().getDecorView().getVisibility() == View.VISIBLE) {
                SDKLog.i(TAG, "top activity visible -> " + visibleActivity)
                return visibleActivity
            }
            SDKLog.i(TAG, "top activity invisible -> " + visibleActivity)
        }
        return null
    }

    @Synchronized
    fun runWhenVisible(task: (Activity) -> Unit) {
        val activity = findVisibleActivity()
        if (activity != null) {
            // Runs on the caller's thread, whereas queued tasks run on the main thread.
            task(activity)
            return
        }
        SDKLog.i(TAG, "add " + task.hashCode() + " to task")
        pendingTasks.add(task)
        scheduleCheck()
    }

    @Synchronized
    private fun dispatchPendingTasks(activity: Activity) {
        // Cleared first so that a later runWhenVisible can post a fresh check.
        checkScheduled = false
        val tempList: MutableList<(Activity) -> Unit> = mutableListOf<(Activity) -> Unit>()
        // Emptying the list before running means a task queued during dispatch lands in the new
        // list, not the one being iterated.
        tempList.addAll(pendingTasks)
        pendingTasks.clear()
        val iterator = tempList.iterator()
        SDKLog.i(TAG, "task size:" + tempList.size)
        while (iterator.hasNext()) {
            val task = iterator.next()
            SDKLog.i(TAG, "remove " + task.hashCode() + " from task")
            iterator.remove()
            task(activity)
        }
    }
}
