/*
 * Request body that adds one optional id, written under the JSON key id, to the fields of
 * BaseReqs.
 */
package com.hihonor.gamecenter.fallback.core.bean

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.hihonor.gamecenter.fallback.core.bean.beanBase.BaseReqs

data class CommonDataReq(
    @Expose
    @SerializedName("id")
    var id: String? = null,
) : BaseReqs()
