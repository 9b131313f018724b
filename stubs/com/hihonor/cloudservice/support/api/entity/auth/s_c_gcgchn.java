// Stand-in for the account sign-in SDK: an authorization scope (its URI).
package com.hihonor.cloudservice.support.api.entity.auth;

public class s_c_gcgchn {
    private final String uri;

    public s_c_gcgchn(String uri) {
        this.uri = uri;
    }

    public String getUri() {
        return uri;
    }
}
