/*
 * Sends a user-game-info report built from the given bean through the session repository. The
 * repository result is mapped to ReportCallback.onSuccess or onFailure. The constructor keeps all
 * inputs, so reportUserGameInfo needs no arguments, and each call sends a fresh request.
 */
package com.hihonor.gamecenter.fallback.core.report

import com.hihonor.gamecenter.fallback.core.bean.BaseRespBean
import com.hihonor.gamecenter.fallback.core.bean.UserGameInfoReq
import com.hihonor.gamecenter.fallback.core.net.utils.ResultCallback
import com.hihonor.gamecenter.fallback.core.session.Session
import com.hihonor.gamecenter.gamesdk.common.framework.data.UserGameInfoBean

/**
 * 用户游戏信息上报工具
 * 负责实际的上报操作
 */
class UserGameInfoReporter(
    private val session: Session,
    private val userGameInfo: UserGameInfoBean,
    private val callback: ReportCallback
) {
    
    
    /**
     * 上报用户游戏信息
     */
    fun reportUserGameInfo() {
        val postBody = UserGameInfoReq.generateUserGameInfoReq(userGameInfo)
        // The response body is ignored; any success from the repository counts as success.
        session.repository.requestUserGameInfo(postBody, object : ResultCallback<BaseRespBean> {
            override fun onSuccess(response: BaseRespBean) {
                callback.onSuccess()
            }
            override fun onError(code: Int, errorMessage: String) {
                // The repository's error code and message are forwarded unchanged.
                callback.onFailure(code, errorMessage)
            }
        })
    }
}
