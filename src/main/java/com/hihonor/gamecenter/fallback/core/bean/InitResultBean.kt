/*
 * Immutable value type bundling an init outcome: message, countdown and frequency, token, progress
 * flags, real-name settings and identifiers.
 */
package com.hihonor.gamecenter.fallback.core.bean

/**
 * The four flags and unionId have no defaults, so every caller must pass them;
 * extendedJsonDataBean is a plain String.
 */
data class InitResultBean(

    val resultMessage: String = "",
    val remainSeconds: Long = 0,
    val frequency: Int = 600,
    val token: String = "",
    val welComeHasFinished: Boolean,
    val isFirstInit: Boolean,
    val hasNotifyFinished: Boolean,
    val isGameUpdateCanceled: Boolean,
    val cloudRealNameAuthMode: Int = 0,
    val mode2IsRealName: Boolean = false,
    val unionId: String?,
    val extendedJsonDataBean: String? = null,
    val misarelSdkSwitch: Boolean? = false,
    val oaid:String? =null
)
