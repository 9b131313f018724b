package com.hihonor.gamecenter.gamesdk.sdk

import android.app.Application
import android.content.Context

/**
 * The game's Application, set by GCJointSdk.setApplication.
 */
object AppContextProvider {
    @JvmStatic
    lateinit var sAppContext: Application

    val appContext: Context
        get() = sAppContext
}
