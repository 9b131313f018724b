// Stand-in for the Honor ad service's privacy controller: what the service may use (all allowed by default).
package com.hihonor.adsdk.base.init;

public class HnCustomController {
    public boolean isCanUseAndroidId() {
        return true;
    }

    public boolean isCanUsePhoneState() {
        return true;
    }

    public boolean isCanUseWifiState() {
        return true;
    }

    public boolean isCanUseWriteExternal() {
        return true;
    }

    public boolean alist() {
        return true;
    }
}
