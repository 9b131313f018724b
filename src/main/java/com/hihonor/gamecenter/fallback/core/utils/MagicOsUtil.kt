package com.hihonor.gamecenter.fallback.core.utils

import android.content.pm.PackageManager
import com.hihonor.gamecenter.fallback.core.AppContextHolder

/**
 * MagicOS facts: its version (1 when the device reports a magic version), foldable and large
 * screen.
 */
object MagicOsUtil {
    fun getMagicOsVersion(): Int =
        if (HonorDeviceUtils.getSystemPropertyRaw("ro.build.version.magic").isNullOrEmpty()) 0 else 1

    fun isMagicOs(): Boolean = getMagicOsVersion() == 1

    fun hasFoldableFeature(): Boolean =
        AppContextHolder.getAppContext().packageManager.hasSystemFeature(PackageManager.FEATURE_SENSOR_HINGE_ANGLE)

    fun hasLargeScreenFeature(): Boolean =
        AppContextHolder.getAppContext().resources.configuration.smallestScreenWidthDp >= 600
}
