/*
 * Gson shape of the package an upgrade points to: URL, sign, version name and code, and the forced
 * flag. Absent keys keep these defaults.
 */
package com.hihonor.gamecenter.fallback.core.bean

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class NewApkInfoBean(
    @Expose
    @SerializedName("downloadUrl")
    var downloadUrl: String? = "",
    @Expose
    @SerializedName("sign")
    var sign: String? = "",
    @Expose
    @SerializedName("versionName")
    var versionName: String? = "",
    @Expose
    @SerializedName("versionCode")
    var versionCode: Long? = 0L,
    @Expose
    @SerializedName("forceUpdate")
    var forceUpdate: Boolean? = false
)
