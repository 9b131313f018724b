// Stand-in for the Honor ad service's picture-text ad: a plain view that reports its impression when attached to a
// window and its click when clicked.
package com.hihonor.adsdk.base.api.feed;

import android.content.Context;
import android.view.View;

import com.hihonor.adsdk.base.callback.AdListener;
import com.hihonor.adsdk.base.callback.DislikeItemClickListener;

public class PictureTextExpressAd {
    private final View view;
    private AdListener adListener = new AdListener();
    private DislikeItemClickListener dislikeClickListener;

    public PictureTextExpressAd(Context context) {
        view = new View(context);
        view.setOnClickListener(v -> adListener.onAdClicked());
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                adListener.onAdImpression();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    public long getEcpm() {
        return 0;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void setDislikeClickListener(DislikeItemClickListener listener) {
        dislikeClickListener = listener;
    }

    public View getExpressAdView() {
        return view;
    }

    public void release() {
        adListener = new AdListener();
        dislikeClickListener = null;
        view.setOnClickListener(null);
    }
}
