/*
 * Callback contract that receives one string message through onMessage.
 */
package com.hihonor.gamecenter.gamesdk.sdk.cloudgame.message;

public interface MessageCallback {
    void onMessage(String str);
}
