/*
 * onCreate shows the app name, reads the splash ids, starts a timeout that finishes the activity
 * and loads an ad for the first id. When the ad loads, showSplash attaches its listener and view,
 * and every listener event finishes the activity. onDestroy cancels the timeout and releases any
 * shown ad.
 */
package com.lt.sdk.ad.honor;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hihonor.adsdk.base.AdSlot;
import com.hihonor.adsdk.base.api.feed.PictureTextAdLoadListener;
import com.hihonor.adsdk.base.api.feed.PictureTextExpressAd;
import com.hihonor.adsdk.base.callback.AdListener;
import com.hihonor.adsdk.picturetextad.PictureTextAdLoad;
import com.hihonor.gamecenter.gamesdk.sdk.aar.R;
import com.lt.sdk.base.common.log.Log;

import java.util.List;

/** 荣耀开屏广告: the first splash id's ad above the app name; closes on close, skip, click, failure or timeout. */
public class SplashAdActivity extends Activity {

    /**
     * Created while the activity is built on the main thread, so the timeout's finish runs there.
     */
    private final Handler handler = new Handler();
    /**
     * Set only once an ad is shown; onDestroy releases it.
     */
    private PictureTextExpressAd splashAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.honor_ad_splash);
        // isAppLaunch is only logged.
        Log.d("SplashAdActivity isAppLaunch:" + getIntent().getBooleanExtra("isAppLaunch", false));
        ((TextView) findViewById(R.id.honor_ad_splash_app_name)).setText(HonorAdCtrl.getInstance().getAppName());
        String[] splashIds = HonorAdCtrl.getInstance().getSplashIdList();
        // With no splash ids, the activity finishes without loading anything.
        if (splashIds == null || splashIds.length == 0) {
            finish();
            return;
        }
        // Finishes even if the ad never answers; the honor_ad_splash_timeout integer is used as
        // the delay in milliseconds.
        handler.postDelayed(this::finish, getResources().getInteger(R.integer.honor_ad_splash_timeout));
        new PictureTextAdLoad.Builder()
                .setAdSlot(new AdSlot.Builder().setSlotId(splashIds[0]).build())
                .setPictureTextAdLoadListener(new PictureTextAdLoadListener() {
                    @Override
                    public void onAdLoaded(List<PictureTextExpressAd> list) {
                        // The timeout may already have finished the activity, so a late ad is
                        // dropped rather than shown.
                        if (list == null || list.isEmpty() || isFinishing()) {
                            finish();
                            return;
                        }
                        // Only the first returned ad is used.
                        showSplash(list.get(0));
                    }

                    @Override
                    public void onFailed(String code, String msg) {
                        Log.e("SplashAdActivity onFailed code:" + code + " msg:" + msg);
                        finish();
                    }
                })
                .build()
                .loadAd();
    }

    private void showSplash(PictureTextExpressAd ad) {
        splashAd = ad;
        ad.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                finish();
            }

            @Override
            public void onAdSkip(int skipType) {
                finish();
            }

            @Override
            public void onAdClicked() {
                finish();
            }

            @Override
            public void onAdImpressionFailed(int code, String msg) {
                finish();
            }
        });
        ((ViewGroup) findViewById(R.id.honor_ad_splash_container)).addView(ad.getExpressAdView());
    }

    @Override
    protected void onDestroy() {
        // Stops a pending timeout from calling finish on a destroyed activity.
        handler.removeCallbacksAndMessages(null);
        if (splashAd != null) {
            splashAd.release();
        }
        super.onDestroy();
    }
}
