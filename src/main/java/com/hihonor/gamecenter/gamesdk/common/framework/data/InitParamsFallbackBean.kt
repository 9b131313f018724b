/*
 * Holds the SDK's init settings, login identifiers and progress flags in one immutable value that
 * can be written to and read back from an Android Parcel.
 */
package com.hihonor.gamecenter.gamesdk.common.framework.data

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class InitParamsFallbackBean (
    val enableLog: Boolean = false,
    val appId: String = "",
    val sanBoxToken: String = "",
    val showReconfirmLoginDialog: Boolean = false,
    val sdkVersionCode: Int = 0,
    val openId: String = "",
    val unionToken: String = "",
    val welComeHasFinished: Boolean = false,
    val isFirstInit: Boolean = false,
    val hasNotifyFinished: Boolean = false,
    val isGameUpdateCanceled: Boolean = false,
    val mode: Int = 0,
    val isChild: Boolean = false,
    val isNeedProfile: Boolean = false,
) : Parcelable
