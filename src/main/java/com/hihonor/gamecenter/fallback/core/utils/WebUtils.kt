package com.hihonor.gamecenter.fallback.core.utils

import android.content.Context
import android.content.res.Configuration
import android.net.Uri
import java.util.Locale

/** Web page helpers of the SDK's web view. */
object WebUtils {
    /** Adds the page's common query parameters: language, dark mode and the game's package. */
    fun appendCommonParams(context: Context, url: String?): String? {
        if (url.isNullOrEmpty()) return url
        return Uri.parse(url).buildUpon()
            .appendQueryParameter("language", Locale.getDefault().toLanguageTag())
            .appendQueryParameter("darkMode", if (isDarkModeEnabled(context)) "1" else "0")
            .appendQueryParameter("packageName", context.packageName)
            .build().toString()
    }

    fun isDarkModeEnabled(context: Context): Boolean =
        context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK ==
            Configuration.UI_MODE_NIGHT_YES
}
