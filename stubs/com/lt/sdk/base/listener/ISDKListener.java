// Stand-in for the host platform's SDK listener (host events a plugin can follow).
package com.lt.sdk.base.listener;

import com.lt.sdk.base.model.UserInfo;
import com.lt.sdk.base.verify.UToken;

public interface ISDKListener {
    void onInitResult(int code, String msg);

    void onSwitchAccount(UToken token);

    void onPayResult(int code, String msg);

    void onLogout();

    void onRedeemResult(String msg);

    void onResult(int code, String msg);

    void onLoginResult(int code, UserInfo userInfo);
}
