/*
 * Gson-serialized request body that adds a package name and an app version code to what BaseReqs
 * carries, defaulting to empty and zero.
 */
package com.hihonor.gamecenter.fallback.core.bean

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.hihonor.gamecenter.fallback.core.bean.beanBase.BaseReqs

data class ConfigReq(
    @Expose
    @SerializedName("amsPackageName")
    var amsPackageName: String = "",
    @Expose
    @SerializedName("appVersionCode")
    var appVersionCode: Int = 0,
) : BaseReqs()
