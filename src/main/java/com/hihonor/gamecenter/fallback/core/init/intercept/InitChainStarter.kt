package com.hihonor.gamecenter.fallback.core.init.intercept

import com.hihonor.gamecenter.fallback.core.init.step.AuthInterceptStep
import com.hihonor.gamecenter.fallback.core.init.step.ChannelIntercept
import com.hihonor.gamecenter.fallback.core.init.step.CloudLoginStep
import com.hihonor.gamecenter.fallback.core.init.step.ConfigIntercept
import com.hihonor.gamecenter.fallback.core.init.step.CuIntercept
import com.hihonor.gamecenter.fallback.core.init.step.GcJointStep
import com.hihonor.gamecenter.fallback.core.init.step.LoginIntercept
import com.hihonor.gamecenter.fallback.core.init.step.ModeInterceptStep
import com.hihonor.gamecenter.fallback.core.init.step.NetworkModule
import com.hihonor.gamecenter.fallback.core.init.step.NoticeInterceptStep
import com.hihonor.gamecenter.fallback.core.init.step.OaIdIntercept
import com.hihonor.gamecenter.fallback.core.init.step.PrivacyCheckIntercept
import com.hihonor.gamecenter.fallback.core.init.step.ProcessIntercept
import com.hihonor.gamecenter.fallback.core.init.step.SbIntercept
import com.hihonor.gamecenter.fallback.core.init.step.ToastIntercept
import com.hihonor.gamecenter.fallback.core.init.step.UserPrivacyIntercept
import com.hihonor.gamecenter.fallback.core.session.Session
import com.hihonor.gamecenter.gamesdk.sdk.logger.SDKLog

/**
 * 初始化链式启动器：
 * 负责构建并启动初始化链。
 */
internal class InitChainStarter {

    /**
     * 启动初始化链，绑定到指定 Session。
     */
    fun start(session: Session) {
        SDKLog.i("sdkInit", "startInitChain")
        // Order matters. Each step runs only after the one before it calls proceed, and its add
        // position becomes the session's currentInitIndex. NetworkModule runs first and
        // AuthInterceptStep runs last. session.interceptors is set only after start returns, so
        // anything that runs synchronously inside start cannot read it yet.
        val chain = InitChain.Builder()
            .addStep(NetworkModule(session))
            .addStep(GcJointStep(session))
            .addStep(OaIdIntercept(session))
            .addStep(CloudLoginStep(session))
            .addStep(ModeInterceptStep(session))
            .addStep(LoginIntercept(session))
            .addStep(ChannelIntercept(session))
            .addStep(SbIntercept(session))
            .addStep(ProcessIntercept(session))
            .addStep(ConfigIntercept(session))
            .addStep(CuIntercept(session))
            .addStep(NoticeInterceptStep(session))
            .addStep(UserPrivacyIntercept(session))
            .addStep(PrivacyCheckIntercept(session))
            .addStep(ToastIntercept(session))
            .addStep(AuthInterceptStep(session))
            .build()

        // 启动链
        chain.start(session)
        // 将拦截器列表保存到 Session
        session.interceptors = chain.getSteps()
    }
}
