/*
 * Records and checks whether a user has agreed to the privacy terms, using the session's
 * repository and config manager. The device-id path is used when the session has no openId, and
 * the openId path is used otherwise. querySignState asks the config manager for the current state
 * and hands the reply to a private callback class, which turns it into one call on the
 * PrivacyCheckListener. On the device-id path, a failed, empty or not-agreed reply also starts
 * signByUdid before onFinished. Sign results are only logged or dropped, and every method reads
 * openId, repository and configManager from the shared Session.
 */
package com.hihonor.gamecenter.fallback.core.privacy

import com.hihonor.gamecenter.fallback.core.bean.BaseRespBean
import com.hihonor.gamecenter.fallback.core.bean.QuerySignByUdidResp
import com.hihonor.gamecenter.fallback.core.bean.QuerySignByUidResp
import com.hihonor.gamecenter.fallback.core.bean.UdidReq
import com.hihonor.gamecenter.fallback.core.bean.UidReq
import com.hihonor.gamecenter.fallback.core.config.ConfigCallback2
import com.hihonor.gamecenter.fallback.core.net.utils.DeviceUtils
import com.hihonor.gamecenter.fallback.core.net.utils.ResultCallback
import com.hihonor.gamecenter.fallback.core.session.Session
import com.hihonor.gamecenter.fallback.core.utils.DeviceIdHelper
import com.hihonor.gamecenter.fallback.core.AppContextHolder
import com.hihonor.gamecenter.gamesdk.sdk.logger.SDKLog

/**
 * 隐私签署器
 * 负责用户隐私授权相关的签署操作
 */
class PrivacySigner {
    /**
     * Also read by the nested query callbacks for their error logs.
     */
    private val tag = PrivacySigner::class.java.simpleName
    private val session: Session

    // 构造函数
    constructor(session: Session) {
        this.session = session
    }

    
    /**
     * 通过 UDID 签署
     * UDID 为空时使用 UUID
     */
    fun signByUdid() {
        // When DeviceIdHelper.udid is empty, the request carries the UUID derived from the app
        // context instead.
        val req = UdidReq().apply {
            this.packageName = "com.hihonor.gameassistant.gameservice"
            this.uuid = DeviceIdHelper.udid.ifEmpty {
                DeviceIdHelper.getUuid(AppContextHolder.getContext())
            }
            this.country = DeviceUtils.country2
        }

        // Success and failure are only logged and nobody is told. UdidSignQueryCallback therefore
        // calls listener.onFinished right after starting this request, without waiting for it to
        // complete.
        session.repository.agreeTouristPolicy(req, object : ResultCallback<BaseRespBean> {
            override fun onSuccess(response: BaseRespBean) {
                SDKLog.d(tag, "sign udid success")
            }

            override fun onError(code: Int, errorMessage: String) {
                SDKLog.e(tag, "sign udid onFail $errorMessage")
            }
        })
    }

    
    /**
     * 通过 UID 签署
     * 使用 openId 作为 UID
     */
    fun signByUid() {
        val req = UidReq().apply {
            this.packageName = "com.hihonor.gameassistant.gameservice"
            // openId is read when the request is built. signAgreement routes here only when it is
            // non-empty, but a direct call sends whatever the session holds.
            this.uid = session.openId
            this.country = DeviceUtils.country2
        }

        // The result is discarded through NoOpSignCallback, whereas signByUdid at least logs its
        // result.
        session.repository.agreeUserPolicy(req, NoOpSignCallback())
    }

    
    /**
     * 查询 UDID 签署状态
     */
    fun queryUdidSign(listener: PrivacyCheckListener) {
        session.configManager.fetchTouristAmsCheck(UdidSignQueryCallback(listener, this))
    }

    
    /**
     * 查询 UID 签署状态
     */
    fun queryUidSign(listener: PrivacyCheckListener) {
        session.configManager.fetchUserAmsCheck(UidSignQueryCallback(listener, this))
    }

    /**
     * 查询当前用户的签署状态: 有 openId 时按 UID，否则按 UDID
     */
    fun querySignState(listener: PrivacyCheckListener) {
        // For example, openId "" leads to the UDID query and any non-empty openId leads to the UID
        // query. Each branch of both callbacks makes exactly one listener call.
        if (session.openId.isEmpty()) queryUdidSign(listener) else queryUidSign(listener)
    }

    /**
     * 签署当前用户的协议: 有 openId 时按 UID，否则按 UDID
     */
    fun signAgreement() {
        if (session.openId.isEmpty()) signByUdid() else signByUid()
    }

    /**
     * 负责处理 UDID 签署查询回调
     */
    private class UdidSignQueryCallback(
        private val listener: PrivacyCheckListener,
        private val signer: PrivacySigner
    ) : ConfigCallback2<QuerySignByUdidResp> {

        override fun onSuccess(response: QuerySignByUdidResp) {

            val signData = response.data
            // A failed reply or one without data is treated as not signed: it signs by UDID and
            // finishes, so the caller is never left waiting on a bad response.
            if (!response.isSuccess || signData == null) {
                signer.signByUdid()
                listener.onFinished()
            } else if (signData.hasUUIDAgreed) {
                // 用户已签署
                if (!signData.hasUUIDAgreedLatest) {
                    // The user agreed to an older version. The update texts are passed on with
                    // null replaced by empty strings, and onFinished is not called on this branch.
                    listener.onUserUpdated(
                        signData.agreementUpdateContent.orEmpty(),
                        signData.privacyUpdateContent.orEmpty()
                    )
                } else {
                    listener.onFinished()
                }
            } else {
                // 用户未签署UUID模式，默认执行签署
                signer.signByUdid()
                listener.onFinished()
            }
        }

        /**
         * Query errors resolve the same way as "agreed latest", so the caller carries on.
         */
        override fun onError(code: Int, errorMessage: String) {
            // 出错默认为已同意
            listener.onFinished()
            SDKLog.e(signer.tag, "query udid sign fail: $errorMessage")
        }    }

    /**
     * 负责处理 UID 签署查询回调
     */
    private class UidSignQueryCallback(
        private val listener: PrivacyCheckListener,
        private val signer: PrivacySigner
    ) : ConfigCallback2<QuerySignByUidResp> {

        override fun onSuccess(response: QuerySignByUidResp) {

            val signData = response.data
            // Unlike the UDID path, a failed or empty reply only finishes and does not sign
            // anything.
            if (!response.isSuccess || signData == null) {
                listener.onFinished()
            } else if (signData.hasUIDAgreed) {
                // 用户已签署
                if (!signData.hasUIDAgreedLatest) {
                    listener.onUserUpdated(
                        signData.agreementUpdateContent.orEmpty(),
                        signData.privacyUpdateContent.orEmpty()
                    )
                } else {
                    listener.onFinished()
                }
            } else {
                // No automatic signing happens here; the listener decides what to do through
                // onNotAgreed.
                listener.onNotAgreed()
            }
        }

        override fun onError(code: Int, errorMessage: String) {
            // 出错默认为已同意
            listener.onFinished()
            SDKLog.e(signer.tag, "query openid sign fail: $errorMessage")
        }
    }

    /**
     * 空操作签署回调，用于 sign 方法中不需要处理结果的场景
     */
    private class NoOpSignCallback : ResultCallback<BaseRespBean> {
        /**
         * Both overrides are intentionally empty, so signByUid gives no feedback of any kind.
         */
        override fun onSuccess(response: BaseRespBean) {            // do nothing
        }

        override fun onError(code: Int, errorMessage: String) {            // do nothing
        }
    }
}
