package com.hihonor.gamecenter.fallback.core.config

/**
 * The end of a config read that gives a value.
 */
interface ConfigCallback2<T> {
    fun onSuccess(result: T)

    fun onError(code: Int, message: String)
}
