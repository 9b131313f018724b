/*
 * Connects the plugin ad interface to the HonorAdCtrl singleton. Lifecycle, interstitial and video
 * calls are passed straight to it, and pause and resume keep its stop flag up to date.
 */
package com.lt.sdk.ad.honor;

import android.app.Activity;
import android.content.Context;

import com.lt.sdk.base.plugin.ad.IBAd;

/** 荣耀广告 */
public class HonorAd extends IBAd {

    @Override
    public void onAppCreate(Context context) {
        HonorAdCtrl.getInstance().onAppCreate();
    }

    @Override
    public void init(Activity context) {
        HonorAdCtrl.getInstance().init(context);
    }

    /**
     * Both banner methods are empty, so a banner request through this class does nothing.
     */
    @Override
    public void showBanner(int number) {

    }

    @Override
    public void hideBanner() {

    }

    @Override
    public boolean getIntersFlag() {
        return HonorAdCtrl.getInstance().getIntersFlag();
    }

    @Override
    public void showInters() {
        HonorAdCtrl.getInstance().showInters();
    }

    @Override
    public boolean getVideoFlag() {
        return HonorAdCtrl.getInstance().getVideoFlag();
    }

    @Override
    public void showVideo() {
        HonorAdCtrl.getInstance().showVideo();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The controller's resume handling runs first, and only then is the stop flag cleared;
        // from onPause until that point, isStop() reports true.
        HonorAdCtrl.getInstance().onResume();
        HonorAdCtrl.getInstance().setStop(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        HonorAdCtrl.getInstance().setStop(true);
    }
}
