/*
 * Gson request body naming an app by resource id, package name and resource type, with an optional
 * version and file SHA-256.
 */
package com.hihonor.gamecenter.fallback.core.bean

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.hihonor.gamecenter.fallback.core.bean.beanBase.BaseReqs

/**
 * packageVersion and apkSha256 are private, so callers can set them only through the constructor,
 * but Gson still writes them as ver and fileSha256.
 */
data class GetAppDetailReq(
    @Expose
    @SerializedName("resId")
    var resId: Int = 0,
    @Expose
    @SerializedName("pName")
    var packageName: String = "",
    @Expose
    @SerializedName("resType")
    var resType: Int = 1,

    @Expose
    @SerializedName("ver")
    private var packageVersion: Int = 0,

    @Expose
    @SerializedName("fileSha256")
    private val apkSha256: String? = null,
) : BaseReqs()
