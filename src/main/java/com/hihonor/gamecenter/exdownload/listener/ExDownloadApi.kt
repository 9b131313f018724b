package com.hihonor.gamecenter.exdownload.listener

/**
 * Returned by ExDownload.download: sets the callback of the package just requested.
 */
interface ExDownloadApi {
    fun setCallback(callback: DownloadCallBack)
}
