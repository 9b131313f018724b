/*
 * Collects device, locale, display and string helpers, most of which read from the application
 * context held by AppContextHolder. Country codes come from two sources: getIssueCountryCode2
 * drives isOverseas and resolveCountryCode, while getCountryCode normalizes system properties
 * through readSystemCountry. Language strings derive from sysPreferredLocale, and the dp/px
 * conversions read the current display density. The only mutable state is lastClickTime, which
 * isFastClick reads and rewrites on every call.
 */
package com.hihonor.gamecenter.fallback.core.net.utils

import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.LocaleList
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager

import com.hihonor.framework.common.SystemPropUtils
import com.hihonor.framework.network.grs.GrsApp
import com.hihonor.gamecenter.fallback.core.AppContextHolder
import com.hihonor.gamecenter.gamesdk.common.framework.utils.logger.Logger
import com.hihonor.gamecenter.gamesdk.sdk.logger.SDKLog
import com.hihonor.gamecenter.gcjointsdk.androidx.core.text.BidiFormatter
import com.hihonor.gamecenter.gcjointsdk.androidx.core.text.TextDirectionHeuristicsCompat

import java.util.Locale
import java.util.regex.Pattern

object DeviceUtils {
    private val TAG: String = DeviceUtils::class.java.simpleName

    /**
     * Timestamp of the previous isFastClick call, 0 until the first call, shared by all callers
     * because the object is a singleton.
     */
    private var lastClickTime: Long = 0

    /**
     * Treats a package as installed when the package manager resolves its name; only
     * NameNotFoundException is caught, so other exceptions reach the caller.
     */
    private fun isPackageInstalled(packageName: String): Boolean {
        var packageInfo: PackageInfo?
        try {
            val packageManager = AppContextHolder.getAppContext().packageManager
            packageInfo = packageManager.getPackageInfo(packageName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            // 未安装
            packageInfo = null
        }
        return packageInfo != null
    }

    /**
     * 判断是否安装了游戏中心
     * @return true/false
     */
    fun isGameCenterInstalled(): Boolean = isPackageInstalled("com.hihonor.gamecenter")


    val isVendorDevice: Boolean
        /**
         * 根据Build.BRAND判断是否是指定品牌设备
         * @return true/false
         */
        get() {
            // The brand is uppercased with Locale.ROOT so that the comparison against the two
            // fixed brand strings does not depend on the device language.
            val upperCase = Build.BRAND.uppercase(Locale.ROOT)
            return TextUtils.equals("HONOR", upperCase) || TextUtils.equals("RONGYAO", upperCase)
        }

    fun isHonorDevice(): Boolean = isVendorDevice

    val isAccountAppInstalled: Boolean
        /**
         * 判断是否安装账号应用
         * @return true/false
         */
        get() = isPackageInstalled("com.hihonor.id")


    /**
     * 判断是否安装应用商城
     * @return true/false
     */
    fun isAppMarketInstalled(): Boolean = isPackageInstalled("com.hihonor.appmarket")


    /**
     * 判断设备是否是海外（发行国家不是中国）
     * @return true/false
     */
    fun isOverseas(): Boolean = !TextUtils.equals(getIssueCountryCode2(), "CN")

    /**
     * 判断是深色模式
     *
     * @return true/false
     */
    val isDarkMode: Boolean
        get() = (AppContextHolder.getAppContext().resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_YES) != 0

    /**
     * 格式化文件大小
     *
     * @param srcSize
     * @return
     */
    fun formatSize(srcSize: Long): String {
        val mb = 1024 * 1024L
        val gb = 1024 * mb
        val kb = 1024L
        // Thresholds pick the largest unit: 1536 gives 1.5 KB, 157286400 gives 150 MB (no decimal
        // above 100), and exactly 1024 is not above kb, so it prints 1024 B; the GB branch always
        // keeps one decimal. Formatting uses the default locale, so the decimal separator can be a
        // comma.
        return  if (srcSize >= gb) String.format("%.1f GB", srcSize.toFloat() / gb)
        else if (srcSize >= mb) {
            val f = srcSize.toFloat() / mb
            String.format(if (f > 100) "%.0f MB" else "%.1f MB", f)
        } else if (srcSize > kb) {
            val f = srcSize.toFloat() / kb
            String.format(if (f > 100) "%.0f KB" else "%.1f KB", f)
        } else String.format("%d B", srcSize)
    }


    /**
     * dp转px
     *
     * @param dp
     * @return
     */
    fun dpToPx(dp: Int): Int {
        val scale = AppContextHolder.getAppContext().resources.displayMetrics.density
        // Adding 0.5 before truncation rounds non-negative results to the nearest pixel; at
        // density 2.75, 10 dp gives 27.5 + 0.5 = 28.
        return (dp*scale + 0.5f).toInt()
    }

    /**
     * dp转px
     *
     * @param dp
     * @return
     */
    fun dpToPx(dp: Float): Int {
        val scale = AppContextHolder.getAppContext().resources.displayMetrics.density
        return (dp * scale + 0.5f).toInt()
    }

    /**
     * px转dp
     *
     * @param px
     * @return
     */
    fun pxToDp(px: Float): Int {
        val scale = AppContextHolder.getAppContext().resources.displayMetrics.density
        // Divides by density instead and rounds the same way: 28 px at density 2.75 is 10.18, plus
        // 0.5 truncates to 10.
        return (px / scale + 0.5f).toInt()
    }

    /**
     * Dp to px int.
     *
     * @param context the context
     * @param dpValue the dp value
     * @return the int
     */
    fun dpToPx(context: Context, dpValue: Float): Int {
        // Unlike the other overloads, this one reads density from the given context rather than
        // from the application context.
        val scale = context.resources.displayMetrics.density
        return (dpValue * scale + 0.5f).toInt()
    }

    /**
     * 格式化文本显示样式, RTL布局下对非空文本做双向文本包装
     * @param contentView 上下文，为空时使用应用上下文
     * @param text 需要显示的文本内容
     * @return 修改后的文本内容
     */
    fun formatTextForRtl(contentView: Context?, text: String?): String? {
        var formattedText = text
        // Text is returned unchanged unless the layout is right-to-left and the text is non-empty,
        // so null stays null.
        if (isRtl(contentView)) {
            if (!text.isNullOrEmpty()) {
                formattedText = BidiFormatter.getInstance().unicodeWrap(text, TextDirectionHeuristicsCompat.a)
            }
        }
        return formattedText
    }

    /**
     * 判断是否是从右向左书写的文字
     *
     * @param contentView 上下文，为空时使用应用上下文
     * @return 是否使用RTL
     */
    fun isRtl(contentView: Context?): Boolean {
        var context = contentView
        // A null context falls back to the application context, so callers without a view can
        // still ask.
        if (context == null) {
            context = AppContextHolder.getAppContext()
        }
        val configuration = context.resources.configuration
        return View.LAYOUT_DIRECTION_RTL == configuration.layoutDirection
    }

    /**
     * 获取当前的国家信息
     *
     * @return
     */
    val country2: String
        /**
         * The getter is renamed on the JVM because its default name would clash with the
         * getCountry2 function below.
         */
        @JvmName("country2") get() = getIssueCountryCode2()

    fun getCountry2(): String = country2

    /**
     * 构建serverinterface的COUNTRY，需要去掉国家码中的“UK”，要保留”CN”和”MY”
     * @return The two-letter ISO 3166-1 code COUNTRY
     */
    fun getCountryCode(): String {
            val country = readSystemCountry()
            // Maps the normalized system country: UNKNOWN becomes CN, normal becomes MY, and any
            // other value, such as gb, is returned as read, in its original case.
            return if (TextUtils.equals("UNKNOWN", country)) {
                "CN"
            } else if (TextUtils.equals("normal", country)) {
                "MY"
            } else {
                country
            }
        }

    private fun readSystemCountry(): String {
        // The first key is read first; when it yields UNKNOWN, the second key is consulted.
        var country = SystemPropUtils.getProperty("get", "msc.sys.country", "android.os.SystemProperties", "UNKNOWN")
        if ("UNKNOWN" == country) {
            country = SystemPropUtils.getProperty("get", "ro.hw.country", "android.os.SystemProperties", "UNKNOWN")
        }
        // Matching is case-sensitive: eu and la collapse to UNKNOWN, uk becomes gb, normal is
        // kept, any other two-character value passes through, and anything else, including null or
        // longer strings, becomes UNKNOWN.
        val specialCountry = if (TextUtils.equals("eu", country) || TextUtils.equals(
                "la",
                country
            )
        ) {
            "UNKNOWN"
        } else if (TextUtils.equals("uk", country)) {
            SDKLog.i(TAG,"special country of UK to map GB.")
            "gb"
        } else if (TextUtils.equals("normal", country)) {
            country
        } else if (country != null && country.length == 2) {
            country
        } else {
            "UNKNOWN"
        }
        return specialCountry
    }

    /**
     * Gets issue country code.
     *
     * @return the issue country code
     */
    fun getIssueCountryCode2(): String {
        // Delegates entirely to GrsApp with the application context; isOverseas, country2 and
        // resolveCountryCode all build on this value.
        return GrsApp.getInstance().getIssueCountryCode(AppContextHolder.getAppContext())
    }

    /**
     * Resolve country code string.
     *
     * @param countryCode the country code
     * @param isTw        the is tw
     * @return the string
     */
    fun resolveCountryCode(countryCode: String, isTw: Boolean): String {
        var resultCountryCode = countryCode
        // When not overseas, the input is ignored and CN is returned; overseas, the given code is
        // kept only when isTw is true and the code is non-empty, and otherwise the issue country
        // code replaces it.
        resultCountryCode = if (isOverseas()) {
            if (!isTw || TextUtils.isEmpty(resultCountryCode)) {
                getIssueCountryCode2()
            } else {
                countryCode
            }
        } else "CN"
        return resultCountryCode
    }

    /**
     * 判断空字符串
     *
     * @param value 字符串
     * @return true/false
     */
    @JvmStatic
    fun isBlank(value: String?): Boolean {
        var strLen = 0
        // The also block stores the length in strLen while the null-or-empty test runs.
        if (value == null || value.length.also { strLen = it } == 0) {
            return true
        }
        var start = 0
        var end = strLen - 1
        var startFlag = 0
        var endFlag = 0
        // Moves one cursor at a time: first start moves right past characters with code at most
        // 0x20 (space and control characters), then end moves left, and the loop stops once both
        // ends hold a visible character or start passes end.
        while (start <= end) {
            val startItem = value[if (0 == startFlag) start else end].toInt() <= 0x20
            if (0 == startFlag) {
                if (!startItem) {
                    startFlag = 1
                } else {
                    start++
                }
            } else {
                if (!startItem) {
                    break
                }
                end--
            }
        }
        // Examples: "  a " stops with start 2 and end 2, leaving "a", so the result is false; "
        // " ends with start 3 past end 2, leaving an empty substring, so the result is true.
        return TextUtils.isEmpty(value.substring(start, end + 1))
    }

    /**
     * 判断值是否为数字
     *
     * @param str 入参
     * @return 数字时返回true
     */
    fun isNumeric(str: String?): Boolean {
        // Blank input, including the empty string, is rejected first, because the pattern would
        // also match an empty string.
        if (isBlank(str)) {
            return false
        }
        val pattern = Pattern.compile("[0-9]*")
        // matches requires the whole string to be ASCII digits, so "123" passes while " 12" or
        // "-5" fail; there is no length limit.
        return pattern.matcher(str!!).matches()
    }

    /**
     * 设置Intent的目标包名
     *
     * @param intent      需要设置包名的对象
     * @param packageName 需要设置的包名
     * @return 是否设置成功
     */
    fun setIntentPackage(intent: Intent, packageName: String): Boolean {
        // Any throwable from setPackage is logged and turned into false instead of being
        // propagated.
        try {
            intent.setPackage(packageName)
            return true
        } catch (e: Throwable) {
            Logger.e(TAG, "setPackage error: " + e.message)
        }
        return false
    }

    /**
     * 将字符串"null"和"NULL"转换成""
     *
     * @param value 输入内容
     * @return 输出内容
     */
    fun nullToEmpty(value: String?): String {
        var formattedValue = value
        // Only the exact spellings null and NULL are cleared; "Null" and any other text pass
        // through unchanged.
        if (TextUtils.equals("null", formattedValue) || TextUtils.equals("NULL", formattedValue)) {
            formattedValue = ""
        } else if (null == formattedValue) {
            formattedValue = ""
        }
        return formattedValue
    }

    /**
     * 判断是否为http/https链接
     *
     * @param uri uri
     * @return true/false
     */
    fun isHttpUrl(uri: String?): Boolean {
        var isHttpUrl = false
        if (uri == null || uri.isEmpty()) {
            return false
        }
        val parsedUrl = Uri.parse(uri)
        if (parsedUrl.scheme.equals("http", ignoreCase = true) || parsedUrl.scheme.equals("https", ignoreCase = true)) {
            isHttpUrl = true
        }
        return isHttpUrl
    }

    /**
     * What's language
     *
     * @return 服务端使用的语言标识
     */
    val languageForServer: String
        get() {
            // Each access of sysPreferredLocale repeats the lookup, so the three reads here query
            // the system separately.
            var language = sysPreferredLocale.language
            val languageTag = sysPreferredLocale.toLanguageTag()
            val country = sysPreferredLocale.country
            // Chinese is resolved by script first: Hans gives zh-CN, Hant gives zh-HK for HK or MO
            // and zh-TW otherwise, and no script gives zh-CN. An empty language also gives zh-CN,
            // and any other language is sent bare, so en-US yields en.
            language = if ("zh" == language) {
                if (languageTag.contains("Hans")) {
                    "zh-CN"
                } else if (languageTag.contains("Hant")) {
                    when (country) {
                        "HK", "MO" -> "zh-HK"
                        "TW" -> "zh-TW"
                        else -> "zh-TW"
                    }
                } else {
                    "zh-CN"
                }
            } else if (language.isEmpty()) {
                "zh-CN"
            } else {
                language
            }
            SDKLog.d(TAG, "language：$language")
            return language
        }

    /**
     * Gets sys language.
     *
     * @return the sys language
     */
    fun getSysLanguage(): String {
        var sysLanguage = sysPreferredLocale.language
        val country = sysPreferredLocale.country
        // Unlike languageForServer, this ignores the script and uses only the country, so
        // zh-Hant-MO gives zh-CN here but zh-HK there.
        sysLanguage = if ("zh" == sysLanguage) {
            when (country) {
                "HK" -> "zh-HK"
                "TW" -> "zh-TW"
                else -> "zh-CN"
            }
        } else if (sysLanguage.isEmpty()) {
            "zh-CN"
        } else {
            sysLanguage
        }
        return sysLanguage
    }

    /**
     * 获取系统首选语言
     *
     * @return 首选语言
     */
    val sysPreferredLocale: Locale
        get() {
            val locale: Locale
            //7.0以上使用
            locale = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                Locale.getDefault()
            } else {
                LocaleList.getDefault()[0]
            }
            return locale
        }

    /**
     * 获取屏幕高度
     *
     * @return the screen height
     */
    fun getScreenHeight(context: Context): Int {
        val manager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val dm = DisplayMetrics()
        // getRealMetrics reports the full display size, without subtracting the areas taken by
        // system bars.
        manager.defaultDisplay.getRealMetrics(dm)
        return dm.heightPixels
    }

    /**
     * 获取屏幕宽度
     *
     * @param context the context
     * @return the screen width
     */
    fun getScreenWidth(context: Context): Int {
        val manager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val dm = DisplayMetrics()
        // Measured the same way as getScreenHeight.
        manager.defaultDisplay.getRealMetrics(dm)
        return dm.widthPixels
    }

    /**
     * 全屏显示时隐藏相关界面
     *
     * @param curFull the cur full
     */
    fun hideSystemUi(curFull: View?) {
        try {
            // From Lollipop on, the navigation bar is also hidden, and the sticky immersive flag
            // lets swiped-in bars show only briefly; older releases hide only the status bar. A
            // null view does nothing, and any exception is swallowed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                curFull?.systemUiVisibility = (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
            } else {
                curFull?.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN
            }
        } catch (e: Exception) {
            // ignore
        }
    }

    /**
     * 是否为快速重复点击（距上次调用不足1秒）
     *
     * @return boolean
     */
    fun isFastClick(): Boolean {
        var flag = true
        val currentClickTime = System.currentTimeMillis()
        // lastClickTime is updated even when a click counts as fast, so calls every 900 ms keep
        // returning true; only the first call and any call at least 1000 ms after the previous one
        // return false.
        if (currentClickTime - lastClickTime >= 1000) {
            flag = false
        }
        lastClickTime = currentClickTime
        return flag
    }

    /**
     * 获取状态栏高度
     *
     * @param context the context
     * @return 高度
     */
    fun getStatusBarHeight(context: Context): Int {
        var statusBarHeight = 0
        // Looks up the framework dimension by name at runtime; if it is absent, the id is 0 and
        // the height stays 0.
        val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            statusBarHeight = context.resources.getDimensionPixelSize(resourceId)
        }
        return statusBarHeight
    }

    /**
     * Parse int version int.
     *
     * @param versionCode the version code
     * @return the int
     */
    fun parseIntVersion(versionCode: String): Int {
        if (TextUtils.isEmpty(versionCode)) {
            return 0
        }
        // Empty input and anything toInt rejects, such as 1.2 or 2147483648 (which overflows Int),
        // yield 0.
        return try {
            versionCode.toInt()
        } catch (throwable: Throwable) {
            0
        }
    }

    /**
     * Parse long version long.
     *
     * @param versionCode the version code
     * @return the long
     */
    fun parseLongVersion(versionCode: String): Long {
        if (TextUtils.isEmpty(versionCode)) {
            return 0
        }
        // Same rules over the Long range, so 2147483648 parses here.
        return try {
            versionCode.toLong()
        } catch (throwable: Throwable) {
            0
        }
    }
}
