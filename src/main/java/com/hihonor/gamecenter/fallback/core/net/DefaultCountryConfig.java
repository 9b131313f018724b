/*
 * CountryConfig with a fixed country code "CN" and an empty suffix, whatever the device reports.
 */
package com.hihonor.gamecenter.fallback.core.net;

import com.hihonor.gamecenter.fallback.core.net.xhttp.api.CountryConfig;

public final class DefaultCountryConfig implements CountryConfig {
    private final String countryCode = "CN";

    @Override
    public String getCountryCode() {
        return countryCode;
    }

    @Override
    public String getSuffix() {
        return "";
    }
}
