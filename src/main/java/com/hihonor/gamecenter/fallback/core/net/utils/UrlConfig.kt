/*
 * Exposes two URLs read through ConfigUtils, each keyed by a config name with a string resource
 * passed alongside. The getters re-read on every access, and getBaseUrl returns gcUrl.
 */
package com.hihonor.gamecenter.fallback.core.net.utils

import com.hihonor.gamecenter.fallback.core.utils.ConfigUtils
import com.hihonor.gamecenter.gamesdk.sdk.aar.R

class UrlConfig {

    companion object {
        val gcUrl: String
            get() = ConfigUtils.getConfigString(
                "game_sdk_gc_url",
                R.string.game_sdk_gc_url
            )
        val haUrl: String
            get() = ConfigUtils.getConfigString(
                "game_sdk_ha_url",
                R.string.game_sdk_ha_url
            )

        fun getBaseUrl(): String = gcUrl
    }
}
