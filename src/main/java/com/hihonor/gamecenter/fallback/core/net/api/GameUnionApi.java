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
import com.hihonor.net.rf.http.s_c_51hnr;
import com.hihonor.net.rf.http.s_c_620hnr;
import com.hihonor.net.rf.http.s_c_gc53;
import com.hihonor.net.rf.s_c_gcgchn;

import java.util.HashMap;

/**
 * Every endpoint has the same shape: the token as one annotated argument and all other fields as a
 * string-to-string map.
 */
public interface GameUnionApi {

    /**
     * Shared entry point: call HOLDER.getApi(). ServiceHolder has a private constructor, so this
     * is its only instance.
     */
    ServiceHolder HOLDER = ServiceHolder.instance;

    /**
     * 登录
     */
    @s_c_51hnr("/game/union/sdk/v1/aggregate/login")
    s_c_gcgchn<ConfigLoginResp> aggregateLogin(@s_c_620hnr String token, @s_c_gc53 HashMap<String, String> params);

    /**
     * Returns the same ConfigLoginResp as aggregateLogin and getAggregateConfig, so one parser
     * serves all three.
     */
    @s_c_51hnr("/game/union/sdk/v1/aggregate/configLogin")
    s_c_gcgchn<ConfigLoginResp> configLogin(@s_c_620hnr String token, @s_c_gc53 HashMap<String, String> params);

    /**
     * Sits under the developer path, not the sdk path, and shares BindPlayerResp with
     * bindCallback.
     */
    @s_c_51hnr("/game/union/developer/v1/loginCallback")
    s_c_gcgchn<BindPlayerResp> loginCallback(@s_c_620hnr String token, @s_c_gc53 HashMap<String, String> params);

    @s_c_51hnr("/game/union/developer/v1/bindCallback")
    s_c_gcgchn<BindPlayerResp> bindCallback(@s_c_620hnr String token, @s_c_gc53 HashMap<String, String> params);

    /**
     * 登出
     */
    @s_c_51hnr("/game/union/sdk/v1/user/logout")
    s_c_gcgchn<GetLoginHostOutBean> logout(@s_c_620hnr String token, @s_c_gc53 HashMap<String, String> params);

    /**
     * 获取可用时长
     */
    @s_c_51hnr("/game/union/sdk/v1/user/playRemainSeconds")
    s_c_gcgchn<GetRemainSeBean> getPlayRemainSeconds(@s_c_620hnr String token, @s_c_gc53 HashMap<String, String> params);

    /**
     * Same request and response shape as configLogin, but on a separate path.
     */
    @s_c_51hnr("/game/union/sdk/v1/aggregate/config")
    s_c_gcgchn<ConfigLoginResp> getAggregateConfig(@s_c_620hnr String token, @s_c_gc53 HashMap<String, String> params);

    /**
     * Policy agreement for signed-in users; agreeTouristPolicy is the tourist counterpart, and
     * both return only BaseRespBean.
     */
    @s_c_51hnr("/game/union/ams/v1/user/agree")
    s_c_gcgchn<BaseRespBean> agreeUserPolicy(@s_c_620hnr String token, @s_c_gc53 HashMap<String, String> params);

    @s_c_51hnr("/game/union/ams/v1/tourist/agree")
    s_c_gcgchn<BaseRespBean> agreeTouristPolicy(@s_c_620hnr String token, @s_c_gc53 HashMap<String, String> params);

    /**
     * 更新角色信息
     */
    @s_c_51hnr("/game/union/sdk/v1/gamerole/update")
    s_c_gcgchn<BaseRespBean> updateGameRole(@s_c_620hnr String token, @s_c_gc53 HashMap<String, String> params);

    /**
     * 上报时长/心跳
     */
    @s_c_51hnr("/game/union/play/v1/heartbeat")
    s_c_gcgchn<CommonDataBean> heartbeat(@s_c_620hnr String token, @s_c_gc53 HashMap<String, String> params);

    /**
     * Same response type as heartbeat, so the two play reports can be handled together.
     */
    @s_c_51hnr("/game/union/play/v1/invalid")
    s_c_gcgchn<CommonDataBean> reportInvalidPlay(@s_c_620hnr String token, @s_c_gc53 HashMap<String, String> params);

    /**
     * VIP相关
     */
    @s_c_51hnr("/game/union/vip/v1/pay/callback")
    s_c_gcgchn<QuickPayVipHintResp> payCallback(@s_c_620hnr String token, @s_c_gc53 HashMap<String, String> params);

    /**
     * Answers with ApkDownloadInfoBean, not a plain status, so callers must read the download
     * details.
     */
    @s_c_51hnr("/game/union/sysconfig/v1/account/upgrade")
    s_c_gcgchn<ApkDownloadInfoBean> upgradeAccount(@s_c_620hnr String token, @s_c_gc53 HashMap<String, String> params);

    /**
     * 实名认证
     */
    @s_c_51hnr("/game/union/sdk/v2/user/real/authorize")
    s_c_gcgchn<GetRealNameBeans> authorizeRealName(@s_c_620hnr String token, @s_c_gc53 HashMap<String, String> params);

    /**
     * 检查更新
     */
    @s_c_51hnr("/game/union/app/v1/check/update")
    s_c_gcgchn<GetAppsUpdateResp> checkUpdate(@s_c_620hnr String token, @s_c_gc53 HashMap<String, String> params);

    /**
     * 上报事件
     */
    @s_c_51hnr("/game/union/event/v1/reportEvent")
    s_c_gcgchn<ReportCancelEventResp> reportEvent(@s_c_620hnr String token, @s_c_gc53 HashMap<String, String> params);

    final class ServiceHolder {
        static final ServiceHolder instance = new ServiceHolder();

        /**
         * Nothing is cached here: each call goes through NetClientHolder and createXHttp again, so
         * keep the result if one instance is wanted.
         */
        public final GameUnionApi getApi() {
            return NetClientHolder.instance.getClient().createXHttp().a(GameUnionApi.class);
        }

        private ServiceHolder() {
        }
    }


}
