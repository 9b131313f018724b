/*
 * Builds the user-agreement or privacy-statement link by reading its base URL from string
 * resources. It then appends branch, language and region query parameters derived from the device
 * country. The region value comes from RegionChecker's groupings of the country in the locale that
 * LanguageHelper returns for that country.
 */
package com.hihonor.gamecenter.fallback.core.utils

import android.content.Context
import com.hihonor.gamecenter.fallback.core.net.utils.DeviceUtils
import com.hihonor.gamecenter.gamesdk.sdk.aar.R
import com.hihonor.gamecenter.gamesdk.sdk.logger.SDKLog
import com.hihonor.gamecenter.gamesdk.sdk.resource.ResourceUtil
import java.util.Locale

object ProtocolUtil {

    /**
     * 根据国家大区获取对应的协议链接
     *
     * @param type 协议类型，0：用户协议，1：隐私声明
     */
    fun buildProtocolUrl(type: Int, context: Context): String {
        val locale = LanguageHelper.getLocale(DeviceUtils.getCountry2())
        val url = when ("prod") {
            "prod" -> when (type) {
                0 ->
                    context.resources.getString(
                        ResourceUtil.getStringId(
                            context,
                            "game_sdk_prod_user_agreement_url",
                            R.string.game_sdk_prod_user_agreement_url
                        )
                    )

                1 ->
                    context.resources.getString(
                        ResourceUtil.getStringId(
                            context,
                            "game_sdk_prod_privacy_statement_url",
                            R.string.game_sdk_prod_privacy_statement_url
                        )
                    )

                else -> ""
            }

            else -> when (type) {
                0 ->
                    context.resources.getString(
                        ResourceUtil.getStringId(
                            context,
                            "game_sdk_uat_user_agreement_url",
                            R.string.game_sdk_uat_user_agreement_url
                        )
                    )

                1 ->
                    context.resources.getString(
                        ResourceUtil.getStringId(
                            context,
                            "game_sdk_uat_privacy_statement_url",
                            R.string.game_sdk_uat_privacy_statement_url
                        )
                    )

                else -> ""
            }
        }
        // An unknown type such as 2 leaves url empty, so "" comes back with no parameters added.
        if (url == "") {
            return ""
        }
        val sb = StringBuilder(url)
        // Parameters are joined with '&', not '?', so they follow whatever query the resource URL
        // already carries.
        sb.append("&branchId=0")
        sb.append("&langCode=")
        sb.append(LanguageHelper.getLanguageCountryCode(DeviceUtils.getCountry2(), "-", true))
        sb.append("&country=")
        when {
            // Unsupported countries get "global". For supported ones, the first group matched
            // wins, in the order aala, europe, china, russia, and a supported country in none of
            // them also gets "global".
            RegionChecker.isSupported(locale.country.uppercase(Locale.getDefault())) -> when {
                RegionChecker.isAala(locale.country.uppercase(Locale.getDefault())) -> sb.append("aala")
                RegionChecker.isEurope(locale.country.uppercase(Locale.getDefault())) -> sb.append("euro")
                RegionChecker.isChina(locale.country.uppercase(Locale.getDefault())) -> sb.append("cn")
                RegionChecker.isRussia(locale.country.uppercase(Locale.getDefault())) -> sb.append("ru")
                else -> sb.append("global")
            }

            else -> sb.append("global")
        }
        // The full built URL is logged at debug level before it is returned.
        SDKLog.d("ProtocolUtil", sb.toString())
        return sb.toString()
    }
}
