/*
 * Runs the init step that, when the session carries a sandbox token, asks session.configManager
 * for a debug error code and turns it into an init failure. A returned code goes to
 * initManager.handleFailure with a message from getErrorMessage, and the chain is not advanced on
 * that path. Only a failed fetch lets the next interceptor run. Without a token the step passes
 * straight through.
 */
package com.hihonor.gamecenter.fallback.core.init.step

import android.text.TextUtils
import com.hihonor.gamecenter.fallback.core.config.ConfigCallback2
import com.hihonor.gamecenter.fallback.core.init.intercept.InitInterceptor
import com.hihonor.gamecenter.fallback.core.init.intercept.InitInterceptor.Chain
import com.hihonor.gamecenter.fallback.core.session.Session
import com.hihonor.gamecenter.gamesdk.common.framework.ErrorCode
import com.hihonor.gamecenter.gamesdk.sdk.logger.SDKLog
import java.io.IOException

/**
 * 拦截类，继承自[InitInterceptor]，用于处理SB配置的加载和异常处理
 */
internal class SbIntercept(
    private val session: Session
) : InitInterceptor(session) {
    /**
     * Cancelling this step marks the session cancelled and ends init with REMOVE_ACCOUNT. The
     * chain is not advanced.
     */
    override fun execute() {
        SDKLog.i("sdkInit", "SBIntercept cancel")
        session.isCancelled = true
        session.initManager.handleFailure(
            ErrorCode.REMOVE_ACCOUNT.code,
            ErrorCode.REMOVE_ACCOUNT.message
        )
    }

    /**
     * 开始执行拦截方法
     *
     * @param chain 拦截器链对象，用于继续执行后续拦截器
     */
    @Throws(IOException::class)
    override fun intercept(chain: Chain?) {
        super.intercept(chain)
        // The SB config is fetched only when sandboxToken is non-empty. Otherwise this step
        // passes straight through.
        if (!TextUtils.isEmpty(session.sandboxToken)) {
            loadSbConfig(chain)
        } else {
            chain?.proceed()
        }
    }

    /**
     * 加载SB配置
     *
     * 通过调用configManager的getSbConfig方法，获取SB配置信息，并根据配置信息进行相应的处理
     */
    private fun loadSbConfig(chain: Chain?) {
        session.configManager.fetchDebugErrorCode(object : ConfigCallback2<Int> {
            // Any code returned, whatever its value, ends init as a failure, and that code itself
            // becomes the failure code.
            override fun onSuccess(data: Int) {
                handleError(data)
            }

            // A failed lookup is treated as having no debug error, so init continues with the next
            // step.
            override fun onError(errorCode: Int, message: String) {
                chain?.proceed()
            }

            /**
             * 处理错误
             *
             * @param data 错误码，用于标识不同的错误类型
             */
            private fun handleError(data: Int) {
                // The Int code is turned into its decimal string because getErrorMessage matches
                // on strings, so 307001 becomes "307001".
                session.initManager.handleFailure(
                    data,
                    getErrorMessage(data.toString())
                )
            }
        })
    }

    /**
     * 获取错误信息
     *
     * 根据错误码返回相应的错误信息，如果错误码不匹配则返回空字符串
     *
     * @param code 错误码，用于标识不同的错误类型
     * @return 返回对应错误码的错误信息，如果错误码不匹配则返回空字符串
     */
    fun getErrorMessage(code: String): String {
        // Codes outside the listed set, such as 0, fall to else and yield an empty message, so
        // handleFailure then receives an empty string.
        val errorMessage = when (code) {
            "10021" -> "协议签署被拒绝"
            "10009" -> "SDK加载失败"
            "10007" -> "初始化没有activity传入"
            "10008" -> "网络未连接"
            "10011" -> "网络错误"
            "307001" -> "Token无效"
            "307002" -> "Token过期"
            "307003" -> "登录状态无效"
            "307004" -> "未成年防沉迷时间"
            "307005" -> "公共接口返回错误"
            "202002" -> "用户尚未授权给应用"
            else -> ""
        }
        return errorMessage
    }

}
