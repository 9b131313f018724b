package com.hihonor.gamecenter.gamesdk.sdk.interfaces;

/**
 * Delivers either a sign-in result (open id, authorization code and login type), or an error.
 */
public interface ResultCallback {
    void onResult(String openId, String authorizationCode, String loginType);
    void onError(int errorCode, String errorMessage);
}
