/*
 * Loads and plays a Honor rewarded video when shown, records whether the reward was earned, and on
 * hide reports it and may chain a follow-up ad. doShow builds a slot from the inherited adId and
 * loads; on success showVideo records ecpm, attaches the lifecycle listener and plays with a
 * status listener that sets isReward on reward and clears it on a video error. Close and skip call
 * hide(), and doHide reports the reward, resets the flag, releases the ad, calls onHide, then asks
 * the Honor controller to eject the next ad. doInit must run first to supply the activity.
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
import com.lt.sdk.base.model.AdInstType;
import com.lt.sdk.base.model.AdType;
import com.lt.sdk.base.pub.SDKPlatform;

/**
 *    desc:  荣耀  联盟SDK   视频
 */
public class VideoAd extends HonorAdHandle {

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
        // ecpm is filled before the listener is attached, so it is ready before any impression is
        // reported.
        ecpm = mRewardExpressAd.getEcpm();
        mRewardExpressAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Log.d("VideoAd onAdClosed");
                onClose();
                hide();
            }

            @Override
            public void onAdSkip(int skipType) {
                super.onAdSkip(skipType);
                Log.d("VideoAd onAdSkip");
                onClose();
                hide();
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                Log.d("VideoAd onAdClicked");
                // A click only reports onClick; unlike the interstitial, it does not close the
                // video.
                onClick();
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                Log.d("VideoAd onAdImpression");
                onShow(true, null);
            }

            @Override
            public void onAdImpressionFailed(int i, String s) {
                super.onAdImpressionFailed(i, s);
                Log.e("VideoAd onAdImpressionFailed, i:"+i+";s:"+s);
                onShow(false, s);
            }

            @Override
            public void onMiniAppStarted() {
                super.onMiniAppStarted();
                Log.d("VideoAd onMiniAppStarted");
            }
        });


        mRewardExpressAd.show(context, new RewardExpressAd.RewardAdStatusListener() {
            @Override
            public void onRewardAdOpened() {
                Log.d("VideoAd onRewardAdOpened");
            }

            @Override
            public void onRewardAdClosed(boolean isSkip) {

            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                Log.d("VideoAd onRewardAdOpened");
                // isReward is the inherited flag that doHide reads and then resets.
                isReward = true;
            }

            @Override
            public void onVideoError(int errorCode) {
                Log.e("VideoAd onVideoError code:"+errorCode);
                // A video error, even after a reward, clears the flag, so doHide then reports no
                // reward.
                isReward = false;
            }
        });
    }

    /** The video that follows this one in succession. */
    protected AdInstType successionNext() {
        // Protected, so a subclass can name a different next video; doHide passes the result to
        // ejectAd.
        return AdInstType.Video2;
    }

    @Override
    protected void doHide() {
        super.doHide();
        // The reward outcome is reported before onHide, and the flag is reset so the next play
        // starts as unrewarded.
        onReward(isReward);
        isReward = false;
        if (mRewardExpressAd != null) {
            mRewardExpressAd.release();
            mRewardExpressAd = null;
        }


        onHide();
        // At most one follow-up ad is ejected. Succession video (the next one) takes priority, and the
        // plain interstitial is used only when succession is off and inters after video close is
        // on.
        if (HonorAdCtrl.getInstance().isEnableSuccessionVideo()) {
            HonorAdCtrl.getInstance().ejectAd(AdType.Inters, successionNext(),false);
        }
        // For example, with succession on, Video2 is ejected whatever the inters flag says; with
        // succession off and the inters flag on, the plain Inters instance is ejected; with both
        // off, nothing follows.
        if (!HonorAdCtrl.getInstance().isEnableSuccessionVideo() && HonorAdCtrl.getInstance().isShowIntersAfterVideoClose()) {
            HonorAdCtrl.getInstance().ejectAd(AdType.Inters, AdInstType.Inters, false);
        }
    }
}
