/*
 * Runs init interceptors in add order, and the Builder numbers each one by its add position. start
 * hands an InitChainStep at position 0 to the first step, and later steps run only through
 * proceed.
 */
package com.hihonor.gamecenter.fallback.core.init.intercept

import com.hihonor.gamecenter.fallback.core.session.Session
import com.hihonor.gamecenter.gamesdk.sdk.logger.SDKLog

internal class InitChain(builder: Builder) {
    private val steps: MutableList<InitInterceptor> = builder.steps

    fun getSteps(): List<InitInterceptor> = steps

    fun start(session: Session) {
        val initChainStep = InitChainStep(this, 0, session)
        SDKLog.i("sdkInit", "StepChain 0")
        // At least one step must be added, or this index access throws.
        steps[0].intercept(initChainStep)
    }

    class Builder {
        private var index = 0
        val steps: MutableList<InitInterceptor> = ArrayList()

        fun addStep(intercept: InitInterceptor): Builder {
            intercept.setIndex(index++)
            steps.add(intercept)
            return this
        }

        fun build(): InitChain {
            return InitChain(this)
        }
    }
}
