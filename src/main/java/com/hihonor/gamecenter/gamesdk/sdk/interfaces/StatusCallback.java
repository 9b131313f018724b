package com.hihonor.gamecenter.gamesdk.sdk.interfaces;

/**
 * Reports either a status code with text, or a sign-in result (open id and authorization code).
 */
public interface StatusCallback {
    void onCode(int code, String msg);
    
    void onMessage(String openId, String authorizationCode);
}
