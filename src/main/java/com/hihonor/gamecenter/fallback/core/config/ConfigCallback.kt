package com.hihonor.gamecenter.fallback.core.config

/**
 * The end of a config request that only succeeds or fails.
 */
interface ConfigCallback {
    fun onSuccess()

    fun onFailure(code: Int, message: String)
}
