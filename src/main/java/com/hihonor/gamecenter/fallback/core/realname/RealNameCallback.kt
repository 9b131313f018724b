package com.hihonor.gamecenter.fallback.core.realname

/** Outcome of real-name verification started by [RealNameController.startVerification]. */
interface RealNameCallback {
    fun onSuccess()
    fun onError(code: Int, message: String)
}

/** Answer of [RealNameController.checkRealNameRequired]. */
interface RealNameRequiredListener {
    fun onSkipRealName()
    fun onNeedRealName()
}

/** Called when the game-end countdown or dialog is over. */
interface CountdownCallback {
    fun onFinish()
}
