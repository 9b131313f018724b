// Stand-in for the host platform's ad control: inout (back-to-game) state, ad switches and id lists. Switches and
// the inout popup come from the SDK parameters (LT_AD_SWITCH_<slot>, LT_INOUT_POPUP_TYPE, LT_INOUT_INTERVAL_SECONDS,
// LT_ENABLE_INTERS_DELAY).
package com.lt.sdk.base.control;

import android.app.Application;
import android.os.SystemClock;

import com.lt.sdk.base.app.ApplicationHolder;
import com.lt.sdk.base.model.AdInstType;
import com.lt.sdk.base.model.AdPluginName;
import com.lt.sdk.base.model.SDKParams;
import com.lt.sdk.base.plugin.ad.AdCtrl;
import com.lt.sdk.base.pub.SDKAdPlatform;
import com.lt.sdk.base.server.ServerManager;

import java.util.HashMap;
import java.util.Map;

public class AdControl {
    private static AdControl instance;
    private final Application application = ApplicationHolder.getCurrApplication();
    private final SDKParams params = ServerManager.getInstance().getSDKParams();
    private final Map<AdInstType, String[]> adHandleIdLists = new HashMap<>();
    private int inoutReason = -1;
    private long inoutLastRunTime;
    private boolean limitInout;

    /** One host per application: a new application starts a new host. */
    public static AdControl getInstance() {
        if (instance == null || instance.application != ApplicationHolder.getCurrApplication()) {
            instance = new AdControl();
        }
        return instance;
    }

    public void setAdPluginName(AdPluginName name) {
    }

    public void setInoutReason(int reason) {
        inoutReason = reason;
    }

    public int getInoutReason() {
        return inoutReason;
    }

    public AdInstType getInoutPopupType() {
        return params.contains("LT_INOUT_POPUP_TYPE") ? AdInstType.valueOf(params.getString("LT_INOUT_POPUP_TYPE").trim()) : null;
    }

    public void setLimitInout(boolean limit) {
        limitInout = limit;
    }

    public boolean isAttainInoutIntervalLimit() {
        long interval = params.contains("LT_INOUT_INTERVAL_SECONDS") ? params.getInt("LT_INOUT_INTERVAL_SECONDS") * 1000L : 0;
        return limitInout && inoutLastRunTime != 0 && SystemClock.uptimeMillis() - inoutLastRunTime < interval;
    }

    public void setInoutLastRunTime() {
        inoutLastRunTime = SystemClock.uptimeMillis();
    }

    public boolean getEnableIntersDelay() {
        return params.getBoolean("LT_ENABLE_INTERS_DELAY");
    }

    public void setAdHandleIdList(AdInstType instType, String[] ids) {
        adHandleIdLists.put(instType, ids);
    }

    public String[] getAdHandleIdList(AdInstType instType) {
        return adHandleIdLists.get(instType);
    }

    public boolean getSwitchByAdInstType(AdInstType instType) {
        return params.getBoolean("LT_AD_SWITCH_" + instType.name());
    }

    public void proactiveHideAdByScCustom(AdInstType instType, boolean a, boolean b) {
        SDKAdPlatform.getInstance().record("proactiveHide(" + instType + ")");
        AdCtrl.hideAd(instType);
    }

    public void setTheVdMtSc(boolean value) {
    }
}
