/*
 * Prepares and opens deep links for activity dialogs. addSourceInfoToUrl tags gamecenter-scheme
 * links with a sourceInfo query value built from the package name, position and type. openDeepLink
 * hands the tagged link to the session's controller as a view intent. The one-step checks probe
 * the device through reflection.
 */
package com.hihonor.gamecenter.fallback.core.dialog.business

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.hihonor.gamecenter.fallback.core.net.utils.DeviceUtils
import com.hihonor.gamecenter.fallback.core.session.Session
import com.hihonor.gamecenter.fallback.core.utils.ReflectUtil
import com.hihonor.gamecenter.gamesdk.sdk.logger.SDKLog

class DeepLinkHelper {

    companion object {
        private const val TAG = "GCJH"
    }

    /**
     * 判断当前设备是否支持一步到详情
     * 需要：DeviceUtils.isHonorDevice() + ActivityManagerEx.startActivityOneStep 方法存在
     */
    fun isOneStepSupported(): Boolean {
        return DeviceUtils.isVendorDevice && ReflectUtil.hasMethod(
            "com.hihonor.android.app.ActivityManagerEx",
            "startActivityOneStep",
            Context::class.java, Intent::class.java, Int::class.javaPrimitiveType!!
        )
    }

    /**
     * 判断是否可以使用一步到详情
     * @param linkPageType 跳转页面类型（为1时不使用）
     * @return true 可以走一步到详情
     */
    fun canUseOneStep(linkPageType: Int): Boolean {
        if (linkPageType == 1) return false
        return isOneStepSupported()
    }

    /**
     * 添加sourceInfo参数
     */
    fun addSourceInfoToUrl(uriString: String, pkgName: String, pitPosition: String, type: String): String {
        try {
            val uri = Uri.parse(uriString)
            val scheme = uri.scheme
            val sourceInfoParam = uri.getQueryParameter("sourceInfo")
            // Links with any other scheme, including a null scheme, are returned unchanged.
            if (scheme == "gamecenter") {
                //src_pg 写死为00
                val srcInfo = String.format(
                    "%1s|src_channel=unionsdk|src_pg=00|src_ssd=%2s|src_pos=00|src_type=%3s",
                    pkgName,
                    pitPosition,
                    type
                )
                // %1s sets a width of one, not a position, so an empty argument becomes one space;
                // removing all spaces drops that and any spaces inside the values. For example,
                // com.a.b, 3 and 1 give
                // com.a.b|src_channel=unionsdk|src_pg=00|src_ssd=3|src_pos=00|src_type=1.
                val replace = srcInfo.replace(" ", "")
                // Uri.encode escapes the pipes and equals signs so the whole string fits in one
                // query value.
                Uri.encode(replace).also {
                    // A missing or empty sourceInfo is appended; an existing one is overwritten in
                    // place.
                    if (sourceInfoParam.isNullOrEmpty()) {
                        val builder = Uri.parse(uriString).buildUpon()
                        builder.appendQueryParameter("sourceInfo", it)
                        return builder.build().toString()
                    } else {
                        return replaceQueryParam(uriString, "sourceInfo", it)
                    }
                }
            } else {
                return uriString
            }
        } catch (e: Exception) {
            SDKLog.e(TAG, "get Add Param DeepLink Url fail ${e.message}")
        }
        // Parse or format failures fall through to here and return the original link.
        return uriString
    }

    private fun replaceQueryParam(url: String, name: String, value: String): String {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(name)) {
            return url
        }
        // name goes into the pattern unescaped, and every name=… run up to the next & is replaced;
        // a=1&sourceInfo=x&b=2 becomes a=1&sourceInfo=NEW&b=2.
        val regex = Regex("($name=[^&]*)")
        return url.replace(regex, "$name=$value")
    }

    fun openDeepLink(link: String, session: Session, pitPosition: String, type: String) {
        try {
            // session.packageName fills the pkgName part of sourceInfo.
            Uri.parse(addSourceInfoToUrl(link, session.packageName, pitPosition, type)).also {
                val intent = Intent(Intent.ACTION_VIEW, it)
                // The intent starts in a new task and clears activities above an existing instance
                // of the target.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                session.coreController.startIntentActivity(intent)
            }
        } catch (e: Exception) {
            // Failures are only logged; the caller gets no signal that nothing opened.
            SDKLog.e(TAG, "deeplink Exception: ${e.message}")
        }
    }

}
