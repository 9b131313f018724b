/*
 * Shows an updated privacy agreement whose title and text come from the caller, through
 * BaseDialog's common layout, and reports agree or the two kinds of refusal to the
 * PrivacyAgreementListener. Impl carries the same title and content into each dialog it creates.
 */
package com.hihonor.gamecenter.fallback.core.dialog.business

import android.content.Context
import android.os.Bundle
import com.hihonor.gamecenter.fallback.core.dialog.DialogTask
import com.hihonor.gamecenter.fallback.core.dialog.business.base.BaseDialog
import com.hihonor.gamecenter.fallback.core.privacy.PrivacyAgreementListener
import com.hihonor.gamecenter.fallback.core.session.Session
import com.hihonor.gamecenter.gamesdk.sdk.aar.R
import com.hihonor.gamecenter.gamesdk.sdk.resource.ResourceUtil

/**
 * Updated privacy agreement (title and text from the server): agree → onAgree, disagree →
 * onDisagree(1), back → onDisagree(2).
 */
class CnPrivacyUpdateDialog(
    context: Context, private val title: String?, private val content: String?,
    private val listener: PrivacyAgreementListener
) : BaseDialog(context) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val res = context.resources
        // A null title falls back to the default privacy title resource; content is passed as
        // plain text, null included.
        setCommonContent(
            title ?: res.getText(ResourceUtil.getStringId(context, "game_sdk_privacy_agreement_title", R.string.game_sdk_privacy_agreement_title)),
            content,
            res.getText(ResourceUtil.getStringId(context, "game_sdk_agree", R.string.game_sdk_agree)),
            res.getText(ResourceUtil.getStringId(context, "game_sdk_disagree", R.string.game_sdk_disagree)),
            {
                dismissImmediately()
                listener.onAgree()
            },
            {
                // dismiss skips the cancel listener, so this path reports only onDisagree(1).
                dismiss()
                listener.onDisagree(1)
            })
        // Touches outside do not close it, so the cancel listener runs on back press and reports
        // onDisagree(2).
        setCanceledOnTouchOutside(false)
        setOnCancelListener { listener.onDisagree(2) }
    }

    class Impl(
        session: Session, private val title: String?, private val content: String?,
        private val listener: PrivacyAgreementListener
    ) : DialogTask<CnPrivacyUpdateDialog>(session) {
        override fun newDialog() = CnPrivacyUpdateDialog(context!!, title, content, listener)
    }
}
