/*
 * Shows an announcement's sub-title and content in the shared base layout, with one button that
 * closes it. The Builder creates it through a DialogTask for the session and passes its last flag
 * as notifyOnDismiss. When that flag is set, closing the dialog calls the listener's onFinish
 * once.
 */
package com.hihonor.gamecenter.fallback.core.dialog.business

import android.content.Context
import android.os.Bundle
import com.hihonor.gamecenter.fallback.core.bean.UnionAnnouncements
import com.hihonor.gamecenter.fallback.core.dialog.DialogTask
import com.hihonor.gamecenter.fallback.core.dialog.business.base.BaseDialog
import com.hihonor.gamecenter.fallback.core.dialog.listener.DialogListener2
import com.hihonor.gamecenter.fallback.core.session.Session
import com.hihonor.gamecenter.gamesdk.sdk.aar.R
import com.hihonor.gamecenter.gamesdk.sdk.resource.ResourceUtil

/**
 * Text announcement (contentType 3): sub-title and text, "Got it" closes it; the last
 * announcement tells the listener onFinish when it closes.
 */
class TextAnnouncementDialog(
    context: Context,
    private val notifyOnDismiss: Boolean,
    private val announcement: UnionAnnouncements,
    private var listener: DialogListener2?
) : BaseDialog(context) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Cancel text and onCancel are null, so the cancel button is hidden and the confirm button
        // is the only button shown.
        setCommonContent(
            announcement.subTitle, announcement.content,
            context.getText(ResourceUtil.getStringId(context, "game_sdk_got_it", R.string.game_sdk_got_it)),
            null, { dismiss() }, null
        )
        // Setting this makes a touch outside the window leave the announcement open.
        setCanceledOnTouchOutside(false)
    }

    override fun dismiss() {
        super.dismiss()
        // Only the dialog flagged as last reports onFinish.
        if (notifyOnDismiss) {
            listener?.onFinish()
            // Clearing the listener means a second dismiss call cannot report onFinish again.
            listener = null
        }
    }

    class Builder(
        session: Session,
        private val last: Boolean,
        private val announcement: UnionAnnouncements,
        private val listener: DialogListener2?
    ) : DialogTask<TextAnnouncementDialog>(session) {
        /**
         * context!! throws if the task has no context at the moment it builds the dialog.
         */
        override fun newDialog() = TextAnnouncementDialog(context!!, last, announcement, listener)
    }
}
