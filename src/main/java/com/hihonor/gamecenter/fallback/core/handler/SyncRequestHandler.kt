/*
 * Turns the callback-based process into a blocking execute. The request runs on the dispatcher's
 * executor while the calling thread waits on a one-count latch until the callback stores a
 * Response. Any throwable raised while submitting or waiting, such as an interrupt, becomes a -1
 * error response built from its message.
 */
package com.hihonor.gamecenter.fallback.core.handler

import com.hihonor.gamecenter.fallback.core.session.RequestWithSession
import com.hihonor.gamecenter.gamesdk.common.framework.Response
import com.hihonor.gamecenter.gamesdk.common.framework.data.ApiException
import java.util.concurrent.CountDownLatch

abstract class SyncRequestHandler : BaseRequestHandler() {
    /**
     * Volatile so that the thread waiting in execute sees the value written on the executor
     * thread.
     */
    @Volatile
    private var response: Response? = null
    /**
     * With a count of one, the first onResponse releases execute, and later calls only overwrite
     * response.
     */
    private val latch = CountDownLatch(1)

    final override fun execute(request: RequestWithSession): Response {
        return try {
            request.dispatcher.executor.execute { runRequest(request) }
            // waiting onResponse notify when finish
            latch.await()
            response as Response
        } catch (error: Throwable) {
            Response(
                request,
                ApiException.generateApiException(-1, error.message.toString()),
                null
            )
        }
    }

    private fun runRequest(request: RequestWithSession) {
        process(request, object : ResponseCallback {
            override fun onResponse(response: Response) {
                this@SyncRequestHandler.response = response
                latch.countDown()
            }
        })
    }

    interface ResponseCallback {
        fun onResponse(response: Response)
    }

    abstract fun process(request: RequestWithSession, callback: ResponseCallback)
}
