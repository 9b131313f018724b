/*
 * Turns a callback-style handler into the synchronous RequestHandler contract. handle posts
 * dispatch onto the request dispatcher's executor. The subclass's handleAsync answers through a
 * ResponseCallback, which stores the response and releases a one-count latch, and handle waits on
 * that latch before returning. Any exception, thrown by handleAsync or while waiting, becomes a
 * response with code -1 and the exception message.
 */
package com.hihonor.gamecenter.gamesdk.sdk.handler

import com.hihonor.gamecenter.gamesdk.common.framework.Request
import com.hihonor.gamecenter.gamesdk.common.framework.Response
import com.hihonor.gamecenter.gamesdk.common.framework.data.ApiException
import java.util.concurrent.CountDownLatch

internal abstract class BlockingRequestHandler : RequestHandler {

    abstract fun handleAsync(request: Request, callback: ResponseCallback)

    /**
     * Written on the executor thread and read by handle after the latch opens.
     */
    @Volatile
    private var response: Response? = null

    private val latch = CountDownLatch(1)

    // Runs handleAsync on the dispatcher's executor and blocks until the callback delivers a response.
    final override fun handle(request: Request): Response {
        return kotlin.runCatching {
            request.dispatcher.getExecutor().execute {
                // A handler that throws answers a failure, so the wait below ends.
                kotlin.runCatching { dispatch(this, request) }.onFailure {
                    // The count check keeps a response the callback already delivered from being
                    // overwritten by this failure.
                    if (latch.count > 0L) response = Response(request, ApiException.generateApiException(-1, it.message.toString()), null)
                    latch.countDown()
                }
            }
            latch.await()
            // If the latch opened with no response stored, this cast throws, and getOrElse turns
            // it into a -1 failure.
            response as Response
        }.getOrElse { Response(request, ApiException.generateApiException(-1, it.message.toString()), null) }
    }

    private fun dispatch(handler: BlockingRequestHandler, request: Request) {
        handler.handleAsync(request, object : ResponseCallback {
            override fun onResponse(response: Response) {
                handler.response = response
                handler.latch.countDown()
            }
        })
    }

    interface ResponseCallback {
        fun onResponse(response: Response)
    }
}
