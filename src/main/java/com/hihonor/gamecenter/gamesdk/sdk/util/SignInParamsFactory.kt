/*
 * Builds the sign-in option objects passed to HonorIdSignInManager.getService. Every builder asks
 * for the openId and uses appId as the client id, with the same request client type and login
 * channel. They differ only in what they add: buildParams adds the profile when profileRequested
 * is true, and buildScopedParams always adds both the profile and a scope. The factory holds only
 * its two constructor values, so its methods can be called in any order and as often as needed.
 */
package com.hihonor.gamecenter.gamesdk.sdk.util

import com.hihonor.cloudservice.support.account.request.SignInOptionBuilder
import com.hihonor.cloudservice.support.account.request.s_c_620hnr
import com.hihonor.cloudservice.support.api.entity.auth.s_c_gcgchn
import com.hihonor.gamecenter.gamesdk.sdk.AppContextProvider
import com.hihonor.gamecenter.gamesdk.sdk.aar.R
import com.hihonor.gamecenter.gamesdk.sdk.resource.ResourceUtil

/**
 * 帐号登录参数
 *
 * @param appId
 * @param profileRequested 为 true 时同时请求账号资料
 */
class SignInParamsFactory (private val appId: String,
                           private val profileRequested: Boolean) {

    private fun buildBasicParams(clientId: String): s_c_620hnr {
        return SignInOptionBuilder()
            .setOpenId()
            .setClientId(clientId)
            .setReqClientType("80")
            .setLoginChannel("80000000")
            .createParams()
    }

    /**
     * For example, SignInParamsFactory(id, false) gives openId only, while true also requests the
     * profile.
     */
    fun buildParams(): s_c_620hnr {
        return if (profileRequested) {
            buildProfileParams(appId)
        } else {
            buildBasicParams(appId)
        }
    }


    private fun buildProfileParams(clientId: String): s_c_620hnr {
        return SignInOptionBuilder()
            .setOpenId()
            .setProfile()
            .setClientId(clientId)
            .setReqClientType("80")
            .setLoginChannel("80000000")
            .createParams()
    }

    /**
     * This ignores profileRequested. Its scope text comes from a string resource resolved at call
     * time, so AppContextProvider.sAppContext must already be set.
     */
    fun buildScopedParams(): s_c_620hnr {
            return SignInOptionBuilder()
                .setOpenId()
                .setProfile()
                .setScope(s_c_gcgchn(AppContextProvider.sAppContext.resources.getString(
                    ResourceUtil.getStringId(AppContextProvider.sAppContext, "game_sdk_honor_account_auth_phone_number",
                        R.string.game_sdk_honor_account_auth_phone_number))))
                .setClientId(appId)
                .setReqClientType("80")
                .setLoginChannel("80000000")
                .createParams()
    }

    companion object

}
