/*
 * Formats and writes Android log lines, but only while the private enabled flag is true, and it
 * starts out false. debug, error and logError all go through log, which joins the messages and
 * tries to attach the caller's file and line. It finds them by scanning the current stack trace
 * for a class whose name contains the tag, then calls the android.util.Log method for the level.
 */
package com.hihonor.gamecenter.exdownload.utils

import android.text.TextUtils
import android.util.Log

object ExLogger {
    private const val TAG = "ExDownload"
    private var enabled = false
    private fun findCallerElement(callerClassName: String): StackTraceElement? {
        val stackTraceElements = Thread.currentThread().stackTrace
        for (stackTraceElement in stackTraceElements) {
            val className = stackTraceElement.className
            // This is a case-sensitive substring match, and the first hit is the innermost
            // matching frame. With the tag "RemoteTransferCallBack", the ExLogger frames are
            // skipped and the match is the calling method of that class.
            if (className.contains(callerClassName)) {
                return stackTraceElement
            }
        }
        return null
    }

    fun debug(tag: String, str: String) {
        log(tag, Log.DEBUG, str)
    }

    fun error(tag: String, str: String) {
        log(tag, Log.ERROR, str)
    }

    private fun log(tag: String, level: Int, vararg messages: String) {
        if (!enabled) {
            return
        }
        val msgSb = StringBuilder()
        // Messages are joined with ", ", so ("a", "b") gives "a, b", and a single message gets no
        // separator.
        for (i in messages.indices) {
            msgSb.append(messages[i])
            if (i == messages.size - 1) {
                break
            }
            msgSb.append(", ")
        }
        val location: String? = buildLocation(tag)
        val log: String
        // Without a location the text is "tag: message". An empty tag leaves just the message, and
        // an empty message leaves just the tag.
        if (TextUtils.isEmpty(location)) {
            val sb = StringBuilder()
            if (!TextUtils.isEmpty(tag)) {
                sb.append(tag)
                if (!TextUtils.isEmpty(msgSb.toString())) {
                    sb.append(": ")
                    sb.append(msgSb.toString())
                }
            } else {
                sb.append(msgSb.toString())
            }
            log = sb.toString()
        } else {
            // With a location the tag stays out of the text, since Log already carries it: "msg"
            // becomes "msg", nine spaces, then "(Foo.kt:42)".
            log = "$msgSb${"         "}${formatLocation(location!!)}"
        }
        // Levels other than these five, such as Log.ASSERT, write nothing.
        when (level) {
            Log.VERBOSE -> Log.v(tag, log)
            Log.DEBUG -> Log.d(tag, log)
            Log.WARN -> Log.w(tag, log)
            Log.ERROR -> Log.e(tag, log)
            Log.INFO -> Log.i(tag, log)
        }
    }

    private fun formatLocation(original: String): String {
        return original
    }

    private fun buildLocation(tag: String): String? {
        val builder = StringBuilder()
        val callerElement = findCallerElement(tag)
        if (callerElement != null) {
            builder.append("(").append(callerElement.fileName).append(":")
                .append(callerElement.lineNumber)
                .append(")")
            return builder.toString()
        }
        return null
    }

    fun logError(s: String) {
        error(TAG, s)
    }
}
