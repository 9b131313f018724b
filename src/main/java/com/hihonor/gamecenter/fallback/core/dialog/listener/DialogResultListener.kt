/*
 * Reports whether an operation succeeded.
 */
package com.hihonor.gamecenter.fallback.core.dialog.listener

interface DialogResultListener {
    fun onResult(success: Boolean)
}
