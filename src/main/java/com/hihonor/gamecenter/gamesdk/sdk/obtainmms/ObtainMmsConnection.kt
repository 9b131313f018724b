package com.hihonor.gamecenter.gamesdk.sdk.obtainmms

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder

import com.hihonor.cloudservice.android.mms.ppskit.IChannelInfoService
import com.hihonor.gamecenter.gamesdk.sdk.AppContextProvider
import com.hihonor.gamecenter.gamesdk.sdk.logger.SDKLog
import com.hihonor.gamecenter.gamesdk.sdk.utils.SdkSettings

/**
 * 绑定mms的connection
 */
open class ObtainMmsConnection : ServiceConnection {

    /**
     * One-shot binding: the MMS channel is read once, then the service is unbound.
     */
    override fun onServiceConnected(name: ComponentName, iBinder: IBinder) {
        SDKLog.i(TAG, "mms service connected")
        // A failed read is only logged and the MMS channel keeps its previous value.
        try {
            val channelInfoService = IChannelInfoService.Stub.asInterface(iBinder)
            SdkSettings.mmsChannel = channelInfoService.getChannelInfo(0)
            SDKLog.i(TAG, "mms get result")
        } catch (e: Exception) {
            SDKLog.i(TAG, "getChannelInfo Exception:${e.message}")
        } finally {
            // Runs on success and on failure, so the binding is never kept after this callback.
            AppContextProvider.sAppContext.unbindService(this)
            SDKLog.i(TAG, "unbind mms service")
        }
    }

    override fun onServiceDisconnected(name: ComponentName) {
        SDKLog.i(TAG, "mms service disconnected")
    }

    companion object {

        private const val TAG = "ObtainMMSUtils"
    }
}
