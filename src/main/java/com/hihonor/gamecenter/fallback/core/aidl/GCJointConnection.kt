/*
 * Obtains the game center's IGCJointService binder through a content provider call and uses it to
 * ask whether something should be shown. connect stores the result in service and leaves it null
 * when the bundle or binder is missing or an error is thrown. getServiceOrConnect reuses that
 * cached service while its binder still answers pingBinder and reconnects otherwise. shouldShow
 * sits on top and turns the queried value into a boolean.
 */
package com.hihonor.gamecenter.fallback.core.aidl

import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import com.hihonor.gamecenter.fallback.core.AppContextHolder
import com.hihonor.gamecenter.gamesdk.sdk.logger.SDKLog
import com.hihonor.gamecenter.gcjointoperationsdk.IGCJointService

class GCJointConnection {

    /**
     * Cached between calls; null means the next getServiceOrConnect call reconnects.
     */
    private var service: IGCJointService? = null

    companion object {
        private const val TAG = "GConnection"
        private const val PROVIDER_URI = "content://com.hihonor.gamecenter.service.aidl.GCJointProvider"
        private const val METHOD_GET_BINDER = "get_GCJointService_binder"
        private const val BINDER_KEY = "GCJointService_binder"
    }

    /**
     * through provider get GCJointService binder
     */
    private fun connect() {
        SDKLog.d(TAG, "create connection")
        try {
            // 返回 Bundle
            val bundle = AppContextHolder.getContext().contentResolver.call(
                Uri.parse(PROVIDER_URI),
                METHOD_GET_BINDER,
                null,
                Bundle(),
            ) ?: return run {
                SDKLog.i(TAG, "bundle is null")
                service = null
            }

            // 从 Bundle 中取 Binder
            val binder = bundle.getBinder(BINDER_KEY)
            if (binder == null) {
                SDKLog.i(TAG, "binder is null")
                service = null
                return
            }

            // 转成接口调用
            val gcJointService = IGCJointService.Stub.asInterface(binder)
            SDKLog.d(TAG, "success")
            service = gcJointService
        } catch (e: Throwable) {
            SDKLog.i(TAG, "exception:$e")
            service = null
        }
    }

    private fun getServiceOrConnect(): IGCJointService? {
        // 先检查一次状态
        val current = service
        if (current != null){
            // A dead binder is replaced by a fresh connect, and the caller still gets null if that
            // connect fails.
            if (current.asBinder().pingBinder()){
                return current
            } else {
                SDKLog.i(TAG, "binder is dead")
                connect()
                return service
            }
        } else {
            connect()
            return service
        }
    }

    fun shouldShow(): Boolean {
        return try {
            val show = getServiceOrConnect()?.queryValue("1")
            // A reply of "1" gives true and any other string gives false; a null service or a null
            // reply also gives true, while an exception during the query gives false.
            val result = (show?.let { TextUtils.equals(it, "1") })?: true
            SDKLog.d(TAG, "show: $result")
            result
        } catch (e: Throwable){
            SDKLog.i(TAG, "show, $e")
            false
        }
    }

}
