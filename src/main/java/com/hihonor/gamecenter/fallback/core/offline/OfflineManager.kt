/*
 * Installs an H5 offline package by unpacking a zip into an app-private folder, and tracks the
 * installed version read from a file in that folder. loadOfflineFile replaces the folder's content
 * and then calls refresh, so version follows each install.
 */
package com.hihonor.gamecenter.fallback.core.offline

import com.hihonor.gamecenter.fallback.core.AppContextHolder
import com.hihonor.gamecenter.gamesdk.sdk.logger.SDKLog
import java.io.File
import java.util.zip.ZipFile

/**
 * H5 offline package: a downloaded zip unpacked into files/h5_offline; its "version" file gives
 * [version] (0 when none is installed).
 */
object OfflineManager {
    private const val TAG = "OfflineManager"

    @Volatile
    var version: Long = 0L
        private set

    private fun dir() = File(AppContextHolder.getAppContext().filesDir, "h5_offline")

    fun refresh() {
        // Any failure, from a missing file to text such as "abc", gives 0; trim lets "12\n" read
        // as 12.
        version = runCatching { File(dir(), "version").readText().trim().toLong() }.getOrDefault(0L)
    }

    fun loadOfflineFile(filePath: String) {
        val dir = dir()
        runCatching {
            // The old content is deleted first. If extraction then fails, the files written so far
            // stay, and refresh reports whatever version file exists, or 0.
            dir.deleteRecursively()
            ZipFile(filePath).use { zip ->
                for (entry in zip.entries()) {
                    val out = File(dir, entry.name)
                    // Entries whose resolved path leaves the folder are skipped; for example,
                    // "../x" resolves beside h5_offline and fails the prefix test.
                    if (!out.canonicalPath.startsWith(dir.canonicalPath + File.separator)) continue
                    if (entry.isDirectory) {
                        out.mkdirs()
                    } else {
                        out.parentFile?.mkdirs()
                        zip.getInputStream(entry).use { input -> out.outputStream().use { input.copyTo(it) } }
                    }
                }
            }
        }.onFailure { SDKLog.e(TAG, "load offline file failed: ${it.message}") }
        refresh()
    }
}
