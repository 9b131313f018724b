// Stand-in for the host platform's ad handler base: the host calls init/show/hide; the plugin's do* hooks do the
// work and report back through on*, which this records with the host.
package com.lt.sdk.base.plugin.ad;

import com.lt.sdk.base.model.AdInstType;
import com.lt.sdk.base.model.AdParams;
import com.lt.sdk.base.model.AdType;
import com.lt.sdk.base.pub.SDKAdPlatform;

public abstract class AdHandler {
    protected long ecpm;
    protected AdType type;
    protected AdInstType instType;
    protected boolean isReward;
    protected boolean isShow;
    private AdCtrl.IEjectListener showListener;

    void init(AdType type, AdInstType instType) {
        this.type = type;
        this.instType = instType;
        doInit();
    }

    void show(String adId, AdCtrl.IEjectListener listener) {
        showListener = listener;
        doLoad(adId);
    }

    public void hide() {
        doHide();
    }

    protected AdParams genAdParams() {
        return new AdParams(instType);
    }

    protected void doInit() {
    }

    protected void doLoad(String adId) {
    }

    protected void doShow() {
    }

    protected void doHide() {
    }

    protected void onLoad(boolean isSuccess, String msg) {
        record("onLoad(" + isSuccess + ", " + msg + ")");
        if (showListener == null) {
            return;
        }
        if (isSuccess) {
            doShow();
        } else {
            onShow(false, msg);
        }
    }

    protected void onShow(boolean isSuccess, String errorMsg) {
        isShow = isSuccess;
        record("onShow(" + isSuccess + ", " + errorMsg + ")");
        AdCtrl.IEjectListener listener = showListener;
        showListener = null;
        if (listener != null) {
            listener.onResult(isSuccess, errorMsg);
        }
    }

    protected void onClick() {
        record("onClick");
    }

    protected void onClose() {
        record("onClose");
    }

    protected void onHide() {
        isShow = false;
        record("onHide");
    }

    protected void onReward(boolean isReward) {
        record("onReward(" + isReward + ")");
    }

    private void record(String event) {
        SDKAdPlatform.getInstance().record(instType + " " + event);
    }
}
