/*
 * Runs a Honor ID sign-in for a caller and reports the outcome to a StatusCallback that is looked
 * up by key in CallbackRegistry. start() registers the callback under the key and launches this
 * activity with the app id, key and phone-number flag as extras. onCreate checks that the callback
 * is still registered, and startSignIn then opens the account sign-in page. onActivityResult turns
 * the returned intent into onMessage on success or onCode on failure. The resultReceived flag and
 * callbackKey are shared with onDestroy, which reports GAME_STATE_NOT_LOGIN when no result arrived
 * and then removes the callback from the registry.
 */
package com.hihonor.gamecenter.gamesdk.sdk.activity

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.hihonor.cloudservice.support.account.HonorIdSignInManager
import com.hihonor.gamecenter.gamesdk.common.framework.ErrorCode
import com.hihonor.gamecenter.gamesdk.sdk.interfaces.StatusCallback
import com.hihonor.gamecenter.gamesdk.sdk.logger.SDKLog
import com.hihonor.gamecenter.gamesdk.sdk.login.LoginManager
import com.hihonor.gamecenter.gamesdk.sdk.util.CallbackRegistry
import com.hihonor.gamecenter.gamesdk.sdk.util.SignInParamsFactory

class AuthorizeLoginActivity : Activity() {

    /**
     * Set only after onCreate confirms that a callback is registered under it. While it is null,
     * getAccountListener returns null, so no report is sent and onDestroy removes nothing.
     */
    private var callbackKey: String? = null

    private var appId: String? = null

    /**
     * When true, the sign-in uses buildScopedParams; when false, it uses buildParams with the
     * current LoginManager.isLoggedIn value.
     */
    private var phoneNumberRequired: Boolean = false

    /**
     * Keeps onDestroy from sending a second not-logged-in report after onActivityResult has
     * already reported.
     */
    private var resultReceived = false

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Set before any branch, so the failure and exception paths below also count as a received
        // result.
        resultReceived = true
        SDKLog.i(TAG, "intent:$data")
        // A null result intent is reported as GAME_STATE_NOT_LOGIN without being parsed.
        if (data == null) {
            getAccountListener()?.onCode(
                ErrorCode.GAME_STATE_NOT_LOGIN.code,
                ErrorCode.GAME_STATE_NOT_LOGIN.message
            )
            finish()
            return
        }

        when (requestCode) {
            REQUEST_LOGIN_CODE -> {
                try {
                    // The task is built from both resultCode and data. On success, onMessage
                    // receives the account's a and b() values.
                    HonorIdSignInManager.parseAuthResultFromIntent(resultCode, data).let { task ->
                        if (task.isSuccessful) {
                            val signInAccount = task.result!!
                            getAccountListener()?.onMessage(signInAccount.a, signInAccount.b())
                        } else {
                            val exception = task.exception
                            SDKLog.i(TAG, "onActivityResult  exception:$exception")
                            // Only an s_c_620hnr failure forwards its own status code and message.
                            // Any other failure becomes GAME_STATE_NOT_LOGIN.
                            if (exception is com.hihonor.cloudservice.common.s_c_620hnr) {
                                // the exception carries a status code and error message; status 0 is reported as -1
                                if (exception.statusCode == 0) {
                                    getAccountListener()?.onCode(-1, exception.message)
                                } else {
                                    getAccountListener()?.onCode(exception.statusCode, exception.message)
                                }
                            } else {
                                getAccountListener()?.onCode(
                                    ErrorCode.GAME_STATE_NOT_LOGIN.code,
                                    ErrorCode.GAME_STATE_NOT_LOGIN.message
                                )
                            }
                        }
                    }
                    finish()
                } catch (e: Exception) {
                    getAccountListener()?.onCode(
                        ErrorCode.GAME_STATE_NOT_LOGIN.code,
                        ErrorCode.GAME_STATE_NOT_LOGIN.message
                    )
                    finish()
                }
            }
            else -> {
                // A result under any request code other than REQUEST_LOGIN_CODE is treated as a
                // failed login.
                getAccountListener()?.onCode(
                    ErrorCode.GAME_STATE_NOT_LOGIN.code,
                    ErrorCode.GAME_STATE_NOT_LOGIN.message
                )
                finish()
            }
        }
    }

    private fun getAccountListener(): StatusCallback? {
        // The callback is fetched on every call, so this returns null when the key is unset or the
        // registry no longer holds the entry.
        return callbackKey?.let { CallbackRegistry.getInstance().getCallback(it) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        SDKLog.i(TAG, "create@" + hashCode())

        var key: String? = null

        // If reading the extras throws, key stays null and the activity finishes below.
        try {
            key = intent.getStringExtra(EXTRA_CALL_BACK_KEY)
            appId = intent.getStringExtra(EXTRA_APP_ID)
            phoneNumberRequired = intent.getBooleanExtra(EXTRA_PHONE_NUMBER_REQUIRED, false)
        } catch (exception: Throwable) {
            SDKLog.e(TAG, "onCreate getExtra failed: ${exception.message}")
        }

        SDKLog.i(TAG, "callBackKey${key}")
        // With no key or no registered callback, there is nobody to report to, so the activity
        // finishes silently. Because callbackKey stays null, onDestroy also skips both the report
        // and the removal.
        if (key == null || CallbackRegistry.getInstance().getCallback(key) == null) {
            SDKLog.e(TAG, "no corresponding callback found")
            finish()
            return
        }
        callbackKey = key

        startSignIn()
    }

    override fun onDestroy() {
        super.onDestroy()
        SDKLog.i(TAG, "destroy@" + hashCode())

        // This covers every path where the sign-in page never returned: an empty appId, a null
        // sign-in intent, a failed launch, or the activity being destroyed while it waited.
        if (!resultReceived) {
            SDKLog.i(TAG, "has not onActivityResult onDestroy")
            getAccountListener()?.onCode(
                ErrorCode.GAME_STATE_NOT_LOGIN.code,
                ErrorCode.GAME_STATE_NOT_LOGIN.message
            )
            finish()
        }

        callbackKey?.let {
            // Removing the entry ties the callback's lifetime to this activity. A new start()
            // registers a callback again.
            CallbackRegistry.getInstance().removeCallback(it)
        }
        callbackKey = null
    }

    private fun startSignIn() {
        // With an empty appId, a null sign-in intent or a failed launch, no result arrives; the
        // activity finishes and the failure is reported from onDestroy.
        if (!TextUtils.isEmpty(appId)) {
            // For example, with phoneNumberRequired true the params come from
            // SignInParamsFactory(appId, true).buildScopedParams(). With false they come from
            // SignInParamsFactory(appId, LoginManager.isLoggedIn).buildParams().
            val manager =
                HonorIdSignInManager.getService(
                    this@AuthorizeLoginActivity,
                    if (phoneNumberRequired) {
                        SignInParamsFactory(
                            appId!!,
                            true
                        ).buildScopedParams()
                    } else {
                        SignInParamsFactory(
                            appId!!,
                            LoginManager.isLoggedIn
                        ).buildParams()
                    }
                )

            // 获取登录请求信息
            val intent = manager.signInIntent
            if (intent != null) {
                // 使用startActivityForResult方法拉起帐号登录页面
                try {
                    startActivityForResult(intent, REQUEST_LOGIN_CODE)
                    // Returning here skips finish(), so the activity stays open until the sign-in
                    // result arrives.
                    return
                } catch (e: ActivityNotFoundException) {
                    SDKLog.e(TAG, "theAuthorizeLogin failed: ${e.message}")
                }
            } else {
                SDKLog.i(TAG, "Honor version too low")
            }
        }
        // Reached only when the sign-in page was not launched. onDestroy then reports the failure.
        finish()
    }


    companion object {
        private const val TAG = "AuthorizeLoginActivity"

        /**
         * These extra keys are written by start() and read back in onCreate.
         */
        internal const val EXTRA_CALL_BACK_KEY = "callback_key"

        /**
         * The same request code launches both this activity from the caller and the sign-in page
         * from here. onActivityResult handles only this code.
         */
        internal const val REQUEST_LOGIN_CODE = 1000

        internal const val EXTRA_APP_ID = "app_id"

        private const val EXTRA_PHONE_NUMBER_REQUIRED = "p_n_required"


        fun start(
            activity: Activity,
            appId: String,
            phoneNumberRequired: Boolean,
            onAccountInfoListener: StatusCallback,
            callbackKey: String
        ) {
            SDKLog.i(TAG, "startAct $activity")
            val intent = Intent(activity, AuthorizeLoginActivity::class.java)
            intent.putExtra(EXTRA_APP_ID, appId)
            intent.putExtra(EXTRA_CALL_BACK_KEY, callbackKey)
            intent.putExtra(EXTRA_PHONE_NUMBER_REQUIRED, phoneNumberRequired)
            // The callback is registered before launching, so onCreate can find it under
            // callbackKey.
            CallbackRegistry.getInstance().putCallback(callbackKey, onAccountInfoListener)
            try {
                activity.startActivityForResult(intent, REQUEST_LOGIN_CODE)
            } catch (exception: ActivityNotFoundException) {
                SDKLog.e(TAG, "startAct failed: ${exception.message}")
            }
        }
    }
}
