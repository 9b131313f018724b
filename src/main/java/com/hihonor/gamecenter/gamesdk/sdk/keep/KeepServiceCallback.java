/*
 * Receives the applyKeep result: success marks keep supported and sets status 2, while failure
 * with code 2 sets status 2 but leaves keep unsupported.
 */
package com.hihonor.gamecenter.gamesdk.sdk.keep;

import com.hihonor.gamecenter.gcjointsdk.APICallback;

public final class KeepServiceCallback implements APICallback {
    @Override
    public void onSuccess(String response) {
        KeepHelper helper = KeepHelper.instance;
        helper.setSupported(true);
        helper.setStatus(2);
    }

    @Override
    public void onFailure(int errCode, String msg) {
        if (errCode == 2) {
            KeepHelper.instance.setStatus(2);
        }
    }

    KeepServiceCallback() {}
}
