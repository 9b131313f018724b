package com.hihonor.gamecenter.fallback.core.session

import com.hihonor.gamecenter.gamesdk.common.framework.Request
import com.hihonor.gamecenter.gamesdk.common.framework.aidl.Message2
import com.hihonor.gamecenter.gamesdk.common.framework.aidl.ResultCallback
import com.hihonor.gamecenter.gamesdk.common.framework.dispatcher.Dispatcher

/**
 * A request that has found its client's session; handlers reach the session through it.
 */
class RequestWithSession(
    val session: Session,
    message: Message2,
    callback: ResultCallback,
    callingUid: Int,
    callingPid: Int,
    dispatcher: Dispatcher
) : Request(message, callback, callingUid, callingPid, dispatcher)
