/*
 * Wraps one shared Gson, with dates in yyyy-MM-dd HH:mm:ss form, to turn JSON into objects and
 * back. The parse variants swallow errors and return null, while jsonToBean lets Gson's exceptions
 * reach the caller.
 */
package com.hihonor.gamecenter.gamesdk.common.framework.utils

import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.hihonor.gamecenter.gamesdk.common.framework.utils.logger.Logger
import java.lang.reflect.Type

internal object JsonUtil {
    val gson: Gson = GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create()

    /**
     * 将json转成bean
     * @param jsonString json string
     * @param cls bean class
     * @return bean对象
     */
    fun <T> jsonToBean(jsonString: String?, cls: Class<T>): T? {
        return gson.fromJson(jsonString, cls)
    }

    /**
     * Returns null for null or empty input. It also returns null, after logging the message, for
     * JSON that Gson cannot map to cls.
     */
    fun <T> parse(jsonString: String?, cls: Class<T>): T? {
        var t: T? = null
        if (TextUtils.isEmpty(jsonString)) {
            return t
        }
        try {
            t = gson.fromJson(jsonString, cls)
        } catch (e: Exception) {
            e.localizedMessage?.let {
                Logger.instance.e(it)
            }
        }
        return t
    }

    /**
     * Same as the class form but takes a reflected Type, so generic targets such as a
     * parameterized list keep their element type.
     */
    fun <T> parse(jsonString: String?, type: Type): T? {
        var t: T? = null
        if (TextUtils.isEmpty(jsonString)) {
            return t
        }
        try {
            t = gson.fromJson(jsonString, type)
        } catch (e: Exception) {
            e.localizedMessage?.let {
                Logger.instance.e(it)
            }
        }
        return t
    }

    /**
     * 将bean转成json
     * @param obj bean
     * @return json string
     */
    fun toJson(obj: Any?): String = gson.toJson(obj)
}
