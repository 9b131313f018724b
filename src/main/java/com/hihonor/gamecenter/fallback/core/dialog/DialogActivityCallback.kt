/*
 * Told when a queued dialog closes, with its dismiss mode and the dialog.
 */
package com.hihonor.gamecenter.fallback.core.dialog

interface DialogActivityCallback {
    fun onDismiss(mode: Int, dismissedByTaskDialog: TaskDialog)
}
