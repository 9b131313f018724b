/*
 * Shows a web page inside the SDK, such as a privacy agreement, in an activity that is launched
 * through the session's core controller. The companion's start functions add a random key to
 * pendingIds, register a WebViewBean for the game package in WebViewRegistry and pass the URL and
 * flags as intent extras. onCreate accepts only an intent whose key is still pending, uses the key
 * up, builds the layout and then calls setupWebView, which loads the URL and wires the clients and
 * bridge handlers. Page script reaches native code through invoke on the "honor_market" interface.
 * onDestroy tears down the WebView, may notify the dialog listener and updates the registry for
 * system-window hosts.
 */
package com.hihonor.gamecenter.fallback.core.activity

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.hihonor.gamecenter.fallback.core.AppContextHolder
import com.hihonor.gamecenter.fallback.core.base.animation.LoginRedirectClient
import com.hihonor.gamecenter.fallback.core.base.animation.XWebView
import com.hihonor.gamecenter.fallback.core.dialog.DialogTask
import com.hihonor.gamecenter.fallback.core.dialog.business.ActivityH5DialogHelper
import com.hihonor.gamecenter.fallback.core.dialog.listener.DialogListener2
import com.hihonor.gamecenter.fallback.core.jsbridge.JsCallback
import com.hihonor.gamecenter.fallback.core.net.utils.DeviceUtils
import com.hihonor.gamecenter.fallback.core.session.Session
import com.hihonor.gamecenter.fallback.core.utils.ConfigurationHelper
import com.hihonor.gamecenter.fallback.core.utils.TaskScheduler
import com.hihonor.gamecenter.fallback.core.utils.WebUtils
import com.hihonor.gamecenter.fallback.core.utils.cookie.CookieManagerHelper
import com.hihonor.gamecenter.gamesdk.common.framework.data.Constants
import com.hihonor.gamecenter.gamesdk.sdk.aar.R
import com.hihonor.gamecenter.gamesdk.sdk.logger.SDKLog
import com.hihonor.gamecenter.gamesdk.sdk.resource.ResourceUtil
import com.hihonor.gamecenter.gcjointoperationsdk.layout.constraintlayout.widget.ConstraintLayout
import java.net.MalformedURLException
import java.net.URL
import java.util.regex.Pattern
import kotlin.random.Random

/**
 * 使用WebView展示游戏侧需要展示的网页，如：隐私协议
 */
class WebViewActivity : Activity() {
    /**
     * Null until onCreate binds the layout, and set back to null in onDestroy, so every use goes
     * through a safe call.
     */
    private var webView: XWebView? = null
    private var tvTitle: TextView? = null
    private var tvNetTip: TextView? = null
    private var backButton: ImageView? = null
    private var progressBar: ProgressBar? = null
    /**
     * Read from the intent; when DOM storage is enabled, onCreate replaces it with the
     * WebUtils.appendCommonParams result before setupWebView loads it.
     */
    private var privacyUrl: String? = null
    /**
     * When non-empty it stays the header text; page titles fill the header only while this is null
     * or empty.
     */
    private var privacyTitle: String? = null
    /**
     * Compared with DialogTask.FOR_SYSTEM_WINDOW in onDestroy to decide whether the registry count
     * is updated.
     */
    private var dialogHostType = 0
    /**
     * Defaults to false here, but onCreate reads the extra with a default of true, so an intent
     * without the extra enables DOM storage.
     */
    private var isDomStorageEnabled = false
    /**
     * Nullable; onDestroy tests it with == true, so null behaves like false.
     */
    private var isLastDialog: Boolean? = false
    /**
     * Fallback for a missing key extra; it passes the pendingIds gate only if a start function
     * happened to add the same number.
     */
    private val intentKey = Random.nextInt()
    private var webViewContent: ConstraintLayout? = null
    /**
     * Key for every WebViewRegistry lookup (session, listener, count); cleared to empty when the
     * launch is rejected.
     */
    private var gamePackageName: String = ""
    /**
     * Source code from the intent, 0 when absent; only the two values checked in
     * isWebSourceSpecial change navigation handling.
     */
    private var webSource = 0
    /**
     * Host regexes loaded in onCreate; while empty, canOpenInner returns false for every URL.
     */
    private var whiteList = arrayOf<String>()

    /**
     * 设置并初始化 WebView
     *
     * 配置安全策略、自定义代理 WebViewClient 和 WebChromeClient，
     * 注册 JsBridge 处理器，用于页面加载监听和交互处理。
     */
    private fun setupWebView() {
        // This static switch turns off remote debugging for all WebViews in the process, not only
        // this one.
        WebView.setWebContentsDebuggingEnabled(false)
        // File and content access are off, mixed content is blocked, JavaScript is on for the
        // bridge, and caching is off so each load is fetched again.
        webView?.settings?.apply {
            allowFileAccess = false
            allowFileAccessFromFileURLs = false
            allowUniversalAccessFromFileURLs = false
            allowContentAccess = false
            mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
            javaScriptEnabled = true
            domStorageEnabled = isDomStorageEnabled
            setSupportZoom(true)
            builtInZoomControls = true
            useWideViewPort = true
            layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
            loadWithOverviewMode = true
            displayZoomControls = false
            pluginState = WebSettings.PluginState.ON_DEMAND
            cacheMode = WebSettings.LOAD_NO_CACHE
        }

        // If the layout had no web view, nothing is loaded and no clients or handlers are
        // attached.
        val xWebView = webView ?: return

        xWebView.run {
            // A null URL loads nothing and leaves the page blank.
            privacyUrl?.let { loadUrl(it) }
            // Page script can call only methods marked @JavascriptInterface on this object, which
            // here is invoke.
            addJavascriptInterface(this@WebViewActivity, "honor_market")

            // Each override calls super first so LoginRedirectClient's own handling still runs.
            webViewClient = object : LoginRedirectClient(this) {
                // A new load undoes the error state that onReceivedError set, and progress starts
                // at 10 so the bar shows before the first progress event.
                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    super.onPageStarted(view, url, favicon)
                    tvNetTip?.visibility = View.GONE
                    webView?.visibility = View.VISIBLE
                    progressBar?.visibility = View.VISIBLE
                    progressBar?.progress = 10
                }

                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    val title = view?.title
                    // Only fills the header when the page has a title and the caller gave none.
                    if (!TextUtils.isEmpty(title) && privacyTitle.isNullOrEmpty()) {
                        tvTitle?.text = title
                    }
                }

                override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                    // Only the two special web sources get this routing; every other source defers
                    // to LoginRedirectClient.
                    if (isWebSourceSpecial()){
                        SDKLog.i("WVA", "shouldOverrideUrlLoading")
                        // A missing request or URL falls back to the base client.
                        val url: String = request?.url?.toString() ?: return super.shouldOverrideUrlLoading(view, request)

                        // Schemes other than http, https, ftp and file go to the base client.
                        if (TextUtils.isEmpty(url) || !isHttpUrl(url)) {
                            return super.shouldOverrideUrlLoading(view, request)
                        }

                        // if xWebview can open this url, open inner
                        return if (canOpenInner(url)) {
                            // Loads in this same WebView and returns true to cancel the original
                            // navigation.
                            view?.loadUrl(url)
                            true
                        } else {
                            // Returns true if the browser launch was handed off; false lets the
                            // WebView load the URL itself.
                            openUrlOnBrowser(url)
                        }
                    }
                    return super.shouldOverrideUrlLoading(view, request)
                }

                // Swaps the page for the network tip; the next onPageStarted swaps them back.
                override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
                    super.onReceivedError(view, errorCode, description, failingUrl)
                    progressBar?.visibility = View.GONE
                    webView?.visibility = View.GONE
                    tvNetTip?.visibility = View.VISIBLE
                }
            }

            webChromeClient = object : WebChromeClient() {
                // Progress runs 0 to 100; at 100 the bar hides 300 ms later, and any lower value
                // shows it again, so a new load brings the bar back.
                override fun onProgressChanged(view: WebView?, newProgress: Int) {
                    super.onProgressChanged(view, newProgress)
                    progressBar?.progress = newProgress
                    if (newProgress >= 100) {
                        TaskScheduler.schedule( {
                            progressBar?.visibility = View.GONE
                        }, 300)
                        webView?.requestFocus()
                    } else {
                        progressBar?.visibility = View.VISIBLE
                    }
                }

                // Same title rule as onPageFinished, applied as soon as the title arrives.
                override fun onReceivedTitle(view: WebView?, title: String?) {
                    super.onReceivedTitle(view, title)
                    if (!TextUtils.isEmpty(title) && privacyTitle.isNullOrEmpty()) {
                        tvTitle?.text = title
                    }
                }
            }

            isLongClickable = true
        }
        // Handlers are registered after the clients, once the WebView is known to exist.
        registerJsHandlers()
    }

    /**
     * True only when webSource equals one of the two Constants values.
     */
    private fun isWebSourceSpecial() = webSource == Constants.START_WEB_SOURCE_CNPA || webSource == Constants.START_WEB_SOURCE_CNPU

    /**
     * 重写 attachBaseContext，注入覆盖的资源配置
     *
     * @param newBase 基础上下文
     */
    override fun attachBaseContext(newBase: Context?) {
        // applyOverrideConfiguration must run before the activity's resources are first used,
        // which is why it is done here and not in onCreate.
        super.attachBaseContext(newBase)
        val configuration = ConfigurationHelper.getLocaleConfiguration(newBase?.resources)
        applyOverrideConfiguration(configuration)
    }

    /**
     * 开启全面屏
     *
     * @param decorView 当前顶层视图
     */
    fun fullScreen(decorView: View) {
        // API 21+ combines fullscreen, sticky immersive and hidden navigation; older versions use
        // fullscreen alone.
        val version = Build.VERSION.SDK_INT
        val uiOptions = when {
            version >= Build.VERSION_CODES.LOLLIPOP -> (
                View.SYSTEM_UI_FLAG_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)
            else -> View.SYSTEM_UI_FLAG_FULLSCREEN
        }

        decorView.systemUiVisibility = uiOptions
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)

        // This assignment replaces the value set above whenever decorView is this window's decor
        // view, as it is in onCreate.
        if (version >= Build.VERSION_CODES.KITKAT) {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }

        // On API 28+ content may extend into a display cutout on the short edges; assigning the
        // attributes back applies the change.
        if (version >= Build.VERSION_CODES.P) {
            val layoutParams = window.attributes.apply {
                layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            }
            window.attributes = layoutParams
        }
    }

    /**
     * Walks the WebView history first and closes the activity only when there is nothing to go
     * back to; the header back button uses this too.
     */
    override fun onBackPressed() {
        val canGoBack = webView?.canGoBack() ?: false
        if (canGoBack) {
            webView?.goBack()
        } else {
            finish()
        }
    }

    /**
     * Portrait recomputes the top padding whatever the device size; landscape only logs and keeps
     * the padding it already had.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        when (newConfig.orientation) {
            Configuration.ORIENTATION_LANDSCAPE -> SDKLog.d("WVA", "onConfigurationChanged ORIENTATION_LANDSCAPE")
            Configuration.ORIENTATION_PORTRAIT -> {
                val statusBarHeight = getStatusBarHeight()
                SDKLog.d("WVA", "onConfigurationChanged ORIENTATION_PORTRAIT getStatusBarHeight -> $statusBarHeight")
                webViewContent?.setPadding(0, statusBarHeight, 0, 0)
            }
        }
    }

    /**
     * 创建并初始化 WebViewActivity。
     *
     * 此方法执行以下初始化步骤：
     * - 恢复保存的实例状态（如果非空，但当前未使用）；
     * - 配置全屏窗口标志，隐藏状态栏、启用沉浸式模式；
     * - 解析 Intent 参数（如包名、隐私链接、标题等）；
     * - 校验传入标识是否合法，若不合法则关闭当前 Activity；
     * - 设置界面布局并绑定各个 UI 组件；
     * - 根据设备方向和屏幕类型按状态栏高度设置内边距；
     * - 配置并初始化内嵌的 WebView。
     *
     * @param savedInstanceState 系统保存的实例状态，用于恢复之前的状态。
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setupWindowFlags clears FLAG_FULLSCREEN, and fullScreen on the next line adds it again,
        // so the window ends up fullscreen.
        setupWindowFlags()
        fullScreen(window.decorView)
        // This local shadows the field and starts from its random value, which is used when the
        // extra is missing.
        var intentKey = intentKey
        // If reading the extras throws, fields keep the values read so far and their defaults, and
        // the key usually stays the fallback, so the gate below rejects it.
        runCatching {
            intentKey = intent?.getIntExtra("web_activity_intent_key", intentKey) ?: intentKey
            gamePackageName = intent.getStringExtra("game_package_name") ?: ""
            isLastDialog = intent.getBooleanExtra("is_last_dialog", false)
            dialogHostType = intent.getIntExtra("dialog_host_type", 0)
            privacyUrl = intent.getStringExtra("privacy_url")
            isDomStorageEnabled = intent.getBooleanExtra("is_dom_storage_enabled", true)
            privacyTitle = intent.getStringExtra("privacy_title")
            webSource = intent.getIntExtra("web_activity_intent_start_web_source_key", 0)
        }.onFailure {
            SDKLog.e("WVA", "onCreate failed: ${it.message}")
        }

        // Only launches made by startWebView or startWebViewSimple in this process have their key
        // in pendingIds; any other intent is closed at once.
        if (!pendingIds.contains(intentKey)) {
            SDKLog.i("WVA", "WebViewActivity onCreate exception")
            // This instance counted no launch, so onDestroy leaves the registry entry alone.
            gamePackageName = ""
            finish()
            return
        }
        // Removing the key makes it single-use, so a recreated activity that gets the same intent
        // again is closed at the gate.
        pendingIds.remove(intentKey)

        // requestWindowFeature must come before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        DeviceUtils.hideSystemUi(window?.decorView)
        ResourceUtil.run {
            setContentView(getLayoutId(this@WebViewActivity, "gcjoint_sdk_activity_web_view", R.layout.gcjoint_sdk_activity_web_view))
            webView = findViewById(getIdId(this@WebViewActivity, "web_view", R.id.web_view))
            tvTitle = findViewById(getIdId(this@WebViewActivity, "tv_title", R.id.tv_title))
            tvNetTip = findViewById(getIdId(this@WebViewActivity, "tv_net_tip", R.id.tv_net_tip))
            backButton = findViewById(getIdId(this@WebViewActivity, "iv_back", R.id.iv_back))
            progressBar = findViewById(getIdId(this@WebViewActivity, "progress_bar", R.id.progress_bar))
            webViewContent = findViewById(getIdId(this@WebViewActivity, "webViewContent", R.id.webViewContent))

            // With the default true the URL gets the common parameters; with false it is loaded
            // unchanged.
            privacyUrl = if (isDomStorageEnabled) {
                WebUtils.appendCommonParams(AppContextHolder.getAppContext(), privacyUrl)
            } else {
                privacyUrl
            }

            // A null caller title leaves the header blank until the page supplies one.
            tvTitle?.text = privacyTitle
            backButton?.setOnClickListener { onBackClick(it) }

            if (WebUtils.isDarkModeEnabled(this@WebViewActivity)) {
                webView?.setBackgroundColor(Color.BLACK)
            }
            // In portrait on a device that is not large or foldable, the top padding equals the
            // status bar height, e.g. 96 px gives padding-top 96, so content starts below the
            // transparent status bar.
            if (window?.windowManager != null) {
                if (this@WebViewActivity.resources.configuration.orientation != Configuration.ORIENTATION_LANDSCAPE
                    && !com.hihonor.gamecenter.fallback.core.utils.DeviceUtils.isLargeOrFoldable()
                ) {
                    val statusBarHeight = getStatusBarHeight()
                    SDKLog.d("WVA", "onCreate ORIENTATION_PORTRAIT getStatusBarHeight -> $statusBarHeight")
                    webViewContent?.setPadding(0, statusBarHeight, 0, 0)
                } else {
                    SDKLog.d("WVA", "onCreate ORIENTATION_LANDSCAPE")
                }
            }
            // Read through the application context rather than this activity's overridden
            // configuration.
            whiteList = AppContextHolder.getAppContext().resources.getStringArray(getArrayId(this@WebViewActivity, "game_sdk_inner_web_white_list", R.array.game_sdk_inner_web_white_list))

            // Runs last because it needs the bound views, the final URL and the whitelist.
            setupWebView()
        }
    }

    override fun onDestroy() {
        // Stops and destroys the WebView, then drops the reference so later calls become no-ops.
        webView?.let {
            it.stopLoading()
            it.clearWebState()
            it.removeAllViews()
            it.destroy()
            it.webChromeClient = null
            webView = null
        }

        // The listener comes from the registry bean and is told to finish only when the launch was
        // marked as the last dialog.
        val dialogListener = getDialogListener()
        if (dialogListener != null && isLastDialog == true) {
            SDKLog.d("WVA", "listener finish")
            dialogListener.onFinish()
        }

        // The session is null when no bean exists for the package, as after a rejected launch
        // whose package name was cleared.
        val session = getSdkSession()
        if (session != null) {
            SDKLog.d("WVA", "activity count = ${WebViewRegistry.getBean(gamePackageName)?.startCount ?: 0}")
            // For system-window hosts, when isFirstTime reports true the next queued task is
            // posted and autoShow is turned on; the count is then decreased.
            if (dialogHostType == DialogTask.FOR_SYSTEM_WINDOW) {
                if (WebViewRegistry.isFirstTime(gamePackageName)) {
                    session.taskTracker.postShowNext()
                    session.taskTracker.autoShow = true
                }
                WebViewRegistry.decreaseCount(gamePackageName)
            }
        } else {
            SDKLog.d("WVA", "session is null")
        }

        // Runs for every host type, after any count change above.
        WebViewRegistry.removeIfEmpty(gamePackageName)
        super.onDestroy()
    }

    /**
     * Consumes the back key itself with the same rule as onBackPressed, so the key never reaches
     * the default back handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView?.canGoBack() == true) {
                webView?.goBack()
            } else {
                finish()
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Cookies are synced from the session parameters each time the activity becomes visible, and
     * onStop flushes them.
     */
    override fun onStart() {
        super.onStart()
        val session = getSdkSession()
        if (session != null) {
            CookieManagerHelper.syncCookies(session.params)
        } else {
            SDKLog.d("WVA", "onStart session is null")
        }
    }

    override fun onStop() {
        super.onStop()
        CookieManagerHelper.flushCookies()
    }

    /**
     * 注册 js bridge
     */
    private fun registerJsHandlers() {
        // Each handler receives the message data and a JsCallback to answer the page.
        webView?.apply {
            registerHandler("request_activities_config") { data, callback ->
                onActivitiesConfigRequest(data, callback)
            }
            registerHandler("dialog_onclick_cancel") { data, callback ->
                onDialogCancelClick(data, callback)
            }
            registerHandler("request_risk_control_params") { data, callback ->
                replyRiskControlParams(data, callback)
            }
        }
    }

    /**
     * 获取当前屏幕的状态栏高度（像素值）。
     *
     * 通过读取系统资源中名为 "status_bar_height" 的尺寸值来计算高度。
     * 如果未找到对应资源，则返回 0。
     *
     * @return 状态栏的高度（单位：像素），若无法获取则返回 0。
     */
    fun getStatusBarHeight(): Int {
        // Looks up the platform's dimension by name; an id of 0 means it was not found, so the
        // height is 0.
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (resourceId > 0) {
            resources.getDimensionPixelSize(resourceId)
        } else {
            0
        }
    }

    /**
     * 配置当前 Activity 的窗口标志以适应全屏或沉浸式显示需求。
     *
     * 清除全屏标志（FLAG_FULLSCREEN），并设置 FLAG_LAYOUT_NO_LIMITS，
     * 允许窗口布局超出屏幕边界；同时在 API 21 及以上版本中绘制系统栏背景并设置状态栏颜色为透明。
     */
    fun setupWindowFlags() {
        // FLAG_LAYOUT_NO_LIMITS lets the layout extend under the system bars, and the transparent
        // status bar keeps the page visible there.
        window?.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        window?.setFlags(
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        )

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window?.statusBarColor = Color.TRANSPARENT
        }
    }

    /**
     * Null when no registry bean exists for gamePackageName.
     */
    private fun getDialogListener(): DialogListener2? = WebViewRegistry.getBean(gamePackageName)?.floatDialogListener

    /**
     * Null under the same condition as getDialogListener.
     */
    private fun getSdkSession(): Session? = WebViewRegistry.getBean(gamePackageName)?.session
    /**
     * 处理返回按钮点击事件。
     *
     * 当用户点击返回按钮时触发，执行标准的后退操作（等同于按下系统返回键
     * 或调用 [onBackPressed]），以实现页面回退或关闭当前 WebView Activity。
     *
     * @param view 触发点击事件的视图对象（通常是 ImageView 返回按钮）。
     */
    private fun onBackClick(view: View) {
        onBackPressed()
    }

    /**
     * 判断给定的 URL 是否为 HTTP 协议。
     *
     * 使用正则表达式匹配以 "http://"、"https://"、"ftp://" 或 "file://" 开头的 URL，
     * 用于识别是否为标准网络协议地址。空字符串将直接返回 false。
     *
     * @param url 待检测的 URL 字符串。
     * @return 如果该 URL 是 HTTP 协议（包括 ftp 和 file），返回 true；否则返回 false。
     */
    private fun isHttpUrl(url: String): Boolean {
        if (TextUtils.isEmpty(url)) {
            return false
        }
        // Match http url
        val p = Pattern.compile("^(http://|https://|ftp://|file://)")
        return p.matcher(url).find()
    }

    /**
     * 判断是否可以使用内置 WebView 打开给定的链接。
     *
     * 此方法会检查 URL 的主机名是否匹配预设的白名单列表，若匹配则允许内嵌打开。
     *
     * @param uri 要打开的 URL 字符串
     * @return 如果该链接可在内部 WebView 中打开（即主机名在白名单内）返回 true；
     *         否则返回 false。
     */
    private fun canOpenInner(uri: String): Boolean {
        if (!TextUtils.isEmpty(uri)) {
            // 将 URL 中的 \ 和 # 替换为 /
            val fixUrl = uri.replace("[\\\\#]".toRegex(), "/")

            var host: String?
            try {
                val url = URL(fixUrl)
                host = url.host
            } catch (e: MalformedURLException) {
                SDKLog.e("WVA", " canOpenInner error:${e.message}")
                // An unparsable URL returns false, so the caller sends it to the browser.
                return false
            }

            if (host?.isNotEmpty() == true) {
                for (pattern in whiteList) {
                    // Pattern.matches needs the whole host to match; the pattern
                    // ".*\.example\.com" accepts "m.example.com" but not "example.com".
                    if (Pattern.matches(pattern, host)) {
                        return true
                    }
                }
            }
        }
        return false
    }

    /**
     * 调用系统浏览器打开指定的 URL。
     *
     * 使用 Android 原生的 `Intent.ACTION_VIEW` 方式启动一个外部应用（通常是浏览器）来加载该链接。
     * 成功时返回 true，失败或抛出异常则返回 false。
     *
     * @param url 需要打开的网页地址，例如：`https://www.example.com`
     * @return 如果成功触发了浏览器打开操作，返回 true；否则返回 false。
     */
    private fun openUrlOnBrowser(url: String): Boolean {
        return try {
            // Any exception thrown while building or starting the intent is logged and turns into
            // false.
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            getSdkSession()?.coreController?.startIntentActivity(intent)
            true
        } catch (throwable: Throwable) {
            SDKLog.d("WVA", "openUrlOnBrowser:${throwable.message}")
            false
        }
    }

    /** Entry of the page's bridge calls ("honor_market.invoke"); handlers run on the main thread. */
    @JavascriptInterface
    fun invoke(handlerName: String?, data: String?, callbackId: String?) {
        // Bridge calls arrive on a WebView background thread, so handling is posted to the UI
        // thread; null names and data become empty strings.
        runOnUiThread { webView?.handleMessage(handlerName ?: "", data ?: "", callbackId) }
    }

    private fun onActivitiesConfigRequest(data: String, jsCallback: JsCallback) {
        // Any orientation other than landscape, including undefined, counts as portrait.
        val portrait = resources.configuration.orientation != Configuration.ORIENTATION_LANDSCAPE
        ActivityH5DialogHelper().handleJsCall(data, jsCallback, portrait)
    }

    private fun onDialogCancelClick(data: String, jsCallback: JsCallback) {
        // Replies with an empty string before closing, then onDestroy runs the listener and
        // registry steps.
        jsCallback.onResult("")
        finish()
    }

    private fun replyRiskControlParams(data: String, callback: JsCallback) {
        // Always answers with an empty string, whatever the data is.
        callback.onResult("")
    }

    companion object {
        /**
         * Process-wide set shared by all instances; the start functions add keys and onCreate
         * removes them, so a launch that never reaches onCreate leaves its key here.
         */
        private val pendingIds = HashSet<Int>()

        /**
         * 启动并显示 WebView Activity 页面。
         *
         * 通过构造 Intent 对象，将必要的数据（如隐私 URL、标题、对话框监听器等）
         * 注入到目标 Activity 中，并使用 Core 控制器启动该页面。
         *
         * @param privacyUrl 用户隐私协议地址或 H5 页面链接。
         * @param privacyTitle 页面标题文本。
         * @param isDomStorageEnabled 是否开启 DOM Storage 功能（用于支持 LocalStorage 等）。
         * @param dialogListener 可选的浮动对话框监听器，页面销毁时可回调其结束事件。
         * @param isLastDialog 标识当前是否为最后一个对话框，决定页面销毁时是否回调监听器。
         * @param dialogHostType 对话框宿主类型，用于区分不同场景下的行为策略。
         */
        fun startWebView(
            webSource: Int,
            privacyUrl: String?,
            privacyTitle: String?,
            isDomStorageEnabled: Boolean = true,
            session: Session,
            dialogListener: DialogListener2? = null,
            isLastDialog: Boolean? = false,
            dialogHostType: Int
        ) {
            // A fresh random key for each launch; onCreate must find it here to show the page.
            val webViewActivityIntentKey = Random.nextInt()
            pendingIds.add(webViewActivityIntentKey)

            // session.clientPackageName is used as the package part of the component, so the
            // activity is resolved in that package.
            val cn = ComponentName(
                session.clientPackageName,
                "com.hihonor.gamecenter.fallback.core.activity.WebViewActivity"
            )
            val intent = Intent().apply {
                component = cn
                putExtra("privacy_url", privacyUrl)
                putExtra("privacy_title", privacyTitle)
                putExtra("is_dom_storage_enabled", isDomStorageEnabled)
                putExtra("is_last_dialog", isLastDialog)
                putExtra("dialog_host_type", dialogHostType)
                putExtra("web_activity_intent_key", webViewActivityIntentKey)
                putExtra("game_package_name", session.packageName)
                putExtra("web_activity_intent_start_web_source_key", webSource)
            }

            // The bean starts with a count of 0; increaseCount follows, and onDestroy decreases it
            // only for FOR_SYSTEM_WINDOW hosts.
            val bean = WebViewBean(session.packageName, session, 0, dialogListener)
            WebViewRegistry.addIfAbsent(session.packageName, bean)
            WebViewRegistry.increaseCount(session.packageName)
            // Launched after the registry update, so onCreate and onStart can find the bean.
            session.coreController.startIntentActivity(intent)
        }

        /**
         * Sends no DOM-storage or last-dialog extras, so onCreate uses true and false for them;
         * the bean has no listener and the count is not increased.
         */
        fun startWebViewSimple(
            webSource: Int,
            privacyUrl: String?,
            privacyTitle: String?,
            session: Session,
            dialogHostType: Int
        ) {
            val webViewActivityIntentKey = Random.nextInt()
            pendingIds.add(webViewActivityIntentKey)

            val cn = ComponentName(
                session.clientPackageName,
                "com.hihonor.gamecenter.fallback.core.activity.WebViewActivity"
            )
            val intent = Intent().apply {
                component = cn
                putExtra("privacy_url", privacyUrl)
                putExtra("privacy_title", privacyTitle)
                putExtra("dialog_host_type", dialogHostType)
                putExtra("web_activity_intent_key", webViewActivityIntentKey)
                putExtra("game_package_name", session.packageName)
                putExtra("web_activity_intent_start_web_source_key", webSource)
            }

            val bean = WebViewBean(session.packageName, session, 0, null)
            WebViewRegistry.addIfAbsent(session.packageName, bean)
            session.coreController.startIntentActivity(intent)

        }

    }

}
