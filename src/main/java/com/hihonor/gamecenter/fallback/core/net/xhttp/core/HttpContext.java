/*
 * Mutable settings read by the key exchange. The Android context, uuid and API domain feed
 * BuiltInHttpClient, and the log level sets its traffic logging. A positive timeout replaces
 * EcdhKeyProvider's one-hour key lifetime.
 */
package com.hihonor.gamecenter.fallback.core.net.xhttp.core;

import android.content.Context;

import okhttp3.logging.HttpLoggingInterceptor;

public class HttpContext {
    private long timeout;
    private Context context;
    private String uuid;
    /**
     * Starts empty rather than null so setApiDomain can compare against it.
     */
    private String apiDomain = "";
    private HttpLoggingInterceptor.Level logLevel;

    public String getApiDomain() {
        return apiDomain;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public HttpLoggingInterceptor.Level getLogLevel() {
        return logLevel;
    }

    public long getTimeout() {
        return timeout;
    }

    public String getUuid() {
        return uuid;
    }

    public void setApiDomain(String apiDomain) {
        // A domain that differs only in letter case keeps the existing value.
        if (this.apiDomain.equalsIgnoreCase(apiDomain)) {
            return;
        }
        this.apiDomain = apiDomain;
    }

    public Context getContext() {
        return context;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public void setLogLevel(HttpLoggingInterceptor.Level logLevel) {
        this.logLevel = logLevel;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
