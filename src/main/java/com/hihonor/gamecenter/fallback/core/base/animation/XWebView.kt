/*
 * Routes messages from page script to native handlers registered by name. It answers each message
 * through the injected script's _onResponse, using the callback id the page sent. Calls from
 * native to the page go through _onNativeCall, and whatever that returns reaches the optional
 * JsCallback. registerHandler, handleMessage and clearWebState share one handler map.
 */
package com.hihonor.gamecenter.fallback.core.base.animation

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView
import com.hihonor.gamecenter.fallback.core.jsbridge.JsBridge
import com.hihonor.gamecenter.fallback.core.jsbridge.JsCallback
import com.hihonor.gamecenter.fallback.core.utils.TaskScheduler
import com.hihonor.gamecenter.gamesdk.sdk.logger.SDKLog
import org.json.JSONObject

/** WebView carrying the SDK's JS bridge. */
class XWebView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : WebView(context, attrs), JsBridge {

    private val handlers = HashMap<String, (String, JsCallback) -> Unit>()

    override fun registerHandler(name: String, handler: (String, JsCallback) -> Unit) {
        // One handler per name: registering the same name again replaces the earlier handler.
        handlers[name] = handler
    }

    /**
     * An unknown name is only logged, and the page's callback for that id is never answered.
     */
    override fun handleMessage(handlerName: String, data: String, callbackId: String?) {
        val handler = handlers[handlerName]
        if (handler == null) {
            SDKLog.i(TAG, "no handler for $handlerName")
            return
        }
        // Without a callback id the result is dropped. An id such as cb_3 becomes
        // _onResponse("cb_3", result) on the page.
        handler(data) { result ->
            if (callbackId.isNullOrEmpty()) return@handler
            // The handler may reply from any thread, but WebView methods must run on the UI
            // thread, so the script is posted to the main thread.
            TaskScheduler.runOnMain {
                // JSONObject.quote escapes quotes and backslashes, so neither value can break out
                // of its string literal.
                evaluateJavascript(
                    "window.HonorJsBridge&&HonorJsBridge._onResponse(" +
                        JSONObject.quote(callbackId) + "," + JSONObject.quote(result) + ")", null
                )
            }
        }
    }

    override fun callJs(method: String, data: String, callback: JsCallback?) {
        // The callback gets what _onNativeCall returned, in the JSON-encoded form that
        // evaluateJavascript delivers, or an empty string when that is null.
        evaluateJavascript(
            "window.HonorJsBridge&&HonorJsBridge._onNativeCall(" +
                JSONObject.quote(method) + "," + JSONObject.quote(data) + ")"
        ) { callback?.onResult(it ?: "") }
    }

    override fun bridgeScript(): String = BRIDGE_SCRIPT

    /**
     * Drops every registered handler, so handlers must be registered again before the view is
     * reused.
     */
    fun clearWebState() {
        handlers.clear()
        clearHistory()
        clearCache(true)
    }

    companion object {
        private const val TAG = "XWebView"
        /**
         * The guard keeps the bridge already on the page if the script is injected twice.
         * callHandler numbers ids cb_1, cb_2 and so on, and sends through honor_market.invoke.
         * _onResponse calls the stored callback once and then deletes it.
         */
        private const val BRIDGE_SCRIPT = "(function(){if(window.HonorJsBridge)return;var cbs={},n=0,hs={};" +
            "window.HonorJsBridge={callHandler:function(name,data,cb){var id='cb_'+(++n);if(cb)cbs[id]=cb;" +
            "honor_market.invoke(name,typeof data==='string'?data:JSON.stringify(data||{}),id);}," +
            "registerHandler:function(name,h){hs[name]=h;}," +
            "_onResponse:function(id,data){var cb=cbs[id];delete cbs[id];if(cb)cb(data);}," +
            "_onNativeCall:function(m,data){var h=hs[m];return h?h(data):'';}};})();"
    }
}
