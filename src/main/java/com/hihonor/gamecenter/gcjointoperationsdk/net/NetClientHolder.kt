/*
 * Builds one shared XHttp client the first time client is read. A synchronized lazy makes
 * concurrent first callers get the same instance. The builder takes its base URL from UrlConfig
 * and either attaches a GRS request or disables GRS, depending on Constants.SUPPORT_GRS. It
 * switches to ECDH encryption when Constants.SUPPORT_ECDH is set. It then adds the request header
 * interceptor and the scalars converter.
 */
package com.hihonor.gamecenter.gcjointoperationsdk.net

import com.hihonor.gamecenter.fallback.core.AppContextHolder
import com.hihonor.gamecenter.fallback.core.net.CountryConfigProxy
import com.hihonor.gamecenter.fallback.core.net.intercept.RequestHeaderInterceptor
import com.hihonor.gamecenter.fallback.core.net.utils.UrlConfig
import com.hihonor.gamecenter.fallback.core.net.xhttp.bean.ApiRequest
import com.hihonor.gamecenter.gamesdk.common.framework.data.Constants
import com.hihonor.gamecenter.gamesdk.sdk.logger.SDKLog
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.converter.scalars.ScalarsConverterFactory

internal object NetClientHolder {

    /**
     * If createXHttp throws, the exception reaches the caller, nothing is cached, and the next
     * read of client tries to build again.
     */
    private val clientLazy: XHttp by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        createXHttp()
    }

    val client: XHttp
        get() = clientLazy

    private fun createXHttp(): XHttp {
        SDKLog.d(TAG, "createXHttp prod start")
        val builder = XHttp.Builder(AppContextHolder.getContext())
        builder.setBaseUrl(UrlConfig.getBaseUrl())
        if (Constants.SUPPORT_GRS) {
            builder.setGrsRequest(ApiRequest("", "com.hihonor.gamecenter.gamesdk.main", "ROOT",
                CountryConfigProxy()))
        } else {
            builder.disableGrs()
        }
        if (Constants.SUPPORT_ECDH) {
            builder.setEncryptMode(XHttp.ENCRYPT_MODE_ECDH)
        }
        builder.addInterceptor(RequestHeaderInterceptor())
        // The scalars converter lets Retrofit send and receive bodies as String and primitive
        // values.
        builder.addConverterFactory(ScalarsConverterFactory.create())
        // NONE: no request or response, with its headers, tokens and body, is written to the log.
        builder.setLogLevel(HttpLoggingInterceptor.Level.NONE)
        return builder.build()
    }

    private const val TAG = "GCHttp"
}
