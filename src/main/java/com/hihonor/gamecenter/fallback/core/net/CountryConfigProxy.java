/*
 * Gives networking code a CountryConfig whose country code is read from DeviceUtils on every call,
 * with an empty suffix.
 */
package com.hihonor.gamecenter.fallback.core.net;

import com.hihonor.gamecenter.fallback.core.net.utils.DeviceUtils;
import com.hihonor.gamecenter.fallback.core.net.xhttp.api.CountryConfig;

public final class CountryConfigProxy implements CountryConfig {
    @Override
    public String getCountryCode() {
        return DeviceUtils.INSTANCE.getCountry2();
    }

    @Override
    public String getSuffix() {
        return "";
    }
}
