/*
 * Does not answer by itself: the request and its ResponseCallback are wrapped in a
 * VisibleActivityCallback, which VisibleActivityChecker runs once an activity is visible.
 */
package com.hihonor.gamecenter.gamesdk.sdk.runonvisible

import com.hihonor.gamecenter.gamesdk.common.framework.Request
import com.hihonor.gamecenter.gamesdk.sdk.VisibleActivityChecker
import com.hihonor.gamecenter.gamesdk.sdk.handler.BlockingRequestHandler

/**
 * client_run_on_visible: answers once one of the game's activities is visible.
 */
internal class RunOnVisibleHandler : BlockingRequestHandler() {
    override fun handleAsync(request: Request, callback: ResponseCallback) {
        VisibleActivityChecker.instance.runWhenVisible(VisibleActivityCallback(callback, request))
    }
}
