/*
 * Sends an explicit bind intent, limited by setPackage to the base APK package, with
 * BIND_AUTO_CREATE and a new ObtainMmsConnection, and logs whether bindService accepted it.
 */
package com.hihonor.gamecenter.gamesdk.sdk.obtainmms

import android.content.Context
import android.content.Intent
import com.hihonor.gamecenter.gamesdk.common.framework.data.Constants
import com.hihonor.gamecenter.gamesdk.sdk.AppContextProvider
import com.hihonor.gamecenter.gamesdk.sdk.logger.SDKLog

/**
 * Binds the account app's MMS channel service once; ObtainMmsConnection reads the channel and
 * unbinds.
 */
internal object ObtainMmsHelper {
    fun start() {
        val intent = Intent(Constants.MMS_BIND_SERVICE).setPackage(Constants.BASE_APK_PACKAGE_NAME)
        // A thrown exception, such as a SecurityException from bindService, is counted as false,
        // so start never throws.
        val bound = runCatching {
            AppContextProvider.sAppContext.bindService(intent, ObtainMmsConnection(), Context.BIND_AUTO_CREATE)
        }.getOrDefault(false)
        SDKLog.i("ObtainMMSUtils", "bind mms service $bound")
    }
}
