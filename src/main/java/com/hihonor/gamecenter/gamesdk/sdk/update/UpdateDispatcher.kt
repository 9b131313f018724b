package com.hihonor.gamecenter.gamesdk.sdk.update

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import com.hihonor.gamecenter.gamesdk.common.framework.data.Constants
import com.hihonor.gamecenter.gamesdk.common.framework.data.JumpMarketDetailBean
import com.hihonor.gamecenter.gamesdk.common.framework.data.StartDownloadBean
import com.hihonor.gamecenter.gamesdk.sdk.AppContextProvider
import com.hihonor.gamecenter.gamesdk.sdk.fallback.FallbackDownloader
import com.hihonor.gamecenter.gamesdk.sdk.logger.SDKLog

/**
 * Carries out the download, install and market requests of a core in another process; the download
 * and install run in this app like the in-process core's.
 */
object UpdateDispatcher {
    private const val TAG = "UpdateDispatcher"

    fun installPackage(filePath: String, isHonorService: Boolean) =
        FallbackDownloader.installDownloadedFile(filePath, isHonorService)

    fun startDownload(bean: StartDownloadBean) = FallbackDownloader.handleDownloadState(bean)

    /**
     * Opens the package's detail page in the app market or the game center, or the url in a browser.
     */
    fun openMarketDetail(bean: JumpMarketDetailBean) {
        val intent = if (bean.isOpenBrowser || bean.jumpResource == "jump_resource_open_browser") {
            Intent(Intent.ACTION_VIEW, Uri.parse(bean.url.orEmpty()))
        } else {
            Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + bean.packageName)).setPackage(
                if (bean.jumpResource == "jump_resource_game_center") Constants.GC_APK_PACKAGE_NAME else Constants.MARKET_APK_PACKAGE_NAME
            )
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            AppContextProvider.appContext.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            SDKLog.e(TAG, "openMarketDetail ${bean.jumpResource}: ${e.message}")
        }
    }
}
