// Stand-in for the account sign-in SDK: the exception type its result tasks fail with (an ApiException).
package com.hihonor.cloudservice.common;

public class s_c_620hnr extends ApiException {
    public s_c_620hnr(int statusCode, String message) {
        super(statusCode, message);
    }
}
