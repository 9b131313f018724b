// Stand-in for the host platform's SDK parameters: the key/value settings the host hands to its plugins.
package com.lt.sdk.base.model;

import java.util.Properties;

public class SDKParams {
    private final Properties values;

    public SDKParams(Properties values) {
        this.values = values;
    }

    public boolean contains(String key) {
        return values.containsKey(key);
    }

    public String getString(String key) {
        return values.getProperty(key);
    }

    public boolean getBoolean(String key) {
        return Boolean.parseBoolean(values.getProperty(key, "false").trim());
    }

    public int getInt(String key) {
        return Integer.parseInt(values.getProperty(key, "0").trim());
    }
}
