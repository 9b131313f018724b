/*
 * Request body of an event report: the event ID, an optional risk trace ID and the event data,
 * written by Gson under their serialized names.
 */
package com.hihonor.gamecenter.fallback.core.bean

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.hihonor.gamecenter.fallback.core.bean.beanBase.BaseReqs

data class ReportCancelEventReq(
    @Expose
    @SerializedName("eventId")
    var eventId: String = "",
    @Expose
    @SerializedName("riskTraceId")
    var riskTraceId: String? = null,
    @Expose
    @SerializedName("eventData")
    var eventData: EventData? = null
) : BaseReqs()
