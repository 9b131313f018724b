// Stand-in for the account sign-in SDK: a signed-in account's openId (field a) and authorization code (b()).
package com.hihonor.cloudservice.support.account.result;

public class SignInAccount {
    public final String a;
    private final String authorizationCode;

    public SignInAccount(String openId, String authorizationCode) {
        this.a = openId;
        this.authorizationCode = authorizationCode;
    }

    public String b() {
        return authorizationCode;
    }

    public String getOpenId() {
        return a;
    }

    public String getAuthorizationCode() {
        return authorizationCode;
    }
}
