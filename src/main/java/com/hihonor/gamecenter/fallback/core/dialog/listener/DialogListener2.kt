package com.hihonor.gamecenter.fallback.core.dialog.listener

/**
 * Outcome of a dialog flow: [onNeedShow] tells whether anything is shown, [onFinish] that the
 * last shown dialog (or the page it opened) is closed, [onFail] that loading failed.
 */
interface DialogListener2 {
    fun onNeedShow(flag: Boolean) {}
    fun onFinish() {}
    fun onFail(code: Int, message: String?) {}
}
