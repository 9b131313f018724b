// Stand-in for the host platform's user of its own server login.
package com.lt.sdk.base.model;

public class UserInfo {
    private final String channelResult;

    public UserInfo(String channelResult) {
        this.channelResult = channelResult;
    }

    public String getChannelResult() {
        return channelResult;
    }
}
