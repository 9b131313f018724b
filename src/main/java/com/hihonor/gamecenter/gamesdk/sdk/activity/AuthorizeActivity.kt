/*
 * Runs the Honor ID sign-in flow for an app and reports the outcome to a StatusCallback stored in
 * CallbackRegistry under the intent's callback key. start registers the callback and launches this
 * activity with the app id and a flag that selects scoped or plain sign-in params. onCreate builds
 * those params and starts the sign-in intent, and onActivityResult parses the outcome into
 * onMessage(openId, authorizationCode) or onCode. If no result arrives, onDestroy reports
 * GAME_STATE_NOT_LOGIN, and it removes the registry entry whenever a key was set.
 */
package com.hihonor.gamecenter.gamesdk.sdk.activity

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import com.hihonor.cloudservice.common.ApiException
import com.hihonor.cloudservice.support.account.HonorIdSignInManager
import com.hihonor.gamecenter.gamesdk.common.framework.ErrorCode
import com.hihonor.gamecenter.gamesdk.sdk.interfaces.StatusCallback
import com.hihonor.gamecenter.gamesdk.sdk.login.LoginManager
import com.hihonor.gamecenter.gamesdk.sdk.logger.SDKLog
import com.hihonor.gamecenter.gamesdk.sdk.util.CallbackRegistry
import com.hihonor.gamecenter.gamesdk.sdk.util.SignInParamsFactory

/**
 * 授权页
 */
class AuthorizeActivity : Activity() {
    /**
     * Keeps onDestroy from reporting GAME_STATE_NOT_LOGIN after onActivityResult has already
     * answered.
     */
    private var resultReceived = false

    /**
     * Read from the registry on each access, so it becomes null once onDestroy removes the entry.
     */
    private val listener: StatusCallback?
        get() = if (callbackKey != null) CallbackRegistry.getInstance().getCallback(
            callbackKey!!
        ) else null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        resultReceived = true
        if (requestCode == AUTH_REQUEST_CODE) {
            try {
                val authAccountTask = HonorIdSignInManager.parseAuthResultFromIntent(
                    resultCode, data
                )
                val callback = listener
                if (authAccountTask.isSuccessful) {
                    val authHonorIdEntity = authAccountTask.result
                    callback?.onMessage(
                        authHonorIdEntity.openId, authHonorIdEntity.authorizationCode
                    )
                } else {
                    val exception = authAccountTask.exception
                    // A cloud-service ApiException carries its own status code, while any other
                    // failure reports the activity result code instead.
                    if (exception is ApiException) {
                        callback?.onCode(exception.statusCode, exception.message)
                    } else {
                        callback?.onCode(resultCode, "Authorize onFail")
                    }
                }
                finish()
                // Returning here skips the generic failure below, and if parsing throws, control
                // falls through to it instead.
                return
            } catch (e: Exception) {
            }
        }
        // Reached for a different request code or when parsing threw, and resultCode becomes the
        // error code, for example 0 (RESULT_CANCELED) for a cancelled activity.
        val callback = listener
        callback?.onCode(resultCode, "Authorize onFail")
        finish()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        var callbackKeyExtra: String? = null
        var isPnRequired = false
        var appId: String? = null
        try {
            callbackKeyExtra = intent.getStringExtra("callback_key")
            appId = intent.getStringExtra("app_id")
            isPnRequired = intent.getBooleanExtra("p_n_required", false)
        } catch (throwable: Throwable) {
            SDKLog.e("AuthorizeActivity", "onCreate getExtra failed: " + throwable.message)
        }
        callbackKey = callbackKeyExtra
        if (appId != null) {
            // The p_n_required flag selects buildScopedParams, and both builders also receive the
            // current LoginManager.isLoggedIn value.
            val signInParams = if (isPnRequired) {
                SignInParamsFactory(
                    appId, LoginManager.isLoggedIn
                ).buildScopedParams()
            } else {
                SignInParamsFactory(
                    appId, LoginManager.isLoggedIn
                ).buildParams()
            }
            val intent = HonorIdSignInManager.getService(
                this, signInParams
            ).signInIntent
            try {
                startActivityForResult(intent, AUTH_REQUEST_CODE)
            } catch (e: ActivityNotFoundException) {
                SDKLog.e("AuthorizeActivity", "startActivityForResult failed: " + e.message)
                // Finishing with resultReceived still false makes onDestroy report
                // GAME_STATE_NOT_LOGIN.
                finish()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (!resultReceived) {
            SDKLog.i("AuthorizeActivity", "has not onActivityResult onDestroy")
            val callback = listener
            callback?.onCode(
                ErrorCode.GAME_STATE_NOT_LOGIN.code, ErrorCode.GAME_STATE_NOT_LOGIN
                    .message
            )
        }
        if (callbackKey != null) {
            CallbackRegistry.getInstance().removeCallback(callbackKey!!)
            callbackKey = null
        }
    }

    private var callbackKey: String? = null

    companion object {
        private const val AUTH_REQUEST_CODE = 1001

        /**
         * Registers the listener under callbackKey before launching, since the activity reaches it
         * only through the registry.
         */
        fun start(
            activity: Activity, appId: String, isPNRequired: Boolean, listener: StatusCallback,
            callbackKey: String
        ) {
            val intent = Intent(activity, AuthorizeActivity::class.java)
            intent.putExtra("app_id", appId)
            intent.putExtra("callback_key", callbackKey)
            intent.putExtra("p_n_required", isPNRequired)
            CallbackRegistry.getInstance().putCallback(callbackKey, listener)
            try {
                activity.startActivityForResult(intent, AUTH_REQUEST_CODE)
            } catch (e: ActivityNotFoundException) {
                SDKLog.e("AuthorizeActivity", "startAct failed: " + e.message)
            }
        }
    }
}
