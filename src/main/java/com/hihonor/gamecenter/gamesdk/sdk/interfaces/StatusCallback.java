package com.hihonor.gamecenter.gamesdk.sdk.interfaces;

/**
 * Reports either a status code with text, or a message tagged by process.
 */
public interface StatusCallback {
    void onCode(int code, String msg);
    
    void onMessage(String process, String message);
}
