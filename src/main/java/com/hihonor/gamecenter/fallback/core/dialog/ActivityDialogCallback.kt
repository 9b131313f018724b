package com.hihonor.gamecenter.fallback.core.dialog

import com.hihonor.gamecenter.gamesdk.sdk.logger.SDKLog

/**
 * Dismiss callback of a dialog shown in [DialogActivity]: frees the queue's slot and, when the
 * queue shows on its own, schedules the next dialog (mode 1: long wait, 2: at once, else short).
 */
class ActivityDialogCallback(
    private val task: DialogTask<*>,
    private val queue: DialogTaskQueue
) : DialogActivityCallback {
    override fun onDismiss(mode: Int, dismissedByTaskDialog: TaskDialog) {
        SDKLog.i("TQ", "activity dialog dismissed@" + dismissedByTaskDialog.hashCode() + ",mode:" + mode)
        if (queue.activityDialog == dismissedByTaskDialog) {
            queue.activityDialog = null
        }
        task.markDismissed()
        task.onActivity = false
        if (queue.autoShow) {
            when (mode) {
                1 -> queue.scheduleActivityDismiss()
                2 -> queue.scheduleActivityDismissImmediate()
                else -> queue.scheduleActivityDismissShort()
            }
        }
    }
}
