/*
 * Shows an activity's linkURL page in a full-screen web view with a close button. The page reaches
 * native code through the honor_market object, whose invoke calls are handed to the web view's
 * bridge, and the get_device_info handler answers with a portrait flag; the same data is pushed
 * again when the screen size changes. Dismissal destroys the web view and, only for the dialog
 * built as last, calls onFinish once.
 */
package com.hihonor.gamecenter.fallback.core.dialog.business

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.WindowManager
import android.webkit.JavascriptInterface
import android.widget.ImageView
import com.hihonor.gamecenter.fallback.core.base.animation.XWebView
import com.hihonor.gamecenter.fallback.core.bean.UnionActivities
import com.hihonor.gamecenter.fallback.core.dialog.DialogTask
import com.hihonor.gamecenter.fallback.core.dialog.business.base.BaseDialog
import com.hihonor.gamecenter.fallback.core.dialog.listener.DialogListener2
import com.hihonor.gamecenter.fallback.core.jsbridge.BridgeWebViewClient
import com.hihonor.gamecenter.fallback.core.session.Session
import com.hihonor.gamecenter.gamesdk.sdk.aar.R
import com.hihonor.gamecenter.gamesdk.sdk.resource.ResourceUtil

/**
 * H5 activity (contentType 2) shown full screen in a web view; the page asks for device info
 * through the bridge. The last one tells the listener onFinish when it closes.
 */
class FloatDialog(
    context: Context,
    private val notifyOnDismiss: Boolean,
    private val activity: UnionActivities,
    private var listener: DialogListener2?
) : BaseDialog(context) {
    override var useCustomWidth: Boolean = true
    private var webView: XWebView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ResourceUtil.run {
            setContentView(getLayoutId(context, "gcjoint_sdk_dialog_float", R.layout.gcjoint_sdk_dialog_float))
            findViewById<ImageView>(getIdId(context, "iv_dialog_close", R.id.iv_dialog_close)).setOnClickListener { dismiss() }
            webView = findViewById(getIdId(context, "web_view", R.id.web_view))
        }
        // Set after setContentView so the window fills the screen in both directions.
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        val web = webView ?: return
        web.settings.javaScriptEnabled = true
        web.webViewClient = BridgeWebViewClient(web)
        // Exposes the invoke method below to the page's JavaScript under the name honor_market.
        web.addJavascriptInterface(this, "honor_market")
        // Answers with device info and true when the screen is not in landscape.
        web.registerHandler("get_device_info") { data, callback ->
            ActivityH5DialogHelper().handleJsCall(data, callback, !isLandscape())
        }
        // Nothing is loaded when the activity has no link.
        activity.linkURL?.let { web.loadUrl(it) }
    }

    @JavascriptInterface
    fun invoke(handlerName: String?, data: String?, callbackId: String?) {
        // JavaScript interface calls arrive on a background thread, so the message is posted to
        // the web view; the field is read again inside the post because dismiss may have cleared
        // it.
        webView?.post { webView?.handleMessage(handlerName ?: "", data ?: "", callbackId) }
    }

    override fun onScreenSizeChanged() {
        super.onScreenSizeChanged()
        webView?.let {
            ActivityH5DialogHelper().callNativeToH5(
                it, "get_device_info",
                context.resources.configuration.orientation != Configuration.ORIENTATION_LANDSCAPE
            )
        }
    }

    /**
     * The web view is destroyed after the window closes; clearing listener makes onFinish fire at
     * most once if dismiss runs again.
     */
    override fun dismiss() {
        super.dismiss()
        webView?.destroy()
        webView = null
        if (notifyOnDismiss) {
            listener?.onFinish()
            listener = null
        }
    }

    class Builder(
        session: Session,
        private val last: Boolean,
        private val activity: UnionActivities,
        private val listener: DialogListener2?
    ) : DialogTask<FloatDialog>(session) {
        /**
         * last decides whether this dialog notifies the listener when it closes.
         */
        override fun newDialog() = FloatDialog(context!!, last, activity, listener)
    }
}
