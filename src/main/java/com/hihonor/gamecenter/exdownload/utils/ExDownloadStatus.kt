package com.hihonor.gamecenter.exdownload.utils

/**
 * Download states as the game center's download service reports them in ExDownloadInfoTransfer.state.
 */
enum class ExDownloadStatus(val status: Int) {
    WAITING(1),
    START(2),
    DOWNLOADING(3),
    PAUSE(4),
    FAILED(5),
    INSTALLING(6)
}
