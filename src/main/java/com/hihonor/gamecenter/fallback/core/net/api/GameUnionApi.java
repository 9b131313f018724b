/*
 * Retrofit interface for the POST endpoints of the game union service. Each method returns a Call
 * typed to its response bean, and the request runs only when the caller executes or enqueues it.
 * Callers get an implementation through HOLDER.getApi(), which builds a Retrofit instance from the
 * client in NetClientHolder. Because every path starts with "/", Retrofit resolves it against the
 * host of the base URL from createRetrofit and drops any path part of that URL.
 */
package com.hihonor.gamecenter.fallback.core.net.api;

import com.hihonor.gamecenter.fallback.core.bean.ApkDownloadInfoBean;
import com.hihonor.gamecenter.fallback.core.bean.BaseRespBean;
import com.hihonor.gamecenter.fallback.core.bean.BindPlayerResp;
import com.hihonor.gamecenter.fallback.core.bean.CommonDataBean;
import com.hihonor.gamecenter.fallback.core.bean.ConfigLoginResp;
import com.hihonor.gamecenter.fallback.core.bean.GetAppsUpdateResp;
import com.hihonor.gamecenter.fallback.core.bean.GetLoginHostOutBean;
import com.hihonor.gamecenter.fallback.core.bean.GetRealNameBeans;
import com.hihonor.gamecenter.fallback.core.bean.GetRemainSeBean;
import com.hihonor.gamecenter.fallback.core.bean.QuickPayVipHintResp;
import com.hihonor.gamecenter.fallback.core.bean.ReportCancelEventResp;
import com.hihonor.gamecenter.gcjointoperationsdk.net.NetClientHolder;
import retrofit2.http.POST;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.Call;

import java.util.HashMap;

/**
 * Every endpoint has the same shape: the request bean as JSON body text and the signing headers as
 * a string-to-string map.
 */
public interface GameUnionApi {

    /**
     * Interface fields are implicitly public static final, so this is the one ServiceHolder,
     * reached as GameUnionApi.HOLDER.getApi().
     */
    ServiceHolder HOLDER = ServiceHolder.instance;

    /**
     * 登录
     */
    @POST("/game/union/sdk/v1/aggregate/login")
    Call<ConfigLoginResp> aggregateLogin(@Body String body, @HeaderMap HashMap<String, String> params);

    /**
     * Uses the same response type, ConfigLoginResp, as aggregateLogin and getAggregateConfig, so
     * one parser handles all three replies.
     */
    @POST("/game/union/sdk/v1/aggregate/configLogin")
    Call<ConfigLoginResp> configLogin(@Body String body, @HeaderMap HashMap<String, String> params);

    /**
     * The loginCallback and bindCallback calls sit under the developer path rather than the sdk
     * path, and both return BindPlayerResp.
     */
    @POST("/game/union/developer/v1/loginCallback")
    Call<BindPlayerResp> loginCallback(@Body String body, @HeaderMap HashMap<String, String> params);

    @POST("/game/union/developer/v1/bindCallback")
    Call<BindPlayerResp> bindCallback(@Body String body, @HeaderMap HashMap<String, String> params);

    /**
     * 登出
     */
    @POST("/game/union/sdk/v1/user/logout")
    Call<GetLoginHostOutBean> logout(@Body String body, @HeaderMap HashMap<String, String> params);

    /**
     * 获取可用时长
     */
    @POST("/game/union/sdk/v1/user/playRemainSeconds")
    Call<GetRemainSeBean> getPlayRemainSeconds(@Body String body, @HeaderMap HashMap<String, String> params);

    @POST("/game/union/sdk/v1/aggregate/config")
    Call<ConfigLoginResp> getAggregateConfig(@Body String body, @HeaderMap HashMap<String, String> params);

    /**
     * The two policy-agreement calls, for users and for tourists, use the ams path and return only
     * the base response fields.
     */
    @POST("/game/union/ams/v1/user/agree")
    Call<BaseRespBean> agreeUserPolicy(@Body String body, @HeaderMap HashMap<String, String> params);

    @POST("/game/union/ams/v1/tourist/agree")
    Call<BaseRespBean> agreeTouristPolicy(@Body String body, @HeaderMap HashMap<String, String> params);

    /**
     * 更新角色信息
     */
    @POST("/game/union/sdk/v1/gamerole/update")
    Call<BaseRespBean> updateGameRole(@Body String body, @HeaderMap HashMap<String, String> params);

    /**
     * 上报时长/心跳
     */
    @POST("/game/union/play/v1/heartbeat")
    Call<CommonDataBean> heartbeat(@Body String body, @HeaderMap HashMap<String, String> params);

    /**
     * Shares the play/v1 prefix and the CommonDataBean reply with heartbeat, so both play reports
     * are parsed the same way.
     */
    @POST("/game/union/play/v1/invalid")
    Call<CommonDataBean> reportInvalidPlay(@Body String body, @HeaderMap HashMap<String, String> params);

    /**
     * VIP相关
     */
    @POST("/game/union/vip/v1/pay/callback")
    Call<QuickPayVipHintResp> payCallback(@Body String body, @HeaderMap HashMap<String, String> params);

    /**
     * Despite the account path, the reply is parsed as ApkDownloadInfoBean.
     */
    @POST("/game/union/sysconfig/v1/account/upgrade")
    Call<ApkDownloadInfoBean> upgradeAccount(@Body String body, @HeaderMap HashMap<String, String> params);

    /**
     * 实名认证
     */
    @POST("/game/union/sdk/v2/user/real/authorize")
    Call<GetRealNameBeans> authorizeRealName(@Body String body, @HeaderMap HashMap<String, String> params);

    /**
     * 检查更新
     */
    @POST("/game/union/app/v1/check/update")
    Call<GetAppsUpdateResp> checkUpdate(@Body String body, @HeaderMap HashMap<String, String> params);

    /**
     * 上报事件
     */
    @POST("/game/union/event/v1/reportEvent")
    Call<ReportCancelEventResp> reportEvent(@Body String body, @HeaderMap HashMap<String, String> params);

    /**
     * A class nested in an interface is implicitly public and static, so it needs no enclosing
     * GameUnionApi instance.
     */
    final class ServiceHolder {
        /**
         * Created eagerly when the class initialises, and the JVM runs that initialisation once.
         */
        static final ServiceHolder instance = new ServiceHolder();

        /**
         * Nothing is cached here: each call goes through NetClientHolder and createRetrofit again, so
         * keep the result if one instance is wanted.
         */
        public final GameUnionApi getApi() {
            return NetClientHolder.INSTANCE.getClient().createRetrofit().create(GameUnionApi.class);
        }

        /**
         * The private constructor leaves HOLDER as the only way to reach getApi.
         */
        private ServiceHolder() {
        }
    }


}
