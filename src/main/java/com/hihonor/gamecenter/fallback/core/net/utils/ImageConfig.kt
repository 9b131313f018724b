package com.hihonor.gamecenter.fallback.core.net.utils

/** Placeholder / error image of remote pictures. */
object ImageConfig {
    fun options(): Int = android.R.color.transparent
}
