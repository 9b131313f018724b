// Stand-in for the Honor ad service's rewarded video: show plays it on the main thread (opened and impression at
// once, after VIDEO_MILLIS the reward, then closed) unless it is released first.
package com.hihonor.adsdk.base.api.reward;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.hihonor.adsdk.base.callback.AdListener;

public class RewardExpressAd {
    public static final long VIDEO_MILLIS = 15000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdListener adListener = new AdListener();

    public interface RewardAdStatusListener {
        void onRewardAdOpened();

        void onRewardAdClosed(boolean isSkip);

        void onRewarded(RewardItem rewardItem);

        void onVideoError(int errorCode);
    }

    public long getEcpm() {
        return 0;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void show(Activity activity, RewardAdStatusListener listener) {
        if (activity == null) {
            adListener.onAdImpressionFailed(-1, "activity is null");
            return;
        }
        listener.onRewardAdOpened();
        adListener.onAdImpression();
        handler.postDelayed(() -> {
            listener.onRewarded(new RewardItem());
            listener.onRewardAdClosed(false);
            adListener.onAdClosed();
        }, VIDEO_MILLIS);
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
    }
}
