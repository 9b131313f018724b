package com.hihonor.gamecenter.fallback.core.utils

import com.hihonor.gamecenter.fallback.core.AppContextHolder
import com.hihonor.gamecenter.gamesdk.sdk.resource.ResourceUtil

/**
 * Configuration values of the fallback core, kept as string resources and looked up by name.
 */
object ConfigUtils {

    fun getConfigString(name: String, resId: Int): String {
        val context = AppContextHolder.getContext()
        return context.getString(ResourceUtil.getStringId(context, name, resId))
    }
}
