/*
 * Maps the active network's transport to one of the TYPE_ constants for analytics, giving
 * TYPE_NONE when no service, active network or capabilities exist.
 */
package com.hihonor.gamecenter.fallback.core.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

/**
 * Kind of the active network, as reported in analytics events.
 */
object NetworkUtils {
    const val TYPE_NONE = 0
    const val TYPE_WIFI = 1
    const val TYPE_MOBILE = 2
    const val TYPE_ETHERNET = 3
    const val TYPE_OTHER = 4

    fun getNetworkType(context: Context): Int {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            ?: return TYPE_NONE
        val caps = manager.getNetworkCapabilities(manager.activeNetwork) ?: return TYPE_NONE
        // Transports are checked in order Wi-Fi, cellular, Ethernet, so a network reporting both
        // Wi-Fi and cellular gives TYPE_WIFI; any other transport alone gives TYPE_OTHER.
        return when {
            caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> TYPE_WIFI
            caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> TYPE_MOBILE
            caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> TYPE_ETHERNET
            else -> TYPE_OTHER
        }
    }
}
