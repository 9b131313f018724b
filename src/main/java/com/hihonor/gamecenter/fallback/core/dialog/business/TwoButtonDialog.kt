/*
 * Shows an activity notice with a title, content, a confirm button and a cancel button. Confirm
 * opens the activity's link in WebViewActivity and then closes the dialog; cancel only closes it.
 * Subclasses change the confirm label by overriding confirmText. When notifyOnDismiss is set,
 * closing calls the listener's onFinish once.
 */
package com.hihonor.gamecenter.fallback.core.dialog.business

import android.content.Context
import android.os.Bundle
import com.hihonor.gamecenter.fallback.core.activity.WebViewActivity
import com.hihonor.gamecenter.fallback.core.bean.UnionActivities
import com.hihonor.gamecenter.fallback.core.dialog.DialogTask
import com.hihonor.gamecenter.fallback.core.dialog.business.base.BaseDialog
import com.hihonor.gamecenter.fallback.core.dialog.listener.DialogListener2
import com.hihonor.gamecenter.fallback.core.session.Session
import com.hihonor.gamecenter.gamesdk.sdk.aar.R
import com.hihonor.gamecenter.gamesdk.sdk.resource.ResourceUtil

/**
 * Activity notice (contentType 1): title and text, a details button opening the activity page
 * and a cancel button; the last one tells the listener onFinish when it closes.
 */
open class TwoButtonDialog(
    context: Context,
    private val session: Session,
    private val notifyOnDismiss: Boolean,
    protected val activity: UnionActivities,
    private var listener: DialogListener2?
) : BaseDialog(context) {

    /**
     * Open so a subclass can supply its own label; onCreate calls it once while building the
     * layout.
     */
    protected open fun confirmText(): CharSequence =
        context.getText(ResourceUtil.getStringId(context, "game_sdk_view_details", R.string.game_sdk_view_details))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCommonContent(activity.title, activity.content, confirmText(), null, {
            // A null or empty linkURL skips opening the page, but the dialog is still dismissed.
            // The host type falls back to FOR_DIALOG_ACTIVITY when no dialogTask is attached.
            activity.linkURL?.takeIf { it.isNotEmpty() }?.let {
                WebViewActivity.startWebViewSimple(4, it, activity.title, session, dialogTask?.hostType ?: DialogTask.FOR_DIALOG_ACTIVITY)
            }
            dismiss()
        }, { dismiss() })
    }

    override fun dismiss() {
        super.dismiss()
        if (notifyOnDismiss) {
            listener?.onFinish()
            // Cleared after the first call, so a repeated dismiss reports onFinish only once.
            listener = null
        }
    }

    class Builder(
        session: Session,
        private val last: Boolean,
        private val activity: UnionActivities,
        private val listener: DialogListener2?
    ) : DialogTask<TwoButtonDialog>(session) {
        /**
         * Unlike TextAnnouncementDialog, this dialog also receives the session, because its
         * confirm action opens the web page with it.
         */
        override fun newDialog() = TwoButtonDialog(context!!, session, last, activity, listener)
    }
}
