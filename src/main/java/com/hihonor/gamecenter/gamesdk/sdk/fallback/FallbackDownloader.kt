/*
 * Starts and cancels fallback downloads on request and forwards each download event to
 * FallbackApiManager as a DownLoadResultBean. handleDownloadState chooses the action from a state
 * string. A start builds a DownloadInfo and hands DownloadManager a new DownloadCallback. That
 * callback keeps activeTask pointing at the running task, which a cancel request depends on, and
 * clears it once the task ends.
 */
package com.hihonor.gamecenter.gamesdk.sdk.fallback

import com.hihonor.gamecenter.gamesdk.common.framework.data.DownLoadResultBean
import com.hihonor.gamecenter.gamesdk.common.framework.data.StartDownloadBean
import com.hihonor.gamecenter.gamesdk.core.update.listener.UpdateListener
import com.hihonor.gamecenter.gamesdk.sdk.AppContextProvider
import com.hihonor.gamecenter.gamesdk.sdk.VisibleActivityChecker
import com.hihonor.gamecenter.gamesdk.sdk.download.DownloadInfo
import com.hihonor.gamecenter.gamesdk.sdk.download.DownloadListener
import com.hihonor.gamecenter.gamesdk.sdk.download.DownloadManager
import com.hihonor.gamecenter.gamesdk.sdk.logger.SDKLog
import com.hihonor.gamecenter.gamesdk.sdk.utils.PackageUtils
import com.hihonor.gamesdk.okdownload.s_c_gc52

object FallbackDownloader :UpdateListener() {
    private const val TAG = "UpdateClientManager"
    /**
     * Set on taskStart and on each progress update, and reset to null on success, error or cancel;
     * while it is null, a cancel request reaches no task.
     */
    private var activeTask: s_c_gc52? = null
    private class DownloadCallback: DownloadListener() {
        override fun taskStart(task: s_c_gc52) {
            FallbackApiManager.downloadResultUpdate(AppContextProvider.sAppContext, DownLoadResultBean("taskStart"))
            activeTask = task
        }

        override fun progress(task: s_c_gc52, percent: Int) {
            activeTask = task
            FallbackApiManager.downloadResultUpdate(AppContextProvider.sAppContext, DownLoadResultBean("progress", progress = percent))
        }

        override fun success(filePath: String) {
            activeTask = null
            // A success is reported with progress 100 and the downloaded file path.
            FallbackApiManager.downloadResultUpdate(AppContextProvider.sAppContext, DownLoadResultBean("success", 100, filePath))
        }

        override fun error() {
            activeTask = null
            FallbackApiManager.downloadResultUpdate(AppContextProvider.sAppContext, DownLoadResultBean("error"))
        }

        override fun cancel() {
            activeTask = null
            FallbackApiManager.downloadResultUpdate(AppContextProvider.sAppContext, DownLoadResultBean("cancel"))
        }
    }

    private fun startDownload(bean: StartDownloadBean) {
        val downloadInfo = DownloadInfo()
        downloadInfo.url = bean.url
        downloadInfo.packageName = bean.packageName
        DownloadManager.getInstance().runDownloadTask(DownloadCallback(), downloadInfo)
    }

    /**
     * The install is run through runWhenVisible with the visible activity, and the value the
     * installer passes to its callback is reported as the download type.
     */
    fun installDownloadedFile(filePath: String, isHonorService:Boolean){
        var isInstall = false
        VisibleActivityChecker.instance.runWhenVisible { activity ->
            isInstall = PackageUtils.installPackageNormal(activity, filePath, isHonorService) {
                ReportManager.reportDownloadType(it)
            }
        }
        SDKLog.d(TAG, " sdk downloadSuccess end installPackageNormal: $isInstall")
    }

    fun handleDownloadState(startDownloadBean: StartDownloadBean) {
        // Only "download_start" and "download_cancel" are handled; any other state string is
        // ignored, and a cancel that arrives while no task is active does nothing.
        when (startDownloadBean.downLoadState) {
            "download_start" -> {
                startDownload(startDownloadBean)
            }
            "download_cancel" -> {
                activeTask?.f()
            }
        }
    }

}
