package com.hihonor.gamecenter.exdownload.utils

object ExDownloadStatusUtils {
    /**
     * A paused or failed download can be resumed.
     */
    fun canContinue(state: Int): Boolean =
        state == ExDownloadStatus.PAUSE.status || state == ExDownloadStatus.FAILED.status
}
