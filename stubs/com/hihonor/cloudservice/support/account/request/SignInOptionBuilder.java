// Stand-in for the account sign-in SDK: builds the sign-in parameters (what is asked and for which client).
package com.hihonor.cloudservice.support.account.request;

import com.hihonor.cloudservice.support.api.entity.auth.s_c_gcgchn;

import java.util.ArrayList;
import java.util.List;

public class SignInOptionBuilder {
    private boolean openId;
    private boolean profile;
    private final List<s_c_gcgchn> scopes = new ArrayList<>();
    private String clientId = "";
    private String reqClientType = "";
    private String loginChannel = "";

    public SignInOptionBuilder setOpenId() {
        openId = true;
        return this;
    }

    public SignInOptionBuilder setProfile() {
        profile = true;
        return this;
    }

    public SignInOptionBuilder setScope(s_c_gcgchn scope) {
        scopes.add(scope);
        return this;
    }

    public SignInOptionBuilder setClientId(String clientId) {
        this.clientId = clientId;
        return this;
    }

    public SignInOptionBuilder setReqClientType(String reqClientType) {
        this.reqClientType = reqClientType;
        return this;
    }

    public SignInOptionBuilder setLoginChannel(String loginChannel) {
        this.loginChannel = loginChannel;
        return this;
    }

    public s_c_620hnr createParams() {
        return new s_c_620hnr(openId, profile, new ArrayList<>(scopes), clientId, reqClientType, loginChannel);
    }
}
