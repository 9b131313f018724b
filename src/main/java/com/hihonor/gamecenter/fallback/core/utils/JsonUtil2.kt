/*
 * Wraps one shared Gson for serialising and parsing, where parse errors give null or an empty or
 * partial list instead of throwing.
 */
package com.hihonor.gamecenter.fallback.core.utils

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken

object JsonUtil2 {

    private val gson = Gson()

    fun <T> toJson(obj: T): String = gson.toJson(obj)

    fun <T> fromJsonList(json: String, clazz: Class<T>): ArrayList<T?> {
        val resultList = ArrayList<T?>()
        try {
            // Parses the array into raw elements first, then converts each one to clazz. An error
            // stops the loop but keeps the elements already added.
            gson.fromJson<ArrayList<JsonElement>>(json, JsonListTypeToken().type).also {
                it.forEach {
                    resultList.add(Gson().fromJson(it, clazz))
                }
            }
        } catch (e: Throwable) {
        }
        return resultList
    }

    fun <T> fromJson(json: String, clazz: Class<T>): T? {
        return try {
            gson.fromJson(json, clazz)
        } catch (e: Throwable) {
            null
        }
    }

    /**
     * The subclass captures the generic list type so Gson builds JsonElement entries.
     */
    class JsonListTypeToken : TypeToken<ArrayList<JsonElement?>?>()
}
