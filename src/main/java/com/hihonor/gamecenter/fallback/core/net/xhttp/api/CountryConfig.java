package com.hihonor.gamecenter.fallback.core.net.xhttp.api;

/**
 * Gives the country code and a suffix that an ApiRequest carries.
 */
public interface CountryConfig {
    String getCountryCode();

    String getSuffix();
}
