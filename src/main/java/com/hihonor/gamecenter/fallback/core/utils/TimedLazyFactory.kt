/*
 * Creates a TimeoutLazy that returns defaultValue when another thread's initialization holds the
 * lock too long.
 */
package com.hihonor.gamecenter.fallback.core.utils

object TimedLazyFactory {
    @JvmStatic
    fun <T> create(
        waitMilliSeconds: Long,
        defaultValue: T,
        initializer: () -> T
    ): Lazy<T> = TimeoutLazy(waitMilliSeconds, defaultValue, initializer)
}
