/*
 * Stand-in for the kit that reveals the SDK's hidden strings (not served here). It decodes nothing:
 * decrypt refuses, saying the kit is not here.
 */
package com.hihonor.gcjointsdk.proguard

object SkitAppUtil {
    fun decrypt(name: String, text: String): String =
        throw UnsupportedOperationException("the string kit is not here; $name cannot be read")
}
