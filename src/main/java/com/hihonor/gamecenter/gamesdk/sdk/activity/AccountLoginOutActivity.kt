/*
 * Opens the settings screen of the com.hihonor.id package and, when the user comes back, reports
 * the account state to a StatusCallback kept in CallbackRegistry under the key in the launch
 * intent. start registers the callback and launches this activity, and onCreate resolves the
 * settings activity and starts it for a result. When the user returns, onActivityResult checks
 * HonorIdSignInManager.isLogin, or onDestroy does so if no result arrived. It calls onMessage("",
 * "") when still logged in and onCode with REMOVE_ACCOUNT_WELCOME otherwise, and onDestroy then
 * removes the registry entry.
 */
package com.hihonor.gamecenter.gamesdk.sdk.activity

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.util.Log
import com.hihonor.cloudservice.support.account.HonorIdSignInManager
import com.hihonor.gamecenter.gamesdk.common.framework.ErrorCode
import com.hihonor.gamecenter.gamesdk.sdk.AppContextProvider
import com.hihonor.gamecenter.gamesdk.sdk.interfaces.StatusCallback
import com.hihonor.gamecenter.gamesdk.sdk.logger.SDKLog
import com.hihonor.gamecenter.gamesdk.sdk.util.CallbackRegistry

/**
 * 打开荣耀帐号设置页, 返回后根据登录状态回调结果
 */
class AccountLoginOutActivity : Activity() {
    /**
     * Set once a result has been reported, so onDestroy does not report a second time.
     */
    private var resultReceived = false

    // 当前的外部回调
    val callback: StatusCallback?
        get() = if (callbackKey != null) CallbackRegistry.getInstance().getCallback(callbackKey!!) else null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        SDKLog.i(TAG, "onActivityResult")
        resultReceived = true
        // The request and result codes are ignored, and only the current sign-in state decides
        // which callback fires.
        if (HonorIdSignInManager.isLogin(
                AppContextProvider.sAppContext
            )
        ) {
            if (callback != null) {
                callback!!.onMessage("", "")
            }
            finish()
        } else {
            if (callback != null) {
                val errorCode = ErrorCode.REMOVE_ACCOUNT_WELCOME
                callback!!.onCode(errorCode.code, errorCode.message)
            }
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        SDKLog.i(TAG, "onCreate@" + hashCode())
        var callBackKey: String? = null
        try {
            callBackKey = getIntent().getStringExtra("callback_key")
        } catch (throwable: Throwable) {
            SDKLog.e(
                TAG,
                "onCreate getStringExtra failed: " + throwable.message
            )
        }
        SDKLog.i(TAG, "callBackKey$callBackKey")
        // With no key or no registered callback there is nothing to report to, so the activity
        // closes at once; callbackKey stays null and onDestroy reports nothing.
        if (callBackKey == null || CallbackRegistry.getInstance().getCallback(callBackKey) == null) {
            SDKLog.e(TAG, "no corresponding callback found")
            finish()
            return
        }
        callbackKey = callBackKey
        try {
            val intent = Intent()
            intent.setAction(ACCOUNT_LOGIN_OUT)
            // resolveSettingsActivity returns an empty string when no matching activity is
            // installed, which leads to the else branch.
            val className = resolveSettingsActivity(intent)
            if (className != null && className.isNotEmpty()) {
                val launchIntent = Intent(intent)
                launchIntent.setComponent(ComponentName(settingsPackage, className))
                startActivityForResult(launchIntent, LOGIN_REQUEST_CODE)
            } else {
                // Reported here, so onDestroy must not report again.
                resultReceived = true
                val callBack = callback
                callBack?.onCode(ErrorCode.NotExist_Account_Center.code, "")
                finish()
            }
        } catch (e: Exception) {
            // resultReceived stays false here, so onDestroy still reports from the current login
            // state.
            finish()
            Log.e(TAG, "exception getClassName: " + e.javaClass.simpleName)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        SDKLog.i(TAG, "onDestroy@" + hashCode() + "," + resultReceived)
        // Covers destruction without a result, for example when the settings screen was never
        // started; the same login-state check as onActivityResult picks the callback.
        if (!resultReceived) {
            SDKLog.i(TAG, "has not onActivityResult onDestroy")
            if (HonorIdSignInManager.isLogin(
                    AppContextProvider.sAppContext
                )
            ) {
                if (callback != null) {
                    callback!!.onMessage("", "")
                }
                finish()
            } else {
                if (callback != null) {
                    val errorCode = ErrorCode.REMOVE_ACCOUNT_WELCOME
                    callback!!.onCode(errorCode.code, errorCode.message)
                }
                finish()
            }
        }
        // Runs on every destroy that has a key, so a callback registered by start lives only as
        // long as this activity instance.
        if (callbackKey != null) {
            CallbackRegistry.getInstance().removeCallback(callbackKey!!)
            callbackKey = null
        }
    }

    /**
     * Scans the activities that answer the intent and returns the class name of the first one from
     * settingsPackage, or an empty string when none matches or the query finds nothing.
     */
    @Suppress("SameParameterValue")
    private fun resolveSettingsActivity(intent: Intent?): String {
        val riList = if (intent != null) packageManager.queryIntentActivities(intent, 0) else null
        if (riList != null && riList.isNotEmpty()) {
            for (resolveInfo in riList) {
                // An entry without application info counts as a non-match rather than throwing.
                val tmpPackageName =
                    if (resolveInfo.activityInfo?.applicationInfo == null) ""
                    else resolveInfo.activityInfo.applicationInfo.packageName
                if (settingsPackage == tmpPackageName) {
                    return resolveInfo.activityInfo.name
                }
            }
        }
        return ""
    }

    private var callbackKey: String? = null
    private val settingsPackage = "com.hihonor.id"

    companion object {
        private val TAG = "AccountLoginOutActivity"
        const val LOGIN_REQUEST_CODE: Int = 1000
        const val ACCOUNT_LOGIN_OUT: String = "com.hihonor.id.ACTION_MAIN_SETTINGS"

        /**
         * Registers the listener before launching, because onCreate looks it up by callbackKey and
         * finishes at once if it is missing.
         */
        fun start(
            activity: Activity, appId: String, listener: StatusCallback?, callbackKey: String
        ) {
            SDKLog.i(TAG, "startAct " + activity)
            val intent = Intent(activity, AccountLoginOutActivity::class.java)
            intent.putExtra("app_id", appId)
            intent.putExtra("callback_key", callbackKey)
            CallbackRegistry.getInstance().putCallback(callbackKey, listener)
            try {
                activity.startActivityForResult(intent, LOGIN_REQUEST_CODE)
            } catch (e: ActivityNotFoundException) {
                SDKLog.e(TAG, "startAct failed: " + e.message)
            }
        }
    }
}
