/*
 * Loads and plays a Honor reward video when shown, with status callbacks that only log and record
 * no reward. doShow builds a slot from the inherited adId and loads it; on success showVideo
 * records ecpm, attaches the lifecycle listener and plays the ad on the main activity. An
 * impression sets a video3 flag on the Honor controller and a flag on AdControl, and reports
 * success. Close and skip go through hide(), whose doHide releases the ad, reports onHide and
 * clears the AdControl flag. doInit must run before showing so the activity is set.
 */
package com.lt.sdk.ad.honor.ad;

import android.app.Activity;

import com.hihonor.adsdk.base.AdSlot;
import com.hihonor.adsdk.base.api.reward.RewardAdLoadListener;
import com.hihonor.adsdk.base.api.reward.RewardExpressAd;
import com.hihonor.adsdk.base.api.reward.RewardItem;
import com.hihonor.adsdk.base.callback.AdListener;
import com.hihonor.adsdk.reward.RewardAdLoad;
import com.lt.sdk.ad.honor.HonorAdCtrl;
import com.lt.sdk.ad.honor.HonorAdHandle;
import com.lt.sdk.base.common.log.Log;
import com.lt.sdk.base.control.AdControl;
import com.lt.sdk.base.pub.SDKPlatform;

/**
 *    desc:  荣耀  联盟SDK   视频
 */
public class Video3Ad extends HonorAdHandle {

    /**
     * Activity that hosts the video in show(); set in doInit.
     */
    private Activity context;
    private RewardExpressAd mRewardExpressAd;

    @Override
    protected void doInit() {
        super.doInit();
        context = SDKPlatform.getInstance().getMainActivity();
    }

    @Override
    protected void doShow() {
        super.doShow();
        AdSlot adSlot = new AdSlot.Builder().setSlotId(adId).build();

        RewardAdLoadListener adLoadListener = new RewardAdLoadListener() {
            @Override
            public void onLoadSuccess(RewardExpressAd rewardExpressAd) {
                // Stored before the null check, so a null result leaves the field null and reports
                // a failed show.
                mRewardExpressAd = rewardExpressAd;

                if(rewardExpressAd == null){
                    onShow(false, "rewardExpressAd is null");
                }else {
                    showVideo();
                }
            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {
                Log.e("onFailed code:"+errorCode+" errorMsg:"+errorMsg);
                onShow(false, "errorMsg:"+errorMsg);
            }
        };
        RewardAdLoad load = new RewardAdLoad.Builder()
                .setRewardAdLoadListener(adLoadListener)
                .setAdSlot(adSlot) // 广告配置
                .build();
        load.loadAd();
    }


    private void showVideo(){
        // ecpm is filled before the listener is attached, so it is set before any impression is
        // reported.
        ecpm = mRewardExpressAd.getEcpm();
        mRewardExpressAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Log.d("Video3Ad onAdClosed");
                onClose();
                hide();
            }

            @Override
            public void onAdSkip(int skipType) {
                super.onAdSkip(skipType);
                Log.d("Video3Ad onAdSkip");
                onClose();
                hide();
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                Log.d("Video3Ad onAdClicked");
                onClick();
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                Log.d("Video3Ad onAdImpression");
                // Both flags are set only on a real impression; doHide clears the AdControl one
                // again.
                HonorAdCtrl.getInstance().setShowVideo3(true);
                AdControl.getInstance().setTheVdMtSc(true);
                onShow(true, null);
            }

            @Override
            public void onAdImpressionFailed(int i, String s) {
                super.onAdImpressionFailed(i, s);
                Log.e("Video3Ad onAdImpressionFailed, i:"+i+";s:"+s);
                onShow(false, s);
            }

            @Override
            public void onMiniAppStarted() {
                super.onMiniAppStarted();
                Log.d("Video3Ad onMiniAppStarted");
            }
        });

        // Playback starts right after the listener is attached, so impression callbacks always
        // find it in place.
        mRewardExpressAd.show(context, new RewardExpressAd.RewardAdStatusListener() {
            @Override
            public void onRewardAdOpened() {
                Log.d("Video3Ad onRewardAdOpened");
            }

            @Override
            public void onRewardAdClosed(boolean isSkip) {

            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                Log.d("Video3Ad onRewardAdOpened");
            }

            @Override
            public void onVideoError(int errorCode) {
                Log.e("Video3Ad onVideoError code:"+errorCode);
            }
        });
    }

    @Override
    protected void doHide() {
        super.doHide();
        // Release and null make a second hide skip the ad teardown and go straight to onHide.
        if (mRewardExpressAd != null) {
            mRewardExpressAd.release();
            mRewardExpressAd = null;
        }
        onHide();
        // The AdControl flag is cleared after onHide, so listeners of onHide still see it set.
        AdControl.getInstance().setTheVdMtSc(false);
    }
}
