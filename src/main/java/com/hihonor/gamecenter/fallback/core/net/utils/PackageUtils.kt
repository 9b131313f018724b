/*
 * Looks up a package's info by name and returns null when the context or package manager is null
 * or the lookup throws; any throwable is logged rather than propagated.
 */
package com.hihonor.gamecenter.fallback.core.net.utils

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager

import com.hihonor.gamecenter.gamesdk.sdk.logger.SDKLog

object PackageUtils {
    fun getPackageInfo(context: Context?, pkgName: String): PackageInfo? {
        var appInfo: PackageInfo? = null
        try {
            val pm: PackageManager? = context?.packageManager
            if (pm != null) {
                appInfo = pm.getPackageInfo(pkgName, 0)
            }
        } catch (e: Throwable) {
            SDKLog.e("AM", "getAppInfo Exception: $e")
        }
        return appInfo
    }
}
