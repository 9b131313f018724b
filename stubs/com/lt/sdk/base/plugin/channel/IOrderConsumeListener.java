// Stand-in for the host platform's order-consume callback.
package com.lt.sdk.base.plugin.channel;

public interface IOrderConsumeListener {
    void onResult(boolean flag);
}
