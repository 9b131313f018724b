/*
 * A general confirm/cancel dialog built from a Params holder. The Builder collects the title,
 * message, confirm label, cancelability and a DialogActionListener. Its newDialog method wraps
 * these values in a DialogTask for the session. onCreate fills the common layout and connects the
 * confirm button, cancel button and back key to the listener.
 */
package com.hihonor.gamecenter.fallback.core.dialog.business.base

import android.content.Context
import android.os.Bundle
import com.hihonor.gamecenter.fallback.core.dialog.DialogTask
import com.hihonor.gamecenter.fallback.core.dialog.listener.DialogActionListener
import com.hihonor.gamecenter.fallback.core.session.Session

/**
 * Title, message, confirm and cancel buttons. Confirm is handed to the listener (which closes the
 * dialog), cancel closes it and calls onNegative, back / outside touch calls onCancel.
 */
class BaseDialog2(context: Context, private val params: Params) : BaseDialog(context) {

    /**
     * One instance is shared by the Builder and by every dialog its tasks create. A setter called
     * after newDialog therefore also changes dialogs that are built later.
     */
    class Params {
        var cancelable = false
        var title: CharSequence? = null
        var message: CharSequence? = null
        var confirmText: CharSequence? = null
        var listener: DialogActionListener? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Confirm does not close the dialog here; the listener receives the dialog in onConfirm
        // and closes it.
        setCommonContent(params.title, params.message, params.confirmText, null,
            { params.listener?.onConfirm(this) },
            {
                // Dismisses before calling onNegative, so the listener runs after the dialog is
                // already closed.
                dismiss()
                params.listener?.onNegative()
            })
        setCancelable(params.cancelable)
        setCanceledOnTouchOutside(params.cancelable)
        // Only the back key or an outside touch triggers this. When cancelable is false, neither
        // of them does.
        setOnCancelListener { params.listener?.onCancel() }
    }

    class Builder(private val context: Context, private val session: Session) {
        private val params = Params()

        fun setCancelable(cancelable: Boolean) = apply { params.cancelable = cancelable }

        fun setTitle(resId: Int) = apply { params.title = context.getText(resId) }

        fun setMessage(resId: Int) = apply { params.message = context.getText(resId) }

        fun setMessage(message: String) = apply { params.message = message }

        fun setConfirmText(resId: Int) = apply { params.confirmText = context.getText(resId) }

        fun setListener(listener: DialogActionListener) = apply { params.listener = listener }

        fun newDialog(): DialogTask<BaseDialog2> = object : DialogTask<BaseDialog2>(session) {
            // Uses the task's context, not the Builder's context. The task's context must be
            // non-null when the dialog is built.
            override fun newDialog(): BaseDialog2 = BaseDialog2(this.context!!, params)
        }
    }
}
