package com.hihonor.gamecenter.fallback.core.jsbridge

/** Answer of a bridge call, handed back to the page (or to native for calls into the page). */
fun interface JsCallback {
    fun onResult(data: String)
}
