/*
 * Loads a Honor picture-text express ad when shown and places its view centred in a custom
 * container on the main activity. doShow builds a slot from the inherited adId and starts a load;
 * a successful load keeps the first ad and calls showTemplateInters, which records ecpm, attaches
 * listeners, sizes the layout from screen metrics and adds the view. Close, skip, click and
 * dislike callbacks report to the parent and call hide(), whose doHide releases the ad and
 * destroys the container. doInit must run first, because it supplies the activity that hosts the
 * container.
 */
package com.lt.sdk.ad.honor.ad;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.hihonor.adsdk.base.AdSlot;
import com.hihonor.adsdk.base.api.feed.PictureTextAdLoadListener;
import com.hihonor.adsdk.base.api.feed.PictureTextExpressAd;
import com.hihonor.adsdk.base.bean.DislikeInfo;
import com.hihonor.adsdk.base.callback.AdListener;
import com.hihonor.adsdk.base.callback.DislikeItemClickListener;
import com.hihonor.adsdk.picturetextad.PictureTextAdLoad;
import com.lt.sdk.ad.honor.HonorAdHandle;
import com.lt.sdk.base.app.ApplicationHolder;
import com.lt.sdk.base.common.log.Log;
import com.lt.sdk.base.common.utils.AdUtils;
import com.lt.sdk.base.pub.SDKPlatform;

import java.util.List;

/**
 *    desc:  荣耀  联盟SDK  模板插屏
 */
public class TemplateIntersAd extends HonorAdHandle {


    /**
     * Main activity captured in doInit; it hosts the container built in showTemplateInters.
     */
    private Activity context;
    private PictureTextExpressAd templateIntersAd;

    /**
     * Built fresh on each successful show and destroyed and nulled in doHide.
     */
    private ViewGroup adContainer;


    @Override
    protected void doInit() {
        super.doInit();
        context = SDKPlatform.getInstance().getMainActivity();
    }

    @Override
    protected void doShow() {
        super.doShow();
        // Loading happens here at show time rather than in doLoad, so every show makes a new
        // network request for the slot.
        AdSlot adSlot = new AdSlot.Builder().setSlotId(adId).build();

        PictureTextAdLoadListener adLoadListener = new PictureTextAdLoadListener() {
            @Override
            public void onAdLoaded(List<PictureTextExpressAd> list) {
                // A null or empty result counts as a failed show; when several ads arrive, only
                // the first is used.
                if(list == null || list.size() ==0){
                    onShow(false, "list is null or size is 0");
                    return;
                }
                templateIntersAd = list.get(0);
                if(templateIntersAd == null){
                    onShow(false, "nativeAd is null");
                    return;
                }
                showTemplateInters();
            }

            @Override
            public void onFailed(String code, String msg) {
                onShow(false, "code:" + code + ";msg:" + msg);
            }
        };

        PictureTextAdLoad pictureTextAdLoad = new PictureTextAdLoad.Builder()
                .setAdSlot(adSlot)
                .setPictureTextAdLoadListener(adLoadListener)
                .build();
        pictureTextAdLoad.loadAd();

    }


    public void showTemplateInters() {
        // ecpm is the inherited field and is filled from the loaded ad before any listener can
        // report an impression.
        ecpm = templateIntersAd.getEcpm();
        addAdListener();


        WindowManager wm = (WindowManager) ApplicationHolder.getCurrApplication().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels; // 屏幕宽（像素，如：480px）
        int height = dm.heightPixels; // 屏幕高（像素，如：800px）
        float density = dm.density; // 屏幕密度（0.75 / 1.0 / 1.5）

        //横版广告宽px 350dp    高px 320dp
        //竖版广告宽px 365dp    高px 450dp

        int wid,  hei;
        // Landscape means width strictly greater than height; a square screen takes the portrait
        // sizes of 365 by 450 dp, while landscape uses 350 by 320 dp.
        if (width > height) {
            wid = 350;
        } else {
            wid = 365;
        }
        if (width > height) {
            hei = 320;
        } else {
            hei = 450;
        }
        // In landscape both sides scale by density, e.g. density 2.0 gives 700 by 640 px; in
        // portrait the width is the full screen width in pixels and only the height scales, e.g.
        // 450 dp at density 3.0 gives 1350 px.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width > height ? (int) (wid * density) : width, (int) (hei * density));
        params.gravity = Gravity.CENTER;


        // The same params size the container and the ad view, so the view fills it and sits
        // centred.
        adContainer = AdUtils.generateCustomAdContainer(context, params);
        adContainer.addView(templateIntersAd.getExpressAdView(), params);

    }


    private void addAdListener() {
        // Close, skip and click all end with onClose then hide(), so a click also dismisses the
        // interstitial.
        templateIntersAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Log.d("TemplateIntersAd onAdClosed");
                onClose();
                hide();
            }

            @Override
            public void onAdSkip(int skipType) {
                super.onAdSkip(skipType);
                Log.d("TemplateIntersAd onAdSkip");
                onClose();
                hide();
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                Log.d("TemplateIntersAd onAdClicked");
                onClick();
                onClose();
                hide();
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                Log.d("TemplateIntersAd onAdImpression");
                // Success is reported on impression rather than on load, so a loaded ad that never
                // renders gives no success.
                onShow(true, null);
            }

            @Override
            public void onAdImpressionFailed(int i, String s) {
                super.onAdImpressionFailed(i, s);
                Log.e("TemplateIntersAd onAdImpressionFailed, i:"+i+";s:"+s);
                onShow(false, s);
            }

            @Override
            public void onMiniAppStarted() {
                super.onMiniAppStarted();
            }
        });


        // Choosing a dislike reason closes the ad the same way a close does; cancel and show do
        // nothing.
        templateIntersAd.setDislikeClickListener(new DislikeItemClickListener() {
            @Override
            public void onFeedItemClick(int code, DislikeInfo dislikeInfo, View view) {
                Log.d("TemplateIntersAd onFeedItemClick");
                onClose();
                hide();
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onShow() {

            }
        });

    }


    @Override
    protected void doHide() {
        super.doHide();
        if (templateIntersAd != null) {
            templateIntersAd.release();
        }
        // Removing and nulling the container lets the next show build a new one; onHide is called
        // only after teardown.
        if (adContainer != null) {
            adContainer.removeAllViews();
            AdUtils.destroySelf(adContainer);
            adContainer = null;
        }
        onHide();
    }

}
