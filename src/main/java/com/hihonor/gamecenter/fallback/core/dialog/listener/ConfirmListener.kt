/*
 * Confirm and cancel callbacks; both do nothing unless overridden.
 */
package com.hihonor.gamecenter.fallback.core.dialog.listener

interface ConfirmListener {
    fun onConfirm() {}
    fun cancel() {}
}
