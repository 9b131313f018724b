/*
 * Installs a downloaded APK through the system installer and reports the outcome for
 * com.hihonor.id. start() stores the listener in a static map under a caller tag and launches this
 * activity with tag, path and wanted version as extras. onCreate opens the installer for result,
 * onActivityResult compares the installed version, and finishWith hands the listener its one
 * callback and closes.
 */
package com.hihonor.gamecenter.fallback.core.update

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Build
import android.os.Bundle
import com.hihonor.gamecenter.fallback.core.net.utils.PackageUtils
import com.hihonor.gamecenter.gamesdk.sdk.logger.SDKLog
import java.io.File
import java.util.concurrent.ConcurrentHashMap

/**
 * Runs the system installer on a downloaded account APK and, when it returns, tells the listener
 * registered under the launch's tag whether com.hihonor.id is now installed at the version sent.
 */
class InstallHonorIdActivity : Activity() {
    private var tag: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        tag = intent.getStringExtra(EXTRA_TAG).orEmpty()
        val filePath = intent.getStringExtra(EXTRA_FILE_PATH).orEmpty()
        // On a recreate the installer launched earlier is still pending, so it is not started
        // again; the tag is reread first so finishWith still finds the listener.
        if (savedInstanceState != null) return
        try {
            startActivityForResult(
                com.hihonor.gamecenter.gamesdk.sdk.utils.PackageUtils.installIntent(this, File(filePath)),
                REQUEST_INSTALL
            )
        } catch (e: ActivityNotFoundException) {
            SDKLog.e(TAG, "no installer: ${e.message}")
            finishWith { it.onInstallFail() }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != REQUEST_INSTALL) return
        val info = PackageUtils.getPackageInfo(this, HONOR_ID_PACKAGE)
        // A null version code was sent as 0, so any installed version then counts as finished.
        val wanted = intent.getLongExtra(EXTRA_VERSION_CODE, 0L)
        // Yields -1 when the package is absent; from API 28 the long version code is used,
        // otherwise the int one is widened.
        val installed = when {
            info == null -> -1L
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.P -> info.longVersionCode
            else -> info.versionCode.toLong()
        }
        SDKLog.i(TAG, "install returned $resultCode, installed $installed, wanted $wanted")
        finishWith {
            when {
                // Example: wanted 120, installed 118 gives onInstallFail; installed 120 or more
                // gives onInstallFinish. The installer's resultCode is only logged.
                installed < 0 -> it.onNotInstalled()
                installed < wanted -> it.onInstallFail()
                else -> it.onInstallFinish()
            }
        }
    }

    private fun finishWith(action: (InstallHonorIdListener) -> Unit) {
        // remove() makes the callback run at most once per tag; an unknown tag still finishes the
        // activity, just without a callback.
        listeners.remove(tag)?.let(action)
        finish()
    }

    companion object {
        private const val TAG = "InstallHonorIdActivity"
        private const val REQUEST_INSTALL = 1002
        private const val HONOR_ID_PACKAGE = "com.hihonor.id"
        private const val EXTRA_VERSION_CODE = "version_code"
        private const val EXTRA_FILE_PATH = "file_path"
        private const val EXTRA_TAG = "install_tag"
        private val listeners = ConcurrentHashMap<String, InstallHonorIdListener>()

        fun start(
            versionCode: Long?,
            activity: Activity,
            filePath: String,
            isHonorService: Boolean,
            tag: String,
            listener: InstallHonorIdListener
        ) {
            // A second start with the same tag replaces the earlier listener, which then hears no
            // result.
            listeners[tag] = listener
            activity.startActivity(
                Intent(activity, InstallHonorIdActivity::class.java)
                    .putExtra(EXTRA_VERSION_CODE, versionCode ?: 0L)
                    .putExtra(EXTRA_FILE_PATH, filePath)
                    .putExtra(EXTRA_TAG, tag)
            )
        }
    }
}
