package com.hihonor.gamecenter.fallback.core.net.xhttp.util;

import android.content.Context;
import android.text.TextUtils;

import com.hihonor.framework.network.grs.GrsBaseInfo;
import com.hihonor.framework.network.grs.GrsClient;
import com.hihonor.gamecenter.fallback.core.net.xhttp.api.CountryConfig;

/**
 * Asks the routing service (GRS) for the base URL of a service in the configured country.
 */
public final class GrsUrlHelper {
    private GrsUrlHelper() {
    }

    /**
     * Returns "" when GRS has no URL. A non-empty host is appended to the URL.
     */
    public static String getGrsUrl(Context context, String host, String serviceName, String key,
            CountryConfig config) {
        GrsBaseInfo grsInfo = new GrsBaseInfo(context);
        String country = config == null ? null : config.getCountryCode();
        grsInfo.setSerCountry(TextUtils.isEmpty(country) ? grsInfo.getIssueCountry() : country);
        String url = new GrsClient(context, grsInfo).synGetGrsUrl(serviceName, key);
        if (TextUtils.isEmpty(url)) {
            XhttpLogger.error("grs url is empty for " + serviceName);
            return "";
        }
        return TextUtils.isEmpty(host) ? url : url + host;
    }
}
