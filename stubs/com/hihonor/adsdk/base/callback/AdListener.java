// Stand-in for the Honor ad service's ad event listener.
package com.hihonor.adsdk.base.callback;

public class AdListener {
    public void onAdClosed() {
    }

    public void onAdSkip(int skipType) {
    }

    public void onAdClicked() {
    }

    public void onAdImpression() {
    }

    public void onAdImpressionFailed(int code, String msg) {
    }

    public void onMiniAppStarted() {
    }
}
