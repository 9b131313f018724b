package com.hihonor.gamecenter.fallback.core.bean

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Account-app upgrade answer: the package to download.
 */
data class ApkDownloadInfoBean(
    @Expose
    @SerializedName("data")
    var data: NewApkInfoBean? = null
) : BaseRespBean()
