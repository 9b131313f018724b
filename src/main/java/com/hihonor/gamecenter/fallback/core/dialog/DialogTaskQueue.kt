/*
 * Shows a session's DialogTasks one at a time, on the main looper. addTask starts the flow, and a
 * visibility check through coreController decides whether anything is shown. When the SDK is
 * visible, the head task's hostType picks the host: a DialogActivity, registered under ownerKey,
 * or an overlay system window. Each dismissal schedules a delayed MSG_SHOW_NEXT_* message, and
 * that message shows the next task or goes through the visibility check again. The flags
 * queueStarted, checking, stopped and hangup are shared by every path, and they decide whether a
 * trigger does anything.
 */
package com.hihonor.gamecenter.fallback.core.dialog

import android.graphics.PixelFormat
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.WindowManager
import com.hihonor.gamecenter.fallback.core.AppContextHolder
import com.hihonor.gamecenter.fallback.core.session.Session
import com.hihonor.gamecenter.gamesdk.common.framework.data.DialogActivityBean
import com.hihonor.gamecenter.gamesdk.sdk.logger.SDKLog
import java.util.LinkedList

class DialogTaskQueue(private val session: Session) {
    /**
     * queueStarted is set once the first check has been started. It goes back to false whenever
     * the queue is found empty, so a later addTask starts the flow again.
     */
    private var queueStarted = false
    /**
     * When false, closing a system-window dialog schedules no next dialog.
     */
    var autoShow = true

    /** Shows the next waiting dialog, e.g. after a page opened from a dialog is closed. */
    fun postShowNext() {
        handler.sendEmptyMessage(MSG_SHOW_NEXT_ON_ACTIVITY)
    }
    /**
     * Sent in DialogActivityBean and used as the key in DialogActivity.queues.
     * finishDialogActivity removes it again.
     */
    private val ownerKey: Int = hashCode()
    private val tasks = LinkedList<DialogTask<*>>()

    /**
     * Set only after a dialog has been shown inside the activity.
     */
    @Volatile
    var activityDialog: TaskDialog? = null
        internal set

    /**
     * Set before the show is posted. It is cleared in the dismiss callback only when the closing
     * dialog is this same one, so a late dismissal cannot clear a newer dialog.
     */
    @Volatile
    var systemDialog: TaskDialog? = null

    private var stopped = false
    private var hangup = false

    /**
     * Runs on the main looper. Posted Runnables carry what 0, so they fall through to
     * super.dispatchMessage, which runs them. Only the two MSG_ codes are routed to the show
     * methods.
     */
    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun dispatchMessage(msg: Message) {
            when (msg.what) {
                MSG_SHOW_NEXT_ON_ACTIVITY -> {
                    showNextDialog()
                }

                MSG_SHOW_NEXT_ON_SYSTEM -> {
                    showNextFromSystemDialog()
                }

                else -> {
                    super.dispatchMessage(msg)
                }
            }
        }
    }

    @Synchronized
    fun stop() {
        stopped = true;
        finishActivityAsync();
        dismissSystemWindowAsync();
    }

    @Synchronized
    fun taskCount(): Int {
        return tasks.size
    }

    @Synchronized
    fun removeTask(dialogTask: DialogTask<*>): Boolean {
        return tasks.remove(dialogTask)
    }

    /**
     * Starting is posted, so it runs on the main thread. Adding more tasks while the flow is
     * running only lengthens the queue, because ensureQueueStarted acts only while queueStarted is
     * false.
     */
    fun addTask(element: DialogTask<*>): Boolean {
        val add = tasks.add(element)
        handler.post { ensureQueueStarted() }
        return add
    }

    private fun ensureQueueStarted() {
        // queueStarted becomes true even if checkVisibleAndShow returned early because a check was
        // already in progress.
        if (!queueStarted) {
            checkVisibleAndShow()
            queueStarted = true
        }
    }

    private fun checkVisibleAndShow() {
        SDKLog.d(TAG, "checkVisibleAndShowDialog -> $checking")
        // Blocks overlapping visibility checks; the flag is cleared on the main thread once the
        // check answers, whatever the answer.
        if (checking) {
            SDKLog.d(TAG, "checking,wait")
            return
        }
        checking = true
        // The answer is handed back through handler.post. When the session is cancelled or
        // sdkVisible is false, nothing is shown, and the queue waits for the next trigger.
        session.coreController.checkVisible { sdkVisible: Boolean ->
            if (session.isCancelled) {
                handler.post { checking = false }
                return@checkVisible
            }
            handler.post(Runnable {
                checking = false
                if (sdkVisible) {
                    onSdkVisible()
                }
            })
        }
    }

    private var checking = false
    /**
     * Clearing hangup here is what lets a hung-up queue resume, through the delayed check that
     * hangup posts.
     */
    private fun onSdkVisible() {
        SDKLog.d(TAG, "onSDKVisible")
        if (stopped) {
            SDKLog.i(TAG, "sdk visible, but taskQueue is stop,@" + hashCode())
            return
        }
        hangup = false
        val peek = tasks.peek()
        if (peek == null) {
            SDKLog.d(TAG, "peek,get null")
            queueStarted = false;
            return
        }

        SDKLog.d(TAG, "show dialog,host type:" + peek.hostType)

        // For example, a head task with hostType 0 starts the activity. Any other value, such as
        // 1, uses the system window.
        if (peek.hostType == DialogTask.FOR_DIALOG_ACTIVITY) {
            startDialogActivity()
        } else {
            showNextOnSystemWindow()
        }
    }


    /**
     * The queue is registered before the activity is started, so the ownerKey in the bean already
     * maps back to this queue.
     */
    @Synchronized
    private fun startDialogActivity() {
        DialogActivity.queues[ownerKey] = this
        session.coreController.startDialogActivity(
            DialogActivityBean(
                session.clientPackageName,
                "com.hihonor.gamecenter.fallback.core.dialog.DialogActivity",
                ownerKey
            )
        )
    }

    /**
     * activities is keyed by the queue object itself, while queues is keyed by ownerKey. Both
     * entries are removed.
     */
    private fun finishDialogActivity() {
        DialogActivity.apply {
            val activity = this.activities[this@DialogTaskQueue]
            activity?.finish()
            this.activities.remove(this@DialogTaskQueue)
            this.queues.remove(ownerKey)
        }
    }

    private fun finishActivityAsync() {
        handler.post { finishDialogActivity() }
    }

    /**
     * Handles MSG_SHOW_NEXT_ON_ACTIVITY. A dialog is shown only if the queue is neither stopped
     * nor hung up, the head task targets the activity, and a live DialogActivity exists for this
     * queue. Every other case resets the queue, hands it back to the visibility check, or closes
     * the activity.
     */
    fun showNextDialog() {
        if (stopped) {
            SDKLog.i(TAG, "show next, taskQueue is stop,@" + hashCode())
            return
        }

        if (hangup) {
            SDKLog.i(TAG, "show next, taskQueue is hangup,@" + hashCode())
            return
        }

        val current = tasks.peek()
        if (current == null) {
            queueStarted = false
            SDKLog.i(TAG, "show next,but peek taskQueue is empty,@" + hashCode());
            finishActivityAsync()
            return
        }
        // The head task needs the other host, so a new check routes it there while this activity
        // closes.
        if (current.hostType == DialogTask.FOR_SYSTEM_WINDOW) {
            SDKLog.i(TAG, "show next,but head task show on system window,@" + hashCode());
            checkVisibleAndShow()
            finishActivityAsync()
            return
        }

        val dialogActivity = DialogActivity.activities[this]
        // For example, if the activity was destroyed while two tasks wait, a new check starts a
        // fresh DialogActivity. If no tasks wait, the queue only marks itself as not started.
        if (dialogActivity == null || dialogActivity.isFinishing || dialogActivity.isDestroyed) {
            SDKLog.i(
                TAG,
                "show next,but activity is finished,size:" + tasks.size + ",@" + (dialogActivity?.hashCode()
                    ?: 0)
            );
            if (tasks.size > 0) {
                checkVisibleAndShow()
            } else {
                queueStarted = false
            }
            return
        }

        // The task leaves the queue here. From now on, cancel can only reach it through
        // onActivity.
        val poll = tasks.poll()
        if (poll == null) {
            queueStarted = false
            SDKLog.i(TAG, "show next,but taskQueue is empty,@" + hashCode());
            finishActivityAsync()
            return
        }
        SDKLog.d(TAG, "show next ,@" + hashCode());
        val dialog = createActivityDialog(poll, dialogActivity)
        // A task dismissed before it is shown is dropped, even though its dialog was already
        // built, and the queue moves on to the next task.
        if (poll.dismissed) {
            SDKLog.i(TAG, "show next,but head task is dismissed @" + hashCode());
            checkVisibleAndShow()
            return
        }
        dialog.show()
        activityDialog = dialog
        poll.onActivity = true
    }

    /**
     * Handles MSG_SHOW_NEXT_ON_SYSTEM. Unlike the activity path, it does not look at the head
     * task; every case goes back through the visibility check.
     */
    private fun showNextFromSystemDialog() {
        SDKLog.i(
            TAG, "showNextDialogFromSystemDialog@" + hashCode() + ",isStop -> " + stopped +
            ",isHangup -> " + hangup
        )

        if (stopped) {
            SDKLog.i(TAG, "show next, taskQueue is stop,@" + hashCode());
            return
        }

        if (hangup) {
            SDKLog.i(TAG, "show next, taskQueue is hangup,@" + hashCode());
            return
        }

        checkVisibleAndShow();
    }

    /**
     * Keeps at most one pending show-next message. If a 300 ms message is pending, a later 3000 ms
     * request is dropped, and the reverse is also true, so the first request decides the delay.
     */
    internal fun scheduleActivityDismiss() {
        if (!handler.hasMessages(MSG_SHOW_NEXT_ON_ACTIVITY)) {
            SDKLog.d(TAG, "activity dialog dismiss delay");
            handler.sendMessageDelayed(
                Message.obtain().apply {
                    what = MSG_SHOW_NEXT_ON_ACTIVITY
                },
                3000
            )
        } else {
            SDKLog.d(TAG, "activity dialog dismiss,has msg");
        }
    }

    /**
     * Same as scheduleActivityDismiss, with a 300 ms delay.
     */
    internal fun scheduleActivityDismissShort() {
        if (!handler.hasMessages(MSG_SHOW_NEXT_ON_ACTIVITY)) {
            SDKLog.d(TAG, "activity dialog dismiss");
            handler.sendMessageDelayed(
                Message.obtain().apply {
                    what = MSG_SHOW_NEXT_ON_ACTIVITY
                },
                300
            )
        } else {
            SDKLog.d(TAG, "activity dialog dismiss,has msg");
        }
    }

    /**
     * Same again with no delay, but it still runs later, through the message queue.
     */
    internal fun scheduleActivityDismissImmediate() {
        if (!handler.hasMessages(MSG_SHOW_NEXT_ON_ACTIVITY)) {
            SDKLog.d(TAG, "activity dialog dismiss immediately");
            handler.sendMessageDelayed(
                Message.obtain().apply {
                    what = MSG_SHOW_NEXT_ON_ACTIVITY
                },
                0
            )
        } else {
            SDKLog.d(TAG, "activity dialog dismiss,has msg");
        }
    }

    /**
     * System-window form of the 3000 ms schedule, with the same single-pending-message rule.
     */
    private fun scheduleSystemDismiss() {
        if (!handler.hasMessages(MSG_SHOW_NEXT_ON_SYSTEM)) {
            SDKLog.d(TAG, "system dialog dismiss delay");
            handler.sendMessageDelayed(
                Message.obtain().apply {
                    what = MSG_SHOW_NEXT_ON_SYSTEM
                },
                3000
            )
        } else {
            SDKLog.d(TAG, "system dialog dismiss,has msg");
        }
    }

    /**
     * 300 ms variant, used by the dismiss callback for every mode other than 1.
     */
    fun scheduleSystemDismissShort() {
        if (!handler.hasMessages(MSG_SHOW_NEXT_ON_SYSTEM)) {
            SDKLog.d(TAG, "system dialog dismiss");
            handler.sendMessageDelayed(
                Message.obtain().apply {
                    what = MSG_SHOW_NEXT_ON_SYSTEM
                },
                300
            )
        } else {
            SDKLog.d(TAG, "system dialog dismiss,has msg");
        }
    }

    /**
     * attach has to come before createDialog, which throws when no context is attached.
     * ActivityDialogCallback gets both the task and this queue, so the queue can react when the
     * dialog is dismissed.
     */
    private fun createActivityDialog(
        task: DialogTask<*>, activity: DialogActivity
    ): TaskDialog {
        task.attach(activity)
        val dialog = task.createDialog()
        dialog.setDialogActivityCallback(ActivityDialogCallback(task, this))
        return dialog
    }

    /**
     * Mirrors showNextDialog for overlay windows. An empty queue or a head task meant for the
     * activity closes the current system window instead of showing anything.
     */
    @Synchronized
    private fun showNextOnSystemWindow() {
        val peek = tasks.peek()
        if (peek == null) {
            SDKLog.i(TAG, "show next,but peek taskQueue is empty,@" + hashCode());
            dismissSystemWindowAsync()
            return
        }
        if (peek.hostType == DialogTask.FOR_DIALOG_ACTIVITY) {
            SDKLog.i(TAG, "show next,but head task show on activity @" + hashCode());
            checkVisibleAndShow();
            dismissSystemWindowAsync()
            return
        }
        val poll = tasks.poll()
        if (poll == null) {
            queueStarted = false
            SDKLog.i(TAG, "show next,but taskQueue is empty,@" + hashCode());
            dismissSystemWindowAsync()
            return
        }
        SDKLog.d(TAG, "show next ,@" + hashCode());
        // systemDialog is set right away, but show is posted. A task dismissed in between is
        // skipped, and the queue goes through the visibility check again.
        val dialog: TaskDialog = createSystemDialog(poll)
        systemDialog = dialog
        handler.post {
            if (poll.dismissed) {
                SDKLog.i(TAG, "show next,but head task is dismissed @" + hashCode());
                checkVisibleAndShow()
                return@post
            }
            dialog.show()
            poll.onActivity = true
        }

    }

    private fun createSystemDialog(task: DialogTask<*>): TaskDialog {
        // Overlay dialogs have no activity, so they are built on the application context wrapped
        // in DialogContextWrapper.
        task.attach(DialogContextWrapper(AppContextHolder.appContext()))
        val dialog: TaskDialog = task.createDialog()
        dialog.setDialogActivityCallback(object : DialogActivityCallback {
            override fun onDismiss(mode: Int, dismissedByTaskDialog: TaskDialog) {
                SDKLog.i(
                    TAG,
                    "dismiss dialog@" + dismissedByTaskDialog.hashCode()
                        .toString() + ",current system dialog@" + systemDialog?.hashCode() + ",find next dialog:" + autoShow
                );
                if (dismissedByTaskDialog == systemDialog) {
                    systemDialog = null
                }
                // After this, cancel on the task only tries to remove it from the queue, and the
                // task has already left the queue.
                task.markDismissed()
                task.onActivity = false
                if (autoShow) {
                    // mode 1 waits longer before the next dialog is shown
                    if (mode == 1) {
                        scheduleSystemDismiss()
                    } else {
                        scheduleSystemDismissShort()
                    }
                }
            }
        })
        // The window type is set before the dialog is returned and shown, so the dialog opens as
        // an overlay.
        val window = dialog.window

        val params = window?.attributes
        if (params != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { //检测系统是否是８.０
                params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            } else { //８.０以下使用TYPE_SYSTEM_DIALOG
                params.type = WindowManager.LayoutParams.TYPE_SYSTEM_DIALOG
            }

            params.format = PixelFormat.RGBA_8888
        }
        SDKLog.d(TAG, "return dialog@" + dialog.hashCode())
        return dialog
    }

    private fun dismissSystemWindowAsync() {
        handler.post { dismissSystemWindowNow() }
    }

    /**
     * Dismisses whichever dialog is current when the message runs. The dismiss callback then
     * clears systemDialog and, if autoShow is on, schedules the next dialog.
     */
    private fun dismissSystemWindowNow() {
        SDKLog.d(TAG, "finishSystemWindow:$systemDialog")
        systemDialog?.dismiss()
    }

    /**
     * Acts only while a system dialog exists. The dismissal triggers a 300 ms or 3000 ms show-next
     * message, and showNextFromSystemDialog ignores it while hangup is set. The check posted at
     * 2000 ms can clear hangup through onSdkVisible, but only when the SDK is visible.
     */
    @Synchronized
    fun hangup() {
        SDKLog.d(TAG, "hangup -> $hangup")
        if (hangup) {
            return
        }
        val systemD = systemDialog
        if (systemD != null) {
            hangup = true
            SDKLog.i(TAG, "hangup finish dialog: @" + systemD.hashCode())
            dismissSystemWindowAsync()
            handler.postDelayed({ checkVisibleAndShowNow() }, 2000L)
        } else {
            SDKLog.d(TAG, "current system dialog is null")
        }
    }

    private fun checkVisibleAndShowNow() {
        checkVisibleAndShow()
    }

    companion object {
        private const val TAG = "TQ"
        private const val MSG_SHOW_NEXT_ON_ACTIVITY = 3432;
        private const val MSG_SHOW_NEXT_ON_SYSTEM = 3433;
    }
}
