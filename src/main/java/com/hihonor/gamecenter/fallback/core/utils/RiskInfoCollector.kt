/*
 * Wraps a risk-information collector from s_c_620hnr. init registers the context once, passing the
 * client package when one is given. collectRiskInfo passes the client's version code, version
 * name, app label and package name, and returns the string it gets back. Calls to init after the
 * first return at once.
 */
package com.hihonor.gamecenter.fallback.core.utils

import android.content.Context
import android.os.SystemClock
import com.hihonor.cloudservice.usm.skit.riskinfocollect.s_c_620hnr
import com.hihonor.gamecenter.fallback.core.AppContextHolder
import com.hihonor.gamecenter.gamesdk.sdk.logger.SDKLog

object RiskInfoCollector {

    private var initialized = false

    fun collectRiskInfo(
        clientVersionCode: String,
        clientVersionName: String,
        clientPackageName: String
    ): String? {
        // If the collector call throws before assigning, runCatching discards the error and null
        // is returned.
        var result: String? = null
        // Failures are ignored; the value collected so far is returned
        runCatching {
            val startTime = SystemClock.elapsedRealtime()
            result = s_c_620hnr.a(
                AppContextHolder.getAppContext(),
                clientVersionCode,
                clientVersionName,
                getAppName(AppContextHolder.getAppContext(), clientPackageName),
                clientPackageName,
            )
            val endTime = SystemClock.elapsedRealtime()
            val costTime = endTime - startTime
            SDKLog.d("RS", "cost: $costTime")
        }
        return result
    }

    fun init(context: Context, clientPackageName: String?) {
        if (initialized) return

        // The flag is set before the call, so an init that throws is not retried by later calls.
        initialized = true
        if (clientPackageName.isNullOrEmpty()) {
            s_c_620hnr.a(context)
        } else {
            s_c_620hnr.a(context, clientPackageName)
        }
    }

    /**
     * Any lookup failure, such as an unknown package or missing application info, gives an empty
     * label instead of an exception.
     */
    private fun getAppName(context: Context, packageName: String): String {
        return try {
            val packageManager = context.packageManager
            val packageInfo =
                packageManager.getPackageInfo(packageName, 0)

            val appInfo = packageInfo.applicationInfo
            packageManager.getApplicationLabel(appInfo!!).toString()
        } catch (_: Throwable) {
            ""
        }
    }
}
