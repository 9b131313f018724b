// Stand-in for the Honor ad service: keeps the app's config and answers ad loads on the main thread. A load fails
// when the service is not initialised, the slot id is empty or there is no network; otherwise it brings one ad.
package com.hihonor.adsdk.base;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.hihonor.adsdk.base.init.HnAdConfig;

public class HnAds {
    private static final HnAds INSTANCE = new HnAds();
    private Application application;
    private HnAdConfig config;

    public interface LoadResult {
        void onFailed(String code, String msg);
    }

    public static HnAds get() {
        return INSTANCE;
    }

    public void initActivityLifecycle(Application application) {
        this.application = application;
    }

    public void init(Application application, HnAdConfig config) {
        this.application = application;
        this.config = config;
    }

    public HnAdConfig getConfig() {
        return config;
    }

    public Context getContext() {
        return application;
    }

    /** Answers a load for the slot on the main thread: onSuccess, or failed with a code and message. */
    public void load(AdSlot slot, Runnable onSuccess, LoadResult onFailed) {
        String error = null;
        if (config == null || TextUtils.isEmpty(config.getAppId()) || TextUtils.isEmpty(config.getAppKey())) {
            error = "ad sdk is not initialised";
        } else if (TextUtils.isEmpty(slot.getSlotId())) {
            error = "slot id is empty";
        } else {
            ConnectivityManager cm = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                error = "network is unavailable";
            }
        }
        String message = error;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (message == null) {
                onSuccess.run();
            } else {
                onFailed.onFailed("-1", message);
            }
        });
    }
}
