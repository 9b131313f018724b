package com.hihonor.gamecenter.fallback.core.update

/**
 * An update (download and install) under way for a listener, as ListenerRegistry keeps it.
 */
open class UpdateTask
