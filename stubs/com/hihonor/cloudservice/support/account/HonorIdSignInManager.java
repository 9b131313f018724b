// Stand-in for the account sign-in SDK: signs in the account configured on this machine (setting
// "gamesdk.account.openid"; empty = no account signed in), keeps which clients the user authorized,
// and answers a fresh authorization code for each sign-in. The account app's sign-in screen answers
// RESULT_OK (sign in and authorize) or anything else (cancelled, status 2012).
package com.hihonor.cloudservice.support.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.hihonor.cloudservice.common.s_c_620hnr;
import com.hihonor.cloudservice.support.account.result.SignInAccount;
import com.hihonor.cloudservice.support.account.service.HonorIdSignInService;
import com.hihonor.cloudservice.tasks.Task;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class HonorIdSignInManager {
    public static final String ACCOUNT_PACKAGE = "com.hihonor.id";
    public static final String ACTION_SIGN_IN = "com.hihonor.id.ACTION_SIGN_IN";
    public static final String EXTRA_CLIENT_ID = "client_id";
    public static final int STATUS_NOT_SIGNED_IN = 31;
    public static final int STATUS_NOT_AUTHORIZED = 55;
    public static final int STATUS_CANCELLED = 2012;

    private static final Set<String> AUTHORIZED = ConcurrentHashMap.newKeySet();

    private HonorIdSignInManager() {
    }

    public static boolean isLogin(Context context) {
        return !signedInOpenId().isEmpty();
    }

    public static HonorIdSignInService getService(Context context,
            com.hihonor.cloudservice.support.account.request.s_c_620hnr params) {
        return new HonorIdSignInService(context, params);
    }

    /** The account app's answer to its sign-in screen. */
    public static Task<SignInAccount> parseAuthResultFromIntent(int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return Task.failure(new s_c_620hnr(STATUS_CANCELLED, "sign in cancelled"));
        }
        String openId = signedInOpenId();
        if (openId.isEmpty()) {
            return Task.failure(new s_c_620hnr(STATUS_NOT_SIGNED_IN, "account not signed in"));
        }
        String clientId = data == null ? null : data.getStringExtra(EXTRA_CLIENT_ID);
        String client = clientId == null ? "" : clientId;
        AUTHORIZED.add(client);
        return Task.success(new SignInAccount(openId, newAuthorizationCode(client)));
    }

    public static String signedInOpenId() {
        return System.getProperty("gamesdk.account.openid", "");
    }

    public static boolean isAuthorized(String clientId) {
        return AUTHORIZED.contains(clientId == null ? "" : clientId);
    }

    public static String newAuthorizationCode(String clientId) {
        return "code-" + clientId + "-" + UUID.randomUUID();
    }
}
