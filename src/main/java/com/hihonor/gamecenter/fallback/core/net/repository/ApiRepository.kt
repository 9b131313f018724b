/*
 * Wraps game-service endpoints in methods that take a request bean and a typed callback. Each
 * method serializes the bean with requestBody, builds headers with createHeader, picks the
 * matching call from the shared GameUnionApi.HOLDER.api, and hands that call and the callback to
 * callTaskRequest. None of them returns a value, so results reach the caller only through the
 * callback. The Session goes straight to BaseRepository, and no method here reads it.
 */
package com.hihonor.gamecenter.fallback.core.net.repository

import com.hihonor.gamecenter.fallback.core.bean.ApkDownloadInfoBean
import com.hihonor.gamecenter.fallback.core.bean.ApkInfoReq
import com.hihonor.gamecenter.fallback.core.bean.BaseRespBean
import com.hihonor.gamecenter.fallback.core.bean.BindPlayerReq
import com.hihonor.gamecenter.fallback.core.bean.BindPlayerResp
import com.hihonor.gamecenter.fallback.core.bean.CommonDataBean
import com.hihonor.gamecenter.fallback.core.bean.CommonDataReq
import com.hihonor.gamecenter.fallback.core.bean.ConfigLoginReq
import com.hihonor.gamecenter.fallback.core.bean.ConfigLoginResp
import com.hihonor.gamecenter.fallback.core.bean.ConfigReq
import com.hihonor.gamecenter.fallback.core.bean.GetAppsUpdateResp
import com.hihonor.gamecenter.fallback.core.bean.GetLoginHostOutBean
import com.hihonor.gamecenter.fallback.core.bean.GetLoginOutReq
import com.hihonor.gamecenter.fallback.core.bean.GetRealNameBeans
import com.hihonor.gamecenter.fallback.core.bean.GetRealNameReq
import com.hihonor.gamecenter.fallback.core.bean.GetRemainSeBean
import com.hihonor.gamecenter.fallback.core.bean.LoginDataReq
import com.hihonor.gamecenter.fallback.core.bean.QuickPayVipHintReq
import com.hihonor.gamecenter.fallback.core.bean.QuickPayVipHintResp
import com.hihonor.gamecenter.fallback.core.bean.RemainSeReq
import com.hihonor.gamecenter.fallback.core.bean.ReportCancelEventReq
import com.hihonor.gamecenter.fallback.core.bean.ReportCancelEventResp
import com.hihonor.gamecenter.fallback.core.bean.SelfUpdateReq
import com.hihonor.gamecenter.fallback.core.bean.UdidReq
import com.hihonor.gamecenter.fallback.core.bean.UidReq
import com.hihonor.gamecenter.fallback.core.bean.UserGameInfoReq
import com.hihonor.gamecenter.fallback.core.net.api.GameUnionApi
import com.hihonor.gamecenter.fallback.core.net.utils.ResultCallback
import com.hihonor.gamecenter.fallback.core.session.Session
import com.hihonor.gcjointsdk.proguard.BaseRepository

class ApiRepository(session: Session) : BaseRepository(session) {

    /**
     * UidReq is posted to agreeUserPolicy.
     */
    fun agreeUserPolicy(request: UidReq, callback: ResultCallback<BaseRespBean>) {
        callTaskRequest(
            GameUnionApi.HOLDER.api.agreeUserPolicy(
                requestBody(request),
                createHeader()
            ), callback
        )
    }

    /**
     * reportInvalidPlay and heartbeat share CommonDataReq and CommonDataBean.
     */
    fun reportInvalidPlay(request: CommonDataReq, callback: ResultCallback<CommonDataBean>) {
        // Only the endpoint differs from heartbeat, so swapping the two api calls would silently
        // send reports to the wrong place.
        callTaskRequest(
            GameUnionApi.HOLDER.api.reportInvalidPlay(
                requestBody(request),
                createHeader()
            ),
            callback
        )
    }

    /**
     * GetLoginOutReq is posted to logout.
     */
    fun logout(
        request: GetLoginOutReq,
        callback: ResultCallback<GetLoginHostOutBean>
    ) {
        // The reply is parsed as GetLoginHostOutBean, so a change to the logout reply shape must
        // be matched in that class.
        callTaskRequest(
            GameUnionApi.HOLDER.api.logout(
                requestBody(request),
                createHeader()
            ),
            callback
        )
    }

    /**
     * Same flow as reportInvalidPlay; callers choose between the two endpoints only by which
     * method they call.
     */
    fun heartbeat(request: CommonDataReq, callback: ResultCallback<CommonDataBean>) {
        callTaskRequest(
            GameUnionApi.HOLDER.api.heartbeat(
                requestBody(request),
                createHeader()
            ), callback
        )
    }

    /**
     * Takes UdidReq where agreeUserPolicy takes UidReq; the flow and BaseRespBean result are
     * otherwise the same.
     */
    fun agreeTouristPolicy(request: UdidReq, callback: ResultCallback<BaseRespBean>) {
        callTaskRequest(
            GameUnionApi.HOLDER.api.agreeTouristPolicy(
                requestBody(request),
                createHeader()
            ),
            callback
        )
    }

    /**
     * Despite the name, this posts to the updateGameRole endpoint, and only a BaseRespBean comes
     * back, so no game info is parsed from the reply.
     */
    fun requestUserGameInfo(request: UserGameInfoReq, callback: ResultCallback<BaseRespBean>) {
        callTaskRequest(
            GameUnionApi.HOLDER.api.updateGameRole(
                requestBody(request),
                createHeader()
            ),
            callback
        )
    }

    /**
     * Sent to the payCallback endpoint, with the reply parsed as QuickPayVipHintResp.
     */
    fun requestQuickPayVipHint(
        request: QuickPayVipHintReq,
        callback: ResultCallback<QuickPayVipHintResp>
    ) {
        callTaskRequest(
            GameUnionApi.HOLDER.api.payCallback(
                requestBody(request),
                createHeader()
            ),
            callback
        )
    }

    /**
     * Goes to the authorizeRealName endpoint, with GetRealNameBeans as the parsed reply type.
     */
    fun requestRealName(
        request: GetRealNameReq,
        callback: ResultCallback<GetRealNameBeans>
    ) {
        callTaskRequest(
            GameUnionApi.HOLDER.api.authorizeRealName(
                requestBody(request),
                createHeader()
            ),
            callback
        )
    }

    /**
     * requestConfigLogin, requestConfig and requestLoginData all parse their replies as
     * ConfigLoginResp, so a field added to that class is shared by all three; this one uses the
     * configLogin endpoint.
     */
    fun requestConfigLogin(
        request: ConfigLoginReq,
        callback: ResultCallback<ConfigLoginResp>
    ) {
        callTaskRequest(
            GameUnionApi.HOLDER.api.configLogin(
                requestBody(request),
                createHeader()
            ),
            callback
        )
    }

    /**
     * Posts a ConfigReq body to getAggregateConfig.
     */
    fun requestConfig(
        request: ConfigReq,
        callback: ResultCallback<ConfigLoginResp>
    ) {
        callTaskRequest(
            GameUnionApi.HOLDER.api.getAggregateConfig(
                requestBody(request),
                createHeader()
            ),
            callback
        )
    }

    /**
     * Posts a LoginDataReq body to aggregateLogin.
     */
    fun requestLoginData(
        request: LoginDataReq,
        callback: ResultCallback<ConfigLoginResp>
    ) {
        callTaskRequest(
            GameUnionApi.HOLDER.api.aggregateLogin(
                requestBody(request),
                createHeader()
            ),
            callback
        )
    }

    /**
     * Uses the reportEvent endpoint, with ReportCancelEventReq as the body and
     * ReportCancelEventResp as the reply type.
     */
    fun reportCancelEvent(request: ReportCancelEventReq, callback: ResultCallback<ReportCancelEventResp>){
        callTaskRequest(
            GameUnionApi.HOLDER.api.reportEvent(
                requestBody(request),
                createHeader()
            ),
            callback
        )
    }

    /**
     * Maps to the getPlayRemainSeconds endpoint, with the reply parsed as GetRemainSeBean.
     */
    fun requestRemainSe(request: RemainSeReq, callback: ResultCallback<GetRemainSeBean>) {
        callTaskRequest(
            GameUnionApi.HOLDER.api.getPlayRemainSeconds(
                requestBody(request),
                createHeader()
            ),
            callback
        )
    }

    fun requestApkInfo(request: ApkInfoReq, callback: ResultCallback<ApkDownloadInfoBean>) {
        // The endpoint is upgradeAccount, even though the method name and reply type speak of APK
        // download info.
        val call = GameUnionApi.HOLDER.api.upgradeAccount(requestBody(request), createHeader())
        callTaskRequest(call, callback)
    }

    fun requestSelfUpdate(
        request: SelfUpdateReq,
        callback: ResultCallback<GetAppsUpdateResp>
    ) {
        // Self-update maps to the checkUpdate endpoint, with the reply parsed as
        // GetAppsUpdateResp.
        val call = GameUnionApi.HOLDER.api.checkUpdate(requestBody(request), createHeader())
        callTaskRequest(call, callback)
    }

    /**
     * Only type 0 selects bindCallback; every other value selects loginCallback, so type 1 and
     * type -1 behave the same. Both ids may be null and are placed into BindPlayerReq as given.
     */
    fun bindPlayer(type: Int, loginTraceId: String?, playerId: String?, callback: ResultCallback<BindPlayerResp>) {
        if (type == 0) {
            // Any BindPlayerReq parameters not named here take their declared defaults.
            val call = GameUnionApi.HOLDER.api.bindCallback(requestBody(
                BindPlayerReq(loginTraceId = loginTraceId, thirdPlayerId = playerId)
            ), createHeader())
            // Both branches hand their call to callTaskRequest with the same BindPlayerResp
            // callback, so the caller cannot tell from the result type which endpoint answered.
            callTaskRequest(call, callback)
        } else {
            // On this path playerId is dropped, and only the login trace id is sent.
            val call = GameUnionApi.HOLDER.api.loginCallback(requestBody(
                BindPlayerReq(loginTraceId = loginTraceId)
            ), createHeader())
            callTaskRequest(call, callback)
        }
    }
}
