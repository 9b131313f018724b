package com.hihonor.gamecenter.fallback.core.net.xhttp.bean;

import com.hihonor.gamecenter.fallback.core.net.xhttp.api.CountryConfig;

/**
 * There are no setters, so host, path, token and config stay as they were set in the constructor.
 */
public class ApiRequest {
    private String host;
    private String path;
    private String token;
    private CountryConfig config;

    public ApiRequest(String host, String path, String clientVersionCode, CountryConfig config) {
        this.host = host;
        this.path = path;
        // The token field holds the clientVersionCode argument, and getToken() returns that value.
        this.token = clientVersionCode;
        this.config = config;
    }

    public String getHost() {
        return host;
    }

    public CountryConfig getConfig() {
        return config;
    }

    public String getToken() {
        return token;
    }

    public String getPath() {
        return path;
    }
}
