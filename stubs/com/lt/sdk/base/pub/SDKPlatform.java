// Stand-in for the host platform: holds the game's activity, dispatches host events to listeners and records
// what the channel plugin reports back (init, login, pay, order verification).
package com.lt.sdk.base.pub;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.lt.sdk.base.app.ApplicationHolder;
import com.lt.sdk.base.listener.ISDKListener;
import com.lt.sdk.base.model.PayParams;
import com.lt.sdk.base.model.UserInfo;
import com.lt.sdk.base.plugin.channel.IChannelListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SDKPlatform {
    private static SDKPlatform instance;
    private final Application application = ApplicationHolder.getCurrApplication();
    private final List<ISDKListener> sdkListeners = new ArrayList<>();
    private final List<String> received = new ArrayList<>();
    private final Set<String> deliveredOrders = new HashSet<>();
    private Activity mainActivity;

    /** One host per application: a new application starts a new host. */
    public static SDKPlatform getInstance() {
        if (instance == null || instance.application != ApplicationHolder.getCurrApplication()) {
            instance = new SDKPlatform();
        }
        return instance;
    }

    public void setMainActivity(Activity activity) {
        mainActivity = activity;
    }

    public Activity getMainActivity() {
        return mainActivity;
    }

    public Activity getCurrentActivity() {
        return mainActivity;
    }

    public void runOnMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public void addSDKListener(ISDKListener listener) {
        sdkListeners.add(listener);
    }

    /** The channel plugin's init result; the host then has its ad parameters (result 90). */
    public void onInitResult(int code, String msg) {
        record("onInitResult(" + code + ", " + msg + ")");
        for (ISDKListener listener : new ArrayList<>(sdkListeners)) {
            listener.onInitResult(code, msg);
            listener.onResult(90, "ad params ready");
        }
    }

    /** The listener the host hands to the channel plugin; a login with a result is the host's server login (70). */
    public IChannelListener getChannelListener() {
        return new IChannelListener() {
            @Override
            public void onLoginResult(String result, String msg) {
                record("onLoginResult(" + result + ", " + msg + ")");
                if (result != null && !result.isEmpty()) {
                    for (ISDKListener listener : new ArrayList<>(sdkListeners)) {
                        listener.onLoginResult(70, new UserInfo());
                    }
                }
            }

            @Override
            public void onPayResult(PayParams payParams, String msg) {
                record("onPayResult(" + payParams.getOrderID() + ", " + msg + ")");
            }
        };
    }

    public void record(String event) {
        android.util.Log.i("LTSDK-host", event);
        received.add(event);
    }

    public List<String> getReceived() {
        return received;
    }

    public boolean isDelivered(String orderId) {
        return deliveredOrders.contains(orderId);
    }

    public void deliver(String orderId) {
        deliveredOrders.add(orderId);
    }
}
