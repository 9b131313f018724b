package com.hihonor.gamecenter.fallback.core

import android.content.Context

/**
 * The fallback core's view of the game's Application (the same one the SDK side holds).
 */
object AppContextProvider {
    val sAppContext: Context
        get() = com.hihonor.gamecenter.gamesdk.sdk.AppContextProvider.sAppContext

    val appContext: Context
        get() = sAppContext
}
