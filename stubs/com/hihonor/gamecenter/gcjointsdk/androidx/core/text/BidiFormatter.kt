// Stand-in for the SDK's shaded androidx.core.text.BidiFormatter: wraps the platform's android.text.BidiFormatter.
package com.hihonor.gamecenter.gcjointsdk.androidx.core.text

import android.text.TextDirectionHeuristic

class BidiFormatter private constructor(private val formatter: android.text.BidiFormatter) {
    fun unicodeWrap(str: String, heuristic: TextDirectionHeuristic): String =
        formatter.unicodeWrap(str, heuristic)

    companion object {
        @JvmStatic
        fun getInstance(): BidiFormatter = BidiFormatter(android.text.BidiFormatter.getInstance())
    }
}
