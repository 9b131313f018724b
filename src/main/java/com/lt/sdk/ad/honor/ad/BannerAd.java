/*
 * doInit takes the main activity as the host. doShow loads one picture-text ad for adId unless the
 * game is stopped. On load, showBanner records its ecpm, attaches a listener and places its view
 * in a new bottom container. The listener reports to the base class, which counts success at
 * impression, not at load. doHide releases the ad and container and reports the hide.
 */
package com.lt.sdk.ad.honor.ad;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.hihonor.adsdk.base.AdSlot;
import com.hihonor.adsdk.base.api.feed.PictureTextAdLoadListener;
import com.hihonor.adsdk.base.api.feed.PictureTextExpressAd;
import com.hihonor.adsdk.base.callback.AdListener;
import com.hihonor.adsdk.picturetextad.PictureTextAdLoad;
import com.hihonor.gamecenter.gamesdk.sdk.aar.R;
import com.lt.sdk.ad.honor.HonorAdCtrl;
import com.lt.sdk.ad.honor.HonorAdHandle;
import com.lt.sdk.base.common.log.Log;
import com.lt.sdk.base.common.utils.AdUtils;
import com.lt.sdk.base.pub.SDKPlatform;

import java.util.List;

/**
 *    desc:  荣耀  联盟SDK  Banner (图文广告, 屏幕底部)
 */
public class BannerAd extends HonorAdHandle {

    /**
     * The main activity at init, used for resources and as the container's host.
     */
    private Activity context;
    /**
     * The loaded ad, held until doHide releases it.
     */
    private PictureTextExpressAd bannerAd;
    private ViewGroup adContainer;

    @Override
    protected void doInit() {
        super.doInit();
        context = SDKPlatform.getInstance().getMainActivity();
    }

    @Override
    protected void doShow() {
        super.doShow();
        // No banner is requested while the game is stopped (paused).
        if (HonorAdCtrl.getInstance().isStop()) {
            // A stopped game counts as a failed show, and no request is made.
            onShow(false, "game is stopped");
            return;
        }
        AdSlot adSlot = new AdSlot.Builder().setSlotId(adId).build();
        PictureTextAdLoad pictureTextAdLoad = new PictureTextAdLoad.Builder()
                .setAdSlot(adSlot)
                .setPictureTextAdLoadListener(new PictureTextAdLoadListener() {
                    @Override
                    public void onAdLoaded(List<PictureTextExpressAd> list) {
                        // An empty list or a null first entry counts as a failed show.
                        if (list == null || list.size() == 0 || list.get(0) == null) {
                            onShow(false, "list is null or size is 0");
                            return;
                        }
                        bannerAd = list.get(0);
                        showBanner();
                    }

                    @Override
                    public void onFailed(String code, String msg) {
                        onShow(false, "code:" + code + ";msg:" + msg);
                    }
                })
                .build();
        pictureTextAdLoad.loadAd();
    }

    private void showBanner() {
        // ecpm is taken from the ad as soon as it loads, before it is shown.
        ecpm = bannerAd.getEcpm();
        bannerAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Log.d("BannerAd onAdClosed");
                onClose();
                // A close from the ad reports onClose, then calls hide.
                hide();
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                Log.d("BannerAd onAdClicked");
                onClick();
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                Log.d("BannerAd onAdImpression");
                // Only an impression reports a successful show.
                onShow(true, null);
            }

            @Override
            public void onAdImpressionFailed(int i, String s) {
                super.onAdImpressionFailed(i, s);
                Log.e("BannerAd onAdImpressionFailed, i:" + i + ";s:" + s);
                onShow(false, s);
            }
        });
        // Full width at the bottom; the height is one banner height per HONOR_AD_BANNER_SIZE step.
        int height = context.getResources().getDimensionPixelSize(R.dimen.honor_ad_banner_height) * HonorAdCtrl.getInstance().getBannerSize();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height);
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        // A new container is made on each show and removed in doHide.
        adContainer = AdUtils.generateCustomAdContainer(context, params);
        adContainer.addView(bannerAd.getExpressAdView(), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height));
    }

    @Override
    protected void doHide() {
        super.doHide();
        // Both null checks let doHide run when no banner or container exists, and onHide is still
        // reported.
        if (bannerAd != null) {
            bannerAd.release();
            bannerAd = null;
        }
        if (adContainer != null) {
            adContainer.removeAllViews();
            AdUtils.destroySelf(adContainer);
            adContainer = null;
        }
        onHide();
    }
}
