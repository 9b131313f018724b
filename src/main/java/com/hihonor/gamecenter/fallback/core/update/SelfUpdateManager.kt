/*
 * Checks whether the host app installed under the session's package name has a newer version, asks
 * the user through the session's dialog proxy, and routes the chosen answer to a direct APK
 * download or to a game center or market jump. checkCpSelfUpdate reads the installed PackageInfo
 * and calls requestAppUpdate, which asks session.configManager for update data. A stored show-time
 * preference then decides whether the dialog appears. Results always go back through the listener
 * the caller passed in, and session.isCancelled is read before the dialog opens and again after
 * the user picks. queryServiceApk separately fetches download info for a service APK on a
 * background task.
 */
package com.hihonor.gamecenter.fallback.core.update

import android.content.pm.PackageInfo
import com.hihonor.gamecenter.fallback.core.AppContextProvider
import com.hihonor.gamecenter.fallback.core.bean.ApkDownloadInfoBean
import com.hihonor.gamecenter.fallback.core.bean.ApkInfoReq
import com.hihonor.gamecenter.fallback.core.bean.AppInfoBtoBean
import com.hihonor.gamecenter.fallback.core.bean.GetAppsUpdateResp
import com.hihonor.gamecenter.fallback.core.bean.SelfUpdateReq
import com.hihonor.gamecenter.fallback.core.config.ConfigCallback2
import com.hihonor.gamecenter.fallback.core.dialog.listener.DialogListener
import com.hihonor.gamecenter.fallback.core.net.utils.DateUtils
import com.hihonor.gamecenter.fallback.core.net.utils.DeviceUtils
import com.hihonor.gamecenter.fallback.core.net.utils.PackageUtils
import com.hihonor.gamecenter.fallback.core.net.utils.ResultCallback
import com.hihonor.gamecenter.fallback.core.session.Session
import com.hihonor.gamecenter.fallback.core.update.listener.ApkDownloadListener
import com.hihonor.gamecenter.fallback.core.update.listener.AppInfoListener
import com.hihonor.gamecenter.fallback.core.update.listener.UpdateCheckListener
import com.hihonor.gamecenter.fallback.core.utils.NetworkState
import com.hihonor.gamecenter.fallback.core.utils.TaskScheduler
import com.hihonor.gamecenter.gamesdk.common.framework.ErrorCode
import com.hihonor.gamecenter.gamesdk.common.framework.data.JumpMarketDetailBean
import com.hihonor.gamecenter.gamesdk.sdk.aar.R
import com.hihonor.gamecenter.gamesdk.sdk.download.DownloadListener
import com.hihonor.gamecenter.gamesdk.sdk.logger.SDKLog
import com.hihonor.gamecenter.gamesdk.sdk.resource.ResourceUtil
import java.util.Locale

/**
 * 自更新管理类
 *
 */
class SelfUpdateManager(private val session: Session) {

    /**
     * 自动更新检测cp自己
     */
    fun checkCpSelfUpdate(onAutoSelfCheckListener: UpdateCheckListener) {
        val curPkg = session.packageName
        // When no package info is found, the method returns without calling any listener method,
        // so the caller gets no callback for that case.
        val info = PackageUtils.getPackageInfo(AppContextProvider.sAppContext, curPkg)
        if (info == null) {

            return
        }
        // Without a network, the downloading dialog is shown, the listener gets code 404 with a
        // localized network-error hint, and the float dialog is dismissed, all before any request
        // is made.
        if (!NetworkState.isNetworkAvailable()) {
            SDKLog.d(TAG, "autoUpdateCPSelf noNetwork")
            session.updateDownloader.showDownloadingDialog()
            val messageResult = AppContextProvider.sAppContext
                .resources.getString(
                    ResourceUtil.getStringId(
                        AppContextProvider.sAppContext,
                        "game_sdk_download_apk_net_error_hint",
                        R.string.game_sdk_download_apk_net_error_hint
                    )
                )
            onAutoSelfCheckListener.onFailure(404, messageResult)
            session.dialogProxy.dismissFloatDialog()
            return
        }

        requestAppUpdate(info, object : AppInfoListener {
            override fun onSuccess(appInfoBtoBean: AppInfoBtoBean?) {
                // The preference holds the time in millis of the last non-forced prompt,
                // defaulting to 0L. The dialog opens if the update is forced or daysSince returns
                // nonzero. A null bean, or a non-forced update whose stored time gives 0 days,
                // goes to onCheckResult(false).
                session.coreController.getPreference("sp_key_force_update_show_time", 0L) { forceShowTime ->
                    if (appInfoBtoBean != null &&
                        (appInfoBtoBean.forceUpdate || DateUtils.daysSince(forceShowTime) != 0)
                    ) {
                        SDKLog.i(TAG, "updateCPSelf have NewVersion")
                        val isForceUpdate = appInfoBtoBean.forceUpdate
                        if (!isForceUpdate) {
                            // The show time is saved only for non-forced updates, so forced
                            // prompts are never held back. It is saved before the isCancelled
                            // check, so a prompt skipped because the session is cancelled still
                            // counts as shown.
                            session.coreController.putPreference(
                                "sp_key_force_update_show_time",
                                System.currentTimeMillis()
                            )
                        }
                        // Returning from the preference lambda here ends the check without calling
                        // any listener method.
                        if (session.isCancelled) return@getPreference
                        session.dialogProxy.showAppUpdateDialog(true, appInfoBtoBean,
                            object : DialogListener {
                                override fun onSelect(which: Int) {
                                    SDKLog.i(TAG, "showCPSelfDialog confirm")
                                    // The choice is reported before it is acted on. The
                                    // update_mode is empty unless which is 2, because
                                    // resolveUpdateMode returns "" for every other dialog type.
                                    reportChoice(
                                        "1",
                                        appInfoBtoBean.forceUpdate,
                                        resolveUpdateMode(which, appInfoBtoBean.appStoreUpdateDeepLink)
                                    )
                                    // The cancelled flag is checked again here because it can change
                                    // while the dialog is open; if cancelled, the choice is
                                    // reported but not acted on.
                                    if (session.isCancelled) return

                                    // Option 0 downloads the APK directly, 1 jumps with type 1,
                                    // and 2 jumps with type 2 plus the market deeplink. Any other
                                    // value is only reported and then does nothing.
                                    when (which) {
                                        0 -> {
                                            // 游戏中心和市场都不存在时，直接下载cp自身安装包
                                            SDKLog.e(TAG, "check gameCenter or Market not exist")
                                            downloadCpSelf(appInfoBtoBean, onAutoSelfCheckListener)
                                        }
                                        1 -> session.updateDownloader.checkGCDeeplinkAndJump(
                                            onAutoSelfCheckListener, 1
                                        )
                                        2 -> session.updateDownloader.checkGCDeeplinkAndJump(
                                            onAutoSelfCheckListener,
                                            2,
                                            appInfoBtoBean.appStoreUpdateDeepLink
                                        )
                                    }
                                }

                                override fun cancel() {
                                    SDKLog.i(TAG, "showCPSelfDialog onCancel")
                                    // A dismissal reports choice "2" with an empty update_mode,
                                    // then forwards onCancel to the caller.
                                    reportChoice("2", appInfoBtoBean.forceUpdate, "")
                                    onAutoSelfCheckListener.onCancel()
                                }
                            })
                    } else {
                        onAutoSelfCheckListener.onCheckResult(false)
                        SDKLog.i(TAG, "updateCPSelf haveNot NewVersion")
                    }
                }
            }

            override fun onFailure(errorCode: Int, message: String) {
                SDKLog.i(TAG, "updateCPSelf onFail message :$message")
                onAutoSelfCheckListener.onFailure(errorCode, message)
            }
        })
    }

    /**
     * Starts the APK download through the session's downloader, which also receives the caller's
     * listener. Success here only logs. Cancel maps to onCancel, and error maps to onFailure with
     * code 502 and a fixed message.
     */
    fun downloadCpSelf(
        appInfoBtoBean: AppInfoBtoBean,
        onAutoSelfCheckListener: UpdateCheckListener
    ) {
        session.updateDownloader.downLoadCPSelf(appInfoBtoBean, onAutoSelfCheckListener,
            object : DownloadListener() {
                override fun success(filePath: String) {
                    SDKLog.i(TAG, "downloadCPSelf success")
                }

                override fun cancel() {
                    SDKLog.i(TAG, "downloadCPSelf onCancel")
                    onAutoSelfCheckListener.onCancel()
                }

                override fun error() {
                    SDKLog.i(TAG, "downloadCPSelf error")
                    onAutoSelfCheckListener.onFailure(
                        502,
                        "Download error")
                }
            })
    }

    /**
     * 跳转下载或市场详情页
     */
    fun jumpToDownload(url: String) {
        // If the market is installed, the url is ignored and the market opens the detail page of
        // GAME_CENTER_PKG. The url is used only for the browser jump.
        if (DeviceUtils.isAppMarketInstalled()) {
            // Both branches send a JumpMarketDetailBean for GAME_CENTER_PKG; only the resource
            // string differs, and in the browser branch the url and the true flag are passed as
            // well.
            session.coreController.jumpMarketDetail(
                JumpMarketDetailBean("jump_resource_app_market", GAME_CENTER_PKG)
            )
            SDKLog.i(TAG, "activity2DownloadGc open  market detail page")
        } else {
            val openBrowser = JumpMarketDetailBean(
                "jump_resource_open_browser",
                GAME_CENTER_PKG, true, url
            )
            session.coreController.jumpMarketDetail(openBrowser)
            SDKLog.i(TAG, "go2LinkDownload open browser")
        }
    }

    /**
     * 检测 HonorService是否存在
     */
    fun checkHonorService(onHonorServiceCheckListener: ApkDownloadListener) {
        // Every callback from the downloader's update check is forwarded unchanged to the caller's
        // listener, with the same arguments.
        session.updateDownloader.checkUpdate(object : ApkDownloadListener {
            override fun onStart() {
                onHonorServiceCheckListener.onStart()
            }

            override fun onFinished(isNeedDownload: Boolean, apkDownloadInfoBean: ApkDownloadInfoBean) {
                onHonorServiceCheckListener.onFinished(isNeedDownload, apkDownloadInfoBean)
            }

            override fun onFailure(errorCode: Int, message: String) {
                onHonorServiceCheckListener.onFailure(errorCode, message)
            }
        })
    }

    /**
     * 向 App分发接口请求升级信息
     */
    fun requestAppUpdate(appInfo: PackageInfo, listener: AppInfoListener) {
        val selfUpdateReq = SelfUpdateReq()
        selfUpdateReq.packageName = appInfo.packageName
        selfUpdateReq.versionCode = appInfo.versionCode

        // Fetches the update through the config manager and turns the response into an
        // AppInfoListener result. The success path never reports failure: a response whose data is
        // null or whose apkUrl is null or empty becomes onSuccess(null). For example, data with
        // apkUrl "" gives null, and checkCpSelfUpdate treats that as no new version.
        session.configManager.fetchAppUpdate(object : ConfigCallback2<GetAppsUpdateResp> {
            override fun onSuccess(appUpdateList: GetAppsUpdateResp) {
                if (appUpdateList.data != null && appUpdateList.data?.apkUrl?.isNotEmpty() == true) {
                    listener.onSuccess(appUpdateList.data)
                } else {
                    listener.onSuccess(null)
                }
            }

            override fun onError(errorCode: Int, message: String) {
                SDKLog.e(TAG, "requestAppUpdate code: $errorCode,message： $message")
                // 特殊提示
                if (errorCode == ErrorCode.SERVICE_NOT_SUPPORT.code) {
                    val messageResult = AppContextProvider.sAppContext
                        .resources.getString(
                            ResourceUtil.getStringId(
                                AppContextProvider.sAppContext,
                                "game_sdk_no_service_tips",
                                R.string.game_sdk_no_service_tips
                            )
                        )
                    listener.onFailure(errorCode, messageResult)
                    session.dialogProxy.dismissFloatDialog()
                } else {
                    listener.onFailure(errorCode, message)
                }
            }
        })
    }

    /**
     * 新建线程，后台查询服务应用信息
     */
    fun queryServiceApk(versionCode: Int, listener: ApkDownloadListener) {
        // The query runs inside a TaskScheduler background task, and this instance is passed along
        // so the worker can reach its session and TAG.
        TaskScheduler.runInBackground {
            doQueryServiceApk(versionCode, this, listener)
        }
    }

    /**
     * 查询服务应用 接口，获取下载链接地址
     */
    private fun doQueryServiceApk(
        versionCode: Int,
        manager: SelfUpdateManager,
        listener: ApkDownloadListener
    ) {
        val countryCodeStr = DeviceUtils.getCountryCode().uppercase(Locale.ROOT)
        val apkInfoReq = ApkInfoReq(versionCode, countryCodeStr)
        manager.session.repository.requestApkInfo(apkInfoReq,
            object : ResultCallback<ApkDownloadInfoBean> {
                override fun onSuccess(response: ApkDownloadInfoBean) {
                    // Download is needed only when data and its downloadUrl are both non-null and
                    // the URL is non-empty. The full response is passed on either way, so the
                    // listener still sees it when isNeedDownload is false.
                    val isNeedDownload = response.data != null &&
                            response.data!!.downloadUrl != null &&
                            response.data!!.downloadUrl!!.isNotEmpty()
                    listener.onFinished(isNeedDownload, response)
                }

                override fun onError(errorCode: Int, message: String) {
                    // 特殊提示
                    if (errorCode == ErrorCode.SERVICE_NOT_SUPPORT.code) {
                        val messageResult = AppContextProvider.sAppContext.let {
                            it.resources.getString(
                                ResourceUtil.getStringId(
                                    it,
                                    "gcjoint_sdk_no_service_tips"
                                    , R.string.game_sdk_no_service_tips
                                )
                            )
                        }
                        listener.onFailure(errorCode, messageResult)
                    } else {
                        SDKLog.e(manager.TAG, "query service apk failed.")
                        listener.onFailure(errorCode, message)
                    }
                }
            })
    }

    /** The user's choice in the update dialog ("1" confirm, "2" cancel), with the market type. */
    private fun reportChoice(choice: String, forceUpdate: Boolean, updateMode: String) {
        // Sends one update_dialog_click event whose values are all strings: the choice, the result
        // of getMarketType, the force flag as "true" or "false", and the update mode.
        session.reporter.reportEvent(
            "update_dialog_click",
            mapOf("choice" to choice, "market_type" to getMarketType(),
                "force_update" to forceUpdate.toString(), "update_mode" to updateMode),
            false
        )
    }

    /**
     * 判断市场类型： 游戏中心 honor market other
     *
     */
    fun getMarketType(): String {
        val gcPackageInfo = PackageUtils.getPackageInfo(
            AppContextProvider.sAppContext,
            "com.hihonor.gamecenter"
        )
        val marketPackageInfo = PackageUtils.getPackageInfo(
            AppContextProvider.sAppContext,
            "com.hihonor.appmarket"
        )
        // The game center check comes first, so a device with both apps installed gives "1".
        // Market-only gives "2", and neither gives "3". Each call queries the package manager
        // again rather than caching the result.
        val marketType = when {
            gcPackageInfo != null -> "1"
            marketPackageInfo != null -> "2"
            else -> "3"
        }
        return marketType
    }

    /**
     * 获取更新方式
     *  非商城更新（dialogType != 2）返回空串；
     *  商城更新时，深链非空、商城版本支持且为荣耀设备返回"1"，否则返回"2"。
     */
    fun resolveUpdateMode(dialogType: Int, deeplink: String?): String {
        // Example: dialogType 2 with deeplink "x", a supported market version and an Honor device
        // gives "1". The same call with a null or empty deeplink gives "2". dialogType 0 or 1
        // gives "" without checking anything else.
        return if (dialogType != 2) ""
        else {
            if (deeplink.isNullOrEmpty() || !session.updateDownloader.isAppMarketVersionSupported() ||
                !DeviceUtils.isHonorDevice()
                ) {
                "2"
            } else {
                "1"
            }
        }
    }

    /**
     * Log tag for every SDKLog call here; doQueryServiceApk reads it through the manager reference
     * it is passed.
     */
    private val TAG = "UpdateModule"
    private val GAME_CENTER_PKG = "com.hihonor.gamecenter"
}
