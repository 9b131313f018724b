/*
 * Error, account-change and timeout callbacks; all do nothing by default.
 */
package com.hihonor.gamecenter.fallback.core.dialog.listener

interface UnionDialogListener {
    fun onError() {}
    fun onChangeAccount() {}
    fun onTimeout() {}
}
