package com.hihonor.gamecenter.gamesdk.sdk

import com.hihonor.gamecenter.gamesdk.sdk.logger.SDKLog
import com.hihonor.gamecenter.gcjointsdk.sdk.GCJointSdk

/**
 * Ends the game when the SDK decides so (exit dialog, game over): the game does it through the
 * anti-addiction callback it passed in its AppParams.
 */
object SdkExitManager {
    private const val TAG = "SdkExitManager"

    fun exitGame() {
        SDKLog.i(TAG, "exitGame")
        GCJointSdk.appParams?.antiAddictionCallback?.onExit()
    }
}
