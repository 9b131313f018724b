/*
 * Runs a one-time setup of the MisarelFacade SDK, but only on devices whose brand is HONOR or
 * RONGYAO and whose region resolves to CN. The region comes from system properties, with a second
 * property tried if the first is missing. initMisarel sets debug mode and user info before calling
 * init. The init callback sets the shared initialized flag, so later calls return early.
 * Exceptions thrown during setup are reported through the same callback with a failure status.
 */
package com.hihonor.gamecenter.gamesdk.sdk.utils

import android.content.Context
import android.os.Build
import android.text.TextUtils
import com.misarel.MisarelFacade
import com.hihonor.framework.common.SystemPropUtils
import com.hihonor.gamecenter.gamesdk.common.framework.data.Constants
import com.hihonor.gamecenter.gamesdk.sdk.aar.R
import com.hihonor.gamecenter.gamesdk.sdk.logger.SDKLog
import com.hihonor.gamecenter.gamesdk.sdk.resource.ResourceUtil
import java.util.Locale

internal object MisarelHelper {

    private var initialized = false

    /**
     * Reads msc.sys.country, then ro.hw.country if the first is unset. For example, if the first
     * is unset and the second is "cn", the two-letter value is returned. "normal" also passes
     * through, but a value such as "CHN" becomes "UNKNOWN".
     */
    private fun getCountryCode(): String {
        val unknown = "UNKNOWN"
        var countryCode =
            SystemPropUtils.getProperty("get", "msc.sys.country", PROP_CLASS_NAME, unknown)

        if (unknown == countryCode) {
            countryCode =
                SystemPropUtils.getProperty("get", "ro.hw.country", PROP_CLASS_NAME, unknown)
        }

        if (TextUtils.equals("normal", countryCode)
            || countryCode?.length == 2
        ) {
            return countryCode
        }

        return unknown
    }

    private val isChinaRegion: Boolean
        get() = resolveRegion().equals("CN", ignoreCase = true)

    private val isHonorDevice: Boolean
        get() {
            val brand = Build.BRAND.uppercase(Locale.ROOT)
            return TextUtils.equals("HONOR", brand) || TextUtils.equals("RONGYAO", brand)
        }

    fun initMisarel(
        context: Context,
        appId: String?,
        openId: String,
        unionId: String,
        reInitCount: Int,
        initCallback: (Int, String?) -> Unit
    ) {
        try {
            SDKLog.d(TAG, "initMisarel started reInitCount =$reInitCount")
            // In this early return and the "already init" one below, initCallback is not invoked.
            if (!isHonorDevice || !isChinaRegion) {
                SDKLog.i(TAG, "unsupported device, ignore")
                return
            }

            if (initialized) {
                SDKLog.i(TAG, "already init")
                return
            }

            // BUILD_FLAVOR is the constant "prod", so this passes false.
            MisarelFacade.setDebugMode(BUILD_FLAVOR != "prod")
            // set user info before init
            MisarelFacade.setUserInfo(openId, unionId)
            // The host is looked up by the resource name through ResourceUtil, with the bundled R
            // id also passed in. On success the callback always gets an empty message.
            MisarelFacade.init(
                context,
                appId,
                "",
                context.getString(
                    ResourceUtil.getStringId(
                        context,
                        "game_sdk_misarel_host",
                        R.string.game_sdk_misarel_host
                    )
                ),
                reInitCount
            ) { initStatus ->
                initialized = true
                initCallback(initStatus, "")
                SDKLog.i(TAG, "initMisarel finished initStatus =$initStatus")
            }
        } catch (throwable: Throwable) {
            SDKLog.e(TAG, "initMisarel failed: ${throwable.message}")
            // The message may be null when the throwable carries none.
            initCallback(Constants.MisarelInitStatus.FAIL_FAILURE, throwable.message)
        }
    }

    private const val TAG = "MisarelHelper"

    private const val PROP_CLASS_NAME = "android.os.SystemProperties"

    private const val BUILD_FLAVOR = "prod"

    /**
     * 根据系统属性解析当前区域，"normal" 视为 "MY"
     */
    private fun resolveRegion(): String {
        var region = getCountryCode()
        if (TextUtils.equals("normal", region)) {
            region = "MY"
        }
        return region
    }
}
