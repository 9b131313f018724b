/*
 * Lazily builds the HTTP secret key by passing a string resource, looked up by name with a
 * compiled-in fallback id, to SkitAppUtil.decrypt. schedulePrefetch reads it through
 * TaskScheduler.runOnIoThread so later reads find it cached.
 */
package com.hihonor.gamecenter.fallback.core.utils

import com.hihonor.gamecenter.gamesdk.sdk.AppContextProvider
import com.hihonor.gamecenter.gamesdk.sdk.aar.R
import com.hihonor.gamecenter.gamesdk.sdk.resource.ResourceUtil
import com.hihonor.gcjointsdk.proguard.SkitAppUtil

object SecretKeyProvider {
    val secretKey: String by lazy {
        val key = "game_sdk_http_secret_key"
        SkitAppUtil.decrypt("${key}.png",
            AppContextProvider.sAppContext.resources.getString(ResourceUtil.getStringId(
                AppContextProvider.sAppContext, key, R.string.game_sdk_http_secret_key)))
    }

    fun schedulePrefetch() {
        TaskScheduler.runOnIoThread {
            secretKey
        }
    }
}
