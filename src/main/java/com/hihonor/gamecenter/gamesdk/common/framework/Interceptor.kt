package com.hihonor.gamecenter.gamesdk.common.framework

/**
 * 请求拦截器: one step of a Dispatcher's chain.
 */
interface Interceptor {

    fun intercept(chain: Chain): Response

    /**
     * 拦截链
     */
    interface Chain {
        fun request(): Request?

        fun proceed(request: Request): Response
    }
}
