/*
 * Builds and reads the Message2 envelopes passed between the SDK and the core module. Each message
 * carries a type string, a header Bundle and a body Bundle whose single payload is a Parcelable
 * under msg_body_data. createSDKMessage fills the header through createSDKHeaderBundle with the
 * app version, package name, session and user data. createCoreMessage sends an empty header. The
 * parse helpers run on the receiving side and must set a class loader before reading parcelables
 * back.
 */
package com.hihonor.gamecenter.gamesdk.common.framework.utils

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import com.hihonor.gamecenter.gamesdk.common.framework.Request
import com.hihonor.gamecenter.gamesdk.common.framework.aidl.Message2

/**
 * SDK 与 CORE模块 使用的规则
 */
internal object MessageUtil {

    /**
     * With hideVersion the version is masked as code "0" and an empty name. Otherwise it is read
     * from the package manager, and if that lookup throws, both keys are left out of the bundle.
     */
    private fun putPackageInfo(bundle: Bundle, context: Context, hideVersion: Boolean = false) {
        if (hideVersion) {
            bundle.putString("client_version_code", "0")
            bundle.putString("client_version_name", "")
        } else {
            runCatching {
                val ctxPackageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
                // versionCode is the int field, converted to text so both version keys hold
                // strings.
                bundle.putString("client_version_code", ctxPackageInfo.versionCode.toString())
                bundle.putString("client_version_name", ctxPackageInfo.versionName)
            }
        }
    }

    /**
     * The header stays empty, so no client version, token or custom fields travel with core
     * messages.
     */
    fun createCoreMessage(context: Context, messageType: String, parcelable: Parcelable): Message2 {
        // 统一设置headerBundle
        val headerBundle = Bundle()
        val bodyBundle = Bundle()
        bodyBundle.putParcelable("msg_body_data", parcelable)
        //sdk自身通信不传递自定义参数
        return Message2(messageType, headerBundle, bodyBundle)
    }

    /**
     * Every value is stored as a string or boolean under fixed keys the receiver looks up;
     * hideVersion only changes the two client_version entries.
     */
    @Suppress("LongParameterList")
    fun createSDKHeaderBundle(
        context: Context,
        openid: String,
        token: String,
        gameSdkVersionName: String,
        gameSdkVersionCode: String,
        hasShowWelcome: Boolean,
        isFirstInit: Boolean,
        hasNotifyFinished: Boolean,
        isGameUpdateCanceled: Boolean,
        gameSdkUserClickInit: Boolean,
        sessionId: String,
        unionId: String,
        extendedJsonStringData: String,
        activityWindowMode: String,
        hideVersion: Boolean = false,
        channel: String
    ): Bundle {
        // 统一设置headerBundle
        val headerBundle = Bundle()
        // 设置客户端版本
        putPackageInfo(headerBundle,context,hideVersion)
        headerBundle.putString("client_package_name", context.packageName)
        headerBundle.putString("game_sdk_version_code", gameSdkVersionCode)
        headerBundle.putString("game_sdk_version_name", gameSdkVersionName)
        headerBundle.putString("game_sdk_token", token)
        headerBundle.putString("game_sdk_openid", openid)
        headerBundle.putBoolean("welcome_has_finished", hasShowWelcome)
        headerBundle.putBoolean("isFirstInit", isFirstInit)
        headerBundle.putBoolean("hasNotifyFinished", hasNotifyFinished)
        headerBundle.putBoolean("isGameUpdateCanceled", isGameUpdateCanceled)
        headerBundle.putBoolean("game_sdk_user_click_init", gameSdkUserClickInit)
        headerBundle.putString("sdk_report_data_session_id", sessionId)
        headerBundle.putString("sdk_report_data_union_id", unionId)
        headerBundle.putString("extended_data", extendedJsonStringData)
        headerBundle.putString("sdk_activity_window_mode", activityWindowMode)
        headerBundle.putString("channel", channel)
        return headerBundle
    }

    /**
     * 创建可传递的自定义参数
     */
    @Suppress("LongParameterList")
    fun createSDKMessage(
        context: Context,
        messageType: String,
        parcelable: Parcelable,
        openid: String,
        token: String,
        gameSdkVersionName: String,
        gameSdkVersionCode: String,
        hasShowWelcome: Boolean,
        isFirstInit: Boolean,
        hasNotifyFinished: Boolean,
        isGameUpdateCanceled: Boolean,
        gameSdkUserClickInit: Boolean,
        sessionId: String,
        unionId: String,
        extendedJsonStringData: String,
        activityWindowMode: String = "0",
        hideVersion: Boolean = false,
        channel: String
    ): Message2 {
        // activityWindowMode defaults to "0" here but has no default in createSDKHeaderBundle, so
        // direct callers of that method must pass it.
        val headerBundle = createSDKHeaderBundle(
            context,
            openid,
            token,
            gameSdkVersionName,
            gameSdkVersionCode,
            hasShowWelcome,
            isFirstInit,
            hasNotifyFinished,
            isGameUpdateCanceled,
            gameSdkUserClickInit,
            sessionId,
            unionId,
            extendedJsonStringData,
            activityWindowMode,
            hideVersion,
            channel
        )
        val bodyBundle = Bundle()
        bodyBundle.putParcelable("msg_body_data", parcelable)
        return Message2(messageType, headerBundle, bodyBundle)
    }

    inline fun <reified T : Any> parseRequestBeanFromMessage(request: Request): T? {
        // Without the SDK's class loader, the Bundle could not recreate the concrete Parcelable
        // class when it unparcels. A missing key or a payload of another type yields null through
        // the safe cast.
        request.message.body.classLoader = MessageUtil::class.java.classLoader
        val any = request.message.body.getParcelable<Parcelable>("msg_body_data")
        return any as? T
    }

    inline fun <reified T : Any> parseRequestHeaderFromMessage(request: Request): T? {
        request.message.header.classLoader = MessageUtil::class.java.classLoader
        // Looks up the same msg_body_data key, but in the header bundle.
        val any = request.message.header.getParcelable<Parcelable>("msg_body_data")
        return any as? T
    }

}
