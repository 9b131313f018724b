// Stand-in for the game-center app's download-install service (another program): speaks
// IDownloadService over Binder (1 addService, 3 register = start/resume, 4 unregister = pause,
// 5 cancel, 6 getDownloader), downloads a package's APK from the URL its catalogue lists on a worker
// thread, and calls back progress, publish and failure on the caller's IDownloadCallBack binder.
package com.hihonor.gamecenter.gcdownloadinstallservice

import android.os.Binder
import android.os.IBinder
import android.os.Parcel
import com.hihonor.gamecenter.exdownload.utils.ExDownloadStatus
import com.hihonor.gamecenter.externalservice.downloader.ExDownloadInfoTransfer
import com.hihonor.gamecenter.externalservice.downloader.ExDownloadRequest
import java.io.File
import java.io.FileOutputStream
import java.net.URL
import java.util.concurrent.ConcurrentHashMap

class GcDownloadInstallService(private val dir: File) : Binder() {
    /** Apps this game center can deliver: package name -> where its APK is fetched from. */
    val catalogue = ConcurrentHashMap<String, URL>()
    private val callbacks = ConcurrentHashMap<String, IBinder>()
    private val records = ConcurrentHashMap<String, ExDownloadInfoTransfer>()
    private val commands = ConcurrentHashMap<String, Int>()

    override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
        if (code == INTERFACE_TRANSACTION) {
            reply?.writeString(DESCRIPTOR)
            return true
        }
        if (code !in 3..6 && code != 1) return super.onTransact(code, data, reply, flags)
        data.enforceInterface(DESCRIPTOR)
        if (code == 1) {
            val name = data.readString() ?: ""
            data.readStrongBinder()?.let { callbacks[name] = it }
            reply?.writeNoException()
            return true
        }
        val request = if (data.readInt() != 0) ExDownloadRequest.CREATOR.createFromParcel(data) else null
        reply?.writeNoException()
        if (request != null) when (code) {
            3 -> start(request)
            4 -> commands.replace(request.pkgName, RUN, ExDownloadStatus.PAUSE.status)
            5 -> if (commands.replace(request.pkgName, STOP) == null) cancel(request.pkgName)
        }
        if (code == 6) {
            val record = request?.let { records[it.pkgName] }
            reply?.writeInt(if (record == null) 0 else 1)
            record?.writeToParcel(reply!!, 0)
        }
        return true
    }

    private fun start(request: ExDownloadRequest) {
        val pkg = request.pkgName
        val url = catalogue[pkg] ?: return fail(request.externalId, pkg, NOT_IN_CATALOGUE)
        if (commands.putIfAbsent(pkg, RUN) != null) return
        publish(request.externalId, pkg, ExDownloadStatus.WAITING, 0, 0)
        Thread({ download(request.externalId, pkg, url) }, "gc-download-$pkg").start()
    }

    private fun download(caller: String, pkg: String, url: URL) {
        val file = File(dir, "$pkg.apk")
        var cur = if (file.exists()) file.length() else 0L
        var total = 0L
        try {
            dir.mkdirs()
            val connection = url.openConnection()
            total = connection.contentLengthLong
            publish(caller, pkg, ExDownloadStatus.START, cur, total)
            connection.getInputStream().use { input ->
                input.skip(cur)
                FileOutputStream(file, true).use { output ->
                    val buffer = ByteArray(8192)
                    while (commands[pkg] == RUN) {
                        val read = input.read(buffer)
                        if (read < 0) break
                        output.write(buffer, 0, read)
                        cur += read
                        publish(caller, pkg, ExDownloadStatus.DOWNLOADING, cur, total)
                    }
                }
            }
            when (commands.remove(pkg)) {
                RUN -> publish(caller, pkg, ExDownloadStatus.INSTALLING, cur, cur)
                STOP -> cancel(pkg)
                else -> publish(caller, pkg, ExDownloadStatus.PAUSE, cur, total)
            }
        } catch (e: Exception) {
            commands.remove(pkg)
            publish(caller, pkg, ExDownloadStatus.FAILED, cur, total)
            fail(caller, pkg, DOWNLOAD_FAILED)
        }
    }

    private fun cancel(pkg: String) {
        records.remove(pkg)
        File(dir, "$pkg.apk").delete()
    }

    private fun publish(caller: String, pkg: String, status: ExDownloadStatus, cur: Long, total: Long) {
        val progress = if (total > 0) (cur * 100 / total).toInt() else 0
        val info = ExDownloadInfoTransfer(pkgName = pkg, progress = progress, state = status.status, totalSize = total, curSize = cur)
        records[pkg] = info
        send(caller, 1) { it.writeInt(progress) }
        send(caller, 2) { it.writeInt(1); info.writeToParcel(it, 0) }
    }

    private fun fail(caller: String, pkg: String, code: Int) = send(caller, 3) { it.writeString(pkg); it.writeInt(code) }

    private fun send(caller: String, code: Int, write: (Parcel) -> Unit) {
        val binder = callbacks[caller] ?: return
        val data = Parcel.obtain()
        try {
            data.writeInterfaceToken(CALLBACK_DESCRIPTOR)
            write(data)
            binder.transact(code, data, null, FLAG_ONEWAY)
        } catch (e: Exception) {
            // the caller's process is gone: nothing to tell
        } finally {
            data.recycle()
        }
    }

    companion object {
        const val DESCRIPTOR = "com.hihonor.gamecenter.externalservice.IDownloadService"
        const val CALLBACK_DESCRIPTOR = "com.hihonor.gamecenter.externalservice.IDownloadCallBack"
        private const val RUN = 0
        private const val STOP = -1

        /** Not deliverable silently: the caller sends the user to the game center's page of the app. */
        const val NOT_IN_CATALOGUE = 3001
        const val DOWNLOAD_FAILED = 3002
    }
}
