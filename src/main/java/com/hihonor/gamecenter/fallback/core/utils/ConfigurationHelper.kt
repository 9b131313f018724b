package com.hihonor.gamecenter.fallback.core.utils

import android.content.res.Configuration
import android.content.res.Resources
import android.os.Process

/**
 * Device facts for reports (ROM version, parallel space) and the device locale applied to the SDK's
 * resources.
 */
object ConfigurationHelper {
    private const val PER_USER_RANGE = 100000

    /** The MagicOS version on a MagicOS device, else "". */
    fun getROMOSVersion(brand: String?): String {
        return if (HonorDeviceUtils.isMagicOsDevice()) HonorDeviceUtils.getMagicVersionSuffix() else ""
    }

    /** "1" when the app runs in a cloned (parallel) user space, else "0". */
    fun isParallelSpace(): String = if (Process.myUid() / PER_USER_RANGE != 0) "1" else "0"

    fun getLocaleConfiguration(resources: Resources?): Configuration? {
        val configuration = resources?.configuration ?: return null
        return Configuration(configuration).apply { setLocale(LanguageHelper.getDeviceLocale()) }
    }

    @Suppress("DEPRECATION")
    fun updateResources(resources: Resources) {
        val configuration = getLocaleConfiguration(resources) ?: return
        resources.updateConfiguration(configuration, resources.displayMetrics)
    }

    fun applyResources(resources: Resources) = updateResources(resources)
}
