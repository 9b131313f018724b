// Stand-in for the Honor ad service's rewarded-ad loader.
package com.hihonor.adsdk.reward;

import com.hihonor.adsdk.base.AdSlot;
import com.hihonor.adsdk.base.HnAds;
import com.hihonor.adsdk.base.api.reward.RewardAdLoadListener;
import com.hihonor.adsdk.base.api.reward.RewardExpressAd;

public class RewardAdLoad {
    private RewardAdLoadListener listener;
    private AdSlot adSlot;

    public void loadAd() {
        HnAds.get().load(adSlot, () -> listener.onLoadSuccess(new RewardExpressAd()), listener::onFailed);
    }

    public static class Builder {
        private final RewardAdLoad load = new RewardAdLoad();

        public Builder setRewardAdLoadListener(RewardAdLoadListener listener) {
            load.listener = listener;
            return this;
        }

        public Builder setAdSlot(AdSlot adSlot) {
            load.adSlot = adSlot;
            return this;
        }

        public RewardAdLoad build() {
            return load;
        }
    }
}
