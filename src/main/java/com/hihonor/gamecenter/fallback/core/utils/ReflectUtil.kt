/*
 * Thin wrappers over Class.forName and Class.getMethod, plus a probe for whether a public method
 * with given parameter types exists.
 */
package com.hihonor.gamecenter.fallback.core.utils

import java.lang.reflect.Method

/**
 * Reflection over vendor framework classes that may be absent.
 */
object ReflectUtil {
    fun forName(className: String): Class<*> = Class.forName(className)

    fun getMethod(clazz: Class<*>, name: String, vararg parameterTypes: Class<*>): Method =
        clazz.getMethod(name, *parameterTypes)

    /**
     * Any thrown failure, such as a missing class or method, yields false.
     */
    fun hasMethod(className: String, name: String, vararg parameterTypes: Class<*>): Boolean =
        runCatching { getMethod(forName(className), name, *parameterTypes) }.isSuccess
}
