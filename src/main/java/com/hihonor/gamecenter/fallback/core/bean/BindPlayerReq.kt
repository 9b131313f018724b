/*
 * Request that links a login trace id to a third-party player id; both default to null and extend
 * the shared BaseReqs fields.
 */
package com.hihonor.gamecenter.fallback.core.bean

import com.hihonor.gamecenter.fallback.core.bean.beanBase.BaseReqs

data class BindPlayerReq(
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("loginTraceId")
    val loginTraceId: String? = null,
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("thirdPlayerId")
    val thirdPlayerId: String? = null
) : BaseReqs()
