/*
 * Builds the sign-in prompt through BaseDialog's common layout and routes its two buttons and the
 * back key to the LoginListener; Impl builds it as a DialogTask from the task's context.
 */
package com.hihonor.gamecenter.fallback.core.dialog.business

import android.content.Context
import android.os.Bundle
import com.hihonor.gamecenter.fallback.core.dialog.DialogTask
import com.hihonor.gamecenter.fallback.core.dialog.business.base.BaseDialog
import com.hihonor.gamecenter.fallback.core.dialog.listener.LoginListener
import com.hihonor.gamecenter.fallback.core.session.Session
import com.hihonor.gamecenter.gamesdk.sdk.aar.R
import com.hihonor.gamecenter.gamesdk.sdk.resource.ResourceUtil

/** Asks the player to sign in with the account: sign in → onLogin, cancel / back → onCancel. */
class AccountDialog(context: Context, private val listener: LoginListener) : BaseDialog(context) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val res = context.resources
        setCommonContent(
            res.getText(ResourceUtil.getStringId(context, "game_sdk_dear_user", R.string.game_sdk_dear_user)),
            res.getText(ResourceUtil.getStringId(context, "game_sdk_account_login_hint", R.string.game_sdk_account_login_hint)),
            res.getText(ResourceUtil.getStringId(context, "game_sdk_account_login", R.string.game_sdk_account_login)),
            null,
            {
                // Sign-in closes with dismissImmediately, cancel with dismiss, each before the
                // listener is told.
                dismissImmediately()
                listener.onLogin()
            },
            {
                // dismiss does not fire the cancel listener, so onCancel is called once on this
                // path.
                dismiss()
                listener.onCancel()
            })
        setCanceledOnTouchOutside(false)
        // Runs on back press, since touches outside no longer cancel.
        setOnCancelListener { listener.onCancel() }
    }

    class Impl(session: Session, private val listener: LoginListener) : DialogTask<AccountDialog>(session) {
        /**
         * Throws if the task has no context when the dialog is created.
         */
        override fun newDialog() = AccountDialog(context!!, listener)
    }
}
