// Stand-in for the host platform's channel listener: what a channel plugin reports back to the host.
package com.lt.sdk.base.plugin.channel;

import com.lt.sdk.base.model.PayParams;

public interface IChannelListener {
    void onLoginResult(String result, String msg);

    void onPayResult(PayParams payParams, String msg);
}
