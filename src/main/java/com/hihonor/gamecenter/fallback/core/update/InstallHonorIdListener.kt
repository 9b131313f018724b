package com.hihonor.gamecenter.fallback.core.update

/**
 * The end of an account-app install: not installed at all, installed below the version sent, or done.
 */
interface InstallHonorIdListener {
    fun onNotInstalled()
    fun onInstallFail()
    fun onInstallFinish()
}
