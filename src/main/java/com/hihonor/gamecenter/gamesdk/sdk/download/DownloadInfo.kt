package com.hihonor.gamecenter.gamesdk.sdk.download

/**
 * What DownloadManager downloads: the file's URL and the package it belongs to.
 */
class DownloadInfo {
    var url: String? = null
    var packageName: String? = null
}
