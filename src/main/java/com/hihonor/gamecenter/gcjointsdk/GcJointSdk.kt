package com.hihonor.gamecenter.gcjointsdk

import com.hihonor.gamecenter.gamesdk.sdk.logger.SDKLog

/**
 * Start of the joint SDK's base kits, run by the init chain.
 */
object GcJointSdk {
    @JvmStatic
    fun start() {
        JointSdkBaseInitProxy.initBugSdk()
        SDKLog.i("GcJointSdk", "joint sdk started")
    }
}
