/*
 * Writes cookies for the backend's base URL into the shared WebView CookieManager, and flushes or
 * clears that store.
 */
package com.hihonor.gamecenter.fallback.core.utils.cookie

import android.webkit.CookieManager
import com.hihonor.gamecenter.fallback.core.net.utils.UrlConfig

/** Session cookies of the SDK's web pages (set on the game-union backend's address). */
object CookieManagerHelper {
    fun syncCookies(cookies: HashMap<String, String>) {
        val manager = CookieManager.getInstance()
        manager.setAcceptCookie(true)
        val url = UrlConfig.getBaseUrl()
        for ((key, value) in cookies) {
            // Each entry becomes one name=value cookie; an existing cookie of that name is
            // replaced.
            manager.setCookie(url, "$key=$value")
        }
    }

    fun flushCookies() {
        CookieManager.getInstance().flush()
    }

    fun clearCookies() {
        // Clears every WebView cookie, not only the backend's; null means no completion callback.
        CookieManager.getInstance().removeAllCookies(null)
    }
}
