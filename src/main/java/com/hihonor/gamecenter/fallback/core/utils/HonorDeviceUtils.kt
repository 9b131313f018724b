/*
 * Answers device questions (foldable, tablet, large screen, new magic version) from system
 * properties read by reflection and from the screen configuration. Most answers are computed once,
 * in lazy vals or magicCache, and then reused. The version chain runs from magicVersion through
 * getMagicVersionSuffix and getMagicVersionNumber to isNewMagicVersion. That last result picks the
 * class getSystemProperty reflects on. Non-Honor devices are judged by checkScreenLayout, and
 * Honor devices by properties and MagicOsUtil.
 */
package com.hihonor.gamecenter.fallback.core.utils

import android.content.res.Configuration
import android.text.TextUtils
import com.hihonor.gamecenter.fallback.core.AppContextHolder
import com.hihonor.gamecenter.fallback.core.net.utils.DeviceUtils
import com.hihonor.gamecenter.gamesdk.sdk.logger.SDKLog

object HonorDeviceUtils {

    /**
     * Any Throwable from the feature check counts as not foldable, and lazy keeps that false, so
     * the check is never retried.
     */
    private val foldable by lazy {
        try {
            MagicOsUtil.hasFoldableFeature()
        } catch (e: Throwable) {
            SDKLog.e("HonorDeviceUtils", "Error of isFoldable: ${e.message}")
            false
        }
    }

    /**
     * Reading this calls getSystemProperty, which first resolves the magic version to choose the
     * properties class.
     */
    private val tablet by lazy {
        getSystemProperty("ro.build.characteristics", "")?.contains("tablet") ?: false
    }

    /**
     * Uses the fixed-class raw reader, because getSystemProperty would call isNewMagicVersion,
     * which in turn reads this value.
     */
    private val magicVersion by lazy {
        getSystemPropertyRaw("ro.build.version.magic") ?: ""
    }

    private val incrementalProp by lazy(LazyThreadSafetyMode.NONE) {
        getSystemProperty("ro.build.version.incremental") ?: ""
    }

    /**
     * Null until isNewMagicVersion first runs; after that it holds that answer for the life of the
     * object.
     */
    private var magicCache: Boolean? = null

    private fun isTabletDevice(): Boolean {
        return tablet
    }

    private fun checkScreenLayout(): Boolean {
        val configuration = AppContextHolder.context.resources.configuration
        val isLarge = configuration.screenLayout and
                // The infix and binds tighter than >=, so the masked size class is what gets
                // compared.
                Configuration.SCREENLAYOUT_SIZE_MASK >= Configuration.SCREENLAYOUT_SIZE_LARGE
        SDKLog.i(
            "HonorDeviceUtils",
            "out brand phone isLarge " + isLarge + " small width dp " + configuration.smallestScreenWidthDp
        )
        // Either test is enough: a normal-size layout with smallestScreenWidthDp 600 still counts
        // as large.
        return isLarge || configuration.smallestScreenWidthDp >= 600
    }

    fun isFoldable(): Boolean {
        return foldable
    }

    fun getSystemProperty(key: String, defaultValue: String? = null): String? {
        var result = defaultValue
        try {
            val c = ReflectUtil.forName(getSystemPropertiesClassName())
            val get = ReflectUtil.getMethod(
                c, "get", String::class.java, String::class.java
            )
            // A result that is not a String, or any thrown error, leaves defaultValue as the
            // result.
            val value = get.invoke(c, key, defaultValue)
            if (value is String) {
                result = value
            }
        } catch (e: Throwable) {
            SDKLog.e("HonorDeviceUtils", "Error of getSystemProperty: ${e.message}")
        }
        return result
    }

    fun getSystemPropertyRaw(key: String, defaultValue: String? = null): String? {
        var result = defaultValue
        try {
            val c = ReflectUtil.forName("android.os.SystemProperties")
            val get = ReflectUtil.getMethod(
                c, "get", String::class.java, String::class.java
            )
            val value = get.invoke(c, key, defaultValue)
            if (value is String) {
                result = value
            }
        } catch (e: Throwable) {
            SDKLog.e("HonorDeviceUtils", "Error of getSystemPropertyForMagicVersion: ${e.message}")
        }
        return result
    }

    val isLargeScreen: Boolean
        get() {
            // Non-Honor devices are judged by the screen configuration; Honor devices only by the
            // tablet build characteristic.
            if (DeviceUtils.isHonorDevice().not()) {
                return checkScreenLayout()
            }
            return isTabletDevice()
        }

    val magicVersionProp: String
        get() {
            return magicVersion
        }

    fun getMagicVersionNumber(): Int {
        val version = getMagicVersionSuffix()
        // An empty value, from a missing or unreadable property, gives 0, so isNewMagicVersion is
        // false.
        if (TextUtils.isEmpty(version)) {
            return 0
        }
        var versionCode = 0
        try {
            // For a suffix of "7.0.1", the first piece "7" gives 7. A suffix of "abc" throws
            // NumberFormatException, which is caught, leaving 0.
            val normalVersions = version.split(".")
            if (normalVersions.isNotEmpty()) {
                versionCode = normalVersions[0].toInt()
            } else {
                var position = -1
                for (i in version.indices) {
                    if (version[i] == '.') {
                        position = i
                        break
                    }
                }
                versionCode = if (position > 0) {
                    version.substring(0, position).toInt()
                } else {
                    version.toInt()
                }
            }
        } catch (e: Exception) {
            SDKLog.e("HonorDeviceUtils", "Error of getMagicVersion: ${e.message}")
        }
        return versionCode
    }

    /** Part of the magic version property after the first '_', or the whole value. */
    fun getMagicVersionSuffix(): String {
        val property = magicVersionProp
        // Only the second piece is returned: "x_y_6" gives "y", and "x_" gives "", which becomes
        // version 0.
        if (property.contains("_")) {
            val splits = property.split("_")
            if (splits.size > 1) {
                return splits[1]
            }
        }
        return property
    }

    /** Magic version 6 and later read properties through SystemPropertiesEx. */
    fun getSystemPropertiesClassName(): String {
        return if (isNewMagicVersion()) {
            "com.hihonor.android.os.SystemPropertiesEx"
        } else {
            "android.os.SystemProperties"
        }
    }

    val isMagicOs: Boolean
        get() {
            return isFoldable() && MagicOsUtil.getMagicOsVersion() == 1
        }

    val isLargeOrFoldable: Boolean
        get() {
            if (DeviceUtils.isHonorDevice().not()) {
                return checkScreenLayout()
            }
            // On Honor devices this needs a large or magic device and also requires MagicOsUtil to
            // report no large-screen feature.
            return isLargeOrMagicDevice() && MagicOsUtil.hasLargeScreenFeature().not()
        }

    val isLargeScreenDevice: Boolean
        get() = isLargeScreen

    fun isNewMagicVersion(): Boolean {
        if (magicCache == null) {
            // A version number of 6 or more counts as new; 0 from a missing property counts as
            // old.
            magicCache = getMagicVersionNumber() >= 6
        }
        return magicCache!!
    }

    fun isLargeOrMagicDevice(): Boolean {
        if (isLargeScreenDevice) {
            return true
        }
        return isMagicOsDevice()
    }

    fun isMagicOsDevice(): Boolean {
        return isMagicOs
    }
}
