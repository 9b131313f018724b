/*
 * Receives download events from the remote download process through the AIDL callback stub and
 * passes them to local listeners: an optional global callback plus one callback per package name.
 * onFail and onPublish notify the global callback first, then go through deliver, which either
 * calls that package's callback or queues the event until registerCallBack supplies one. The map
 * and the queue are only touched under the instance lock.
 */
package com.hihonor.gamecenter.exdownload.listener

import app.download.ipc.aidl.IDownloadCallback
import com.hihonor.gamecenter.exdownload.utils.ExLogger
import com.hihonor.gamecenter.externalservice.downloader.ExDownloadInfoTransfer

class RemoteTransferCallBack : IDownloadCallback.DownloadCallbackStub() {
    private var callBack: DownloadCallBack? = null
    private var callBackMap = HashMap<String, DownloadCallBack>()
    // Events for a package whose callback is not registered yet, handed over on registration.
    private val pendingEvents = HashMap<String, MutableList<(DownloadCallBack) -> Unit>>()

    fun setCallBack(callBack: DownloadCallBack?) {
        this.callBack = callBack
    }

    /**
     * 根据包名区分进度回调
     */
    @Synchronized
    fun registerCallBack(pkgName: String,downloadCallBack: DownloadCallBack) {
        callBackMap[pkgName] = downloadCallBack
        // Queued events run once, in arrival order, and are dropped from the queue, so a later
        // re-registration for the same package does not replay them.
        pendingEvents.remove(pkgName)?.forEach { it(downloadCallBack) }
    }

    @Synchronized
    private fun deliver(pkgName: String?, event: (DownloadCallBack) -> Unit) {
        // A null package name is keyed as the empty string, and events keep queuing with no limit
        // while no callback is registered under their name.
        callBackMap[pkgName ?: ""]?.let(event) ?: pendingEvents.getOrPut(pkgName ?: "") { mutableListOf() }.add(event)
    }

    override fun onProgress(progress: Int) {
        ExLogger.debug(TAG, "Remote onConnSuccess")
    }

    override fun onFail(packageName: String?, statusCode: Int) {
        ExLogger.error(TAG, "Remote onFail: $statusCode")
        callBack?.onFail(packageName, statusCode)
        deliver(packageName) { it.onFail(packageName, statusCode) }
    }

    override fun onPublish(info: ExDownloadInfoTransfer?) {
        try {
            ExLogger.debug(TAG, "onPublish transfer: $info")
            info?.run {
                callBack?.onPublish(this)
                // The global callback gets every event first. Then only the entry whose key equals
                // the info's package name gets it.
                deliver(pkgName) { it.onPublish(this) }
            }
        } catch (e: Throwable) {
            ExLogger.error(TAG, "onPublish onFailure: $e")
        }
    }

    companion object {
        private const val TAG = "RemoteTransferCallBack"
    }
}
