package com.hihonor.gamecenter.gamesdk.common.framework.data

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Body of client_start_download: "download_start" with the package and apk url, or "download_cancel".
 */
@Parcelize
data class StartDownloadBean(
    val downLoadState: String,
    val packageName: String? = null,
    val url: String? = null
) : Parcelable
