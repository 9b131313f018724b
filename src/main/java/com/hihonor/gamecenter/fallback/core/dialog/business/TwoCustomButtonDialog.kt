/*
 * Works like TwoButtonDialog, but the confirm button shows the activity's buttonText. Its Builder
 * creates it as a DialogTask for the session.
 */
package com.hihonor.gamecenter.fallback.core.dialog.business

import android.content.Context
import com.hihonor.gamecenter.fallback.core.bean.UnionActivities
import com.hihonor.gamecenter.fallback.core.dialog.DialogTask
import com.hihonor.gamecenter.fallback.core.dialog.listener.DialogListener2
import com.hihonor.gamecenter.fallback.core.session.Session

/** Activity notice whose details button carries the server's text (customButton 1). */
class TwoCustomButtonDialog(
    context: Context, session: Session, notifyOnDismiss: Boolean,
    activity: UnionActivities, listener: DialogListener2?
) : TwoButtonDialog(context, session, notifyOnDismiss, activity, listener) {

    /**
     * A null or empty buttonText falls back to the parent's details label, so the button always
     * has text.
     */
    override fun confirmText(): CharSequence = activity.buttonText?.takeIf { it.isNotEmpty() } ?: super.confirmText()

    class Builder(
        session: Session,
        private val last: Boolean,
        private val activity: UnionActivities,
        private val listener: DialogListener2?
    ) : DialogTask<TwoCustomButtonDialog>(session) {
        override fun newDialog() = TwoCustomButtonDialog(context!!, session, last, activity, listener)
    }
}
