// Stand-in for the host platform's switch control: switches come from the SDK parameters (LT_DISABLE_REAL_NAME).
package com.lt.sdk.base.control.ctrl;

import com.lt.sdk.base.server.ServerManager;

public class AdSwitchCtrl {
    private static AdSwitchCtrl instance;

    public static AdSwitchCtrl getInstance() {
        if (instance == null) {
            instance = new AdSwitchCtrl();
        }
        return instance;
    }

    public boolean isDisableRealNameSwitch() {
        return ServerManager.getInstance().getSDKParams().getBoolean("LT_DISABLE_REAL_NAME");
    }
}
