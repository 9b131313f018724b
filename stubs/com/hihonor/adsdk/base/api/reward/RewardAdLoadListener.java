// Stand-in for the Honor ad service's rewarded-ad load listener.
package com.hihonor.adsdk.base.api.reward;

public interface RewardAdLoadListener {
    void onLoadSuccess(RewardExpressAd rewardExpressAd);

    void onFailed(String errorCode, String errorMsg);
}
