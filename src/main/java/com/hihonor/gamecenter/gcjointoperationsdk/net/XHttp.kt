/*
 * Builds one OkHttpClient from the Builder's settings and keeps it, together with the base URL and
 * the converter list, for making Retrofit instances. Each build creates one HttpContext that
 * carries the context, the log level and the API domain, and it is shared by that client's GRS and
 * ECDH interceptors. Every call to createRetrofit makes a new Retrofit over the same client.
 */
package com.hihonor.gamecenter.gcjointoperationsdk.net

import android.content.Context
import com.hihonor.gamecenter.fallback.core.net.xhttp.bean.ApiRequest
import com.hihonor.gamecenter.fallback.core.net.xhttp.core.HttpContext
import com.hihonor.gamecenter.fallback.core.net.xhttp.ecdh.EcdhCodec
import com.hihonor.gamecenter.fallback.core.net.xhttp.intercepts.CryptIntercept
import com.hihonor.gamecenter.fallback.core.net.xhttp.intercepts.GrsBaseUrlIntercept
import com.hihonor.gamecenter.fallback.core.net.xhttp.intercepts.NoEcdhForUrlIntercept
import com.hihonor.gamecenter.fallback.core.net.xhttp.util.XhttpLogger
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * HTTP client of the game-union backend: the caller's interceptors, then the GRS base URL, then
 * encryption (mode 3, ECDH) or the plain errorCode check, then logging. Converters: the caller's,
 * then Gson.
 */
class XHttp private constructor(private val baseUrl: String, private val client: OkHttpClient,
                                private val converters: List<Converter.Factory>) {

    /** A Retrofit over the shared client; create(Class) gives the API. */
    fun createRetrofit(): Retrofit {
        // Retrofit.Builder.baseUrl throws when the URL cannot be parsed, so a builder that keeps
        // its empty default fails here.
        val builder = Retrofit.Builder().baseUrl(baseUrl).client(client)
        // Retrofit tries converter factories in the order they were added, so a caller factory
        // that accepts a type takes precedence over Gson.
        converters.forEach { builder.addConverterFactory(it) }
        return builder.addConverterFactory(GsonConverterFactory.create()).build()
    }

    class Builder(private val context: Context) {
        private var baseUrl = ""
        private var grsRequest: ApiRequest? = null
        /**
         * 0 selects the plain path; only ENCRYPT_MODE_ECDH (3) turns on encryption, so any other
         * value, such as 1, also goes plain.
         */
        private var encryptMode = 0
        /**
         * A null level means no logging interceptor and debug off; Level.NONE still adds the
         * interceptor but does not count as debug.
         */
        private var logLevel: HttpLoggingInterceptor.Level? = null
        private val interceptors = ArrayList<Interceptor>()
        private val converters = ArrayList<Converter.Factory>()

        fun setBaseUrl(url: String) = apply { baseUrl = url }

        fun setGrsRequest(request: ApiRequest) = apply { grsRequest = request }

        /**
         * With the request cleared, build adds no GRS interceptor.
         */
        fun disableGrs() = apply { grsRequest = null }

        fun setEncryptMode(mode: Int) = apply { encryptMode = mode }

        fun addInterceptor(interceptor: Interceptor) = apply { interceptors.add(interceptor) }

        fun addConverterFactory(factory: Converter.Factory) = apply { converters.add(factory) }

        fun setLogLevel(level: HttpLoggingInterceptor.Level) = apply { logLevel = level }

        fun build(): XHttp {
            val httpContext = HttpContext()
            httpContext.context = context
            httpContext.logLevel = logLevel
            // Without GRS the key exchange goes to the configured base URL.
            httpContext.apiDomain = baseUrl
            // debug is true only for a level other than null and NONE, for example BODY, and it is
            // passed to whichever crypt interceptor is chosen.
            val debug = logLevel != null && logLevel != HttpLoggingInterceptor.Level.NONE
            val okBuilder = OkHttpClient.Builder()
            interceptors.forEach { okBuilder.addInterceptor(it) }
            // The GRS interceptor is added after the caller's interceptors, so those see each
            // request before the GRS step.
            grsRequest?.let { okBuilder.addInterceptor(GrsBaseUrlIntercept(context, baseUrl, it, httpContext)) }
            if (encryptMode == ENCRYPT_MODE_ECDH) {
                okBuilder.addInterceptor(CryptIntercept(EcdhCodec(httpContext), true, debug))
            } else {
                okBuilder.addInterceptor(NoEcdhForUrlIntercept(debug))
            }
            logLevel?.let {
                // As a network interceptor it runs after all application interceptors, so it logs
                // requests in the form they take after the crypt step.
                okBuilder.addNetworkInterceptor(HttpLoggingInterceptor { msg -> XhttpLogger.debug(msg) }.setLevel(it))
            }
            return XHttp(baseUrl, okBuilder.build(), converters)
        }
    }

    companion object {
        const val ENCRYPT_MODE_ECDH = 3
    }
}
