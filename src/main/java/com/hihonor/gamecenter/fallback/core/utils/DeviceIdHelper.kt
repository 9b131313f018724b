/*
 * Supplies three device identifiers: an advertising ID, a device ID read by reflection on Honor
 * devices, and a generated UUID. The first two are each computed once through a TimedLazyFactory
 * lazy. That lazy waits at most 100 ms for a computation another thread is running, and otherwise
 * returns an empty string. schedulePrefetch hands both reads to TaskScheduler.runInBackground so
 * the values can be ready before readers need them. Each fetch calls its retry function on
 * failure, and the two share a per-ID attempt counter.
 */
package com.hihonor.gamecenter.fallback.core.utils

import android.content.Context
import android.text.TextUtils
import com.hihonor.ads.identifier.AdvertisingIdClient
import com.hihonor.cloudclient.utils.s_c_620hnr
import com.hihonor.gamecenter.fallback.core.AppContextHolder
import com.hihonor.gamecenter.fallback.core.net.utils.DeviceUtils
import com.hihonor.gamecenter.gamesdk.sdk.logger.SDKLog
import java.util.UUID

object DeviceIdHelper {

    private val oaIdLazy = TimedLazyFactory.create(100, "") {
        fetchOaId()
    }

    private val udidLazy = TimedLazyFactory.create(100, "") {
        fetchUdid()
    }

    private var uuid: String? = null

    /**
     * The counters are never reset, so each ID gets at most three attempts. The third attempt sets
     * the count to 3, and the next retry returns an empty string, which the lazy then caches.
     */
    private var oaRetryCount = 0
    private var udRetryCount = 0

    val oaId: String
        get() = oaIdLazy.value

    val udid: String
        get() = udidLazy.value

    /**
     * Prefetch device IDs
     */
    fun schedulePrefetch() {
        TaskScheduler.runInBackground { oaId }
        TaskScheduler.runInBackground { udid }
    }

    /**
     * Get unique identifier
     * @param context Context
     * @return Unique identifier
     */
    fun getUuid(context: Context?): String {
        if (!TextUtils.isEmpty(uuid)) {
            return uuid ?: ""
        }

        // Without a context, a random UUID is generated and kept in memory only.
        if (context == null) return UUID.randomUUID().toString().also { uuid = it }

        val sharedPreferences = s_c_620hnr(context)
        // The KYE_UUID entry is read first. When it is empty, a new random UUID is passed to b
        // under the same key and returned.
        uuid = sharedPreferences.a("KYE_UUID", null)

        return if (!TextUtils.isEmpty(uuid)) {
            uuid ?: ""
        } else {
            uuid = UUID.randomUUID().toString()
            sharedPreferences.b("KYE_UUID", uuid)
            uuid ?: ""
        }
    }

    private fun fetchOaId(): String {
        return try {
            oaRetryCount++
            val adInfo = AdvertisingIdClient.getAdvertisingIdInfo(AppContextHolder.getAppContext())
            SDKLog.d("DU", "get oa:$oaRetryCount")
            if (adInfo != null && !adInfo.id.isNullOrEmpty()) {
                val result = adInfo.id
                SDKLog.d("DU", "get oa result $result")
                result
            } else {
                retryOaId()
            }
        } catch (e: Throwable) {
            SDKLog.i("DU", "oa exception:${e.message}")
            retryOaId()
        }
    }

    private fun fetchUdid(): String {
        // Non-Honor devices get an empty string without using an attempt.
        if (!DeviceUtils.isHonorDevice()) {
            return ""
        }

        try {
            udRetryCount++
            val buildClz = ReflectUtil.forName("com.hihonor.android.os.Build")
            val udidMethod = ReflectUtil.getMethod(buildClz, "getUDID")
            val udid = udidMethod.invoke(null) as String
            return if (udid.isNotEmpty()) {
                udid
            } else {
                retryUdid()
            }
        } catch (e: Throwable) {
            SDKLog.d("DU", "ud exception:${e.message}")
            return retryUdid()
        }
    }

    private fun retryOaId(): String {
        if (oaRetryCount >= 3) return ""

        SDKLog.d("DU", "retry oa")
        return fetchOaId()
    }

    private fun retryUdid(): String {
        if (udRetryCount >= 3) return ""

        SDKLog.d("DU", "retry ud")
        return fetchUdid()
    }
}
