package com.hihonor.gamecenter.fallback.core.jsbridge

/**
 * Two-way bridge between native code and an H5 page. The page calls a native handler through the
 * JS interface (`invoke(handlerName, data, callbackId)`); the handler's answer goes back with
 * `window.HonorJsBridge._onResponse(callbackId, data)`.
 */
interface JsBridge {
    fun registerHandler(name: String, handler: (String, JsCallback) -> Unit)

    /** Runs a handler for a call from the page; must be called on the main thread. */
    fun handleMessage(handlerName: String, data: String, callbackId: String?)

    fun callJs(method: String, data: String, callback: JsCallback?)

    /** Script that defines `window.HonorJsBridge` in the page. */
    fun bridgeScript(): String
}
