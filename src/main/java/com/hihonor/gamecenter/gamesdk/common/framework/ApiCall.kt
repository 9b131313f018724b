package com.hihonor.gamecenter.gamesdk.common.framework

import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import com.hihonor.gamecenter.gamesdk.common.framework.aidl.Message2
import com.hihonor.gamecenter.gamesdk.common.framework.data.ApiException
import com.hihonor.gamecenter.gamesdk.common.framework.utils.logger.Logger

/**
 * api调用
 *
 * @param Result 泛型结果
 * @property message 远端调用参数
 * @property onFailure 失败回调
 * @property onCanceled 取消回调
 * @property onSuccess 成功回调
 */
open class ApiCall<Result>(
    open val message: Message2,
    private val onFailure: (ApiException) -> Unit = {},
    private val onCanceled: () -> Unit = {},
    private val onSuccess: (Result) -> Unit
) {

    /**
     * api连接
     */
    private var connection: Connection? = null          // 连接层调用

    /**
     * api取消标志位
     */
    private var canceled: Boolean = false               // 标识是否已取消

    /**
     * api结果分配
     *
     * @param apiException 异常
     * @param result 结果
     */
    open fun dispatchResult(apiException: ApiException, result: Any) {
        // Success needs all three: error code 0, a Bundle result and a non-null body parcel. Any
        // other case goes to onFailure, even with code 0.
        if (apiException.errorCode == 0
            && result is Bundle
            && deliverBundle(result)
        ) return
        onFailure(apiException)
    }

    /**
     * api连接
     *
     * @param connection 连接
     */
    fun setConnection(connection: Connection) {
        this.connection = connection
    }

    /**
     * api结果完成
     *
     * @param apiException 异常
     * @param result 结果
     */
    fun complete(apiException: ApiException, result: Any) {
        // The call leaves the connection's in-flight queue before dispatch, including when it was
        // canceled.
        connection?.finishCall(this)

        // A result that arrives after cancellation is logged and reaches no callback.
        if (!canceled) {
            dispatchResult(apiException, result)
        } else {
            Logger.instance.warn("ApiTask", "This Task has been canceled, uri:${message.messageType}")
        }
    }

    /**
     * 反序列化
     *
     * @param bundle 数据
     * @return true: 成功， false: 失败
     */
    @Suppress("DEPRECATION")
    @SuppressLint("NewApi")
    open fun deliverBundle(bundle: Bundle): Boolean {
        // The cast to Result is unchecked, so a parcel of another type fails only once onSuccess
        // uses it.
        val result: Result? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // The class loader is set before reading so the parcel is unmarshalled with this
            // call's classes.
            bundle.classLoader = this::class.java.classLoader
            bundle.getParcelable("msg_body_data", Parcelable::class.java)
        } else {
            bundle.classLoader = this::class.java.classLoader
            bundle.getParcelable<Parcelable>("msg_body_data")
        } as Result?
        return if (result != null) {
            onSuccess(result)
            true
        } else {
            // A missing body returns false, which makes dispatchResult report the exception
            // instead.
            false
        }
    }

    companion object
}
