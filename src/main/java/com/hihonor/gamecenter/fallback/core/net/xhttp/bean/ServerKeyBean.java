/*
 * Serializable holder for a server public key string. The accessors are named getSystemKey and
 * setSystemKey, while the field is named systemPublicKey.
 */
package com.hihonor.gamecenter.fallback.core.net.xhttp.bean;

import java.io.Serializable;

public class ServerKeyBean implements Serializable {
    private String systemPublicKey;

    public String getSystemKey() {
        return systemPublicKey;
    }

    public void setSystemKey(String systemPublicKey) {
        this.systemPublicKey = systemPublicKey;
    }
}
