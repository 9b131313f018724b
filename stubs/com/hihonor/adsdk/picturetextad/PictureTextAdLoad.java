// Stand-in for the Honor ad service's picture-text ad loader: brings one ad per load.
package com.hihonor.adsdk.picturetextad;

import com.hihonor.adsdk.base.AdSlot;
import com.hihonor.adsdk.base.HnAds;
import com.hihonor.adsdk.base.api.feed.PictureTextAdLoadListener;
import com.hihonor.adsdk.base.api.feed.PictureTextExpressAd;

import java.util.Collections;

public class PictureTextAdLoad {
    private AdSlot adSlot;
    private PictureTextAdLoadListener listener;

    public void loadAd() {
        HnAds.get().load(adSlot,
                () -> listener.onAdLoaded(Collections.singletonList(new PictureTextExpressAd(HnAds.get().getContext()))),
                listener::onFailed);
    }

    public static class Builder {
        private final PictureTextAdLoad load = new PictureTextAdLoad();

        public Builder setAdSlot(AdSlot adSlot) {
            load.adSlot = adSlot;
            return this;
        }

        public Builder setPictureTextAdLoadListener(PictureTextAdLoadListener listener) {
            load.listener = listener;
            return this;
        }

        public PictureTextAdLoad build() {
            return load;
        }
    }
}
