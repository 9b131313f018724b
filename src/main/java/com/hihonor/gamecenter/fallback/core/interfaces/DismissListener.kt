/*
 * Called when something is dismissed; no default body.
 */
package com.hihonor.gamecenter.fallback.core.interfaces

interface DismissListener {
    fun onDismiss()
}
