/*
 * Intercepts WebView navigation for the JsBridge-backed client. Empty URLs, and URLs that
 * CookieLoginChecker does not flag as login, go to BridgeWebViewClient unchanged, while flagged
 * URLs are always consumed here.
 */
package com.hihonor.gamecenter.fallback.core.base.animation

import android.app.Activity
import android.webkit.WebView

import com.hihonor.gamecenter.fallback.core.jsbridge.BridgeWebViewClient
import com.hihonor.gamecenter.fallback.core.jsbridge.JsBridge
import com.hihonor.gamecenter.fallback.core.utils.cookie.CookieLoginChecker
import com.hihonor.gamecenter.gamesdk.sdk.logger.SDKLog

open class LoginRedirectClient(jsBridge: JsBridge) : BridgeWebViewClient(jsBridge) {

    private val tag = LoginRedirectClient::class.java.simpleName

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        return if (url.isNullOrEmpty()) {
            super.shouldOverrideUrlLoading(view, url)
        } else if (CookieLoginChecker.isLoginUrl(url)) {
            // Login URLs are consumed here; other matching URLs are loaded in the same WebView
            if (url == CookieLoginChecker.loginUrl()) {
                SDKLog.d(tag, "shouldOverrideUrlLoading go login")
                // This only logs when the WebView's context is not an Activity, and the URL is
                // still consumed.
                if (view?.context !is Activity) {
                    SDKLog.i(tag, "context is not Activity")
                }
            } else {
                view?.loadUrl(url)
            }
            // Returning true stops the WebView from loading the URL itself, so the exact login URL
            // is never opened by this method.
            true
        } else {
            super.shouldOverrideUrlLoading(view, url)
        }
    }
}
