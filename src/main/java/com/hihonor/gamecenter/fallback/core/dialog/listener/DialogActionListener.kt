package com.hihonor.gamecenter.fallback.core.dialog.listener

import com.hihonor.gamecenter.fallback.core.dialog.business.base.BaseDialog2

/**
 * Button actions of a [BaseDialog2]. The dialog calls [onConfirm] (confirm button; the listener
 * closes the dialog), [onNegative] (cancel button) and [onCancel] (back key / outside touch, which
 * callers also implement as [onDismissCancel]); the other names are the same events under the names
 * some callers implement.
 */
interface DialogActionListener {
    fun onConfirm(dialog: BaseDialog2) = onPositive(dialog)
    fun onPositive(dialog: BaseDialog2) = onAgree(dialog)
    fun onAgree(dialog: BaseDialog2) = onDismissClick(dialog)
    fun onDismissClick(baseDialog2: BaseDialog2) {}
    fun onNegative() = onDisagree()
    fun onDisagree() {}
    fun onCancel() = onDismissCancel()
    fun onDismissCancel() = onAbnormal()
    fun onAbnormal() = onQuit()
    fun onQuit() = onDismiss()
    fun onDismiss() {}
}
