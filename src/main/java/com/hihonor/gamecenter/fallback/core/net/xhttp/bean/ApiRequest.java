package com.hihonor.gamecenter.fallback.core.net.xhttp.bean;

import com.hihonor.gamecenter.fallback.core.net.xhttp.api.CountryConfig;

/**
 * There are no setters, so host, path, key and config stay as they were set in the constructor.
 */
public class ApiRequest {
    private String host;
    private String path;
    private String key;
    private CountryConfig config;

    public ApiRequest(String host, String path, String key, CountryConfig config) {
        this.host = host;
        this.path = path;
        // The key is the GRS key looked up under the service named by path, e.g. "ROOT".
        this.key = key;
        this.config = config;
    }

    public String getHost() {
        return host;
    }

    public CountryConfig getConfig() {
        return config;
    }

    public String getKey() {
        return key;
    }

    public String getPath() {
        return path;
    }
}
