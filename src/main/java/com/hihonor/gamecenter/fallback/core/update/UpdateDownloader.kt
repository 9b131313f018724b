/*
 * Runs two update flows for a session: downloading and installing the client's own APK, and
 * checking for, downloading and installing the service APK. For the client APK, downloadInstall or
 * downLoadCPSelf stores the bean and listeners, sends a start request through
 * session.coreController, and later receives each state through downLoadResultUpdate. For the
 * service APK, checkUpdate queries session.updateChecker, may show an update dialog, downloads
 * through DownloadManager and verifies a SHA-256 digest before installing. Both flows drive one
 * shared progress dialog from session.dialogProxy and report outcomes through listeners held in
 * fields, so each start call must precede the callbacks that read those fields.
 */
package com.hihonor.gamecenter.fallback.core.update

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import com.hihonor.gamecenter.fallback.core.bean.ApkDownloadInfoBean
import com.hihonor.gamecenter.fallback.core.bean.AppInfoBtoBean
import com.hihonor.gamecenter.fallback.core.bean.NewApkInfoBean
import com.hihonor.gamecenter.fallback.core.bean.UnionPluginSysConfigValue
import com.hihonor.gamecenter.fallback.core.dialog.business.DeepLinkHelper
import com.hihonor.gamecenter.fallback.core.net.utils.DeviceUtils
import com.hihonor.gamecenter.fallback.core.net.utils.PackageUtils
import com.hihonor.gamecenter.fallback.core.session.Session
import com.hihonor.gamecenter.fallback.core.utils.FileDigestUtils
import com.hihonor.gamecenter.fallback.core.utils.HashAlgorithm
import com.hihonor.gamecenter.fallback.core.utils.NetworkState
import com.hihonor.gamecenter.fallback.core.utils.TaskScheduler
import com.hihonor.gamecenter.fallback.core.utils.ToastUtil
import com.hihonor.gamecenter.fallback.core.AppContextHolder
import com.hihonor.gamecenter.fallback.core.dialog.business.base.BaseDialog2
import com.hihonor.gamecenter.fallback.core.dialog.listener.DialogActionListener
import com.hihonor.gamecenter.fallback.core.offline.OfflineManager
import com.hihonor.gamecenter.fallback.core.update.listener.ApkDownloadListener
import com.hihonor.gamecenter.fallback.core.update.listener.DownloadErrorListener
import com.hihonor.gamecenter.fallback.core.update.listener.UpdateCheckListener
import com.hihonor.gamecenter.gamesdk.common.framework.ErrorCode
import com.hihonor.gamecenter.gamesdk.common.framework.data.Constants
import com.hihonor.gamecenter.gamesdk.common.framework.data.DownLoadResultBean
import com.hihonor.gamecenter.gamesdk.common.framework.data.InstallPackageBean
import com.hihonor.gamecenter.gamesdk.common.framework.data.JumpMarketDetailBean
import com.hihonor.gamecenter.gamesdk.common.framework.data.StartDownloadBean
import com.hihonor.gamecenter.gamesdk.sdk.aar.R
import com.hihonor.gamecenter.gamesdk.sdk.download.DownloadInfo
import com.hihonor.gamecenter.gamesdk.sdk.download.DownloadListener
import com.hihonor.gamecenter.gamesdk.sdk.download.DownloadManager
import com.hihonor.gamecenter.gamesdk.sdk.logger.SDKLog
import com.hihonor.gamecenter.gamesdk.sdk.resource.ResourceUtil
import com.hihonor.gamecenter.gamesdk.sdk.VisibleActivityChecker
import com.hihonor.gamesdk.okdownload.DownloadTask
import java.io.File

/**
 * Holds per-session state between a start call and its asynchronous callbacks, so one instance
 * follows one client download and one service check at a time; a new call overwrites the fields
 * set by the previous one.
 */
class UpdateDownloader(private val session: Session) {
    private val tag = "UpdateClient"
    /**
     * Delay in milliseconds used by every dismissDelayed call here, so the final progress message
     * stays visible for half a second before the dialog closes.
     */
    private val dismissDelayMillis = 500L
    /**
     * Pending caller of checkUpdate, set only when a service update is needed;
     * showForceUpdateDialog's handlers and checkHonorServiceInstallFinish clear it once the caller
     * has been answered.
     */
    private var mOnHonorServiceCheckListener: ApkDownloadListener? = null
    private var autoSelfCheckListener: UpdateCheckListener? = null
    /**
     * Set by downloadInstall and downLoadCPSelf, then read by the retry dialog and by the digest
     * check after a client download succeeds.
     */
    private var appInfoBean: AppInfoBtoBean? = null
    private var downloadListener: DownloadListener? = null
    /**
     * Bean from the latest query that needed a download; it is handed back to the pending listener
     * when the install finishes.
     */
    private var mApkDownloadInfoBean: ApkDownloadInfoBean? = null

    /**
     * Does nothing until downloadInstall or downLoadCPSelf has stored appInfoBean, because the
     * dialog's forceUpdate flag comes from that bean.
     */
    fun showDownloadingDialog() {
        appInfoBean?.let {
            // Passes isHonorService false with no task, so cancelling this dialog sends a
            // download_cancel request through coreController instead of cancelling a DownloadTask
            // directly.
            showProgressDialog(it.forceUpdate, false, null)
            session.dialogProxy.getProgressDialog()?.setMessage(
                ResourceUtil.getStringId(
                    AppContextHolder.context(),
                    "game_sdk_game_service_downloading",
                    R.string.game_sdk_game_service_downloading
                )
            )
            SDKLog.i(tag, "downLoadResultUpdate start  showProgressDialog")
        }
    }

    /**
     * Called for a progress update that arrives after the session is cancelled: the dialog shows
     * the cancel text for dismissDelayMillis before closing, and the caller's listener is told the
     * download was cancelled.
     */
    private fun cancelDownloadFromProgress() {
        session.dialogProxy.getProgressDialog()?.setMessage(
            ResourceUtil.getStringId(
                AppContextHolder.context(),
                "game_sdk_download_cancel",
                R.string.game_sdk_download_cancel
            )
        )?.dismissDelayed(dismissDelayMillis)
        downloadListener?.cancel()
    }

    /**
     * Handles the "cancel" state from downLoadResultUpdate in the same way as
     * cancelDownloadFromProgress.
     */
    private fun cancelDownloadWithDialog() {
        session.dialogProxy.getProgressDialog()?.setMessage(
            ResourceUtil.getStringId(
                AppContextHolder.context(),
                "game_sdk_download_cancel",
                R.string.game_sdk_download_cancel
            )
        )?.dismissDelayed(dismissDelayMillis)
        downloadListener?.cancel()
    }

    /**
     * Handles the "error" state of a client download through showErrorDialog, which shows the
     * retry dialog only when the network is up.
     */
    private fun showInstallRetryDialog() {
        showErrorDialog(object : DownloadErrorListener {
            override fun onFailure(code: Int, message: String) {}

            override fun onError(code: Int, message: String) {}
        },
            object : DialogActionListener {
                override fun onConfirm(dialog: BaseDialog2) {
                    // Both the retry dialog and the progress dialog are closed before the new
                    // attempt, so the next taskStart opens a fresh progress dialog.
                    dialog.dismiss()
                    session.dialogProxy.dismissProgressDialog()
                    // Re-enters downloadInstall with the stored bean and listeners, so the app
                    // market check runs again before the download restarts; this requires that
                    // downloadInstall or downLoadCPSelf ran first, because both fields are read
                    // with !!.
                    downloadInstall(appInfoBean!!, autoSelfCheckListener!!, downloadListener)
                }

                override fun onCancel() {
                    // A forced update turns a declined retry into a failure with code 302, while
                    // an optional update only reports onCancel.
                    if (appInfoBean!!.forceUpdate) {
                        autoSelfCheckListener?.onFailure(302, "Cancel the installation")
                    } else {
                        SDKLog.i(tag, "downloadError   mOnAutoSelfCheckListener onCancel")
                        autoSelfCheckListener!!.onCancel()
                    }
                }

                override fun onDismiss() {
                    if (appInfoBean!!.forceUpdate) {
                        autoSelfCheckListener?.onFailure(302, "Cancel the installation")
                    } else {
                        SDKLog.i(tag, "downloadError   mOnAutoSelfCheckListener onCancel")
                        autoSelfCheckListener!!.onCancel()
                    }
                }
            })
    }

    /**
     * Runs for the "success" state: the success dialog checks the file digest and may install, and
     * then the caller hears success followed by onCancel, which ends its update check.
     */
    private fun downloadSuccessHandler(params: DownLoadResultBean) {
        showDownloadSuccessDialog(params.filePath, false)
        downloadListener?.success(params.filePath)
        SDKLog.i(tag, "down load success  onCancel")
        autoSelfCheckListener?.onCancel()
    }

    /**
     * With a progress dialog present, the install waits until the dialog has shown 100% and the
     * success text for dismissDelayMillis; without one, it runs at once.
     */
    private fun showDownloadSuccessDialog(filePath: String, isHonorService: Boolean) {
        val progressDialog = session.dialogProxy.getProgressDialog()
        if (progressDialog != null) {
            SDKLog.d(tag, "fallback selfDownloadSuccess: $filePath isHonorService: $isHonorService")
            progressDialog.setMessage(
                ResourceUtil.getStringId(
                    AppContextHolder.context(),
                    "game_sdk_download_success",
                    R.string.game_sdk_download_success
                )
            ).updateProgress(100)
                .dismissDelayed(dismissDelayMillis) { onSelfDownloadSuccess(filePath, isHonorService) }
        } else {
            onSelfDownloadSuccess(filePath, isHonorService)
        }
        SDKLog.d(tag, "fallback selfDownloadSuccess end isInstall")
    }

    /**
     * Installs only when the APK signature digest of the downloaded file matches the md5 field of
     * appInfoBean; on a mismatch it only logs, and no listener is told.
     */
    private fun onSelfDownloadSuccess(filePath: String, isHonorService: Boolean) {
        val sha = FileDigestUtils.getApkSignatureDigest(filePath)
        if (TextUtils.equals(sha, appInfoBean?.md5)) {
            session.coreController.installPackage(InstallPackageBean(filePath, isHonorService))
            SDKLog.d(tag, "fallback selfDownloadSuccess dismiss installPackageNorma")
        } else {
            SDKLog.d(tag, "fallback selfDownloadSuccess dismiss sha256 no match")
        }
    }

    private fun jumpToGameCenterAutoUpdate() {
        // "%1s", "%2s" and "%3s" are strings padded to a width of at least one, so an empty
        // clientPackageName becomes " ", and the following replace strips it. For example,
        // clientPackageName "" gives "apkname=&thirdsourceid=&autodownload=1". Any space inside
        // clientPackageName is removed as well.
        val baseUrl = "gamecenter://contents?pageid=1002&apkname=%1s&thirdsourceid=%2s&autodownload=%3s"
        var jumpUrl = String.format(baseUrl, session.clientPackageName, session.clientPackageName, "1")
        jumpUrl = jumpUrl.replace(" ", "")
        val deepLinkHelper = DeepLinkHelper()

        // DeepLinkHelper adds source parameters to the URL before it is parsed into the
        // ACTION_VIEW intent.
        jumpUrl = deepLinkHelper.addSourceInfoToUrl(jumpUrl, session.clientPackageName, "11", "01")
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(jumpUrl))
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        SDKLog.d(tag, "gameCenter Automatic Update jump")
        session.coreController.startIntentActivity(intent)
    }

    /**
     * Opens the market detail page for the service APK package, not for the client package in
     * session.packageName.
     */
    private fun jumpToAppMarketDetail() {
        session.coreController.jumpMarketDetail(
            JumpMarketDetailBean(
                "jump_resource_app_market",
                "com.hihonor.id"
            )
        )
    }

    // 检查是否安装应用商店且版本号不低于 160033000
    fun isAppMarketVersionSupported() = run {
        // A null packageInfo means the market package is not installed, which makes the result
        // false.
        val packageInfo = PackageUtils.getPackageInfo(
            AppContextHolder.context(),
            "com.hihonor.appmarket"
        )
        // From API 28 it reads longVersionCode, which includes the major version bits; older
        // releases only have the int versionCode, widened to Long for the comparison.
        packageInfo != null && (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            packageInfo.longVersionCode
        } else {
            packageInfo.versionCode.toLong()
        }) >= Constants.GC_SUPPORT_AUTOMATIC_UPDATE_APP_MARKET_VERSION
    }

    /**
     * Prefers the app market: when its package is installed, the user is sent to the market detail
     * page and no download starts; otherwise the APK is downloaded from apkUrl and progress comes
     * back through downLoadResultUpdate.
     */
    fun downloadInstall(
        appInfoBtoBean: AppInfoBtoBean,
        onAutoSelfCheckListener: UpdateCheckListener,
        downloadListener: DownloadListener?
    ) {
        // Stored before any branch, so the retry dialog and the success handler can read them even
        // when the market path is taken.
        appInfoBean = appInfoBtoBean
        autoSelfCheckListener = onAutoSelfCheckListener
        this.downloadListener = downloadListener
        // If checking for the market package throws, the listener gets onFailure(511) and the code
        // still falls through to the direct download below.
        if (!checkAppMarketDeeplinkAndJump(onAutoSelfCheckListener)) {
            // Only a non-empty URL that DeviceUtils.isHttpUrl accepts is handed to the download
            // request; anything else just shows the not-supported toast, with no listener
            // callback.
            if (!appInfoBtoBean.apkUrl.isNullOrEmpty() && DeviceUtils.isHttpUrl(
                    appInfoBtoBean.apkUrl
                )
            ) {
                // When the session is cancelled, this returns without starting a download and
                // without notifying the listener.
                if (session.isCancelled) return
                SDKLog.i(tag, "downloadCPSelf start")
                session.coreController.startDownload(
                    StartDownloadBean(
                        "download_start",
                        appInfoBtoBean.packageName,
                        appInfoBtoBean.apkUrl
                    )
                )
            } else {
                // The listener is not notified on this path, so the caller's update check receives
                // no result.
                ToastUtil.showToastRes(
                    ResourceUtil.getStringId(
                        AppContextHolder.context(),
                        "game_sdk_app_not_support_download",
                        R.string.game_sdk_app_not_support_download
                    )
                )
            }
        } else {
            SDKLog.i(tag, "downloadCPSelf market")
        }
    }

    /**
     * The error text is shown on the progress dialog, and the choice between the retry and
     * no-network dialogs is made after the delayed dismiss; with no progress dialog the whole
     * chain is skipped and neither dialog appears.
     */
    private fun showErrorDialog(listener: DownloadErrorListener?, clickListener: DialogActionListener) {
        session.dialogProxy.getProgressDialog()?.setMessage(
            ResourceUtil.getStringId(
                AppContextHolder.context(),
                "game_sdk_download_error",
                R.string.game_sdk_download_error
            )
        )?.dismissDelayed(dismissDelayMillis) {
            // The network is checked after the delay, not when the error arrives, so a connection
            // that returns meanwhile leads to the retry dialog.
            if (NetworkState.isNetworkAvailable()) {
                session.dialogProxy.showRetryDialog(clickListener)
            } else {
                SDKLog.d(tag, "downloadError noNetwork")
                noNetwork(listener)
                // The download listener hears error only on the no-network path; with the network
                // up, the retry dialog's handlers decide what happens next.
                downloadListener?.error()
            }
        }
    }

    /**
     * Every way out of the dialog ends in onError(506) on the listener; with the default null
     * listener, only the dialog and the settings jump take effect.
     */
    fun noNetwork(listener: DownloadErrorListener? = null) {
        SDKLog.d(tag, "UpdateClient noNetwork  -> ")
        session.dialogProxy.showNetworkErrorDialog(object : DialogActionListener {
            override fun onConfirm(dialog: BaseDialog2) {
                // Confirming opens the system Settings screen so the user can turn on a network; a
                // missing settings activity is logged, and the dialog is still dismissed and the
                // error still reported.
                val intent = Intent(Settings.ACTION_SETTINGS)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                try {
                    session.coreController.startIntentActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    SDKLog.e(tag, "noNetwork ActivityNotFoundException -> " + e.message)
                }

                SDKLog.i(tag, "noNetwork dismissFromUserClickToJumpToOtherApp")
                dialog.dismissFromUserClickToJumpToOtherApp()
                listener?.onError(506, "HONOR ID filed the installation")
            }

            override fun onCancel() {
                listener?.onError(506, "HONOR ID cancel the installation")
            }

            override fun onDismiss() {
                listener?.onError(506, "HONOR ID cancel the installation")
            }
        })
    }

    /**
     * Called when the service APK install finishes: the progress dialog always closes, but the
     * pending listener is answered only if DeviceUtils.isFastClick() returns false, and it is
     * cleared after that single answer.
     */
    fun checkHonorServiceInstallFinish() {
        SDKLog.d(
            tag,
            "honorServiceInstallFinish ->mOnHonorServiceCheckListener =" + mOnHonorServiceCheckListener + " "
        )
        session.dialogProxy.dismissProgressDialog()
        if (!DeviceUtils.isFastClick()) {
            // onFinished(false, ...) tells the checkUpdate caller that no further download is
            // needed, now that the install has finished.
            mOnHonorServiceCheckListener?.onFinished(false, mApkDownloadInfoBean)
            mOnHonorServiceCheckListener = null
        }
    }

    /**
     * @param marketType 1-游戏中心  2-应用商店
     */
    fun checkGCDeeplinkAndJump(
        listener: UpdateCheckListener?,
        marketType: Int,
        deeplink: String? = null
    ) {
        // Type 1 always uses the game center URL and ignores deeplink; type 2 uses deeplink only
        // when it is non-empty, the market version check passes and the device check passes; any
        // other type opens market detail.
        when (marketType) {
            1 -> jumpToGameCenterAutoUpdate()
            2 -> {
                if (!deeplink.isNullOrEmpty() && isAppMarketVersionSupported() && DeviceUtils.isHonorDevice()) {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(deeplink))
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    SDKLog.i(tag, "appMarket Automatic Update jump ")
                    session.coreController.startIntentActivity(intent)
                } else {
                    // marketType is 2 here, so marketJumpResource returns the app market resource.
                    val jumpMarketDetailBean = JumpMarketDetailBean(
                        marketJumpResource(marketType),
                        session.packageName
                    )
                    session.coreController.jumpMarketDetail(jumpMarketDetailBean)
                }
            }

            else -> {
                // marketType is never 1 in this branch, so marketJumpResource again returns
                // "jump_resource_app_market"; for example, type 0 opens the app market detail
                // page.
                val jumpMarketDetailBean = JumpMarketDetailBean(
                    marketJumpResource(marketType),
                    session.packageName
                )
                session.coreController.jumpMarketDetail(jumpMarketDetailBean)
            }
        }
        // onCancel is reported on every path, after the jump request has been sent.
        SDKLog.i(tag, "checkGCDeeplinkAndJump  onCancel")
        listener?.onCancel()
    }

    private fun marketJumpResource(marketType: Int): String {
        return if (marketType == 1) {
            "jump_resource_game_center"
        } else {
            "jump_resource_app_market"
        }
    }

    /**
     * Unlike downloadInstall, this checks the network first and never tries the app market; it
     * always downloads directly when the URL is valid.
     */
    fun downLoadCPSelf(
        appInfoBtoBean: AppInfoBtoBean,
        onAutoSelfCheckListener: UpdateCheckListener,
        downloadListener: DownloadListener?
    ) {
        val networkAvailable = NetworkState.isNetworkAvailable()
        // Without a network the fields are left unchanged, and the caller gets both the network
        // dialog and onFailure(404) with the localised hint text.
        if (!networkAvailable) {
            SDKLog.d(tag, "downLoadCPSelf noNetwork")
            noNetwork()
            val message = AppContextHolder.context().resources.getString(
                ResourceUtil.getStringId(
                    AppContextHolder.context(), "game_sdk_download_apk_net_error_hint",
                    R.string.game_sdk_download_apk_net_error_hint
                )
            )
            onAutoSelfCheckListener.onFailure(404, message)
        } else {
            appInfoBean = appInfoBtoBean
            autoSelfCheckListener = onAutoSelfCheckListener
            this.downloadListener = downloadListener
            if (!appInfoBtoBean.apkUrl.isNullOrEmpty() && DeviceUtils.isHttpUrl(
                    appInfoBtoBean.apkUrl
                )
            ) {
                // A cancelled session stores the new bean and listeners but starts no download and
                // sends no callback.
                if (session.isCancelled) return
                SDKLog.i(tag, "downloadCPSelf start")
                session.coreController.startDownload(
                    StartDownloadBean(
                        "download_start",
                        appInfoBtoBean.packageName,
                        appInfoBtoBean.apkUrl
                    )
                )
            } else {
                ToastUtil.showToastRes(
                    ResourceUtil.getStringId(
                        AppContextHolder.context(),
                        "game_sdk_app_not_support_download",
                        R.string.game_sdk_app_not_support_download
                    )
                )
            }
        }
    }

    /**
     * Returns true only when the market package is installed and the jump request has been sent;
     * the caller then skips its own download, and this listener has already received onCancel.
     */
    private fun checkAppMarketDeeplinkAndJump(listener: UpdateCheckListener?): Boolean {
        return try {
            val packageInfo =
                PackageUtils.getPackageInfo(AppContextHolder.context(), "com.hihonor.appmarket")
            if (packageInfo != null) {
                session.coreController.jumpMarketDetail(
                    JumpMarketDetailBean(
                        "jump_resource_app_market",
                        session.packageName
                    )
                )
                SDKLog.i(tag, "checkAppMarketDeeplinkAndJump  onCancel")
                listener?.onCancel()
                true
            } else {
                false
            }
        } catch (e: Exception) {
            SDKLog.e(tag, e.message.toString())
            listener?.onFailure(511, "Cancel the installation")
            false
        }
    }

    /**
     * 处理下载状态回调
     */
    fun downLoadResultUpdate(params: DownLoadResultBean) {
        // Each state is handled through TaskScheduler.post, and unknown states are ignored. While
        // the session is cancelled, every progress update cancels the download instead of
        // advancing the bar.
        SDKLog.i(tag, "downLoadResultUpdate start params =$params")
        when (params.downLoadState) {
            "taskStart" -> TaskScheduler.post { showDownloadingDialog() }

            "progress" -> {
                // The cancelled check runs on the calling thread, while the handlers run through
                // TaskScheduler.post.
                if (session.isCancelled) {
                    TaskScheduler.post { cancelDownloadFromProgress() }
                } else {
                    TaskScheduler.post { updateDownloadProgress(params) }
                }
            }

            "success" -> TaskScheduler.post { downloadSuccessHandler(params) }

            "cancel" -> TaskScheduler.post { cancelDownloadWithDialog() }

            "error" -> TaskScheduler.post { showInstallRetryDialog() }
        }
    }

    /**
     * params.progress goes straight to the dialog, so its scale is whatever the download reports;
     * the success path sets 100 itself.
     */
    private fun updateDownloadProgress(params: DownLoadResultBean) {
        session.dialogProxy.getProgressDialog()?.updateProgress(params.progress)
    }

    /**
     * The dialog reopens itself when dismissed, so only onCancel ends it; a service APK download
     * cancels its DownloadTask directly, and a client download asks coreController to cancel.
     */
    private fun showProgressDialog(forceUpdate: Boolean, isHonorService: Boolean, task: DownloadTask?) {
        session.dialogProxy.showProgressDialog(forceUpdate, isHonorService, object : DialogActionListener {
            override fun onCancel() {
                SDKLog.i(tag, "downLoadResultUpdate start showProgressDialog cancel ")
                if (isHonorService) {
                    task?.cancel()
                } else {
                    session.coreController.startDownload(StartDownloadBean("download_cancel"))
                }
            }

            override fun onDismiss() {
                // Re-shows the dialog with the same arguments and the same task, so a cancel after
                // it reopens still reaches the right download.
                showProgressDialog(forceUpdate, isHonorService, task)
            }

            override fun onConfirm(dialog: BaseDialog2) {
            }
        })
    }

    /**
     * Without a network it only shows the network dialog; with one, it downloads from
     * value?.downUrl, and only a file named by "sdk_h5_activity_config" is passed to
     * OfflineManager; for any other name the downloaded file is only logged.
     */
    fun downLoadH5OfflineFiles(name: String, value: UnionPluginSysConfigValue?) {
        val networkAvailable = NetworkState.isNetworkAvailable()
        if (!networkAvailable) {
            SDKLog.d(tag, "downLoadH5OfflineFiles noNetwork")
            noNetwork()
        } else {
            val info = DownloadInfo()
            info.url = value?.downUrl
            // An empty packageName is set because this download is a file, not an app.
            info.packageName = ""
            DownloadManager.getInstance().runDownloadTask(object : DownloadListener() {
                override fun taskStart(task: DownloadTask) {
                    SDKLog.i(tag, "downLoadH5OfflineFiles taskStart type name=$name")
                }

                override fun progress(task: DownloadTask, currentProgress: Int) {
                    SDKLog.d(tag, "downLoadH5OfflineFiles progress->$currentProgress")
                }

                override fun success(filePath: String) {
                    SDKLog.d(tag, "downLoadH5OfflineFiles success")
                    if (name == "sdk_h5_activity_config") {
                        OfflineManager.loadOfflineFile(filePath)
                    }
                }

                override fun error() {
                    SDKLog.i(tag, "downLoadH5OfflineFiles error")
                }

                override fun cancel() {
                    SDKLog.i(tag, "downLoadH5OfflineFiles cancel")
                }
            }, info)
        }
    }

    /**
     * Records whether the service APK is installed, then either answers at once when offline or
     * asks session.updateChecker whether a newer service APK is needed and routes the answer
     * through checkForceUpdate.
     */
    fun checkUpdate(listener: ApkDownloadListener?) {
        val startTime = System.currentTimeMillis()
        var localVersionName = ""
        // Starts at 1, so with no service APK installed the offline check below compares 1 against
        // the minimum version.
        var versionCode = 1
        val packageInfo =
            PackageUtils.getPackageInfo(
                AppContextHolder.context(),
                "com.hihonor.id"
            )
        if (packageInfo != null) {
            localVersionName = packageInfo.versionName
            versionCode = packageInfo.versionCode
            session.coreController.putPreference("sp_key_is_exist_honor_service", true)
            SDKLog.i(tag, "base apk packageInfo: versionName: $localVersionName  versionCode：$versionCode")
        } else {
            SDKLog.i(tag, "base apk is not installed")
            session.coreController.putPreference("sp_key_is_exist_honor_service", false)
        }
        // Offline, an installed version at or above BASE_APK_MIN_VERSION_CODE counts as usable,
        // and the caller gets onFinished(false) with an empty bean; a lower or missing version
        // shows the network dialog and fails with 404.
        if (!NetworkState.isNetworkAvailable()) {
            if (versionCode >= Constants.BASE_APK_MIN_VERSION_CODE) {
                listener?.onFinished(false, ApkDownloadInfoBean(NewApkInfoBean("", "", "", 0L, false)))
            } else {
                noNetwork()
                val message = AppContextHolder.context().resources.getString(
                    ResourceUtil.getStringId(
                        AppContextHolder.context(), "game_sdk_download_apk_net_error_hint",
                        R.string.game_sdk_download_apk_net_error_hint
                    )
                )
                message?.let { listener?.onFailure(404, it) }
            }
            return
        }
        val currentVersionName = localVersionName
        session.updateChecker.queryServiceApk(
            versionCode,
            object : ApkDownloadListener {
                override fun onStart() {
                }

                override fun onFinished(isNeedDownload: Boolean, bean: ApkDownloadInfoBean?) {
                    // The stored init time adds up across calls, read through a callback: a stored
                    // 200 ms plus 300 ms since startTime writes back 500 ms.
                    session.coreController.getPreference("sp_key_init_success_time", 0L) {
                        val initTime = System.currentTimeMillis() - startTime + it
                        session.coreController.putPreference("sp_key_init_success_time", initTime)
                    }
                    session.dialogProxy.dismissLoginLoadingDialog()
                    if (isNeedDownload) {
                        // The listener is saved here so that later dialogs and the install result
                        // can answer it after this callback has returned.
                        mApkDownloadInfoBean = bean
                        mOnHonorServiceCheckListener = listener
                        // When bean or its data is null, nothing further happens, and the caller
                        // gets no callback from this branch.
                        bean?.data?.let {
                            session.reporter.reportAction("service_apk_version", currentVersionName, it.versionName.orEmpty())
                            SDKLog.i(tag, "isUpdate=" + it.forceUpdate)
                            // Whether the service APK exists is read back from the preference
                            // written at the start of checkUpdate.
                            session.coreController.getPreference("sp_key_is_exist_honor_service", false) { exist ->
                                checkForceUpdate(it, bean, listener, exist)
                            }
                        }
                    } else {
                        SDKLog.i(tag, "service apk no update.")
                        listener?.onFinished(isNeedDownload, bean)
                    }
                }

                override fun onFailure(errorCode: Int, message: String) {
                    session.dialogProxy.dismissLoginLoadingDialog()
                    listener?.onFailure(errorCode, message)
                }
            })
    }

    // 非强更新，7天内点过一次不更新就不更新
    private fun checkForceUpdate(
        data: NewApkInfoBean,
        bean: ApkDownloadInfoBean?,
        listener: ApkDownloadListener?,
        isExistHonorService: Boolean
    ) {
        SDKLog.i(
            tag,
            "forceUpdate -> " + data.forceUpdate + ",isExistHonorService -> " + isExistHonorService
        )
        // The seven-day window applies only to optional updates when the service APK is already
        // installed; a forced update, or a missing service APK, always shows the dialog.
        if (data.forceUpdate != true && isExistHonorService) {
            session.coreController.getPreference(
                "sp_key_cancel_update_time",
                0L
            ) { sevenDayCheck(it, listener, bean, data) }
        } else {
            // Passes the stored listener rather than the parameter; both hold the same object,
            // since checkUpdate set the field just before this call.
            showForceUpdateDialog(data.forceUpdate == true, mOnHonorServiceCheckListener, bean)
        }
    }

    private fun sevenDayCheck(
        time: Long,
        listener: ApkDownloadListener?,
        bean: ApkDownloadInfoBean?,
        data: NewApkInfoBean
    ) {
        // Seven days in milliseconds: 7 × 24 × 60 × 60 × 1000 = 604,800,000.
        val sevenDayTime = 7L * 24L * 60L * 60L * 1000L
        // With the default cancel time 0, the difference is the whole current epoch time, far
        // above seven days, so the dialog shows; a cancel three days ago gives about 259,200,000,
        // which is below the limit, so the caller gets onFinished(false).
        if (System.currentTimeMillis() - time < sevenDayTime) {
            SDKLog.i(tag, "seven day No update Account apk >>>>>>>>>")
            listener?.onFinished(false, bean)
        } else {
            SDKLog.i(tag, "seven day update Account apk >>>>>>>>>")
            showForceUpdateDialog(
                data.forceUpdate == true,
                mOnHonorServiceCheckListener,
                bean
            )
        }
    }

    /**
     * Writes the cancel time that sevenDayCheck reads, only for an optional update with the
     * service APK present, so a forced update never starts the seven-day window.
     */
    private fun forceUpdateOnCancel(forceUpdate: Boolean, isExistHonorService: Boolean) {
        if (!forceUpdate && isExistHonorService) {
            session.coreController.putPreference("sp_key_cancel_update_time", System.currentTimeMillis())
        }
    }

    private fun showForceUpdateDialog(
        forceUpdate: Boolean,
        listener: ApkDownloadListener?,
        bean: ApkDownloadInfoBean?
    ) {
        // When the session is cancelled the pending listener is dropped and the caller gets no
        // callback at all.
        if (session.isCancelled) {
            mOnHonorServiceCheckListener = null
            return
        }
        session.dialogProxy.showServiceUpdateDialog(
            forceUpdate,
            object : DialogActionListener {
                // onStart is sent before the second cancellation check, so a cancelled session
                // still gets onStart but never a finish callback.
                override fun onConfirm(dialog: BaseDialog2) {
                    if (DeviceUtils.isHonorDevice()) {
                        session.reporter.reportClick("3", "service_apk_update_1", forceUpdate.toString())
                    } else {
                        session.reporter.reportClick("", "service_apk_update_1", forceUpdate.toString())
                    }
                    listener?.onStart()
                    if (session.isCancelled) {
                        dialog.dismiss()
                        return
                    }
                    dialog.dismiss()
                    // One device branch opens the market page and reports whether the bean holds a
                    // download URL; the other downloads the service APK here and turns its errors
                    // into listener calls.
                    if (DeviceUtils.isHonorDevice()) {
                        jumpToAppMarketDetail()
                        val hasDownloadUrl = !bean?.data?.downloadUrl.isNullOrEmpty()
                        listener?.onFinished(hasDownloadUrl, bean)
                    } else {
                        downloadHonorIdApk(bean, forceUpdate, object : DownloadErrorListener {
                            // onFailure here comes from a cancelled download (code 504) and is
                            // reported as onFinished(true), the same result as declining the
                            // dialog.
                            override fun onFailure(code: Int, message: String) {
                                listener?.onFinished(true, bean)
                                mOnHonorServiceCheckListener = null
                            }

                            override fun onError(code: Int, message: String) {
                                listener?.onFailure(code, message)
                                mOnHonorServiceCheckListener = null
                            }
                        })
                    }
                }

                // Declining answers the caller with onFinished(true) at once; the cancel time is
                // recorded afterwards, and only while the session is still active.
                override fun onCancel() {
                    session.reporter.reportClick("", "service_apk_update_2", forceUpdate.toString())
                    listener?.onFinished(true, bean)
                    mOnHonorServiceCheckListener = null
                    if (session.isCancelled) {
                        return
                    }
                    session.coreController.getPreference("sp_key_is_exist_honor_service", false) {
                        forceUpdateOnCancel(forceUpdate, it)
                    }
                }

                override fun onDismiss() {
                    // Dismissing the dialog without choosing is reported as a failure with code 2
                    // and an empty message.
                    listener?.onFailure(2, "")
                    mOnHonorServiceCheckListener = null
                }
            }
        )
    }

    /**
     * Same install flow as installHonorId, but when no progress dialog exists it runs at once
     * instead of after the delayed dismiss.
     */
    private fun onHonorIdDownloadSuccess(
        versionCode: Long?,
        listener: DownloadErrorListener?,
        filePath: String,
        isHonorService: Boolean
    ) {
        val progressDialog = session.dialogProxy.getProgressDialog()
        if (progressDialog != null) {
            SDKLog.d(tag, "downloadSuccess: $filePath isHonorService: $isHonorService")
            progressDialog.setMessage(
                ResourceUtil.getStringId(
                    AppContextHolder.context(),
                    "game_sdk_download_success",
                    R.string.game_sdk_download_success
                )
            ).updateProgress(100)
                .dismissDelayed(dismissDelayMillis) { installHonorId(versionCode, filePath, isHonorService, listener) }
        } else {
            // runWhenVisible delays the install screen until an activity is visible to host it.
            VisibleActivityChecker.instance.runWhenVisible { activity ->
                session.reporter.reportAction("service_apk", "install_start", "")
                InstallHonorIdActivity.start(
                    versionCode,
                    activity,
                    filePath,
                    isHonorService,
                    System.currentTimeMillis().toString(),
                    object : InstallHonorIdListener {
                        // onNotInstalled reports ErrorCode.Not_installed_honorId through onError;
                        // an install failure is only reported to session.reporter and does not
                        // call the listener.
                        override fun onNotInstalled() {
                            SDKLog.d(tag, "download finish not honor id apk")
                            listener?.onError(
                                ErrorCode.Not_installed_honorId.code,
                                ErrorCode.Not_installed_honorId.message
                            )
                        }

                        override fun onInstallFail() {
                            SDKLog.d(tag, "download finish install honor id fail")
                            session.reporter.reportAction("service_apk", "install_fail", "")
                        }

                        override fun onInstallFinish() {
                            SDKLog.d(tag, "download finish install honor id finish")
                            checkHonorServiceInstallFinish()
                        }
                    })
            }
        }
        SDKLog.d(tag, "downloadSuccess end isHonorService: $isHonorService")
    }

    /**
     * Opens the install screen once an activity is visible; a finished install goes through
     * checkHonorServiceInstallFinish to answer the pending checkUpdate caller.
     */
    private fun installHonorId(
        versionCode: Long?,
        filePath: String,
        isHonorService: Boolean,
        listener: DownloadErrorListener?
    ) {
        VisibleActivityChecker.instance.runWhenVisible { activity ->
            session.reporter.reportAction("service_apk", "install_start", "")
            InstallHonorIdActivity.start(
                versionCode,
                activity,
                filePath,
                isHonorService,
                System.currentTimeMillis().toString(),
                object : InstallHonorIdListener {
                    override fun onNotInstalled() {
                        SDKLog.d(tag, "not honor id apk")
                        listener?.onError(
                            ErrorCode.Not_installed_honorId.code,
                            ErrorCode.Not_installed_honorId.message
                        )
                    }

                    override fun onInstallFail() {
                        SDKLog.d(tag, "install honor id fail")
                        session.reporter.reportAction("service_apk", "install_fail", "")
                    }

                    override fun onInstallFinish() {
                        SDKLog.d(tag, "install honor id finish")
                        checkHonorServiceInstallFinish()
                    }
                })
        }
    }

    /**
     * Offline, the error listener is handled by noNetwork, which ends in onError(506); online, the
     * download drives the progress dialog and, on success, installs only a file whose SHA-256
     * matches data.sign.
     */
    private fun downloadHonorIdApk(
        bean: ApkDownloadInfoBean?,
        forceUpdate: Boolean,
        listener: DownloadErrorListener?
    ) {
        if (!NetworkState.isNetworkAvailable()) {
            noNetwork(listener)
        } else {
            val info = DownloadInfo()
            info.url = bean?.data?.downloadUrl
            info.packageName = "com.hihonor.id"
            DownloadManager.getInstance().runDownloadTask(object : DownloadListener() {
                override fun taskStart(task: DownloadTask) {
                    session.reporter.reportAction("service_apk", "download_start", "")
                    session.reporter.reportAction("service_apk", "1", forceUpdate.toString())
                    // isHonorService true with this task means that cancelling the progress dialog
                    // calls task.cancel(), which leads to the cancel callback below.
                    showProgressDialog(forceUpdate, true, task)
                    session.dialogProxy.getProgressDialog()?.let {
                        // Resets the bar to 0, since the dialog may be left over from an earlier
                        // attempt.
                        it.updateProgress(0)
                        it.setMessage(
                            ResourceUtil.getStringId(
                                AppContextHolder.context(),
                                "game_sdk_game_service_downloading",
                                R.string.game_sdk_game_service_downloading
                            )
                        )
                    }
                }

                override fun progress(task: DownloadTask, currentProgress: Int) {
                    session.dialogProxy.getProgressDialog()?.updateProgress(currentProgress)
                }

                override fun success(filePath: String) {
                    session.reporter.reportAction("service_apk", "download_finish", "")
                    // An empty sign skips verification and falls through to the failure below, so
                    // an unsigned bean is never installed.
                    if (!bean?.data?.sign.isNullOrEmpty()) {
                        val verified = FileDigestUtils.verifyFileDigest(
                            HashAlgorithm.SHA256,
                            bean?.data?.sign,
                            File(filePath)
                        )
                        if (verified) {
                            onHonorIdDownloadSuccess(
                                bean?.data?.versionCode,
                                listener,
                                filePath,
                                true
                            )
                            // Returns so that the failure codes below are sent only when
                            // verification fails or no sign exists.
                            return
                        }
                    }
                    // Forced updates fail with 511 and optional ones with 506;
                    // showForceUpdateDialog sends both on as onFailure to the caller.
                    if (forceUpdate) {
                        listener?.onError(511, "HONOR ID filed the installation")
                    } else {
                        listener?.onError(506, "HONOR ID filed the installation")
                    }
                }

                override fun error() {
                    session.reporter.reportAction("service_apk", "download_error", "")
                    showErrorDialog(listener, object : DialogActionListener {
                        override fun onConfirm(dialog: BaseDialog2) {
                            dialog.dismiss()
                            session.dialogProxy.dismissProgressDialog()
                            // Retries with the same bean, flag and listener, so the next attempt
                            // checks the network again and opens a new progress dialog.
                            downloadHonorIdApk(bean, forceUpdate, listener)
                        }

                        override fun onCancel() {
                            if (forceUpdate) {
                                listener?.onError(511, "HONOR ID filed the installation")
                            } else {
                                listener?.onError(506, "HONOR ID filed the installation")
                            }
                        }

                        override fun onDismiss() {
                            if (forceUpdate) {
                                listener?.onError(511, "HONOR ID filed the installation")
                            } else {
                                listener?.onError(506, "HONOR ID filed the installation")
                            }
                        }
                    })
                }

                override fun cancel() {
                    session.dialogProxy.getProgressDialog()?.setMessage(
                        ResourceUtil.getStringId(
                            AppContextHolder.context(),
                            "game_sdk_download_cancel",
                            R.string.game_sdk_download_cancel
                        )
                    )?.dismissDelayed(dismissDelayMillis)
                    // 504 reaches showForceUpdateDialog's onFailure handler, which reports it to
                    // the caller as onFinished(true).
                    listener?.onFailure(504, "HONOR ID cancel the installation")
                }
            }, info)
        }
    }
}
