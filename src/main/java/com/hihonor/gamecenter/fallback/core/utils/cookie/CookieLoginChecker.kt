package com.hihonor.gamecenter.fallback.core.utils.cookie

import android.net.Uri
import com.hihonor.gamecenter.fallback.core.AppContextHolder
import com.hihonor.gamecenter.fallback.core.net.utils.UrlConfig
import com.hihonor.gamecenter.gamesdk.sdk.aar.R
import com.hihonor.gamecenter.gamesdk.sdk.resource.ResourceUtil
import java.util.regex.Pattern

/**
 * Pages that need the signed-in session's cookies: http(s) pages on a white-listed host, opened
 * in the SDK's own web view.
 */
object CookieLoginChecker {
    fun isLoginUrl(url: String): Boolean {
        val uri = Uri.parse(url)
        if (uri.scheme != "http" && uri.scheme != "https") return false
        val host = uri.host ?: return false
        val context = AppContextHolder.getAppContext()
        val whiteList = context.resources.getStringArray(
            ResourceUtil.getArrayId(context, "game_sdk_inner_web_white_list", R.array.game_sdk_inner_web_white_list)
        )
        return whiteList.any { Pattern.matches(it, host) }
    }

    /** The backend's sign-in page, which only the SDK itself may open. */
    fun loginUrl(): String = UrlConfig.getBaseUrl().trimEnd('/') + "/login"
}
