package com.hihonor.gamecenter.gamesdk.common.framework.data

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Body of server_report_data: one analytics event.
 */
@Parcelize
data class EventBean(
    val eventId: String,
    val eventMap: LinkedHashMap<String, String>,
    val alsoReportToMaintenance: Boolean
) : Parcelable
