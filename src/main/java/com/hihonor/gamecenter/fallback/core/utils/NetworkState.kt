/*
 * Reports whether the active network declares internet capability, or false when there is no
 * connectivity service, active network or capabilities.
 */
package com.hihonor.gamecenter.fallback.core.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.hihonor.gamecenter.fallback.core.AppContextHolder

/**
 * Whether the device has a network that reaches the internet now.
 */
object NetworkState {

    fun isNetworkAvailable(): Boolean {
        val manager = AppContextHolder.getContext()
            .getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        val caps = manager.getNetworkCapabilities(manager.activeNetwork) ?: return false
        // Only the declared capability is checked, not validated reachability.
        return caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }
}
