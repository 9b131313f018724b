/*
 * Rewrites each request passing through this OkHttp interceptor: it sets an x-uuid header from the
 * device id helper, reads the body into a string, and sends it on as a POST with a UTF-8 JSON
 * media type.
 */
package com.hihonor.gamecenter.fallback.core.net.intercept

import com.hihonor.gamecenter.fallback.core.AppContextHolder
import com.hihonor.gamecenter.fallback.core.utils.DeviceIdHelper
import com.hihonor.gamecenter.gamesdk.sdk.logger.SDKLog
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okio.Buffer

import java.io.IOException
import java.nio.charset.Charset

/**
 * Adds the x-uuid header and re-posts the request body as JSON.
 */
internal class RequestHeaderInterceptor : Interceptor {

    private val tag = "ReqHeaderIntercept"

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        // header() replaces any earlier x-uuid value instead of adding a second one, and the
        // method and original body carry over unchanged.
        val request =
            chain.request().newBuilder()
                .header("x-uuid", DeviceIdHelper.getUuid(AppContextHolder.getContext()))
                .build().newBuilder().method(chain.request().method, chain.request().body).build()
        val body = readRequestBody(request)
        val mediaType = "application/json; charset=utf-8".toMediaTypeOrNull()

        // post() forces the method to POST, whatever the incoming method was.
        return chain.proceed(request.newBuilder().post(RequestBody.create(mediaType, body)).build())
    }

    private fun readRequestBody(request: Request): String{
        return try {
            val requestBody = request.body
            val buffer = Buffer()
            // Only IOException is caught, so the request must carry a body.
            requestBody!!.writeTo(buffer)
            buffer.readString(Charset.defaultCharset())
        } catch (e: IOException) {
            SDKLog.e(tag, "IOException when read request body to string")
            ""
        }
    }
}
