/*
 * Builds the privacy agreement from a string resource whose two format arguments are protocol
 * URLs, renders it as HTML with clickable links, and routes agree, disagree and back to the
 * PrivacyListener, with 1 or 2 telling the two refusals apart. Impl builds it as a DialogTask.
 */
package com.hihonor.gamecenter.fallback.core.dialog.business

import android.content.Context
import android.os.Bundle
import android.text.Html
import android.text.method.LinkMovementMethod
import com.hihonor.gamecenter.fallback.core.dialog.DialogTask
import com.hihonor.gamecenter.fallback.core.dialog.business.base.BaseDialog
import com.hihonor.gamecenter.fallback.core.privacy.PrivacyListener
import com.hihonor.gamecenter.fallback.core.session.Session
import com.hihonor.gamecenter.fallback.core.utils.ProtocolUtil
import com.hihonor.gamecenter.gamesdk.sdk.aar.R
import com.hihonor.gamecenter.gamesdk.sdk.resource.ResourceUtil

/**
 * Privacy agreement with links to the user agreement and privacy statement: agree → onAgree,
 * disagree → onDisagree(1), back → onDisagree(2).
 */
class CnPrivacyAgreementDialog(context: Context, private val listener: PrivacyListener) : BaseDialog(context) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val res = context.resources
        // buildProtocolUrl is called with 0 then 1, filling the resource's first and second
        // arguments in that order.
        val text = res.getString(
            ResourceUtil.getStringId(context, "game_sdk_privacy_agreement_content", R.string.game_sdk_privacy_agreement_content),
            ProtocolUtil.buildProtocolUrl(0, context), ProtocolUtil.buildProtocolUrl(1, context)
        )
        val message = setCommonContent(
            res.getText(ResourceUtil.getStringId(context, "game_sdk_privacy_agreement_title", R.string.game_sdk_privacy_agreement_title)),
            Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY),
            res.getText(ResourceUtil.getStringId(context, "game_sdk_agree", R.string.game_sdk_agree)),
            res.getText(ResourceUtil.getStringId(context, "game_sdk_disagree", R.string.game_sdk_disagree)),
            {
                dismissImmediately()
                listener.onAgree()
            },
            {
                // dismiss does not fire the cancel listener, so disagreeing reports only
                // onDisagree(1).
                dismiss()
                listener.onDisagree(1)
            })
        // setCommonContent returns the message view; without LinkMovementMethod its links would
        // not respond to taps.
        message.movementMethod = LinkMovementMethod.getInstance()
        setCanceledOnTouchOutside(false)
        setOnCancelListener { listener.onDisagree(2) }
    }

    class Impl(session: Session, private val listener: PrivacyListener) : DialogTask<CnPrivacyAgreementDialog>(session) {
        override fun newDialog() = CnPrivacyAgreementDialog(context!!, listener)
    }
}
