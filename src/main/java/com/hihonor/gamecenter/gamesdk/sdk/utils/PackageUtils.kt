package com.hihonor.gamecenter.gamesdk.sdk.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.net.Uri
import android.os.Build
import com.hihonor.gamecenter.gamesdk.sdk.logger.SDKLog
import java.io.File

object PackageUtils {
    private const val TAG = "PackageUtils"

    /** Authority of the app's file provider (GCJointFileProvider) that lends the APK to the installer. */
    const val FILE_PROVIDER_SUFFIX = ".gcjoint.fileprovider"

    fun getPackageInfo(context: Context?, pkgName: String): PackageInfo? =
        com.hihonor.gamecenter.fallback.core.net.utils.PackageUtils.getPackageInfo(context, pkgName)

    /** The installer's intent on the APK file, lent through the file provider from Android 7 on. */
    fun installIntent(context: Context, file: File): Intent {
        val uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri.Builder().scheme("content").authority(context.packageName + FILE_PROVIDER_SUFFIX)
                .appendPath("download").appendEncodedPath(file.absolutePath.removePrefix("/")).build()
        } else {
            Uri.fromFile(file)
        }
        return Intent(Intent.ACTION_VIEW).setDataAndType(uri, "application/vnd.android.package-archive")
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    }

    /**
     * Opens the system installer on the APK at filePath and tells onReport the source ("1" service APK,
     * "2" game package). False when the file is missing or no installer answers.
     */
    fun installPackageNormal(
        activity: Activity,
        filePath: String,
        isHonorService: Boolean,
        onReport: (String) -> Unit
    ): Boolean {
        val file = File(filePath)
        if (!file.isFile) {
            SDKLog.e(TAG, "install file not found: $filePath")
            return false
        }
        val intent = installIntent(activity, file).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return try {
            activity.startActivity(intent)
            onReport(if (isHonorService) "1" else "2")
            true
        } catch (e: ActivityNotFoundException) {
            SDKLog.e(TAG, "no installer: ${e.message}")
            false
        }
    }
}
