package com.hihonor.gamecenter.gamesdk.sdk

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * The game's live activities, oldest first, and whether one of them is started; registered on the
 * Application by GCJointSdk.setApplication.
 */
internal object ActivityTracker : Application.ActivityLifecycleCallbacks {
    private val activities = mutableListOf<Activity>()
    private var started = 0

    /** Told true when a first page starts, false with the last page when none is started any more. */
    var onForegroundChanged: ((Activity, Boolean) -> Unit)? = null

    @Synchronized
    fun getActivities(): List<Activity> = activities.toList()

    @Synchronized
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        activities.add(activity)
    }

    @Synchronized
    override fun onActivityDestroyed(activity: Activity) {
        activities.remove(activity)
    }

    override fun onActivityStarted(activity: Activity) {
        if (started++ == 0) onForegroundChanged?.invoke(activity, true)
    }

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {
        if (--started == 0) onForegroundChanged?.invoke(activity, false)
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}
