/*
 * Wraps a Retrofit call so that each asynchronous outcome reaches a ResultCallback as exactly one
 * onSuccess or onError. Transport failures, non-2xx replies, null bodies, bodies that are not
 * BaseRespBean and beans whose isSuccess is false all end in onError, each with its own code and
 * message.
 */
package com.hihonor.gamecenter.fallback.core.net.utils

import com.hihonor.gamecenter.fallback.core.bean.BaseRespBean
import com.hihonor.gamecenter.gamesdk.common.framework.ErrorCode
import com.hihonor.gamecenter.gamesdk.sdk.logger.SDKLog
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CallbackAdapter<T>(private val call: Call<T>) {

    private val tag = "response"

    fun enqueue(listener: ResultCallback<T>) {
        call.enqueue(object : Callback<T> {
            override fun onResponse(call: Call<T>, response: Response<T>) {
                // Only a successful status with no error body goes on to the body checks; anything
                // else reports the HTTP code and status message.
                if (response.isSuccessful() && response.errorBody() == null) {
                    val body = response.body()
                    if (body != null) {
                        // A BaseRespBean is judged by its own success flag, and its errorCode and
                        // errorMessage become the reported error; the other body failures report
                        // the HTTP code instead.
                        if (body is BaseRespBean) {
                            if (body.isSuccess()) {
                                SDKLog.d(tag, "success: ${body.javaClass.simpleName}")
                                listener.onSuccess(body)
                            } else {
                                listener.onError(
                                    body.errorCode,
                                    body.errorMessage
                                )
                            }
                        } else {
                            listener.onError(response.code(), "not BaseRespBean")
                        }
                    } else {
                        listener.onError(response.code(), "response is null")
                    }
                } else {
                    SDKLog.d(
                        tag,
                        "error code:" + response.code() + " message:" + response.message()
                    )
                    listener.onError(response.code(), response.message())
                }
            }

            // A failure here has no HTTP response, so a fixed SDK error code is reported with the
            // throwable's message, or a placeholder when the message is null.
            override fun onFailure(call: Call<T>, t: Throwable) {
                val errorMessage = t.message ?: "error message is null"
                SDKLog.i(tag, "error:$errorMessage")
                listener.onError(ErrorCode.ACCESS_SERVER_RETURN_ERROR.code, errorMessage)
            }
        })
    }
}
