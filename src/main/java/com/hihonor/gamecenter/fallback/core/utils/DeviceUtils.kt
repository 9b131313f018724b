package com.hihonor.gamecenter.fallback.core.utils

import com.hihonor.gamecenter.fallback.core.AppContextHolder

/** Screen kind questions of the dialogs, answered by [HonorDeviceUtils]. */
object DeviceUtils {
    fun isLargeOrFoldable(): Boolean = HonorDeviceUtils.isLargeOrFoldable

    fun isFoldable(): Boolean = HonorDeviceUtils.isFoldable()

    fun isLargeScreen(): Boolean = HonorDeviceUtils.isLargeScreen

    /** A foldable shows its large inner screen when unfolded. */
    fun isFoldOpen(): Boolean =
        isFoldable() && AppContextHolder.getAppContext().resources.configuration.smallestScreenWidthDp >= 600
}
