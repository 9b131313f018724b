/*
 * Models one dialog waiting in a session's DialogTaskQueue. The queue later attaches a Context and
 * calls createDialog, which builds the concrete dialog through newDialog. hostType tells the queue
 * whether to show the dialog in a dialog activity or in a system window. onActivity and dismissed
 * track the dialog's state, so cancel either dismisses a shown dialog or takes a waiting task out
 * of its queue.
 */
package com.hihonor.gamecenter.fallback.core.dialog

import android.content.Context
import com.hihonor.gamecenter.fallback.core.session.Session
import com.hihonor.gamecenter.gamesdk.sdk.logger.SDKLog

/**
 * hostType defaults to 0, the same value as FOR_DIALOG_ACTIVITY.
 */
abstract class DialogTask<D : TaskDialog>(
    val session: Session, var hostType: Int = 0,
    private val initBlock: () -> Unit = {}
) {

    var context: Context? = null
        private set
    var dialog: D? = null
        private set
    var dismissed = false
        private set
    var onActivity = false
    private var taskQueue: DialogTaskQueue? = null
    private var added = false

    // attach must run first, or this throws. initBlock runs after the new dialog is stored, so it
    // can already read dialog.
    fun createDialog(): D {
        context?.let {
            val dialog = newDialog()
            dialog.setDialogTask(this)
            this.dialog = dialog
            initBlock();
            return dialog
        } ?: run {
            throw Exception("DialogTask is not attached to context")
        }
    }

    // After the queue has shown the dialog (onActivity true), only the dialog is dismissed. Before
    // that, the task is removed from its queue, and the removal result is logged.
    fun cancel() {
        if (onActivity) {
            dialog?.dismiss()
            dialog = null
        } else {
            val removed = taskQueue?.removeTask(this)
            SDKLog.i(TAG, "remove $this from task queue,$removed");
        }
    }

    override fun toString(): String {
        return "${dialog?.toString() ?: "null"}${hashCode()}"
    }

    abstract fun newDialog(): D

    fun addToQueue(session: Session) {
        if (added) {
            throw Exception("already added to task queue")
        }
        val queue = session.taskTracker
        taskQueue = queue
        queue?.addTask(this)
    }

    fun show(session: Session) = addToQueue(session)

    fun showOnActivity(session: Session) {
        hostType = FOR_DIALOG_ACTIVITY
        addToQueue(session)
    }

    fun isOnActivity(): Boolean = onActivity

    fun attach(context: Context) {
        this.context = context
    }

    // Unlike addToQueue, this creates a fresh queue holding only this task and records it in the
    // session's pendingTasks.
    fun attachQueue(session: Session) {
        val queue = DialogTaskQueue(session)
        taskQueue = queue
        queue.addTask(this)
        session.pendingTasks.add(queue)
    }

    fun markDismissed() {
        dismissed = true
    }

    companion object {
        const val TAG = "DialogTask"
        const val FOR_DIALOG_ACTIVITY = 0
        const val FOR_SYSTEM_WINDOW = 1
    }
}
