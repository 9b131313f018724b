/*
 * Shows a progress dialog with a message, percentage text, a progress bar, and an optional title
 * and cancel button. The init block inflates the layout, looks up the views and applies the
 * showTitle and hideCancel choices. Callers then set a cancel listener and push updates through
 * the chainable setters. The clickDismissed flag decides whether dismiss calls the listener's
 * onDismiss. A cancel-button click or dismissDelayed sets it, so onDismiss is reached only when
 * the dialog is dismissed without either of those having run first.
 */
package com.hihonor.gamecenter.fallback.core.dialog.business

import android.content.Context
import android.os.CancellationSignal
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import com.hihonor.gamecenter.fallback.core.AppContextProvider
import com.hihonor.gamecenter.fallback.core.dialog.DialogTask
import com.hihonor.gamecenter.fallback.core.dialog.business.base.BaseDialog
import com.hihonor.gamecenter.fallback.core.dialog.listener.DialogActionListener
import com.hihonor.gamecenter.fallback.core.session.Session
import com.hihonor.gamecenter.fallback.core.utils.TaskScheduler
import com.hihonor.gamecenter.gamesdk.sdk.aar.R
import com.hihonor.gamecenter.gamesdk.sdk.logger.SDKLog
import com.hihonor.gamecenter.gamesdk.sdk.resource.ResourceUtil

class ProgressDialog(context: Context, hideCancel: Boolean, showTitle: Boolean) :
    BaseDialog(context) {
    /**
     * Set by the caller after construction. It receives onCancel from the cancel button and
     * onDismiss from dismisses that clickDismissed does not suppress.
     */
    private var cancelListener: DialogActionListener? = null
    private val tag = "DPDialog"
    /**
     * Nothing here resets it once true, so onDismiss stays suppressed for the rest of this
     * dialog's life.
     */
    private var clickDismissed = false

    private var messageView: TextView? = null
    private var progressView: TextView? = null
    private var cancelButton: Button? = null
    private var progressBar: ProgressBar? = null

    private var titleView: TextView? = null

    class ProgressDialogBuilder(
        session: Session,
        private val hideCancel: Boolean,
        private val showTitle: Boolean,
        initBlock: () -> Unit,
    ) :
        DialogTask<ProgressDialog>(session, DialogTask.FOR_DIALOG_ACTIVITY, initBlock) {
        /**
         * context must be set on the task before newDialog runs, or the !! throws.
         */
        override fun newDialog(): ProgressDialog {
            return ProgressDialog(context!!, hideCancel, showTitle)
        }
    }

    fun setMessage(id: Int): ProgressDialog {
        // The text is resolved from the application context rather than the dialog's context, and
        // the method returns this so calls can be chained.
        messageView?.text = AppContextProvider.appContext.resources.getText(id)
        return this
    }

    fun updateProgress(progress: Int): ProgressDialog {
        // The progress string is formatted with the integer and the bar is set to the same value.
        // For example, 45 fills the placeholder with 45 and moves the bar to 45.
        progressView?.text = String.format(
            AppContextProvider.appContext.getString(
                ResourceUtil.getStringId(
                    AppContextProvider.appContext,
                    "game_sdk_progress",
                    R.string.game_sdk_progress
                )
            ),
            progress
        )
        progressBar?.progress = progress
        return this
    }

    /**
     * [android.app.Dialog.dismiss]
     */
    override fun dismiss() {
        // onDismiss fires after the window is dismissed, and only if neither the cancel button nor
        // dismissDelayed has run first.
        super.dismiss()
        SDKLog.i(tag, "isClickDismiss -> $clickDismissed")
        if (!clickDismissed) {
            cancelListener?.onDismiss()
        }
    }

    fun setCancelListener(listener: DialogActionListener) {
        cancelListener = listener
    }

    /**
     * [android.app.Dialog.dismiss] 延时dismiss
     */
    fun dismissDelayed(delayMillis: Long) {
        // Same as the two-argument form, but with no cancel callback.
        dismissDelayed(delayMillis, null)
    }

    /**
     * [android.app.Dialog.dismiss] 延时dismiss
     */
    fun dismissDelayed(delayMillis: Long, listener: CancellationSignal.OnCancelListener?) {
        SDKLog.i(tag, "dpd dismiss")
        // The flag is set before scheduling so the later dismiss skips onDismiss. After
        // delayMillis the given listener's onCancel runs, then dismiss.
        clickDismissed = true
        TaskScheduler.schedule({
            listener?.onCancel()
            dismiss()
        }, delayMillis)
    }

    init {
        setContentView(
            ResourceUtil.getLayoutId(
                context,
                "gcjoint_sdk_dialog_download_progress",
                R.layout.gcjoint_sdk_dialog_download_progress
            )
        )
        // The back key does not close this dialog, and the cancel button does not dismiss it on
        // its own. It closes only when code calls dismiss or dismissDelayed.
        setCancelable(false)
        messageView = findViewById(
            ResourceUtil.getIdId(
                context,
                "tv_message",
                R.id.tv_message
            )
        )
        progressView =
            findViewById(ResourceUtil.getIdId(context, "tv_progress", R.id.tv_progress))
        cancelButton =
            findViewById(ResourceUtil.getIdId(context, "tv_cancel", R.id.tv_cancel))
        progressBar =
            findViewById(ResourceUtil.getIdId(context, "progress_bar", R.id.progress_bar))

        titleView = findViewById(
            ResourceUtil.getIdId(
                context,
                "game_sdk_hwdialogpattern_title",
                R.id.game_sdk_hwdialogpattern_title
            )
        )

        val cancel = findViewById<TextView>(
            ResourceUtil.getIdId(
                context,
                "tv_cancel",
                R.id.tv_cancel
            )
        )

        // The title view is accessed with ?., so a layout without it is tolerated. When shown, its
        // text is always the install string resource.
        if (showTitle) {
            titleView?.visibility = View.VISIBLE
            titleView?.setText(
                ResourceUtil.getStringId(
                    AppContextProvider.appContext,
                    "game_sdk_service_apk_install",
                    R.string.game_sdk_service_apk_install
                )
            )
        } else {
            titleView?.visibility = View.GONE
        }

        // A cancel click only sets the flag and calls onCancel; the dialog stays open. A later
        // dismiss will then skip onDismiss.
        if (hideCancel) {
            cancel.visibility = View.GONE
        } else {
            cancel.visibility = View.VISIBLE
            cancel.setOnClickListener {
                SDKLog.i(tag, "ProgressDialog cancel click cancelListener =$cancelListener")
                clickDismissed = true
                cancelListener?.onCancel()
            }
        }
    }


}
