package com.hihonor.gamecenter.fallback.core.dialog.listener

/** Choice and progress of a dialog; [onSelect] carries the button the user chose. */
interface DialogListener {
    fun onSelect(which: Int) {}
    fun onProgress(progress: Int) {}
    fun cancel() {}
}
