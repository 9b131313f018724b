/*
 * Turns the result of a jump-to-community request into a call on APICallback. A code of 0 is
 * reported as success. Every nonzero code is mapped onto one of two ErrorCode entries, so the raw
 * code from the response never reaches the caller.
 */
package com.hihonor.gamecenter.gamesdk.sdk

import com.hihonor.gamecenter.gamesdk.common.framework.ErrorCode
import com.hihonor.gamecenter.gamesdk.common.framework.data.JumpCommunityResultBean
import com.hihonor.gamecenter.gamesdk.sdk.logger.SDKLog
import com.hihonor.gamecenter.gcjointsdk.APICallback

internal class JumpCommunityResultHandler(private val callback: APICallback) :
    (JumpCommunityResultBean) -> Unit {
    override fun invoke(response: JumpCommunityResultBean) {
        // The callback is called before the success line is logged.
        if (response.errorCode == 0) {
            callback.onSuccess("jump to community success")
            SDKLog.d(
                "ApiManager",
                "jump to community success"
            )
        } else {
            // Only NO_GAME_COMMUNITY_CONFIGURED is passed through as itself, and only that case is
            // logged. Any other nonzero code, negative ones included, is reported silently as
            // NOT_SUPPORT_JUMPING_TO_GAME_COMMUNITY; for example, a response code of 5 reaches the
            // caller as that entry's code and message.
            when (response.errorCode) {
                ErrorCode.NO_GAME_COMMUNITY_CONFIGURED.code -> {
                    SDKLog.d(
                        "ApiManager",
                        "community not configured"
                    )
                    callback.onFailure(
                        ErrorCode.NO_GAME_COMMUNITY_CONFIGURED.code,
                        ErrorCode.NO_GAME_COMMUNITY_CONFIGURED.message
                    )
                }

                else -> callback.onFailure(
                    ErrorCode.NOT_SUPPORT_JUMPING_TO_GAME_COMMUNITY.code,
                    ErrorCode.NOT_SUPPORT_JUMPING_TO_GAME_COMMUNITY.message
                )
            }
        }
    }

}
