/*
 * Connects to a remote download-install service by way of a ContentResolver.call that returns a
 * binder, then sends it continue, pause or cancel requests, one package at a time. init must run
 * first: it stores the Application, fetches the binder, wraps it as DownloadService and registers
 * a RemoteTransferCallBack hub under this app's package name. handDownload resolves an AUTO
 * command from the package's remote state through findDownloadInfo, then builds an
 * ExDownloadRequest and picks the matching service call. service is the shared connection state: a
 * dead binder clears it and runs init again, and isDisconnected reports it to ExDownload.
 */
package com.hihonor.gamecenter.exdownload.client

import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.IBinder

import app.download.ipc.DownloadService

import com.hihonor.gamecenter.exdownload.listener.DownloadCallBack
import com.hihonor.gamecenter.exdownload.listener.ExDownloadApi
import com.hihonor.gamecenter.exdownload.listener.RemoteTransferCallBack
import com.hihonor.gamecenter.exdownload.utils.AesCrypto
import com.hihonor.gamecenter.exdownload.utils.ExDownloadCommand
import com.hihonor.gamecenter.exdownload.utils.ExDownloadStatus
import com.hihonor.gamecenter.exdownload.utils.ExDownloadStatusUtils
import com.hihonor.gamecenter.exdownload.utils.ExLogger
import com.hihonor.gamecenter.externalservice.downloader.ExDownloadInfoTransfer
import com.hihonor.gamecenter.externalservice.downloader.ExDownloadRequest

import org.json.JSONObject

/**
 * 游戏中心下载安装服务的客户端
 */
class ExDownloadClient : ExDownloadApi {
    /**
     * Stays null until init gets a binder, and becomes null again after the binder dies. While it
     * is null every remote call is skipped or only logged.
     */
    private var service: DownloadService? = null
    private var callbackHub: RemoteTransferCallBack? = null
    private var callback: DownloadCallBack? = null
    private lateinit var context: Application
    /**
     * Holds the package of the latest handDownload call. setCallback uses it as the registration
     * key, and openDeeplink uses it for both query values.
     */
    private var currentPkgName: String = ""

    override fun setCallback(callback: DownloadCallBack) {
        // Does nothing if init has not yet created the hub.
        callbackHub?.registerCallBack(currentPkgName, callback)
    }

    fun handDownload(pkgName: String, command: ExDownloadCommand, controlJson: String, reportJson: String) : ExDownloadApi {
        ExLogger.debug(TAG, "handDownload: $pkgName ,command: $command")
        // Recorded even when the service is missing, so a later setCallback or deeplink still
        // targets this package.
        currentPkgName = pkgName
        if (service == null) {
            ExLogger.error(TAG, "binder is died")
        } else {
            // AUTO resolves from the remote state. No record gives CONTINUE, and a state accepted
            // by canContinue gives CONTINUE. WAITING, START and DOWNLOADING give PAUSE, and any
            // other state stays AUTO, which is sent like CONTINUE. Example: a package in
            // DOWNLOADING resolves to PAUSE and calls unregisterCallback.
            val useCommand = if (command == ExDownloadCommand.AUTO) {
                val downloadInfo = findDownloadInfo(pkgName)
                if (downloadInfo == null) {
                    ExDownloadCommand.CONTINUE
                } else {
                    var resolvedCommand = if (ExDownloadStatusUtils.canContinue(downloadInfo.state)) {
                        ExDownloadCommand.CONTINUE
                    } else {
                        ExDownloadCommand.AUTO
                    }
                    if (downloadInfo.state == ExDownloadStatus.WAITING.status || downloadInfo.state == ExDownloadStatus.START.status || downloadInfo.state == ExDownloadStatus.DOWNLOADING.status) {
                        resolvedCommand = ExDownloadCommand.PAUSE
                    }
                    resolvedCommand
                }
            } else {
                command
            }

            val request = buildDownloadTask(pkgName)
            // 需要将externalJson转为JSONObject
            try {
                // The result is {"controlJson": object or "", "reportJson": object or ""}. A
                // non-empty string that is not valid JSON throws here, so no request is sent and
                // only the error is logged.
                val externalJObj = JSONObject()
                externalJObj.put("controlJson", if (controlJson.isNotEmpty()) JSONObject(controlJson) else "")
                externalJObj.put("reportJson", if (reportJson.isNotEmpty()) JSONObject(reportJson) else "")
                request.externalJson = externalJObj.toString()
                when (useCommand) {
                    ExDownloadCommand.PAUSE -> {
                        service?.unregisterCallback(request)
                    }
                    ExDownloadCommand.AUTO, ExDownloadCommand.CONTINUE -> {
                        service?.registerCallback(request)
                    }
                    ExDownloadCommand.STOP -> {
                        service?.cancelCallback(request)
                    }
                }

            } catch (e: Throwable) {
                ExLogger.error(TAG, "externalJson onFailure: $e")
            }
        }
        return this
    }

    /**
     * Returns null when the service is not connected or the remote call throws, and handDownload
     * treats both cases like a missing record.
     */
    fun findDownloadInfo(pkgName: String) : ExDownloadInfoTransfer? {
        return try {
            service?.getDownloader(buildDownloadTask(pkgName))
        } catch (e: Throwable) {
            ExLogger.error(TAG, "findDownloadInfo Exception: $e")
            null
        }
    }

    /**
     * ExDownload.init uses this check to skip re-initializing a client that is already connected.
     */
    fun isDisconnected() = service == null

    /**
     * 获取外部外面下载的客户端服务
     */
    fun init(context: Application, externalJson: String) {
        ExLogger.debug(TAG, "init")
        try {
            this.context = context
            val bundle = Bundle().apply {
                // The ticket constant goes through AesCrypto.encrypt with the context and is sent
                // together with this app's package name and the caller's externalJson.
                this.putString(APP_IPC_CROSS_PROCESS_AUTH_TICKET, AesCrypto.encrypt(APP_IPC_AUTH_TICKET, this@ExDownloadClient.context))
                this.putString(APP_IPC_CROSS_PROCESS_PACKAGE_NAME, context.packageName)
                this.putString(APP_IPC_CROSS_PROCESS_EXTERNAL_JSON, externalJson)
            }

            // A null Bundle or a missing binder is only logged and leaves service null, so
            // isDisconnected stays true and a later ExDownload.init tries again.
            val result = context.contentResolver.call(Uri.parse(URI), APP_IPC_CROSS_PROCESS_GET_KEY, null, bundle)
            result?.let {
                val binder = it.getBinder(APP_IPC_CROSS_PROCESS_BINDER_KEY)
                binder?.let { safeIBinder ->
                    safeIBinder.linkToDeath (object : IBinder.DeathRecipient {
                        override fun binderDied() {
                            // 强制重连
                            ExLogger.error(TAG, "ensureIServiceManager binderDied")
                            // Clearing service first makes isDisconnected true. The reconnect
                            // reuses the same externalJson and, if it succeeds, builds and
                            // registers a new hub.
                            service = null
                            init(this@ExDownloadClient.context, externalJson)
                        }
                    }, 0)
                    this.service = DownloadService.DownloadServiceStub.asInterface(safeIBinder)
                    callbackHub = RemoteTransferCallBack().also { hub ->
                        hub.setCallBack(object : DownloadCallBack {
                            override fun onFail(pkgName: String?, statusCode: Int) {
                                callback?.onFail(pkgName, statusCode)
                                // On status 3001 the deeplink opens for currentPkgName, which is
                                // the latest handDownload package and not necessarily the pkgName
                                // reported here.
                                if (statusCode == 3001) {
                                    openDeeplink()
                                }
                            }

                            override fun onPublish(downloadInfoBean: ExDownloadInfoTransfer) {
                                callback?.onPublish(downloadInfoBean)
                            }

                        })
                        // Registered after the hub's own callback, so no event sent meanwhile is lost.
                        service?.addService(context.packageName, hub)
                    }
                } ?: kotlin.run {
                    ExLogger.error(TAG, "Service Manager is null [getBinder].")
                }
            } ?: kotlin.run {
                ExLogger.error(TAG, "Service Manager is null [Bundle].")
            }
        } catch (e: Throwable) {
            ExLogger.error(TAG, "IBinder Exception:$e")
        }
    }

    private fun openDeeplink() {
        try {
            // %1s and %2s are plain string placeholders, so both receive currentPkgName, and
            // spaces are stripped before parsing. Example: "com.example.game" fills apkname and
            // thirdsourceid with com.example.game.
            val appDetailUrl = String.format(DOWNLOAD_URL_TEMPLATE, currentPkgName, currentPkgName)
            val gcUri = appDetailUrl.replace(" ", "")
            ExLogger.error(TAG, "deeplinkGC uri=$gcUri")
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(gcUri)) //跳转
            // NEW_TASK is required because context is an Application, not an Activity.
            intent.addFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP or
                        Intent.FLAG_ACTIVITY_NEW_TASK
            )
            context.startActivity(intent)
        } catch (e: Throwable) {
            ExLogger.error(TAG, "deeplinkGC onFailure:$e")
        }
    }

    /**
     * Uses the context set by init. handDownload and findDownloadInfo reach this only with a
     * non-null service, and init sets service after it sets context.
     */
    private fun buildDownloadTask(pkgName: String): ExDownloadRequest {
        val request = ExDownloadRequest()
        request.pkgName = pkgName
        // This is the app's own package name, the same value init sends under the externalId key.
        request.externalId = context.packageName
        // 默认静默下载
        request.isSilent = true
        return request
    }

    /**
     * Holds the provider authority, call method and Bundle keys used by init, plus the deeplink
     * template used by openDeeplink.
     */
    companion object {
        private const val TAG = "ExDownloadClient"
        private const val URI = "content://com.hihonor.gamecenter.gcdownloadinstallservice.aidl.provider"
        private const val APP_IPC_CROSS_PROCESS_GET_KEY = "get_gcdownloadinstallservice_binder"
        private const val APP_IPC_CROSS_PROCESS_BINDER_KEY = "gcdownloadinstallservice_binder"
        private const val APP_IPC_CROSS_PROCESS_AUTH_TICKET = "externalHandSecret"
        private const val APP_IPC_AUTH_TICKET = "gamecenterexdownload"
        private const val APP_IPC_CROSS_PROCESS_PACKAGE_NAME = "externalId"
        private const val APP_IPC_CROSS_PROCESS_EXTERNAL_JSON = "externalJson"
        private const val DOWNLOAD_URL_TEMPLATE =
            "gamecenter://contents?pageid=1002&apkname=%1s&thirdsourceid=%2s&autodownload=1"
    }
}
