package com.hihonor.gamecenter.exdownload.utils

/**
 * What ExDownload.download asks of the game center: AUTO toggles by the current state, CONTINUE
 * starts or resumes, PAUSE pauses, STOP cancels.
 */
enum class ExDownloadCommand {
    AUTO, CONTINUE, PAUSE, STOP
}
