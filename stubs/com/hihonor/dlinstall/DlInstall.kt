// Stand-in for the app market's download-install kit (com.hihonor.dlinstall, obfuscated names kept):
// the listener interface of its download/install events (s_c_gcgchn) and the builder (s_c_620hnr) of
// a download-install task (s_c_gc52) for one package.
package com.hihonor.dlinstall

import android.content.Context

interface s_c_gcgchn {
    fun onDownloadStart(taskId: Int, pkgName: String)
    fun onDownloadWaiting(taskId: Int, pkgName: String)
    fun onDownloadPause(taskId: Int, pkgName: String)
    fun onDownloadProgress(taskId: Int, pkgName: String, totalSize: Long, currentProgress: Long, percent: Float)
    fun onDownloadSuccess(taskId: Int, pkgName: String)
    fun onDownloadFail(taskId: Int, pkgName: String, errorCode: Int, errorMsg: String)
    fun onInstallStart(taskId: Int, pkgName: String)
    fun onInstallSuccess(taskId: Int, pkgName: String)
    fun onInstallFail(taskId: Int, pkgName: String, errorCode: Int, errorMsg: String)
    fun onServiceShutdown()
}

/** A download-install task: the app to fetch and whether it installs once downloaded. */
class s_c_gc52(val context: Context, val pkgName: String, val autoInstall: Boolean)

/** Task builder: s_c_620hnr.a.a(context, pkgName).a(autoInstall).a() */
class s_c_620hnr private constructor(private val context: Context, private val pkgName: String) {
    private var autoInstall = false

    object a {
        fun a(context: Context, pkgName: String) = s_c_620hnr(context, pkgName)
    }

    fun a(autoInstall: Boolean) = apply { this.autoInstall = autoInstall }

    fun a() = s_c_gc52(context, pkgName, autoInstall)
}
