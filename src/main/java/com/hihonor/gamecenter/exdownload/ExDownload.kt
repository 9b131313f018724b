/*
 * Gives the app one shared entry point that lazily creates a single ExDownloadClient, connects it,
 * and forwards download commands and callbacks to it. init must run before download or
 * setCallback, because until then the client is null and both calls do nothing. download returns
 * the object so calls can be chained.
 */
package com.hihonor.gamecenter.exdownload

import android.app.Application

import com.hihonor.gamecenter.exdownload.client.ExDownloadClient
import com.hihonor.gamecenter.exdownload.listener.DownloadCallBack
import com.hihonor.gamecenter.exdownload.listener.ExDownloadApi
import com.hihonor.gamecenter.exdownload.utils.ExDownloadCommand
import com.hihonor.gamecenter.exdownload.utils.ExLogger

/**
 * 外部下载SDK
 */
object ExDownload : ExDownloadApi {
    private var client: ExDownloadClient? = null

    /**
     * Calling init again while connected only logs. After a disconnect it reconnects with the
     * newly passed externalJson.
     */
    fun init(application: Application, externalJson: String = "") : ExDownload {
        if (client == null) {
            client = ExDownloadClient()
        }
        client?.also {
            if (it.isDisconnected()) {
                it.init(application, externalJson)
            } else {
                ExLogger.debug("ExDownload", "client, init already")
            }
        }
        return this
    }

    /**
     * 下载任务
     * @param pkgName 包名
     * @param command 下载指令
     * @param isShowNotification 是否显示系统通知
     * @param reportJson 上报封装数据
     */
    fun download(
        pkgName: String,
        command: ExDownloadCommand = ExDownloadCommand.AUTO,
        reportJson: String = "",
        isShowNotification: Boolean = false
    ) : ExDownloadApi {
        // Only a visible notification adds control data. Otherwise the client receives an empty
        // string and sends "" in place of an object.
        val controlJson = if (isShowNotification) {
            """
                {"isShowNotification": true}
            """.trimIndent()
        } else {
            ""
        }
        client?.handDownload(pkgName, command, controlJson, reportJson)
        return this
    }

    override fun setCallback(callback: DownloadCallBack) {
        client?.setCallback(callback)
    }
}
