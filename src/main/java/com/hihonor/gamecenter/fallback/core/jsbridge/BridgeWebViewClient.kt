package com.hihonor.gamecenter.fallback.core.jsbridge

import android.webkit.WebView
import android.webkit.WebViewClient

/** Defines the bridge object in each page once it has loaded. */
open class BridgeWebViewClient(private val jsBridge: JsBridge) : WebViewClient() {
    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        view?.evaluateJavascript(jsBridge.bridgeScript(), null)
    }
}
