// Stand-in for the host platform's ad plugin base: the entry points the host calls on an ad plugin.
package com.lt.sdk.base.plugin.ad;

import android.app.Activity;
import android.content.Context;

import com.lt.sdk.base.pub.SDKAdPlatform;

public abstract class IBAd {
    public abstract void onAppCreate(Context context);

    public abstract void init(Activity context);

    public abstract void showBanner(int number);

    public abstract void hideBanner();

    public abstract boolean getIntersFlag();

    public abstract void showInters();

    public abstract boolean getVideoFlag();

    public abstract void showVideo();

    public void onResume() {
        SDKAdPlatform.getInstance().record("onResume");
    }

    public void onPause() {
        SDKAdPlatform.getInstance().record("onPause");
    }
}
