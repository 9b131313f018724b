package com.hihonor.gamecenter.gcjointsdk

/**
 * Result of an SDK call: the core's answer text, or its error code and message.
 */
interface APICallback {
    fun onSuccess(result: String?)

    fun onFailure(errorCode: Int, message: String?)
}
