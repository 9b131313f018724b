package com.hihonor.gamecenter.gamesdk.sdk.utils

import com.hihonor.gamecenter.gamesdk.common.framework.data.Constants
import com.hihonor.gamecenter.gamesdk.sdk.ActivityTracker

/**
 * The game's window mode as reported to the core: Constants.ACTIVITY_MODE_MULTI when its top
 * activity is in multi-window mode, Constants.ACTIVITY_MODE_NORMAL otherwise.
 */
internal object WindowModeUtils {
    fun getWindowMode(): String =
        if (ActivityTracker.getActivities().lastOrNull()?.isInMultiWindowMode == true) {
            Constants.ACTIVITY_MODE_MULTI
        } else {
            Constants.ACTIVITY_MODE_NORMAL
        }
}
