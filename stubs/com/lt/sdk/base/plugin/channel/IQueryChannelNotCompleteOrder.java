// Stand-in for the host platform's unfinished-order query callback.
package com.lt.sdk.base.plugin.channel;

public interface IQueryChannelNotCompleteOrder {
    void onResult(String[] orderIds);
}
