package com.hihonor.gamecenter.gamesdk.sdk.utils

import com.hihonor.gamecenter.gamesdk.common.framework.data.Constants

/**
 * The Misarel risk SDK's switch, trace id and re-init count, as the last init result set them.
 */
internal object RiskSettings {
    private var misarelSdkEnabled = false
    private var traceId: String? = null
    private var reInitCount = Constants.MisarelInitStatus.DEFAULT_RETRY_INIT_COUNT

    fun isMisarelSdkEnabled() = misarelSdkEnabled

    fun setMisarelSdkEnabled(enabled: Boolean) {
        misarelSdkEnabled = enabled
    }

    fun getTraceId() = traceId

    fun setTraceId(id: String?) {
        traceId = id
    }

    fun getReInitCount() = reInitCount

    fun setReInitCount(count: Int) {
        reInitCount = count
    }
}
