package com.hihonor.gamecenter.gamesdk.core.update.listener

/**
 * Base of whoever carries out a core's download and install requests in this app.
 */
open class UpdateListener
