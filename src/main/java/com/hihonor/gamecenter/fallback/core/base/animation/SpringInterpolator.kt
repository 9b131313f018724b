package com.hihonor.gamecenter.fallback.core.base.animation

import android.animation.TimeInterpolator
import kotlin.math.cos
import kotlin.math.exp
import kotlin.math.sqrt

/**
 * Damped spring (unit mass) from 0 to 1: x(t) = 1 - e^(-ζωt)·cos(ω_d·t), with the animation's
 * time fraction scaled to one second.
 */
class SpringInterpolator(stiffness: Float, damping: Float) : TimeInterpolator {
    private val omega = sqrt(stiffness.toDouble())
    private val zeta = (damping / (2 * omega)).coerceAtMost(0.999)
    private val dampedOmega = omega * sqrt(1 - zeta * zeta)

    override fun getInterpolation(input: Float): Float {
        if (input >= 1f) return 1f
        val t = input.toDouble()
        return (1 - exp(-zeta * omega * t) * cos(dampedOmega * t)).toFloat()
    }
}
