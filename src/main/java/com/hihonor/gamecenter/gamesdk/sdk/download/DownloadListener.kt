/*
 * Defines download callbacks: error and success must be overridden, while progress, cancel and
 * taskStart do nothing by default.
 */
package com.hihonor.gamecenter.gamesdk.sdk.download

import com.hihonor.gamesdk.okdownload.s_c_gc52

abstract class DownloadListener {
    abstract fun error()
    abstract fun success(filePath: String)
    open fun progress(task: s_c_gc52, percent: Int) {}
    open fun cancel() {}
    open fun taskStart(task: s_c_gc52) {}
}
