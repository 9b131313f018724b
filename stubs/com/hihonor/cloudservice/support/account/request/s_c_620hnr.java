// Stand-in for the account sign-in SDK: the sign-in parameters SignInOptionBuilder makes (the client
// they are for; what is asked is not used here).
package com.hihonor.cloudservice.support.account.request;

public class s_c_620hnr {
    public final String clientId;

    s_c_620hnr(String clientId) {
        this.clientId = clientId;
    }
}
