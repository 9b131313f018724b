/*
 * Thin wrappers over the SDK's application context, the UTF-8 charset, random UUID strings,
 * TextUtils emptiness checks and Gson serialization. Each toJson2 call creates a fresh Gson
 * instance.
 */
package com.hihonor.gamecenter.fallback.core.net.utils

import android.content.Context
import android.text.TextUtils

import com.google.gson.Gson
import com.hihonor.gamecenter.gamesdk.sdk.AppContextProvider

import java.nio.charset.Charset
import java.util.UUID

object MiscUtils {

    fun getAppContext(): Context{
        return  AppContextProvider.sAppContext
    }

    fun getUtf8Charset(): Charset {
        return Charset.forName("UTF-8")
    }

    fun randomUuid(): String {
        return UUID.randomUUID().toString()
    }

    fun isEmpty(data: String): Boolean {
        return TextUtils.isEmpty(data)
    }

    fun toJson2(data: Any): String {
        return Gson().toJson(data)
    }
}
