package com.hihonor.gamecenter.gamesdk.sdk

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * The game's live activities, oldest first; registered on the Application by
 * GCJointSdk.setApplication.
 */
internal object ActivityTracker : Application.ActivityLifecycleCallbacks {
    private val activities = mutableListOf<Activity>()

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

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}
