package com.hihonor.gamecenter.gamesdk.common.framework

import com.hihonor.gamecenter.gamesdk.common.framework.aidl.Message2
import com.hihonor.gamecenter.gamesdk.common.framework.aidl.ResultCallback
import com.hihonor.gamecenter.gamesdk.common.framework.dispatcher.Dispatcher

/**
 * framework请求封装类
 *
 * @property message 消息封装
 * @property callback 结果回调
 * @property callingUid callingUid
 * @property callingPid 调用进程Pid
 * @property dispatcher 调用处理(业务)
 */
open class Request(
    @get:JvmName("message") val message: Message2,
    val callback: ResultCallback,
    val callingUid: Int,
    @get:JvmName("callingPid") val callingPid: Int,
    val dispatcher: Dispatcher
) {

    /**
     * Java-style getters, as some handlers call them.
     */
    fun getMessage(): Message2 = message

    fun getCallingPid(): Int = callingPid

    /**
     * Leaves dispatcher out of the text; only message, callback and the caller's uid and pid are
     * printed.
     */
    override fun toString(): String {
        return "Request{" +
                "message=" + message +
                ", callback=" + callback +
                ", callingUid=" + callingUid +
                ", callingPid=" + callingPid +
                '}'
    }
}
