/*
 * Holds ApiCalls until a subclass opens the service link, then sends each one through Caller.call
 * with an ApiCallCallback. enqueue attaches the call and either sends it or parks it in
 * pendingCalls, which also starts connect(). The subclass supplies the link through setService and
 * reports success through onConnected, which flushes the parked calls. A sent call sits in
 * inFlightCalls until ApiCall.complete calls finishCall. failAll completes every call in both
 * queues with the given exception.
 */
package com.hihonor.gamecenter.gamesdk.common.framework

import android.os.RemoteException
import com.hihonor.gamecenter.gamesdk.common.framework.aidl.Caller
import com.hihonor.gamecenter.gamesdk.common.framework.data.ApiException
import com.hihonor.gamecenter.gamesdk.common.framework.utils.logger.Logger
import java.util.LinkedList
import java.util.Queue

/**
 * 连接客户端
 *
 */
abstract class Connection(private val connectionCallback: ConnectionCallbacks) {

    /**
     * 日志标签
     */
    protected abstract val logTag: String

    /**
     * 连接标签
     */
    private val tag = "Connection"

    /**
     * 客户端连接服务
     */
    @Volatile
    private var service: Caller? = null

    /**
     * 连接状态
     */
    private val state = ConnectionState(0)

    /**
     * 未发送队列
     */
    private val pendingCalls: Queue<ApiCall<*>> = LinkedList()

    /**
     * 已发送队列
     */
    private val inFlightCalls: Queue<ApiCall<*>> = LinkedList()

    /**
     * 发送未发送队列
     */
    private fun flushPending() {
        // The pending queue is copied and cleared first, so each queued call is sent once and
        // moves into inFlightCalls inside send.
        val todo = ArrayList<ApiCall<*>>()
        for (call in pendingCalls) {
            todo.add(call)
        }
        pendingCalls.clear()
        for (call in todo) {
            send(call)
        }
    }

    /**
     * 绑定服务
     */
    @Synchronized
    fun connect() {
        // A new connection is opened only when the state is neither connected nor connecting, so
        // repeated enqueues during binding start a single open.
        if (isConnected()) {
            Logger.instance.info(logTag, "client is connected")
        } else if (isConnecting()) {
            Logger.instance.info(logTag, "client is connecting")
        } else {
            openConnection()
        }
    }

    /**
     * 设置客户端连接服务
     *
     * @param service 连接服务
     */
    open fun setService(service: Caller?) {
        this.service = service
    }

    /**
     * 打开连接服务
     */
    abstract fun openConnection()

    /**
     * 断开连接服务
     */
    @Synchronized
    fun disconnect() {
        // ConnectionState decides whether a disconnect may start; otherwise the request is only
        // logged.
        if (state.canLaunchDisconnect()) {
            closeConnection()
        } else {
            Logger.instance.info(logTag, "cannot launch disconnect")
        }
    }

    /**
     * 关闭连接服务
     */
    abstract fun closeConnection()

    /**
     * 结束调用通信
     *
     * @param apiCall 调用
     */
    @Synchronized
    fun finishCall(apiCall: ApiCall<*>) {
        Logger.instance.log(logTag, "resolve ${apiCall.message.messageType}")
        // Reached from ApiCall.complete before the result is dispatched, so a finished call stops
        // counting in getPendingCount and is skipped by failAll.
        inFlightCalls.remove(apiCall)
    }

    /**
     * 入队发送请求
     *
     * @param apiCall 调用
     */
    @Synchronized
    fun <Result> enqueue(apiCall: ApiCall<Result>) {
        // The back-reference lets complete() remove the call from inFlightCalls.
        apiCall.setConnection(this)
        sendOrQueue(apiCall)
    }

    /**
     * 获取连接状态
     */
    protected fun getState(): ConnectionState {
        return state
    }

    /**
     * 获取连接服务
     *
     * @return 连接服务
     */
    fun getService(): Caller? {
        return service
    }

    /**
     * 是否已连接
     *
     * @return true ：已连接，false ：未连接
     */
    fun isConnected(): Boolean {
        return state.isConnected()
    }

    /**
     * 是否连接中
     *
     * @return true ：连接中，false ：未连接中
     */
    fun isConnecting(): Boolean {
        return state.isConnecting()
    }

    /**
     * 是否等待回传连接双向消息
     *
     * @return true ：等待，false：未等待
     */
    fun isWaitingTwoWay(): Boolean {
        return state.isWaitingTwoWay()
    }

    /**
     * 连接完成回调
     */
    @Synchronized
    fun onConnected() {
        // Marking the state connected first means flushPending, and any later enqueue, goes
        // straight to send.
        state.setConnected()
        connectionCallback.onConnected()
        flushPending()
    }

    /**
     * 获取pending消息条数
     *
     * @return 条数
     */
    @Synchronized
    fun getPendingCount(): Int {
        // Counts both waiting and awaiting-reply calls; 2 pending plus 1 in flight returns 3.
        val size = pendingCalls.size + inFlightCalls.size
        Logger.instance.info(
            logTag, "wait task size:${pendingCalls.size}," + "callback task size:${inFlightCalls.size}"
        )
        return size
    }

    /**
     * 是否已启动，如果未启动存入pending队列，已启动直接发送消息
     *
     * @param call 调用
     */
    private fun sendOrQueue(call: ApiCall<*>) {
        if (isConnected()) {
            send(call)
        } else {
            // Before the link is connected, a server_connect message is still sent at once while
            // the state waits for the two-way handshake. Any other message is queued and starts
            // connect().
            if (call.message.messageType == "server_connect" && isWaitingTwoWay()) {
                send(call)
            } else {
                pendingCalls.add(call)
                connect()
            }
        }
    }

    /**
     * 客户端发送消息调用
     *
     * @param call 调用
     */
    private fun send(call: ApiCall<*>) {
        // The call is tracked as in flight before the remote call, so finishCall and failAll can
        // find it.
        inFlightCalls.add(call)
        try {
            // 调用call
            service!!.call(call.message, ApiCallCallback(call))
        } catch (e: RemoteException) {
            // After a RemoteException the state is set to disconnected, and the call stays in
            // inFlightCalls until a reply or failAll completes it.
            Logger.instance.log(logTag, "${e.toString()}")
            state.setDisconnected()
        }
    }

    /**
     * 拒绝所有任务（失败）
     *
     * @param apiException 异常
     */
    @Synchronized
    fun failAll(apiException: ApiException) {
        rejectAll(apiException)
    }

    /**
     * 拒绝所有任务
     *
     * @param exception 异常
     */
    private fun rejectAll(exception: ApiException) {
        // Each queue is copied and cleared before its calls are completed, because complete()
        // calls finishCall, which would otherwise remove entries while the queue is being
        // iterated.
        val pending = ArrayList<ApiCall<*>>()

        for (task in pendingCalls) {
            pending.add(task)
        }
        pendingCalls.clear()

        for (task in pending) {
            // The plain Any result is not a Bundle, so the default dispatchResult sends each call
            // to onFailure. Canceled calls are only logged.
            task.complete(
                exception,
                Any()
            )
        }

        val inFlight = ArrayList<ApiCall<*>>()

        for (task in inFlightCalls) {
            inFlight.add(task)
        }
        inFlightCalls.clear()

        for (task in inFlight) {
            task.complete(
                exception,
                Any()
            )
        }

        // The connection callback is told last, after pending calls and then in-flight calls have
        // been failed.
        connectionCallback.onConnectionFailed(exception)
    }
}
