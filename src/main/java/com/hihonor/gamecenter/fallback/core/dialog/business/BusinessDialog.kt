/*
 * Shows the service error notice through BaseDialog's common layout with a retry button, and
 * routes retry, cancel and back to the DialogListener unless setReplaced(true) was called first;
 * BusinessDialogImpl builds it as a DialogTask.
 */
package com.hihonor.gamecenter.fallback.core.dialog.business

import android.content.Context
import android.os.Bundle
import com.hihonor.gamecenter.fallback.core.dialog.DialogTask
import com.hihonor.gamecenter.fallback.core.dialog.business.base.BaseDialog
import com.hihonor.gamecenter.fallback.core.dialog.listener.DialogListener
import com.hihonor.gamecenter.fallback.core.session.Session
import com.hihonor.gamecenter.gamesdk.sdk.aar.R
import com.hihonor.gamecenter.gamesdk.sdk.resource.ResourceUtil

/**
 * Service notice with retry: retry → onSelect(1), cancel / back → cancel(). A dialog replaced by
 * a newer one closes without telling its listener.
 */
class BusinessDialog(context: Context, private val listener: DialogListener) : BaseDialog(context) {
    /**
     * Read at the moment of each click or cancel, so setting it beforehand silences all three
     * listener calls.
     */
    private var replaced = false

    fun setReplaced(replaced: Boolean) {
        this.replaced = replaced
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val res = context.resources
        setCommonContent(
            res.getText(ResourceUtil.getStringId(context, "game_sdk_dear_user", R.string.game_sdk_dear_user)),
            res.getText(ResourceUtil.getStringId(context, "game_sdk_service_error_hint", R.string.game_sdk_service_error_hint)),
            res.getText(ResourceUtil.getStringId(context, "game_sdk_retry", R.string.game_sdk_retry)),
            null,
            {
                dismissImmediately()
                if (!replaced) listener.onSelect(1)
            },
            {
                dismiss()
                // Uses dismiss rather than cancel, so the cancel listener below does not add a
                // second cancel().
                if (!replaced) listener.cancel()
            })
        // Back press and any other cancel of the dialog reach listener.cancel() here.
        setOnCancelListener { if (!replaced) listener.cancel() }
    }

    class BusinessDialogImpl(session: Session, private val listener: DialogListener) :
        DialogTask<BusinessDialog>(session) {
        /**
         * Throws if the task has no context when the dialog is created.
         */
        override fun newDialog() = BusinessDialog(context!!, listener)
    }
}
