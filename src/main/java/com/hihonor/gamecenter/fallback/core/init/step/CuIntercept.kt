/*
 * Runs the init step that starts two config fetches through session.configManager and then hands
 * control to the next interceptor at once. The H5 activity config is kept in session.configs only
 * when its parsed version is newer than OfflineManager.version. The heartbeat value from the
 * second fetch is written to session.heartbeatFrequency. Both results arrive through callbacks, so
 * nothing here waits for them, and a failed fetch is only logged.
 */
package com.hihonor.gamecenter.fallback.core.init.step

import com.hihonor.gamecenter.fallback.core.bean.UnionPluginSysConfigValue
import com.hihonor.gamecenter.fallback.core.config.ConfigCallback2
import com.hihonor.gamecenter.fallback.core.init.intercept.InitInterceptor
import com.hihonor.gamecenter.fallback.core.init.intercept.InitInterceptor.Chain
import com.hihonor.gamecenter.fallback.core.net.utils.DeviceUtils
import com.hihonor.gamecenter.fallback.core.offline.OfflineManager
import com.hihonor.gamecenter.fallback.core.session.Session
import com.hihonor.gamecenter.gamesdk.common.framework.ErrorCode
import com.hihonor.gamecenter.gamesdk.sdk.logger.SDKLog
import java.io.IOException

/**
 * 拦截类，继承自InitInterceptor，用于初始化过程中加载H5配置和频率配置
 */
internal class CuIntercept(
    private val session: Session
) : InitInterceptor(session) {
    /**
     * Cancelling this step marks the session cancelled and ends init with REMOVE_ACCOUNT, without
     * advancing the chain.
     */
    override fun execute() {
        SDKLog.i(TAG_SDK_INIT, "CUIntercept cancel")
        session.isCancelled = true
        session.initManager.handleFailure(
            ErrorCode.REMOVE_ACCOUNT.code,
            ErrorCode.REMOVE_ACCOUNT.message
        )
    }

    /**
     * 拉取H5配置和频率配置，不等待结果直接继续执行后续拦截器
     */
    @Throws(IOException::class)
    override fun intercept(chain: Chain?) {
        super.intercept(chain)
        SDKLog.i(TAG_SDK_INIT, "CUIntercept start")
        // Both config requests are only started here. Their callbacks may run after later steps,
        // so heartbeatFrequency and the H5 entry in configs can still be unset when those steps
        // run.
        fetchConfigs()
        chain?.proceed()
    }

    /**
     * 获取配置信息
     *
     * 该方法通过调用configManager的两个接口getH5Config和getFrequencyConfig，获取并处理配置信息
     * 第一个接口用于获取H5配置信息，并根据需要进行更新
     * 第二个接口用于获取并处理频率配置信息
     */
    private fun fetchConfigs() {
        // 获取H5配置信息，并根据需要进行更新
        session.configManager.fetchH5ActivityConfig(object :
            ConfigCallback2<UnionPluginSysConfigValue> {
            override fun onSuccess(data: UnionPluginSysConfigValue) {
                // The h5zipVersionCode string is turned into a Long so it can be compared with the
                // version of the offline package already held by OfflineManager.
                val h5Version = DeviceUtils.parseLongVersion(data.h5zipVersionCode)
                SDKLog.d(
                    TAG_CU_INTERCEPT,
                    "h5Version:$h5Version" + ",OfflinePackageManager.version" + OfflineManager.version
                )
                // A parsed version of 0 is never stored. Example: 5 against an offline version of
                // 3 stores the config, while 3 against 3 or 2 against 3 does not, so only a
                // strictly newer package replaces the entry.
                if (h5Version != 0L && h5Version > OfflineManager.version) {
                    SDKLog.i(TAG_CU_INTERCEPT, "h5 update")
                    // Later readers find the new H5 config in session.configs under
                    // PARAM_SDK_H5_ACTIVITY_CONFIG. When no update is needed, the key keeps
                    // whatever it held before.
                    session.configs.put(
                        PARAM_SDK_H5_ACTIVITY_CONFIG,
                        data
                    )
                } else {
                    SDKLog.d(TAG_CU_INTERCEPT, "h5 no need update")
                }
            }

            // A failed H5 fetch leaves session.configs untouched and has no effect on the chain.
            override fun onError(errorCode: Int, message: String) {
                SDKLog.i(
                    TAG_SDK_INIT,
                    "CUIntercept h5 config fail code: $errorCode,message: $message"
                )
            }
        })

        // 获取并处理频率配置信息
        session.configManager.fetchHeartbeatFrequency(object :
            ConfigCallback2<Int> {
            // The value is copied into heartbeatFrequency unchanged. On failure the previous value
            // stays.
            override fun onSuccess(data: Int) {
                // 设置超时时间为频率配置值
                session.heartbeatFrequency = data
            }

            override fun onError(errorCode: Int, message: String) {
                SDKLog.i(
                    TAG_SDK_INIT,
                    "CUIntercept frequency config fail code: $errorCode,message: $message"
                )
            }
        })
    }

    /**
     * TAG_SDK_INIT matches the tag the other init steps log under, while TAG_CU_INTERCEPT marks
     * the H5 version checks.
     */
    private companion object {
        private const val TAG_SDK_INIT = "sdkInit"
        private const val TAG_CU_INTERCEPT = "CUIntercept"
        private const val PARAM_SDK_H5_ACTIVITY_CONFIG = "sdk_h5_activity_config"
    }

}
