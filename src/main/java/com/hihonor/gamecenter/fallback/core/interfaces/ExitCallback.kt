package com.hihonor.gamecenter.fallback.core.interfaces

/** Exit dialog result: 0 stay, 1 quit, 2 jumped to another app. */
interface ExitCallback {
    fun onExit(code: Int)
}
