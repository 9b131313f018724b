/*
 * Rate-limits an action: tryLaunch records the uptime of each accepted call and refuses once
 * maxCalls calls fall inside the last timeWindowMillis. After that it keeps refusing for
 * banDurationMillis. pruneExpired runs first on each attempt, so the count only covers the current
 * window.
 */
package com.hihonor.gamecenter.gamesdk.common.framework.utils

import android.os.SystemClock
import com.hihonor.gamecenter.gamesdk.common.framework.utils.logger.Logger

/**
 * maxCalls:时间窗口中最大可调用的次数
 * timeWindowMillis:时间窗口
 */
internal class CallLimiter(
    private val timeWindowMillis: Int = 2000,
    private val maxCalls: Int = 5,
    private val banDurationMillis: Int = 30_000
) {
    /**
     * Uptime stamps of accepted calls, in increasing order; pruning swaps in a new list rather
     * than editing this one.
     */
    @Volatile
    private var callTimes: MutableList<Long> = mutableListOf()

    @Volatile
    private var banned = false

    @Volatile
    private var bannedSince = 0L

    companion object {
        private const val TAG = "LimitCall"
    }

    // 清除过期的调用记录
    private fun pruneExpired() {
        runCatching {
            val now = SystemClock.uptimeMillis()
            val expired = now - timeWindowMillis
            val times: MutableList<Long> = mutableListOf()
            times.addAll(callTimes)
            val iterator = times.iterator()
            // Stops at the first stamp still inside the window, which relies on stamps being
            // appended in ascending uptime order.
            while (iterator.hasNext()) {
                val next = iterator.next()
                if (next < expired) {
                    iterator.remove()
                    Logger.instance.i(TAG, "remove:$next")
                } else {
                    break
                }
            }
            callTimes = times
        }.onFailure {
            // On any failure the history is dropped, so the next calls start a fresh window.
            Logger.instance.i(TAG, "new")
            callTimes = mutableListOf()
        }
    }

    // 尝试调用，返回bool
    fun tryLaunch(): Boolean {
        // 移除过期记录
        pruneExpired()
        // 验证调用次数是否小于最大调用次数
        if (callTimes.size >= maxCalls) {
            Logger.instance.w(TAG, "can not launch")
            // Each refusal at the limit restarts the ban clock. With the defaults, a sixth call
            // within 2000 ms is refused and is not recorded. Later calls stay refused until 30000
            // ms after that refusal, even though the window empties after 2000 ms.
            bannedSince = SystemClock.uptimeMillis()
            banned = true
            return false
        }

        val now = SystemClock.uptimeMillis()
        if (banned && (now - bannedSince < banDurationMillis)) {
            Logger.instance.w(TAG, "can not launch,banned duration")
            return false
        }
        banned = false
        bannedSince = 0L
        callTimes.add(now)
        return true
    }
}
