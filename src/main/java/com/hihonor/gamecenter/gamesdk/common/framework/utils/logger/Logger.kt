/*
 * Thin wrapper over android.util.Log: instance methods log at info, debug or warn under the
 * caller's tag, and a null message is logged as "null".
 */
package com.hihonor.gamecenter.gamesdk.common.framework.utils.logger

import android.util.Log

/**
 * The framework's logger, reached as [instance] from Kotlin and through the companion from Java.
 */
class Logger private constructor() {

    fun info(tag: String, msg: String?) {
        Log.i(tag, msg.toString())
    }

    fun log(tag: String, msg: String?) {
        Log.d(tag, msg.toString())
    }

    fun warn(tag: String, msg: String?) {
        Log.w(tag, msg.toString())
    }

    fun i(tag: String, msg: String?) = info(tag, msg)

    fun w(tag: String, msg: String?) = warn(tag, msg)

    /**
     * Logs at error level under the fixed tag "Framework".
     */
    fun e(msg: Any?) {
        Log.e(TAG, msg.toString())
    }

    companion object {
        private const val TAG = "Framework"

        @JvmStatic
        val instance: Logger = Logger()

        fun i(tag: String, msg: String?) = instance.info(tag, msg)

        /**
         * JvmStatic, so Java may call it as Logger.e as well as through Companion.
         */
        @JvmStatic
        fun e(tag: String, msg: String?) {
            Log.e(tag, msg.toString())
        }
    }
}
