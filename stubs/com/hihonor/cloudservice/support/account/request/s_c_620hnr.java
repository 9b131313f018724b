// Stand-in for the account sign-in SDK: the sign-in parameters SignInOptionBuilder makes.
package com.hihonor.cloudservice.support.account.request;

import com.hihonor.cloudservice.support.api.entity.auth.s_c_gcgchn;

import java.util.List;

public class s_c_620hnr {
    public final boolean openId;
    public final boolean profile;
    public final List<s_c_gcgchn> scopes;
    public final String clientId;
    public final String reqClientType;
    public final String loginChannel;

    s_c_620hnr(boolean openId, boolean profile, List<s_c_gcgchn> scopes, String clientId, String reqClientType,
            String loginChannel) {
        this.openId = openId;
        this.profile = profile;
        this.scopes = scopes;
        this.clientId = clientId;
        this.reqClientType = reqClientType;
        this.loginChannel = loginChannel;
    }
}
