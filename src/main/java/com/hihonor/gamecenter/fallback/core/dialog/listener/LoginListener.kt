/*
 * Login and cancel callbacks; both do nothing by default.
 */
package com.hihonor.gamecenter.fallback.core.dialog.listener

interface LoginListener {
    fun onLogin() {}
    fun onCancel() {}
}
