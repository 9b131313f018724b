package com.hihonor.gamecenter.fallback.core.dialog

import android.app.Activity
import android.os.Bundle
import com.hihonor.gamecenter.gamesdk.sdk.logger.SDKLog

/**
 * Transparent host of queued dialogs: started by the client with the queue key
 * ([EXTRA_TASK_QUEUE_KEY]), it registers itself for that queue and shows the next dialog.
 */
class DialogActivity : Activity() {
    private var queue: DialogTaskQueue? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val key = intent?.getIntExtra(EXTRA_TASK_QUEUE_KEY, 0) ?: 0
        val queue = queues[key]
        if (queue == null) {
            SDKLog.i(TAG, "no task queue for key $key")
            finish()
            return
        }
        this.queue = queue
        activities[queue] = this
        queue.showNextDialog()
    }

    override fun onDestroy() {
        queue?.let { if (activities[it] == this) activities.remove(it) }
        super.onDestroy()
    }

    companion object {
        private const val TAG = "DialogActivity"
        const val EXTRA_TASK_QUEUE_KEY = "taskQueueKey"
        val queues: MutableMap<Int, DialogTaskQueue> = java.util.concurrent.ConcurrentHashMap()
        val activities: MutableMap<DialogTaskQueue, DialogActivity> = java.util.concurrent.ConcurrentHashMap()
    }
}
