package com.hihonor.gamecenter.fallback.core

import android.content.Context

/**
 * The fallback core's application context, reached as a property, as functions and through [instance].
 */
object AppContextHolder {
    @JvmField
    var context: Context = AppContextProvider.sAppContext

    @JvmStatic
    fun context(): Context = context

    @JvmStatic
    fun getContext(): Context = context

    @JvmStatic
    fun getAppContext(): Context = context

    @JvmStatic
    fun appContext(): Context = context

    @JvmStatic
    val instance: AppContextHolder
        get() = this
}
