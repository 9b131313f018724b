// Stand-in for the SDK's shaded androidx ConstraintLayout: only used as a padded container, so a FrameLayout.
package com.hihonor.gamecenter.gcjointoperationsdk.layout.constraintlayout.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

open class ConstraintLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs)
