/*
 * Base for init steps. intercept stores the step's add position, set through setIndex by
 * InitChain.Builder, as session.currentInitIndex, and Chain.proceed moves to the next step.
 */
package com.hihonor.gamecenter.fallback.core.init.intercept

import com.hihonor.gamecenter.fallback.core.session.Session
import java.io.IOException

abstract class InitInterceptor(private val session: Session) {
    private var index = 0

    fun setIndex(index: Int) {
        this.index = index
    }

    @Throws(IOException::class)
    open fun intercept(chain: Chain?) {
        session.currentInitIndex = index
    }

    abstract fun execute()

    interface Chain {
        fun proceed()
    }
}
