package com.hihonor.gcjointsdk.proguard

import com.google.gson.Gson
import com.hihonor.gamecenter.fallback.core.net.utils.CallbackAdapter
import com.hihonor.gamecenter.fallback.core.net.utils.ResultCallback
import com.hihonor.gamecenter.fallback.core.session.Session
import retrofit2.Call
import java.util.UUID

/**
 * Base of the repositories that post request beans to the game-union backend for a session.
 */
open class BaseRepository(protected val session: Session) {

    private val gson = Gson()

    /** The bean as the JSON text that the endpoints take as their body. */
    fun requestBody(request: Any): String = gson.toJson(request)

    /** Signing headers (x-ra-timestamp, x-ra-traceid) made fresh for each call. */
    fun createHeader(): HashMap<String, String> = hashMapOf(
        "x-ra-timestamp" to System.currentTimeMillis().toString(),
        "x-ra-traceid" to UUID.randomUUID().toString()
    )

    fun <T> callTaskRequest(call: Call<T>, callback: ResultCallback<T>) {
        CallbackAdapter(call).enqueue(callback)
    }
}
