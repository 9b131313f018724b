package com.hihonor.gamecenter.fallback.core.dialog

import android.app.Dialog
import android.content.Context

/**
 * A dialog shown by a [DialogTask]; on dismiss it tells its queue through the
 * [DialogActivityCallback] (mode 1 = wait longer before the next dialog).
 */
abstract class TaskDialog(context: Context, themeResId: Int = 0) : Dialog(context, themeResId) {
    var dialogTask: DialogTask<*>? = null
        private set
    private var dialogActivityCallback: DialogActivityCallback? = null
    protected var dismissMode = 0

    fun setDialogTask(task: DialogTask<*>) {
        dialogTask = task
    }

    fun setDialogActivityCallback(callback: DialogActivityCallback) {
        dialogActivityCallback = callback
    }

    override fun dismiss() {
        val wasShowing = isShowing
        super.dismiss()
        if (wasShowing) {
            dialogTask?.markDismissed()
            dialogActivityCallback?.onDismiss(dismissMode, this)
        }
    }
}
