/*
 * Keeps the Session's login state. handleLoginInfo copies a login response into the Session and
 * rebuilds its request parameter map. For special channels it also fetches bind data and stores
 * the trace fields. logout sends a request through the session repository. showDialog shows a
 * refund notice dialog whose listener reports each click; cancel shows the dialog again and
 * confirm schedules the process to be killed. Every method reads or writes the one Session passed
 * to the constructor.
 */
package com.hihonor.gamecenter.fallback.core.account

import com.hihonor.gamecenter.fallback.core.bean.GetLoginBindDataBean
import com.hihonor.gamecenter.fallback.core.bean.GetLoginHostBean
import com.hihonor.gamecenter.fallback.core.bean.GetLoginHostOutBean
import com.hihonor.gamecenter.fallback.core.bean.GetLoginOutReq
import com.hihonor.gamecenter.fallback.core.net.utils.DeviceUtils
import com.hihonor.gamecenter.fallback.core.net.utils.ResultCallback
import com.hihonor.gamecenter.fallback.core.net.utils.SecurityDetector
import com.hihonor.gamecenter.fallback.core.report.ReportUtils
import com.hihonor.gamecenter.fallback.core.session.Session
import com.hihonor.gamecenter.fallback.core.utils.DeviceIdHelper
import com.hihonor.gamecenter.fallback.core.utils.ToastUtil
import com.hihonor.gamecenter.fallback.core.utils.cookie.DeviceInfo
import com.hihonor.gamecenter.fallback.core.AppContextHolder
import com.hihonor.gamecenter.fallback.core.config.ConfigCallback2
import com.hihonor.gamecenter.fallback.core.dialog.business.base.BaseDialog2
import com.hihonor.gamecenter.fallback.core.dialog.listener.DialogActionListener
import com.hihonor.gamecenter.gamesdk.sdk.aar.R
import com.hihonor.gamecenter.gamesdk.sdk.logger.SDKLog
import com.hihonor.gamecenter.gamesdk.sdk.resource.ResourceUtil
import kotlin.jvm.internal.Ref

/**
 * Holds no state of its own beyond the Session it wraps, so a fresh instance per use, as
 * AccountReceiver makes, sees the same data.
 */
class LoginHandler(val session: Session) {

    /**
     * Only the configManager is cleared here; the Session fields written by handleLoginInfo are
     * not touched by this method.
     */
    fun clearLoginState() {
        session.configManager.clear()
    }

    /**
     * 退出登录
     */
    fun logout(callback: Callback<GetLoginHostOutBean>) {
        val getLoginOutReq = GetLoginOutReq()
        val logoutCallback: ResultCallback<GetLoginHostOutBean> = LogoutCallback()
        // The repository reports the outcome to the LogoutCallback created just above.
        session.repository.logout(getLoginOutReq, logoutCallback)
    }

    /**
     * 生成参数，用于请求。
     */
    private fun buildParams(): HashMap<String, String> {
        // Both access-token keys take the same unionToken value; the root, emulator and
        // proxy checks are sent as "true" or "false" strings.
        val params = HashMap<String, String>()
        params["hshop_appid"] = session.appId
        params["token_type"] = "GAME_UNION"
        params["locale_MS"] = DeviceUtils.getSysLanguage()
        params["hshop_accessToken"] = session.unionToken
        params["union_token"] = session.unionToken
        params["country_code"] = DeviceUtils.country2
        params["root"] = SecurityDetector.INSTANCE.isRooted().toString()

        params["emulator"] =
            SecurityDetector.INSTANCE.isEmulator().toString()
        params["proxy"] =
            SecurityDetector.INSTANCE.isProxy(AppContextHolder.getContext().applicationContext)
                .toString()

        // 设置 cookie
        val deviceInfo = DeviceInfo.create(session)
        // The device info is built from the session and stored as cookie-format text under a
        // single key.
        params["deviceInfo"] = deviceInfo.toCookieData()

        // aid carries the OAID value, the oaid key is sent empty, and versionCode is a fixed
        // string independent of session.sdkVersionCode.
        params["aid"] = DeviceIdHelper.oaId
        params["oaid"] = ""
        params["versionCode"] = "80019301"
        return params
    }

    /**
     * 保存登录返回的账号与令牌信息
     */
    fun handleLoginInfo(
        loginHostInfo: GetLoginHostBean.GetLoginHostInfo?
    ) {
        // Nothing is saved unless the response carries a unionToken; a null info object or a
        // missing token leaves the session unchanged.
        if (loginHostInfo?.unionToken != null) {
            // The toast appears only on a first login whose real-name check has already passed; a
            // null flag counts as false.
            if (loginHostInfo.firstLogin == true && loginHostInfo.realInfo?.hasRealName == true) {
                ToastUtil.showToastRes(
                    ResourceUtil.getStringId(
                        AppContextHolder.getContext(),
                        "game_sdk_honor_account_authentication_complete",
                        R.string.game_sdk_honor_account_authentication_complete
                    )
                )
            }
            session.loginUnionToken = loginHostInfo.unionToken?.token.toString()
            session.loginUnionToken = loginHostInfo.unionToken?.token.toString()

            // Nullable fields fall back to defaults: empty country, not adult, no real name and
            // auth mode 0, while names and picture URLs pass through nullToEmpty.
            session.isSignedIn = true
            session.country = loginHostInfo.country ?: ""
            session.isAdult = loginHostInfo.realInfo?.isAdult ?: false
            session.hasRealName = loginHostInfo.realInfo?.hasRealName ?: false
            session.accountId = loginHostInfo.userAccount.toString()
            session.accountName = DeviceUtils.nullToEmpty(loginHostInfo.displayName)
            session.avatarUrl = DeviceUtils.nullToEmpty(loginHostInfo.headPictureURL)
            session.loginUnionId =
                loginHostInfo.unionToken?.unionId?.toString() ?: (null.toString())
            // Called only from here, after the account fields above are written, so the map is
            // rebuilt on every successful login.
            session.params = buildParams()
            session.realNameAuthMode = loginHostInfo.realNameAuthMode ?: 0
            session.displayName = DeviceUtils.nullToEmpty(loginHostInfo.displayName)
            session.headPictureUrl = DeviceUtils.nullToEmpty(loginHostInfo.headPictureURL)
            // Runs after the account fields are set; for a channel that is not special it returns
            // without changing anything.
            saveLoginTrace(session, loginHostInfo)
            SDKLog.i("sdkInit", "need profile:" + session.isNeedProfile)
            // sdkVersionCode must be numeric text or toInt() throws. When no profile is needed and
            // the version code is at least 20009120, the name and picture saved above are cleared
            // again.
            if (!session.isNeedProfile && session.sdkVersionCode.toInt() >= 20009120) {
                // For example, with isNeedProfile false and sdkVersionCode "20009120", displayName
                // and headPictureUrl end up empty while accountName and avatarUrl keep their
                // values.
                session.displayName = ""
                session.headPictureUrl = ""
                // The log reports whether accountName is empty, which this block leaves as set
                // above.
                SDKLog.i(
                    "sdkInit",
                    ("display name:${session.accountName.isNullOrEmpty()}")
                )
            }
        }
    }

    /**
     * Marker interface with no members; AccountReceiver passes an anonymous instance to logout.
     */
    interface Callback<T>

    /**
     * Receives the repository's logout reply; neither outcome changes the session here.
     */
    private class LogoutCallback : ResultCallback<GetLoginHostOutBean> {
        override fun onSuccess(result: GetLoginHostOutBean) {
            //注销成功
        }

        override fun onError(code: Int, msg: String) {
            //注销失败
        }
    }

    /**
     * 显示错误码对应的弹框，并上报用户的操作
     * [code] 错误码
     */
    fun showDialog(code: Int) {
        // Code 7009 is reported as dialog type "6", and every other code as "5".
        val type = if (code == 7009) "6" else "5"
        // The Ref holder is shared with the listener so it can overwrite the status before each
        // report; it starts at "1".
        val status = Ref.ObjectRef<String>()
        status.element = "1"
        session.dialogProxy.showRefundNoticeDialog(
            code,
            LoginDialogListener(
                status,
                this@LoginHandler,
                type,
                code
            )
        )
    }

    /**
     * The listener reports status "1" when confirmed and "4" when cancelled; onDismiss reports
     * nothing.
     */
    class LoginDialogListener(
        private val status: Ref.ObjectRef<String>,
        private val loginHandler: LoginHandler,
        private val type: String,
        private val code: Int
    ) : DialogActionListener {
        override fun onConfirm(baseDialog2: BaseDialog2) {
            status.element = "1"
            baseDialog2.dismissImmediately()
            // The delayed process kill is scheduled first, then the click report is sent.
            loginHandler.session.coreController.killProcessDelayed("0")
            ReportUtils.reportDialogClick(loginHandler.session.clientOpenId, type, status.element)
        }

        override fun onCancel() {
            status.element = "4"
            // Cancel reopens the dialog through showDialog, which builds a new listener and a new
            // Ref reset to "1", so each further cancel repeats this path.
            loginHandler.showDialog(code)
            ReportUtils.reportDialogClick(loginHandler.session.clientOpenId, type, status.element)
        }

        override fun onDismiss() {

        }
    }
    /**
     * 记录登录时服务端返回的session信息
     */
    private fun saveLoginTrace(target: Session, loginHostInfo: GetLoginHostBean.GetLoginHostInfo?) {
        // A channel that is not special skips both the bind data request and the trace fields, so
        // any earlier values stay in place.
        if (!target.isSpecialChannel) {
            return
        }
        // The bind data request is started before the trace fields are written; its result is
        // handled by BindDataCallback.
        requestBindData(target)
        target.loginTraceId = loginHostInfo?.loginTraceId ?: ""
        target.loginSessionToken = loginHostInfo?.loginSessionToken ?: ""
    }

    class BindDataCallback(val session: Session) : ConfigCallback2<GetLoginBindDataBean?> {
        override fun onSuccess(result: GetLoginBindDataBean?) {
            // A null result, data or bindMode gives sessionState 0; a bindMode of 2, for example,
            // sets sessionState to 2.
            val bindMode = result?.data?.bindMode ?: 0
            session.sessionState = bindMode
        }

        override fun onError(code: Int, msg: String) {
            // Errors are only logged, so sessionState keeps its previous value.
            SDKLog.e("sdkInit", "requestBindData fail:$msg")
        }
    }

    /**
     * 请求账号绑定数据
     */
    private fun requestBindData(target: Session) {
        target.configManager.fetchBindData(BindDataCallback(target))
    }
}
