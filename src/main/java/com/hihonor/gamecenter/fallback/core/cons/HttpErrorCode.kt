package com.hihonor.gamecenter.fallback.core.cons

import com.hihonor.gamecenter.gamesdk.common.framework.ErrorCode

/**
 * Codes the network layer gives itself rather than the backend's business codes: HTTP error
 * statuses (CallbackAdapter passes response.code()) and the transport failure 107007.
 */
object HttpErrorCode {

    fun contains(code: Int): Boolean =
        code in 400..599 || code == ErrorCode.ACCESS_SERVER_RETURN_ERROR.code
}
