// Stand-in for the Honor ad service's picture-text ad load listener.
package com.hihonor.adsdk.base.api.feed;

import java.util.List;

public interface PictureTextAdLoadListener {
    void onAdLoaded(List<PictureTextExpressAd> list);

    void onFailed(String code, String msg);
}
