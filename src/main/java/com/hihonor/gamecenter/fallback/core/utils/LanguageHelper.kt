/*
 * Maps the device locale to a language code with a region, such as zh-CN, for the SDK. The region
 * lists are string-array resources loaded once, when the object is first touched, so
 * AppContextHolder must already hold the application context by then. For most mapped languages,
 * getLanguageCountryCode tries the device locale's own country first, then the caller's
 * deviceCountryCode, then the first entry of that language's list. getLocale wraps that result in
 * a Locale.
 */
package com.hihonor.gamecenter.fallback.core.utils

import android.os.Build
import android.os.LocaleList
import com.hihonor.gamecenter.fallback.core.AppContextHolder
import com.hihonor.gamecenter.gamesdk.sdk.aar.R
import com.hihonor.gamecenter.gamesdk.sdk.logger.SDKLog
import java.util.Locale

object LanguageHelper {
    private val resources = AppContextHolder.getAppContext().resources
    /**
     * languages and regions are parallel arrays: regions[i] is the region appended to languages[i]
     * when withRegion is true.
     */
    private val languages = resources.getStringArray(R.array.game_sdk_languages)
    private val regions = resources.getStringArray(R.array.game_sdk_regions)
    private val hantRegions = resources.getStringArray(R.array.Game_Sdk_Hant)
    private val englishRegions = resources.getStringArray(R.array.game_sdk_en)
    private val frenchRegions = resources.getStringArray(R.array.game_sdk_fr)
    private val portugueseRegions = resources.getStringArray(R.array.game_sdk_pt)
    private val spanishRegions = resources.getStringArray(R.array.game_sdk_es)
    private val malayRegions = resources.getStringArray(R.array.game_sdk_my)
    private val latinAmericaRegions = resources.getStringArray(R.array.Game_Sdk_Latin_America)
    private val europeMarketRegions = resources.getStringArray(R.array.Game_Sdk_Europe_Market)

    /**
     * Get device locale
     */
    fun getDeviceLocale(): Locale {
        // Before API 24 only the single default locale exists. From API 24 the first entry of the
        // user's locale list is used.
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            Locale.getDefault()
        } else {
            LocaleList.getDefault()[0]
        }
    }

    /**
     * Get locale (language + country code)
     * @param deviceCountryCode Device country code
     * @return Locale built from the language country code and the device country code
     */
    fun getLocale(deviceCountryCode: String): Locale {
        val language = getLanguageCountryCode(deviceCountryCode)
        // With withRegion false, a language that has its own branch yields the whole combined code
        // as the language part. For example, en-GB becomes language "en-gb", while a listed
        // language without a branch, say de, stays "de". The country is always deviceCountryCode.
        return Locale(language.lowercase(Locale.getDefault()), deviceCountryCode)
    }

    /**
     * Get language country code
     * @param deviceCountryCode Device country code
     * @param delimiter Delimiter
     * @param withRegion Append the configured region for languages without their own region mapping
     * @return Language and country combination
     */
    fun getLanguageCountryCode(
        deviceCountryCode: String,
        delimiter: String = "-",
        withRegion: Boolean = false
    ): String {
        val deviceLocale = getDeviceLocale()
        val deviceLanguage = deviceLocale.language
        val deviceScript = deviceLocale.script
        val deviceC = deviceLocale.country

        // Handle filipino -> tagalog mapping
        val mappedLanguage = if (deviceLanguage == "fil") "tl" else deviceLanguage

        // A language missing from the list falls through to the last branch and yields "en" plus
        // the first English region.
        val index = languages.indexOf(mappedLanguage)
        val language = when {
            index >= 0 -> when (mappedLanguage) {
                "zh" -> {
                    // Only the script decides between the Chinese forms: Hant picks a traditional
                    // region, while Hans or any other script gives zh-CN whatever the country is.
                    when (deviceScript.lowercase(Locale.ROOT)) {
                        "hans" -> "zh${delimiter}CN"
                        "hant" -> {
                            // Example: with zh-Hant, device country HK and HK in the traditional
                            // list, the result is zh-HK. If neither country is in the list, the
                            // first traditional region is used.
                            if (hantRegions.contains(deviceC)) {
                                "zh${delimiter}$deviceC"
                            } else if (hantRegions.contains(deviceCountryCode)) {
                                "zh${delimiter}$deviceCountryCode"
                            } else {
                                "zh${delimiter}${hantRegions[0]}"
                            }
                        }

                        else -> "zh${delimiter}CN"
                    }
                }

                "en" -> {
                    if (englishRegions.contains(deviceC))
                        "en${delimiter}$deviceC"
                    else if (englishRegions.contains(deviceCountryCode))
                        "en${delimiter}$deviceCountryCode"
                    else
                        "en${delimiter}${englishRegions[0]}"
                }

                "fr" -> {
                    if (frenchRegions.contains(deviceC))
                        "fr${delimiter}$deviceC"
                    else if (frenchRegions.contains(deviceCountryCode))
                        "fr${delimiter}$deviceCountryCode"
                    else
                        "fr${delimiter}${frenchRegions[0]}"
                }

                "pt" -> {
                    if (portugueseRegions.contains(deviceC))
                        "pt${delimiter}$deviceC"
                    else if (portugueseRegions.contains(deviceCountryCode))
                        "pt${delimiter}$deviceCountryCode"
                    else
                        "pt${delimiter}${portugueseRegions[0]}"
                }

                "es" -> {
                    // Spanish also accepts Latin American countries and US as candidates before
                    // falling back to the first Spanish region.
                    var lanC = when {
                        spanishRegions.contains(deviceC) || latinAmericaRegions.contains(deviceC) || deviceC == "US" -> deviceC
                        spanishRegions.contains(deviceCountryCode) || latinAmericaRegions.contains(
                            deviceCountryCode
                        ) || deviceCountryCode == "US" -> deviceCountryCode

                        else -> spanishRegions[0]
                    }
                    // Latin American regions share the US variant
                    if (lanC != spanishRegions[0] && lanC != "US" && latinAmericaRegions.contains(
                            lanC
                        )
                    )
                        // Example: device locale es_MX, with MX in the Latin America list and not
                        // the first Spanish region, gives es-US.
                        lanC = "US"
                    "es${delimiter}$lanC"
                }

                "my" -> {
                    when {
                        // A qaag script overrides both countries and picks the second Malay
                        // region, so that array needs at least two entries.
                        deviceScript.lowercase(Locale.getDefault()) == "qaag" -> "my${delimiter}${malayRegions[1]}"
                        malayRegions.contains(deviceC) -> "my${delimiter}$deviceC"
                        malayRegions.contains(deviceCountryCode) -> "my${delimiter}$deviceCountryCode"
                        else -> "my${delimiter}${malayRegions[0]}"
                    }
                }

                else -> if (withRegion) "$mappedLanguage${delimiter}${regions[index]}" else mappedLanguage
            }

            else -> "en${delimiter}${englishRegions[0]}"
        }
        SDKLog.d("LanguageHelper", "getLanguageCountryCode:$language")
        return language
    }
}
