// Stand-in for the account sign-in SDK: builds the sign-in parameters (for which client; what is asked
// is taken and not used here).
package com.hihonor.cloudservice.support.account.request;

import com.hihonor.cloudservice.support.api.entity.auth.s_c_gcgchn;

public class SignInOptionBuilder {
    private String clientId = "";

    public SignInOptionBuilder setOpenId() {
        return this;
    }

    public SignInOptionBuilder setProfile() {
        return this;
    }

    public SignInOptionBuilder setScope(s_c_gcgchn scope) {
        return this;
    }

    public SignInOptionBuilder setClientId(String clientId) {
        this.clientId = clientId;
        return this;
    }

    public SignInOptionBuilder setReqClientType(String reqClientType) {
        return this;
    }

    public SignInOptionBuilder setLoginChannel(String loginChannel) {
        return this;
    }

    public s_c_620hnr createParams() {
        return new s_c_620hnr(clientId);
    }
}
