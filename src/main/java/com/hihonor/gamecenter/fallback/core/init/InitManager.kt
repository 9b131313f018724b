/*
 * Runs one SDK initialization at a time for a session and sends its result to every caller that
 * asked in the meantime. startInit queues each request and callback pair under the
 * pendingCallbacks lock. Only the caller that finds initializing false copies its params into the
 * session, passes the rate limiter and starts the init chain. handleSuccess and handleFailure pass
 * each result to resultCallback, and their inProcess guard lets a run report only once.
 * resultCallback reports timing, drains the queue, answers every caller and resets the step index
 * through finishInit. An offline REMOVE_ACCOUNT_WELCOME failure instead restarts the chain and
 * keeps the callers queued.
 */
package com.hihonor.gamecenter.fallback.core.init

import android.os.SystemClock
import com.hihonor.gamecenter.fallback.core.bean.InitResultBean
import com.hihonor.gamecenter.fallback.core.handler.SyncRequestHandler.ResponseCallback
import com.hihonor.gamecenter.fallback.core.init.intercept.InitChainStarter
import com.hihonor.gamecenter.fallback.core.init.intercept.InitResultCallback
import com.hihonor.gamecenter.fallback.core.report.HiAnalyticsReporter
import com.hihonor.gamecenter.fallback.core.session.RequestWithSession
import com.hihonor.gamecenter.fallback.core.session.Session
import com.hihonor.gamecenter.fallback.core.utils.DeviceIdHelper
import com.hihonor.gamecenter.fallback.core.utils.RiskInfoCollector
import com.hihonor.gamecenter.fallback.core.AppContextHolder
import com.hihonor.gamecenter.fallback.core.offline.OfflineManager
import com.hihonor.gamecenter.gamesdk.common.framework.ErrorCode
import com.hihonor.gamecenter.gamesdk.common.framework.Response
import com.hihonor.gamecenter.gamesdk.common.framework.data.ApiException
import com.hihonor.gamecenter.gamesdk.common.framework.data.InitParamsFallbackBean
import com.hihonor.gamecenter.gamesdk.common.framework.data.ResultFallbackBean
import com.hihonor.gamecenter.gamesdk.common.framework.utils.CallLimiter
import com.hihonor.gamecenter.gamesdk.sdk.logger.SDKLog
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 初始化管理器。
 *
 * 该类负责管理应用的初始化流程，包括处理初始化请求、管理初始化状态和处理初始化结果。
 */
class InitManager(private val session: Session) {
    /**
     * Set from SystemClock.elapsedRealtime on every startInit call, including calls that only join
     * the queue. Both result paths subtract it to report the init duration in milliseconds.
     */
    var startTime = 0L
        private set
    // 是否在初始化过程中
    private var inProcess = false

    // 是否正在初始化
    val initializing = AtomicBoolean(false)

    // 初始化是否已成功结束
    val initFinished = AtomicBoolean(false)

    // 在初始化过程中UI启动的回调
    private val pendingCallbacks = HashSet<Pair<RequestWithSession, ResponseCallback>>()

    // 调用次数验证
    private val rateLimiter = CallLimiter()

    /**
     * 清理等待中的回调。
     */
    fun clearPending() {
        // After drainCallbacks the set is already empty and initializing false. A startInit that
        // came after drainCallbacks has begun a new run; its callback and flag stay.
        synchronized(pendingCallbacks) {
            if (initializing.get()) return
            SDKLog.d("sdkInit", "clear size:" + pendingCallbacks.size)
            pendingCallbacks.clear()
            initializing.getAndSet(false)
        }
    }

    /**
     * 取出并清空等待中的回调。
     *
     * @return 等待中的请求与回调
     */
    fun drainCallbacks(): HashSet<Pair<RequestWithSession, ResponseCallback>> {
        // The pairs are copied into a new set under the lock and the original is cleared. Callers
        // are then answered outside the lock, and a startInit that arrives during the replies
        // starts a fresh queue.
        val callbacks = HashSet<Pair<RequestWithSession, ResponseCallback>>()
        synchronized(pendingCallbacks) {
            for (callback in pendingCallbacks) {
                callbacks.add(callback)
            }
            pendingCallbacks.clear()
            // Resetting initializing here is what lets the next startInit begin a new run instead
            // of only queueing.
            initializing.getAndSet(false)
            SDKLog.i("sdkInit", "clear end size:" + pendingCallbacks.size)
        }
        return callbacks
    }

    /**
     * 启动初始化流程。
     *
     * @param foundationInitParams 初始化参数
     * @param requestWithSession 包含会话信息的请求对象
     * @param callback 响应回调接口
     */
    fun startInit(
        foundationInitParams: InitParamsFallbackBean,
        requestWithSession: RequestWithSession,
        callback: ResponseCallback
    ) {
        SDKLog.i("sdkInit", "initialing:" + initializing.get())
        // The time is recorded before the queue check, so a caller that only queues also moves the
        // start point that later durations use.
        startTime = SystemClock.elapsedRealtime()
        synchronized(pendingCallbacks) {
            // A caller that finds a run in progress only adds its pair and returns, and it gets
            // the same result as the first caller. Pair compares by its components, so the same
            // request and callback added twice are stored once.
            if (initializing.get()) {
                pendingCallbacks.add(Pair(requestWithSession, callback))
                SDKLog.i("sdkInit", "callback size:" + pendingCallbacks.size)
                return
            } else {
                // The first caller marks the run started and queues its own pair too. Every
                // caller, the first included, is therefore answered through drainCallbacks.
                initializing.getAndSet(true)
                pendingCallbacks.add(Pair(requestWithSession, callback))
            }
        }
        // inProcess is opened before the rate check so the handleFailure call below is not dropped
        // by its guard.
        inProcess = true
        // 判断调用次数
        if (!rateLimiter.tryLaunch()) {
            handleFailure(
                ErrorCode.FREQUENTLY_CALLING_METHOD_ERROR.code,
                ErrorCode.FREQUENTLY_CALLING_METHOD_ERROR.message
            )

            return
        }

        DeviceIdHelper.schedulePrefetch()
        RiskInfoCollector.init(AppContextHolder.context, DeviceIdHelper.oaId)
        HiAnalyticsReporter.init(true)
        var mode = foundationInitParams.mode
        // Modes outside 0..2 fall back to 0. For example, 5 or -1 becomes 0, while 2 stays 2.
        if (foundationInitParams.mode < 0 || foundationInitParams.mode > 2) {
            mode = 0
        }
        // Only the starting caller's params are copied into the session. The params of queued
        // callers are never read.
        requestWithSession.session.reporter.prepare()
        requestWithSession.session.enableLog = foundationInitParams.enableLog
        requestWithSession.session.appId = foundationInitParams.appId
        requestWithSession.session.sandboxToken = foundationInitParams.sanBoxToken
        requestWithSession.session.clientOpenId = foundationInitParams.openId
        requestWithSession.session.clientUnionToken = foundationInitParams.unionToken
        requestWithSession.session.mode = mode
        requestWithSession.session.isChild = foundationInitParams.isChild
        // On a special channel, isNeedProfile is forced to false whatever the params ask for.
        if (session.isSpecialChannel) {
            requestWithSession.session.isNeedProfile = false
        } else {
            requestWithSession.session.isNeedProfile = foundationInitParams.isNeedProfile
        }
        SDKLog.i("sdkInit", "startInit-> init,size:" + pendingCallbacks.size)
        // HeartBeatUtil.uploadHeartBeat uses this flag up, resetting the reporter before the next
        // heartbeat is sent.
        session.reporterResetPending = true
        OfflineManager.refresh()
        // The receiver registered here is unregistered on success and on every failure except the
        // offline retry.
        session.registerAccountReceiver()
        // A new InitChainStarter is created for each run.
        InitChainStarter().start(session)
    }

    /**
     * 初始化结果回调
     */
    private val resultCallback: InitResultCallback = object : InitResultCallback {
        override fun onSuccess(resultBean: InitResultBean) {
            SDKLog.i("sdkInit", "onSuccess")
            // The duration is the time elapsed since the last startInit.
            session.reporter.reportInit(
                "2",
                "11",
                SystemClock.elapsedRealtime() - startTime,
                "1"
            )
            // 这种是直接成功的的情况
            session.reporter.reportFinish()
            // Success tears down less than failure: only the account receiver is unregistered, and
            // the task tracker and tasks are left alone.
            session.unregisterAccountReceiver()
            val initQueue = this@InitManager.drainCallbacks()
            for (game in initQueue) {
                // Each caller gets SUCCESS_RESULT with a bean built from resultBean. The error
                // slot is null, and the device id is DeviceIdHelper.oaId as read at reply time.
                game.second.onResponse(
                    Response(
                        game.first, ApiException.SUCCESS_RESULT,
                        ResultFallbackBean(
                            resultBean.resultMessage,
                            resultBean.remainSeconds,
                            resultBean.frequency,
                            resultBean.token,
                            resultBean.welComeHasFinished,
                            resultBean.isFirstInit,
                            resultBean.hasNotifyFinished,
                            resultBean.isGameUpdateCanceled,
                            resultBean.cloudRealNameAuthMode,
                            resultBean.mode2IsRealName,
                            resultBean.unionId,
                            resultBean.extendedJsonDataBean,
                            null,
                            resultBean.misarelSdkSwitch,
                            DeviceIdHelper.oaId
                        )
                    )
                )
            }
            // The drain above has already reset initializing, so this call only clears a set that
            // is empty or keeps pairs from a run that has just begun.
            clearPending()
            // initFinished is set only on the success path. Nothing shown here resets it.
            initFinished.set(true)
            finishInit()
        }

        override fun onFailure(
            code: Int,
            resultMessage: String
        ) {
            SDKLog.i("sdkInit", "onFailure")
            session.reporter.reportInit(
                "2",
                "11",
                SystemClock.elapsedRealtime() - startTime,
                "1",
                code,
                resultMessage
            )
            session.reporter.reportCode(code, resultMessage)
            // When offline, REMOVE_ACCOUNT_WELCOME reruns the chain instead of failing.
            if (session.isOffline && code == ErrorCode.REMOVE_ACCOUNT_WELCOME.code) {
                session.isCancelled = false
                // inProcess is reopened so the rerun's result is accepted. Because the drain is
                // skipped, callers stay queued and initializing stays true until that result
                // arrives.
                inProcess = true
                InitChainStarter().start(session)
                return
            } else {
                // Any other failure stops the task tracker, clears the session's tasks and resets
                // the tracker before callers are answered.
                session.unregisterAccountReceiver()
                session.taskTracker.stop()
                session.clearTasks()
                session.resetTaskTracker()
            }
            val initQueue = this@InitManager.drainCallbacks()
            for (game in initQueue) {
                // The Response status stays SUCCESS_RESULT, and the failure travels as an
                // ApiException inside the bean. remainSeconds and frequency are 0, and the other
                // fields are read from the current session state.
                game.second.onResponse(
                    Response(
                        game.first, ApiException.SUCCESS_RESULT,
                        ResultFallbackBean(
                            resultMessage,
                            0,
                            0,
                            session.unionToken,
                            session.welcomeHasFinished,
                            session.isFirstInit,
                            session.hasNotifyFinished,
                            session.isGameUpdateCanceled,
                            session.realNameAuthMode,
                            session.mode2IsRealName,
                            "",
                            "",
                            ApiException(code, resultMessage),
                            session.misarelSdkSwitch,
                            DeviceIdHelper.oaId
                        )
                    )
                )
            }
            clearPending()
            finishInit()
        }
    }

    /**
     * 结束初始化流程。
     */
    fun finishInit() {
        // Both success and failure end here, resetting the current step index to 0.
        session.currentInitIndex = 0
    }

    /**
     * 处理初始化结果。
     *
     * @param resultBean 初始化结果
     */
    fun handleSuccess(resultBean: InitResultBean) {
        // inProcess is true only between startInit, or an offline rerun, and the first result. Any
        // later result is logged and dropped.
        if (!inProcess) {
            SDKLog.d("sdkInit", "not in process")
            return
        }
        // The flag is cleared before the callback runs, so a second result that arrives during the
        // replies is ignored.
        inProcess = false
        resultCallback.onSuccess(resultBean)
    }

    /**
     * 处理初始化失败情况。
     *
     * @param code 错误码
     * @param resultMessage 错误消息
     */
    fun handleFailure(
        code: Int,
        resultMessage: String
    ) {
        // The same one-result guard applies to failures. startInit also calls this method directly
        // when the rate limiter refuses.
        if (!inProcess) {
            SDKLog.d("sdkInit", "not in process")
            return
        }
        inProcess = false
        resultCallback.onFailure(code, resultMessage)
    }
}
