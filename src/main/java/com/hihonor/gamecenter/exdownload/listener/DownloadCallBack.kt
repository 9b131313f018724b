package com.hihonor.gamecenter.exdownload.listener

import com.hihonor.gamecenter.externalservice.downloader.ExDownloadInfoTransfer

/**
 * What a caller of ExDownload hears for its package: each state/progress snapshot, or a failure code.
 */
interface DownloadCallBack {
    fun onFail(pkgName: String?, statusCode: Int)

    fun onPublish(downloadInfoBean: ExDownloadInfoTransfer)
}
