package com.hihonor.gamecenter.fallback.core.utils

/**
 * Which service region a country (ISO 3166 alpha-2, upper case) belongs to: China, Russia, Europe,
 * or AALA (Asia-Pacific, Middle East, Africa, Latin America).
 */
object RegionChecker {
    private val europe = setOf(
        "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV",
        "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE", "GB", "CH", "NO", "IS", "LI",
        "RS", "UA", "BA", "ME", "MK", "AL", "MD", "BY"
    )
    private val aala = setOf(
        // Asia-Pacific and Middle East
        "HK", "MO", "TW", "JP", "KR", "SG", "MY", "TH", "ID", "PH", "VN", "KH", "LA", "MM", "BD", "IN",
        "PK", "LK", "NP", "AU", "NZ", "AE", "SA", "QA", "KW", "BH", "OM", "JO", "LB", "IQ", "TR", "IL",
        "KZ", "UZ",
        // Africa
        "EG", "MA", "DZ", "TN", "NG", "KE", "ZA", "GH", "TZ", "UG", "ET", "CI", "SN", "CM",
        // Latin America
        "MX", "CO", "AR", "CL", "PE", "BR", "EC", "BO", "PY", "UY", "VE", "GT", "CR", "PA", "DO", "SV",
        "HN", "NI"
    )

    fun isChina(country: String) = country == "CN"

    fun isRussia(country: String) = country == "RU"

    fun isEurope(country: String) = country in europe

    fun isAala(country: String) = country in aala

    fun isSupported(country: String) =
        isChina(country) || isRussia(country) || isEurope(country) || isAala(country)
}
