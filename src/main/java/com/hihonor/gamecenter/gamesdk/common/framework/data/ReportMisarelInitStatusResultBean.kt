package com.hihonor.gamecenter.gamesdk.common.framework.data

/**
 * Gson bean: the result of server_report_misarel_init_status, sent as JSON in a JsonStringBean.
 */
data class ReportMisarelInitStatusResultBean(
    val status: Int = 0,
    val message: String? = "success"
)
