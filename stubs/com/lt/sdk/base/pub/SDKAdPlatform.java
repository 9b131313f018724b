// Stand-in for the host platform's ad side: records what the ad plugin and its handlers report and passes
// ad results to the registered listeners.
package com.lt.sdk.base.pub;

import com.lt.sdk.base.app.ApplicationHolder;
import com.lt.sdk.base.listener.IAdListener;
import com.lt.sdk.base.model.AdParams;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

public class SDKAdPlatform {
    private static SDKAdPlatform instance;
    private final Application application = ApplicationHolder.getCurrApplication();
    private final List<IAdListener> adListeners = new ArrayList<>();
    private final List<String> received = new ArrayList<>();

    /** One host per application: a new application starts a new host. */
    public static SDKAdPlatform getInstance() {
        if (instance == null || instance.application != ApplicationHolder.getCurrApplication()) {
            instance = new SDKAdPlatform();
        }
        return instance;
    }

    public void addAdListener(IAdListener listener) {
        adListeners.add(listener);
    }

    public void onResult(int code, AdParams adParams) {
        record("onResult(" + code + ", " + adParams + ")");
        for (IAdListener listener : new ArrayList<>(adListeners)) {
            listener.onResult(code, adParams);
        }
    }

    public void record(String event) {
        android.util.Log.i("LTSDK-host-ad", event);
        received.add(event);
    }

    public List<String> getReceived() {
        return received;
    }
}
