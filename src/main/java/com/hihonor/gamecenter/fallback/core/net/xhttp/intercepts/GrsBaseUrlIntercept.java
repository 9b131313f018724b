/*
 * Rewrites each request's URL to point at a base address resolved on every call, and records that
 * address in the shared HttpContext. The address is the config suffix when one is set, otherwise
 * the result of a GRS lookup through GrsUrlHelper. The rewrite then swaps the constructor's base
 * URL for it inside the full URL text.
 */
package com.hihonor.gamecenter.fallback.core.net.xhttp.intercepts;

import android.content.Context;
import android.text.TextUtils;

import com.hihonor.gamecenter.fallback.core.net.DefaultCountryConfig;
import com.hihonor.gamecenter.fallback.core.net.xhttp.bean.ApiRequest;
import com.hihonor.gamecenter.fallback.core.net.xhttp.core.HttpContext;
import com.hihonor.gamecenter.fallback.core.net.xhttp.util.GrsUrlHelper;
import com.hihonor.gamecenter.fallback.core.net.xhttp.util.XhttpLogger;
import com.hihonor.gamecenter.gamesdk.sdk.utils.SdkSettings;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

/**
 * 基于GRS和CountryCode 更新BaseUrl
 */

public class GrsBaseUrlIntercept extends BaseIntercept {
    private HttpContext urlManager;
    private String originBaseUrl;// 原始BaseUrl
    private Context context;

    private ApiRequest grsParams;

    public GrsBaseUrlIntercept(Context context, String baseUrl, ApiRequest grsParams,
            HttpContext urlManager) {
        this.context = context;
        originBaseUrl = baseUrl;
        this.grsParams = grsParams;
        this.urlManager = urlManager;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String originUrl = request.url().toString();
        // A non-empty suffix serves as the whole base address, and the lookup is skipped.
        String baseUrl = grsParams.getConfig().getSuffix();
        if (TextUtils.isEmpty(baseUrl)) {
            // With the redirect-router setting on, the lookup uses DefaultCountryConfig in place
            // of the request's own config.
            if (SdkSettings.INSTANCE.isRedirectRouter()) {
                // 重定向
                baseUrl = GrsUrlHelper.getGrsUrl(context, grsParams.getHost(), grsParams.getPath(),
                        grsParams.getKey(), new DefaultCountryConfig());
            } else {
                baseUrl = GrsUrlHelper.getGrsUrl(context,
                        grsParams.getHost(),
                        grsParams.getPath(),
                        grsParams.getKey(),
                        grsParams.getConfig());
            }
        }
        if (TextUtils.isEmpty(baseUrl)) {
            throw new IOException("GRS URL is EMPTY");
        }
        // The domain is recorded before the comparison, so it is updated even when the URL stays
        // the same.
        urlManager.setApiDomain(baseUrl);
        // baseUrl没有变化
        if (baseUrl.equalsIgnoreCase(originBaseUrl)) {
            XhttpLogger.error("newBaseUrl equals mOriginBaseUrl, return");
            return chain.proceed(request);
        }
        // String.replace swaps every exact occurrence: with originBaseUrl "A" and baseUrl "B",
        // "A/api/x" becomes "B/api/x"; a URL that lacks "A" in that exact case passes through
        // unchanged.
        String resultUrl = originUrl.replace(originBaseUrl, baseUrl);
        if (TextUtils.isEmpty(resultUrl)) {
            XhttpLogger.error("newUrl is empty, return");
            return chain.proceed(request);
        }
        request = request.newBuilder().url(resultUrl).build();
        return chain.proceed(request);
    }
}
