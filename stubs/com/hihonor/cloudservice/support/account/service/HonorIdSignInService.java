// Stand-in for the account sign-in SDK: one client's sign-in (the account app's sign-in screen, silent sign-in).
package com.hihonor.cloudservice.support.account.service;

import android.content.Context;
import android.content.Intent;

import com.hihonor.cloudservice.common.s_c_620hnr;
import com.hihonor.cloudservice.support.account.HonorIdSignInManager;
import com.hihonor.cloudservice.support.account.result.SignInAccount;
import com.hihonor.cloudservice.tasks.Task;

public class HonorIdSignInService {
    private final Context context;
    private final com.hihonor.cloudservice.support.account.request.s_c_620hnr params;

    public HonorIdSignInService(Context context, com.hihonor.cloudservice.support.account.request.s_c_620hnr params) {
        this.context = context;
        this.params = params;
    }

    /** The account app's sign-in screen for this client; null when the account app is not installed. */
    public Intent getSignInIntent() {
        Intent intent = new Intent(HonorIdSignInManager.ACTION_SIGN_IN);
        intent.setPackage(HonorIdSignInManager.ACCOUNT_PACKAGE);
        intent.putExtra(HonorIdSignInManager.EXTRA_CLIENT_ID, params.clientId);
        return context.getPackageManager().resolveActivity(intent, 0) == null ? null : intent;
    }

    /** Silent sign-in: needs a signed-in account that has authorized this client (else status 55). */
    public Task<SignInAccount> a() {
        String openId = HonorIdSignInManager.signedInOpenId();
        if (openId.isEmpty()) {
            return Task.failure(new s_c_620hnr(HonorIdSignInManager.STATUS_NOT_SIGNED_IN, "account not signed in"));
        }
        if (!HonorIdSignInManager.isAuthorized(params.clientId)) {
            return Task.failure(new s_c_620hnr(HonorIdSignInManager.STATUS_NOT_AUTHORIZED, "client not authorized"));
        }
        return Task.success(new SignInAccount(openId, HonorIdSignInManager.newAuthorizationCode(params.clientId)));
    }
}
