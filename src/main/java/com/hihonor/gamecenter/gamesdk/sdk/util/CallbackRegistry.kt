/*
 * A single process-wide map from string key to StatusCallback, reached through getInstance, that
 * callers fill, read and clear by key.
 */
package com.hihonor.gamecenter.gamesdk.sdk.util

import com.hihonor.gamecenter.gamesdk.sdk.interfaces.StatusCallback
import java.util.concurrent.ConcurrentHashMap

/**
 * Holds the StatusCallback of each account screen under the key passed in its intent.
 */
class CallbackRegistry private constructor() {
    private val callbacks = ConcurrentHashMap<String, StatusCallback>()

    /**
     * A null callback is ignored and leaves any earlier entry for that key in place, while a
     * non-null one replaces it.
     */
    fun putCallback(key: String, callback: StatusCallback?) {
        if (callback != null) callbacks[key] = callback
    }

    fun getCallback(key: String): StatusCallback? = callbacks[key]

    /**
     * Entries stay until they are removed here; removing a key that is absent does nothing.
     */
    fun removeCallback(key: String) {
        callbacks.remove(key)
    }

    companion object {
        private val INSTANCE = CallbackRegistry()

        @JvmStatic
        fun getInstance(): CallbackRegistry = INSTANCE
    }
}
