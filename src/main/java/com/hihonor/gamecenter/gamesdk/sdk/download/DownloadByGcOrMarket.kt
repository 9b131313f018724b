/*
 * Offers two download paths and logs every download and install event it receives as a listener.
 * Package lookups go through the application context's package manager: isGcInstall checks whether
 * the game center package is present, and isGcSupportDownload compares its installed version code
 * with a minimum. go2GcDownload hands a package name to ExDownload and logs what is published
 * back, while getDownloadInstallTask builds a task for a package starting from s_c_620hnr. The
 * object keeps no mutable state, so its public calls need no particular order.
 */
package com.hihonor.gamecenter.gamesdk.sdk.download

import android.app.Application
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import android.text.TextUtils
import com.hihonor.dlinstall.s_c_620hnr
import com.hihonor.dlinstall.s_c_gc52
import com.hihonor.dlinstall.s_c_gcgchn
import com.hihonor.gamecenter.exdownload.ExDownload
import com.hihonor.gamecenter.exdownload.listener.DownloadCallBack
import com.hihonor.gamecenter.exdownload.utils.ExDownloadCommand
import com.hihonor.gamecenter.exdownload.utils.ExDownloadStatus
import com.hihonor.gamecenter.externalservice.downloader.ExDownloadInfoTransfer
import com.hihonor.gamecenter.gamesdk.common.framework.data.Constants
import com.hihonor.gamecenter.gamesdk.sdk.AppContextProvider
import com.hihonor.gamecenter.gamesdk.sdk.logger.SDKLog
import java.util.Locale

object DownloadByGcOrMarket : s_c_gcgchn {

    private const val TAG = "DownloadByGcOrMarket"

    /**
     * Returns the package's versionCode as a string, or an empty string when the package manager
     * is null, the package is missing or the lookup throws a RuntimeException; failures are logged
     * and not rethrown.
     */
    private fun getVersion(packageName: String): String {
        var version = ""
        val pm = AppContextProvider.sAppContext.packageManager
        if (pm != null) {
            try {
                val pi = pm.getPackageInfo(packageName, 0)
                version = pi.versionCode.toString()
            } catch (e: RuntimeException) {
                SDKLog.e(TAG, "Failed to get Package managers Package Info")
            } catch (e: PackageManager.NameNotFoundException) {
                SDKLog.e(TAG, "Failed to get Package managers Package Info")
            }
        }
        return version
    }

    /**
     * Maps the empty string from getVersion to 0, so a missing package reads as version 0;
     * otherwise the digits are parsed back to an Int, e.g. "1203" becomes 1203.
     */
    private fun getVersionCode(packageName: String): Int {
        val version = getVersion(packageName)
        if (TextUtils.isEmpty(version)) {
            return 0
        }
        return version.toInt()
    }

    private fun isHonor(): Boolean {
        val brand = Build.BRAND.uppercase(Locale.ROOT)
        return TextUtils.equals("HONOR", brand) ||
            TextUtils.equals("RONGYAO", brand)
    }

    /**
     * Only NameNotFoundException is caught, which leaves packageInfo null and yields false; any
     * other exception propagates to the caller.
     */
    private fun isInstall(packageName: String): Boolean {
        var packageInfo: PackageInfo? = null
        try {
            packageInfo = AppContextProvider.sAppContext.packageManager.getPackageInfo(packageName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            // package is not installed
        }
        return packageInfo != null
    }

    /**
     * An empty package name returns null at once, without building anything.
     */
    fun getDownloadInstallTask(pkgName: String): s_c_gc52? {
        if (pkgName.isEmpty()) {
            return null
        }
        return s_c_620hnr.a.a(AppContextProvider.sAppContext, pkgName)
            .a(true)
            .a()
    }

    /**
     * Each listener callback from here on only logs the package name at info level; taskId and the
     * size, progress and error arguments are not used.
     */
    override fun onDownloadStart(taskId: Int, pkgName: String) {
        SDKLog.i(TAG, "onDownloadStart -> $pkgName")
    }

    override fun onDownloadWaiting(taskId: Int, pkgName: String) {
        SDKLog.i(TAG, "onDownloadWaiting -> $pkgName")
    }

    override fun onDownloadPause(taskId: Int, pkgName: String) {
        SDKLog.i(TAG, "onDownloadPause -> $pkgName")
    }

    override fun onDownloadProgress(
        taskId: Int,
        pkgName: String,
        totalSize: Long,
        currentProgress: Long,
        percent: Float
    ) {
        SDKLog.i(TAG, "onDownloadProgress -> $pkgName")
    }

    override fun onDownloadSuccess(taskId: Int, pkgName: String) {
        SDKLog.i(TAG, "onDownloadSuccess -> $pkgName")
    }

    override fun onDownloadFail(
        taskId: Int,
        pkgName: String,
        errorCode: Int,
        errorMsg: String
    ) {
        SDKLog.i(TAG, "onDownloadFail -> $pkgName")
    }

    override fun onInstallStart(taskId: Int, pkgName: String) {
        SDKLog.i(TAG, "onInstallStart -> $pkgName")
    }

    override fun onInstallSuccess(taskId: Int, pkgName: String) {
        SDKLog.i(TAG, "onInstallSuccess -> $pkgName")
    }

    override fun onInstallFail(
        taskId: Int,
        pkgName: String,
        errorCode: Int,
        errorMsg: String
    ) {
        SDKLog.i(TAG, "onInstallFail -> $pkgName")
    }

    override fun onServiceShutdown() {
        SDKLog.i(TAG, "onServiceShutdown")
    }

    fun isGcInstall(): Boolean {
        return isInstall(Constants.GAME_CENTER_PKG)
    }

    fun isGcSupportDownload(): Boolean {
        // An absent game center gives version code 0 from getVersionCode, and that 0 is what gets
        // compared against GAME_CENTER_DOWNLOAD_VERSION_CODE.
        return getVersionCode(Constants.GAME_CENTER_PKG) >= Constants.GAME_CENTER_DOWNLOAD_VERSION_CODE
    }

    /**
     * Requires sAppContext to be an Application instance, because the cast throws otherwise; the
     * download is requested with ExDownloadCommand.CONTINUE, an empty string and true.
     */
    fun go2GcDownload(pkgName: String) {
        ExDownload.init(
            AppContextProvider.sAppContext as Application
        )
            .download(pkgName, ExDownloadCommand.CONTINUE, "", true)
            .setCallback(object : DownloadCallBack {
                override fun onFail(pkgName: String?, errorCode: Int) {
                    SDKLog.e(TAG, "pkgName->$pkgName,errorCode -> $errorCode")
                }

                override fun onPublish(downloadInfoBean: ExDownloadInfoTransfer) {
                    downloadInfoBean.apply {
                        SDKLog.e(
                            TAG,
                            "onPublish progress -> $progress, downloadstate:$state"
                        )
                        // The INSTALLING state only adds a log line here; this callback does no
                        // other work for it.
                        if (state == ExDownloadStatus.INSTALLING.status) {
                            SDKLog.e(
                                TAG,
                                "finish download, destroy floating layer."
                            )
                        }
                    }
                }
            })
    }
}
