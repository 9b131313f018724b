package com.hihonor.gamecenter.fallback.core.report

/**
 * The end of a report sent to the backend.
 */
interface ReportCallback {
    fun onSuccess()

    fun onFailure(code: Int, message: String)
}
