/*
 * Shows the fixed service error text through BaseDialog's common layout and closes on its single
 * action; Impl builds it as a DialogTask without any listener, so closing reports nothing back.
 */
package com.hihonor.gamecenter.fallback.core.dialog.business

import android.content.Context
import android.os.Bundle
import com.hihonor.gamecenter.fallback.core.dialog.DialogTask
import com.hihonor.gamecenter.fallback.core.dialog.business.base.BaseDialog
import com.hihonor.gamecenter.fallback.core.session.Session
import com.hihonor.gamecenter.gamesdk.sdk.aar.R
import com.hihonor.gamecenter.gamesdk.sdk.resource.ResourceUtil

/** Tells the player that the service failed; one button closes it. */
class ServiceErrorDialog(context: Context) : BaseDialog(context) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val res = context.resources
        // Both button texts and the second action are null; only the first action, dismiss, is
        // set.
        setCommonContent(
            res.getText(ResourceUtil.getStringId(context, "game_sdk_dear_user", R.string.game_sdk_dear_user)),
            res.getText(ResourceUtil.getStringId(context, "game_sdk_service_error_hint", R.string.game_sdk_service_error_hint)),
            null, null, { dismiss() }, null
        )
    }

    class Impl(session: Session) : DialogTask<ServiceErrorDialog>(session) {
        /**
         * Throws if the task has no context when the dialog is created.
         */
        override fun newDialog() = ServiceErrorDialog(context!!)
    }
}
