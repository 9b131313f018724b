// Stand-in for the SDK's shaded androidx.core.text.TextDirectionHeuristicsCompat (obfuscated field
// names): `a` is the first-strong, left-to-right default heuristic of the platform.
package com.hihonor.gamecenter.gcjointsdk.androidx.core.text

import android.text.TextDirectionHeuristic
import android.text.TextDirectionHeuristics

object TextDirectionHeuristicsCompat {
    @JvmField
    val a: TextDirectionHeuristic = TextDirectionHeuristics.FIRSTSTRONG_LTR
}
