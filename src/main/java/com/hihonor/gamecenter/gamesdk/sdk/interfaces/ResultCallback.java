package com.hihonor.gamecenter.gamesdk.sdk.interfaces;

/**
 * Delivers either a result with its two signature strings, or an error.
 */
public interface ResultCallback {
    void onResult(String data, String signature, String sign);
    void onError(int errorCode, String errorMessage);
}
