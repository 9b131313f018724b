package com.hihonor.gamecenter.fallback.core.report

/**
 * Told once the analytics instance is ready.
 */
interface InitListener {
    fun onInitialized()
}
