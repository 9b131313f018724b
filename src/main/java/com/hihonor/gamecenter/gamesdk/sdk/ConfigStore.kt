package com.hihonor.gamecenter.gamesdk.sdk

import com.hihonor.gamecenter.gamesdk.common.framework.data.Constants

/**
 * The channel/account mode: Constants.CHANNEL_HONOR ("0", the vendor channel) or
 * Constants.CHANNEL_CP_OFFICIAL ("1"). It is sent to the core as the "channel" header.
 */
internal object ConfigStore {
    var channel: String = Constants.CHANNEL_HONOR
}
