/*
 * setApplication gives the Application to AppContextProvider, registers ActivityTracker, and sets
 * its foreground listener, which feeds play time to whichever core init picked. init stores the
 * AppParams and then picks a core. The useFallback flag that init leaves behind is read by exit,
 * reportUserGameInfo and the pay notices, so each of them reaches the same core. Purchases,
 * owned-purchase queries and consumption go straight to IapClient. Around a purchase, a pull-up
 * notice and then a finish notice go to the chosen core.
 */
package com.hihonor.gamecenter.gcjointsdk.sdk

import android.app.Activity
import android.app.Application
import android.content.Context
import com.hihonor.gamecenter.fallback.core.net.utils.PackageUtils
import com.hihonor.gamecenter.fallback.core.service.CoreServiceBinder
import com.hihonor.gamecenter.gamesdk.common.framework.data.ApiException
import com.hihonor.gamecenter.gamesdk.common.framework.data.Constants
import com.hihonor.gamecenter.gamesdk.common.framework.data.InitParamsBean
import com.hihonor.gamecenter.gamesdk.common.framework.data.InitParamsFallbackBean
import com.hihonor.gamecenter.gamesdk.sdk.ActivityTracker
import com.hihonor.gamecenter.gamesdk.sdk.ApiManager
import com.hihonor.gamecenter.gamesdk.sdk.AppContextProvider
import com.hihonor.gamecenter.gamesdk.sdk.download.MultipleExecutor
import com.hihonor.gamecenter.gamesdk.sdk.fallback.FallbackApiManager
import com.hihonor.gamecenter.gamesdk.sdk.fallback.heartbeat.FallbackDurationTracker
import com.hihonor.gamecenter.gamesdk.sdk.keep.KeepHelper
import com.hihonor.gamecenter.gamesdk.sdk.heartbeat.DurationCollector
import com.hihonor.gamecenter.gamesdk.common.framework.data.RunInvisibleBean
import com.hihonor.gamecenter.gamesdk.sdk.logger.SDKLog
import com.hihonor.gamecenter.gcjointsdk.APICallback
import com.google.gson.Gson
import com.hihonor.gamecenter.gamesdk.common.framework.data.NoticePayFinishBean
import com.hihonor.gamecenter.gamesdk.common.framework.data.PayPullUpBean
import com.hihonor.gamecenter.gamesdk.common.framework.data.UserGameInfoBean
import com.hihonor.gamecenter.gcjointsdk.model.UserGameInfoParam
import com.hihonor.iap.framework.data.ApiException as IapApiException
import com.hihonor.iap.sdk.IapClient
import com.hihonor.iap.sdk.bean.PurchaseProductInfo
import com.hihonor.iap.sdk.bean.PurchaseResultInfo
import com.hihonor.iap.sdk.bean.ConsumeReq
import com.hihonor.iap.sdk.bean.ConsumeResult
import com.hihonor.iap.sdk.bean.OwnedPurchasesReq
import com.hihonor.iap.sdk.bean.OwnedPurchasesResult
import com.hihonor.iap.sdk.bean.ProductOrderIntentReq
import com.hihonor.iap.sdk.tasks.Task

/**
 * The SDK's entry for the game: init goes to the game-center app's core when that app is
 * installed in a version that has it, and to the in-process fallback core otherwise (or when its
 * service cannot be bound); every later call goes to the same core. Purchases go to the billing
 * SDK.
 */
object GCJointSdk {
    /**
     * Log tag, used when init falls back.
     */
    private const val TAG = "GCJointSdk"

    /**
     * Gets the code that the chosen core's exit dialog returns.
     */
    fun interface ExitCallback {
        fun onExit(code: Int)
    }

    /**
     * Null until init stores it, which happens before a core is picked; the foreground listener
     * ignores changes while it is null.
     */
    @JvmStatic
    var appParams: AppParams? = null
        private set

    /**
     * Written only by init and startFallback; it stays false until a fallback happens, so routed
     * calls made before init go to ApiManager.
     */
    private var useFallback = false

    /**
     * Keeps registerBinder to a single run per process, even when init falls back more than once.
     */
    private var fallbackJoined = false

    @JvmStatic
    fun setApplication(application: Application) {
        AppContextProvider.sAppContext = application
        application.registerActivityLifecycleCallbacks(ActivityTracker)
        // Play time and the heartbeat run while the game is in the foreground; in the background the core's dialogs
        // wait, and they end with the game's last page.
        ActivityTracker.onForegroundChanged = { activity, foreground ->
            when {
                // Before init there is nothing to track.
                appParams == null -> {}
                // On foreground, the chosen core's tracker resumes:
                // FallbackDurationTracker.onForeground, or DurationCollector.start with
                // "foreground".
                foreground -> if (useFallback) FallbackDurationTracker.instance.onForeground()
                else DurationCollector.instance.start("foreground")
                // Background on the fallback core: the tracker is told first, then the core gets
                // whether the activity is finishing.
                useFallback -> {
                    FallbackDurationTracker.instance.onBackground(1)
                    FallbackApiManager.runBackground2Invisible(RunInvisibleBean(activity.isFinishing))
                }
                else -> {
                    // Background on the full core: KeepHelper, then DurationCollector, then the
                    // invisible notice, in that order.
                    KeepHelper.instance.onActivityBackground(activity)
                    DurationCollector.instance.onBackground(1)
                    ApiManager.sdkRunBackground2Invisible(RunInvisibleBean(activity.isFinishing))
                }
            }
        }
    }

    @JvmStatic
    fun init(params: AppParams, callback: APICallback) {
        appParams = params
        val context = AppContextProvider.appContext
        // Null when the core package is not installed, which sends init to the fallback core.
        val core = PackageUtils.getPackageInfo(context, Constants.BASE_APK_PACKAGE_NAME)
        // For example, a core whose versionCode is below BASE_APK_MIN_VERSION_CODE falls back with
        // REPORT_SDK_INIT_FORM_NOT_MMS, code 0 and no message.
        if (core == null || core.versionCode < Constants.BASE_APK_MIN_VERSION_CODE) {
            startFallback(params, Constants.REPORT_SDK_INIT_FORM_NOT_MMS, 0, null, callback)
            return
        }
        // Cleared here in case an earlier init fell back.
        useFallback = false
        // Positional arguments: only appId, the SDK version code, isNeedProfile and the core's
        // versionCode come from the inputs; the rest are fixed.
        val bean = InitParamsBean(
            false, params.appId, "", false, Constants.SDK_VERSION_CODE, "", "", false, false, false, false,
            Constants.MODE_0, false, params.isNeedProfile, core.versionCode
        )
        // Only a disconnected-service error retries on the fallback core, passing that error's
        // code and message along; any other error goes straight to the game's onFailure.
        ApiManager.startInit(context, bean, { e: ApiException ->
            if (e.errorCode == ApiException.SERVICE_ERROR_SERVICE_DISCONNECTED) {
                startFallback(params, Constants.REPORT_SDK_INIT_FORM_BIND_MMS_FAIL, e.errorCode, e.message, callback)
            } else {
                callback.onFailure(e.errorCode, e.message)
            }
        }) {
            // The game hears of success before sdkInitiate runs.
            callback.onSuccess(it)
            ApiManager.sdkInitiate()
        }
    }

    /**
     * from, code and message tell the fallback core why it was chosen.
     */
    private fun startFallback(params: AppParams, from: String, code: Int, message: String?, callback: APICallback) {
        SDKLog.i(TAG, "init on fallback core, from $from")
        // Set before the asynchronous init, so calls made while it is pending already go to the
        // fallback core.
        useFallback = true
        // The in-process fallback core is joined to its link once, on first use.
        if (!fallbackJoined) {
            fallbackJoined = true
            // A fresh CoreServiceBinder is registered under the gcjoint key.
            FallbackApiManager.registerBinder(Constants.FALLBACK_GCJOINT_BINDER_KEY, CoreServiceBinder())
        }
        val bean = InitParamsFallbackBean(
            appId = params.appId, sdkVersionCode = Constants.SDK_VERSION_CODE, isNeedProfile = params.isNeedProfile
        )
        // The fallback core answers on its worker threads; the game gets its answer on the UI thread.
        FallbackApiManager.startInit(AppContextProvider.appContext, bean, from, code, message, {
            MultipleExecutor.runOnUiThread { callback.onFailure(it.errorCode, it.message) }
        }) {
            MultipleExecutor.runOnUiThread { callback.onSuccess(it) }
            // sdkInitiate runs on the calling worker thread, right after the UI post is queued.
            FallbackApiManager.sdkInitiate()
        }
    }

    /**
     * Reads the saved exit-dialog data, or an empty string when none is saved, and shows the
     * chosen core's dialog.
     */
    @JvmStatic
    fun exit(activity: Activity, callback: ExitCallback) {
        // The exit dialog's data as the core last saved it (client_save_exit_dialog_data).
        val exitData = activity.getSharedPreferences(Constants.SP_FILE_NAME, Context.MODE_PRIVATE)
            .getString(Constants.CORE_EXIT_CONFIG, "") ?: ""
        if (useFallback) {
            FallbackApiManager.showExitDialog(exitData, activity) { callback.onExit(it) }
        } else {
            ApiManager.startShowExitDialog(activity, exitData) { callback.onExit(it) }
        }
    }

    /** The player's role, to the same core as init; its answer reaches the callback on the UI thread. */
    @JvmStatic
    fun reportUserGameInfo(param: UserGameInfoParam, callback: APICallback) {
        // The role level is sent as text, e.g. 12 becomes "12".
        val bean = UserGameInfoBean(param.roleId, param.roleName, param.roleLevel.toString(), param.realmId, param.realmName)
        if (useFallback) FallbackApiManager.reportGameInfo(bean, callback) else ApiManager.reportGameInfo(bean, callback)
    }

    /**
     * The pull-up notice, with the request as JSON, goes out before billing starts; each result
     * first sends a finish notice and then reaches the game's callback.
     */
    @JvmStatic
    fun launchPayFlow(activity: Activity, req: ProductOrderIntentReq, callback: IapClient.QuickPayCallback) {
        noticePayPullUp(activity, PayPullUpBean(Constants.PAY_SUCCESS, "sdk", Gson().toJson(req), null))
        IapClient.getInstance().launchPayFlow(activity, req, object : IapClient.QuickPayCallback {
            override fun onSuccess(resultInfo: PurchaseResultInfo, productInfo: PurchaseProductInfo) {
                noticePayFinish(activity, Constants.PAY_SUCCESS, req)
                callback.onSuccess(resultInfo, productInfo)
            }

            override fun onFail(e: IapApiException) {
                // A failure with errorCode 6 is reported with the code "6"; a success is reported
                // as PAY_SUCCESS.
                noticePayFinish(activity, e.errorCode.toString(), req)
                callback.onFail(e)
            }
        })
    }

    private fun noticePayPullUp(activity: Activity, bean: PayPullUpBean) {
        if (useFallback) FallbackApiManager.noticePayPullUp(activity, bean) else ApiManager.noticePayPullUp(activity, bean)
    }

    private fun noticePayFinish(activity: Activity, code: String, req: ProductOrderIntentReq) {
        // The finish notice carries the result code, the request's bizOrderNo and the current time
        // in milliseconds as text.
        val bean = NoticePayFinishBean(code, "", req.bizOrderNo, "", System.currentTimeMillis().toString())
        if (useFallback) FallbackApiManager.noticePayFinish(activity, bean) else ApiManager.noticePayFinish(activity, bean)
    }

    /**
     * A plain pass-through: no core notice is sent for queries or consumption.
     */
    @JvmStatic
    fun obtainOwnedPurchases(req: OwnedPurchasesReq): Task<OwnedPurchasesResult> =
        IapClient.getInstance().obtainOwnedPurchases(req)

    @JvmStatic
    fun consumeProduct(req: ConsumeReq): Task<ConsumeResult> = IapClient.getInstance().consumeProduct(req)
}
