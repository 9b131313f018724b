/*
 * Lazy value whose readers wait only a bounded time for initialization running on another thread.
 * A reader that gets the lock within waitMilliSeconds runs the initializer itself, however long it
 * takes, and caches the result. A reader that times out returns the cached value if one has
 * appeared, and otherwise defaultValue, which is never cached.
 */
package com.hihonor.gamecenter.fallback.core.utils

import java.io.Serializable
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantLock

internal class TimeoutLazy<T>(
    private val waitMilliSeconds: Long,
    private val defaultValue: T,
    initializer: () -> T
) : Lazy<T>, Serializable {
    private var initializer: (() -> T)? = initializer

    /**
     * UninitializedValue marks "not yet computed". Volatile so a value written under the lock is seen by
     * lock-free readers.
     */
    @Volatile
    private var _value: Any? = UninitializedValue.INSTANCE

    private val lock = ReentrantLock()

    override val value: T
        get() {
            val _v1 = _value
            if (_v1 !== UninitializedValue.INSTANCE) {
                @Suppress("UNCHECKED_CAST")
                return _v1 as T
            }

            if (lock.tryLock(waitMilliSeconds, TimeUnit.MILLISECONDS)) {
                try {
                    // Re-reading under the lock stops a thread that waited from running the
                    // initializer a second time.
                    val _v2 = _value
                    if (_v2 !== UninitializedValue.INSTANCE) {
                        @Suppress("UNCHECKED_CAST")
                        return _v2 as T
                    }

                    // If the initializer throws, nothing is cached, finally releases the lock, and
                    // the next reader tries again.
                    val typedValue = initializer!!()
                    _value = typedValue
                    // Dropping the initializer releases whatever it captured once the value is
                    // cached.
                    initializer = null
                    return typedValue
                } finally {
                    lock.unlock()
                }
            } else {
                // Lock not acquired in time: fall back to the default value
                val _v3 = _value
                return if (_v3 !== UninitializedValue.INSTANCE) {
                    @Suppress("UNCHECKED_CAST")
                    _v3 as T
                } else {
                    defaultValue
                }
            }
        }

    override fun isInitialized(): Boolean = _value !== UninitializedValue.INSTANCE

    override fun toString(): String =
        if (isInitialized()) value.toString() else "Lazy value not initialized yet."
}
