/*
 * Runs the login step of SDK init as an interceptor. If the session is already in state 2, it
 * passes straight on; otherwise it signs in to the Honor account, sends the returned auth code to
 * the login-data request, fetches the login host, and only then calls chain.proceed(). Each
 * failure is reported through loginReporter. It is then either retried (a confirm dialog, a
 * redirect re-login or a reconnect) or ends init through session.initManager.handleFailure. The
 * retry counters live on this instance and carry across repeated startLogin calls.
 */
package com.hihonor.gamecenter.fallback.core.init.step

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.TextUtils
import com.hihonor.cloudservice.support.account.HonorIdSignInManager
import com.hihonor.gamecenter.fallback.core.AppContextHolder
import com.hihonor.gamecenter.fallback.core.account.LoginHandler
import com.hihonor.gamecenter.fallback.core.bean.GetLoginHostBean
import com.hihonor.gamecenter.fallback.core.config.ConfigCallback
import com.hihonor.gamecenter.fallback.core.config.ConfigCallback2
import com.hihonor.gamecenter.fallback.core.dialog.business.base.BaseDialog2
import com.hihonor.gamecenter.fallback.core.dialog.listener.DialogActionListener
import com.hihonor.gamecenter.fallback.core.init.intercept.InitInterceptor
import com.hihonor.gamecenter.fallback.core.interfaces.AccountListener
import com.hihonor.gamecenter.fallback.core.report.ReportUtils
import com.hihonor.gamecenter.fallback.core.session.Session
import com.hihonor.gamecenter.fallback.core.utils.TaskScheduler
import com.hihonor.gamecenter.gamesdk.common.framework.ErrorCode
import com.hihonor.gamecenter.gamesdk.common.framework.data.GetLoginResultBean
import com.hihonor.gamecenter.gamesdk.sdk.logger.SDKLog
import com.hihonor.gamecenter.gamesdk.sdk.utils.SdkSettings
import java.io.IOException

class LoginIntercept(private val session: Session) : InitInterceptor(session) {
    /**
     * retryConnection increments loginTryCount before testing it with '>', so reconnect codes
     * re-run startLogin at counts 1, 2 and 3, and the fourth such code gives up. loginTryCount is
     * only ever increased.
     */
    private val maxLoginTries = 3
    private var loginTryCount = 0
    private var accountManager = LoginHandler(session)
    private var startTime: Long = 0
    /**
     * redirectCount is incremented before the '<' test against maxRedirectCount (3). So code 7019
     * re-logs in at counts 1 and 2, and the third 7019 falls through to the normal error handling.
     * A successful host fetch resets it to 0.
     */
    private var redirectCount = 0
    private var maxRedirectCount = 3
    /**
     * Read by requestLoginHost to compute the elapsed milliseconds sent with the login report
     * event.
     */
    fun getLoginStartTime(): Long {
        return startTime
    }


    /**
     * 登录
     */
    @Throws(IOException::class)
    override fun intercept(chain: Chain?) {
        super.intercept(chain)
        // Set once per intercept call, not per startLogin. The reported duration therefore
        // includes every retry and redirect that follows.
        startTime = SystemClock.elapsedRealtime()
        SDKLog.i("sdkInit", "LDIntercept start")
        // State 2 skips sign-in and every login request, handing control directly to the next
        // interceptor.
        if (session.sessionState == 2) {
            chain?.proceed()
        } else {
            startLogin(chain)
        }
    }

    /**
     * 初始化取消
     */
    override fun execute() {
        SDKLog.i("sdkInit", "LDIntercept cancel")
        // Cancelling marks the session cancelled and fails init with REMOVE_ACCOUNT.
        session.isCancelled = true
        with(ErrorCode.REMOVE_ACCOUNT) {
            session.initManager.handleFailure(code, message)
        }
    }

    /**
     * 启动登录
     */
    private fun startLogin(chain: Chain?) {
        SDKLog.i("sdkInit", "LDIntercept login")
        // 对于无感知登录, 可能不会弹出弹窗, 等待0.4秒后, 手动关闭之前弹出的loading, 防止出现多个loading
        if (!HonorIdSignInManager.isLogin(AppContextHolder.getContext())) {
            TaskScheduler.postDelayed({ dismissLoginDialog() }, 400L)
        }
        // The listener below drives the rest of the step. onSuccess stores the openid and marks it
        // valid before the login-data request starts, so later steps can rely on
        // session.loginOpenId.
        session.coreController.loginHonorAccount(GetLoginResultBean(session.appId),
            object : AccountListener {
                override fun onSuccess(openid: String, authCode: String, loginType: String) {
                    SDKLog.i("sdkInit", "LDIntercept honor account success")
                    session.loginOpenId = openid
                    session.isOpenIdValid = true
                    // The signed-in hook runs only while the welcome has not finished and the
                    // channel is not special.
                    if (!session.welcomeHasFinished) {
                        if (!session.isSpecialChannel) {
                            session.dialogProxy.showLoginLoadingDialog()
                        }
                    }
                    // The login data request must succeed before the login host is requested. Its
                    // failure ends init.
                    requestLoginData(chain, authCode, loginType)
                }

                override fun onFailure(code: Int, message: String) {
                    SDKLog.i("sdkInit", "LDIntercept honor account fail")
                    session.dialogProxy.dismissLoginLoadingDialog()
                    // Messages shaped like "SilentSignIn failed. account error code:31,message:x"
                    // are split into code 31 and text "x" and reported as type 2. The
                    // Authorization variant is reported as type 4. Anything else is reported as
                    // type 1 with the raw code and message.
                    if (code == ErrorCode.SIGN_IN_AUTH.code
                        && message.contains("SilentSignIn failed. account error code:")
                    ) {
                        session.loginReporter.reportLoginFail(
                            2,
                            extractCodeOf(
                                message, "SilentSignIn failed. account error code:", ",message:"
                            ),
                            extractMessageOf(message, ",message:")
                        )
                    } else if (code == ErrorCode.SIGN_IN_AUTH.code
                        && message.contains("Authorization failed. account error code:")
                    ) {
                        session.loginReporter.reportLoginFail(
                            4,
                            extractCodeOf(
                                message, "Authorization failed. account error code:", ",message:"
                            ),
                            extractMessageOf(message, ",message:")
                        )
                    } else {
                        session.loginReporter.reportLoginFail(1, code, message)
                    }
                    SDKLog.d("sdkInit", "LDIntercept code:${code}")
                    // Reporting above happens for every failure, including ones that are retried.
                    // Only not-logged-in and user-cancelled codes offer a retry; all other codes
                    // end init.
                    if (code == ErrorCode.GAME_STATE_NOT_LOGIN.code || code == ErrorCode.GAME_CANCEL_LOGIN.code) {
                        retryLogin(chain)
                    } else {
                        session.initManager.handleFailure(code, message)
                    }
                }
            })
    }

    private fun dismissLoginDialog() {
        try {
            session.dialogProxy.dismissLoginLoadingDialog()
        } catch (e: Exception) {
            SDKLog.e("sdkInit", "onLogin no login dismiss dialog exception msg=${e.message}")
        }
    }

    /**
     * 弹窗询问是否重新登录
     */
    private fun retryLogin(chain: Chain?) {
        // Shown on the main looper after 100 ms. Confirm restarts startLogin with the same chain,
        // and this path is not limited by loginTryCount. Cancel asks coreController to kill the
        // process with "0".
        Handler(Looper.getMainLooper()).postDelayed({
            session.dialogProxy.showRetryDialog(object : DialogActionListener {
                override fun onConfirm(dialog: BaseDialog2) {
                    startLogin(chain)
                }

                override fun onCancel() {
                    session.coreController.killProcessDelayed("0")
                }
            })
        }, 100)
    }

    /**
     * 提取代码
     */
    private fun extractCodeOf(message: String?, begin: String, end: String): Int {
        // The code text starts at begin.length, so the message is expected to begin with begin,
        // and it ends at the first occurrence of end. If end is missing (indexOf gives -1) or the
        // text is not a number, the exception is caught and SIGN_IN_AUTH's code is returned
        // instead.
        return runCatching {
            if (message != null) {
                val code = message.substring(begin.length, message.indexOf(end))
                return Integer.parseInt(code)
            }
            SDKLog.d("sdkInit", "extractCode message is null")
            return ErrorCode.SIGN_IN_AUTH.code
        }.getOrElse {
            SDKLog.d("sdkInit", "extractCode runCatching onFailure ${it.message}")
            return ErrorCode.SIGN_IN_AUTH.code
        }
    }

    /**
     * 提取消息
     */
    private fun extractMessageOf(message: String?, begin: String): String? {
        // Returns everything after the first occurrence of begin; for "...code:31,message:x" that
        // is "x". If substring throws, the whole original message is returned.
        return runCatching {
            if (message != null) {
                return message.substring(
                    message.indexOf(begin) + begin.length, message.length
                )
            }
            SDKLog.d("sdkInit", "extractMessage message is null")
            return message
        }.getOrElse {
            SDKLog.d("sdkInit", "extractMessage runCatching onFailure ${it.message}")
            return message
        }
    }

    /**
     * 请求登录数据
     */
    private fun requestLoginData(chain: Chain?, authCode: String, loginType: String) {
        // authCode from the account sign-in goes only to this request; loginType is carried on to
        // requestLoginHost for reporting.
        session.configLoader.requestLoginData(object : ConfigCallback {
            override fun onSuccess() {
                requestLoginHost(chain, loginType)
            }

            override fun onFailure(code: Int, msg: String) {
                session.dialogProxy.dismissLoginLoadingDialog()
                with(ErrorCode.GAME_STATE_FAILED) {
                    // Wraps the request's own code and text in GAME_STATE_FAILED's message, e.g.
                    // "<message>,error code:500,error message:timeout", while init fails with
                    // GAME_STATE_FAILED's code.
                    val errorMessage = "$message,error code:$code,error message:$msg"
                    session.initManager.handleFailure(this.code, errorMessage)
                }
            }
        }, authCode)
    }

    /**
     * 请求登录主机
     */
    private fun requestLoginHost(chain: Chain?, type: String?) {
        session.configManager.fetchLoginHost(
            object : ConfigCallback2<GetLoginHostBean?> {
                override fun onSuccess(t: GetLoginHostBean?) {
                    // Resetting here gives any later redirect in this instance the full allowance
                    // again.
                    redirectCount = 0
                    session.updateLoginState(1)
                    SDKLog.i("sdkInit", "LDIntercept login data success")
                    val loginHostInfo = t?.data
                    session.updateLoginResult(1)
                    ReportUtils.reportEvent(
                        session.loginReporter,
                        "2",
                        "7",
                        SystemClock.elapsedRealtime() - getLoginStartTime(),
                        type,
                        0
                    )
                    // handleLoginInfo runs before clearLoginState, and both run before proceed, so
                    // the next interceptor sees the stored login info.
                    accountManager.handleLoginInfo(loginHostInfo)
                    accountManager.clearLoginState()
                    // loginType "0" maps to report type 2, "1" to type 4, and anything else,
                    // including null, to type 1; onError below uses the same mapping.
                    if (TextUtils.equals(type, "0")) {
                        session.loginReporter.reportLoginSuccess(2)
                    } else if (TextUtils.equals(type, "1")) {
                        session.loginReporter.reportLoginSuccess(4)
                    } else {
                        session.loginReporter.reportLoginSuccess(1)
                    }
                    chain?.proceed()
                }

                override fun onError(code: Int, msg: String) {
                    SDKLog.i("sdkInit", "LDIntercept login data fail")
                    if (TextUtils.equals(type, "0")) {
                        session.loginReporter.reportLoginFail(2, code, msg)
                    } else if (TextUtils.equals(type, "1")) {
                        session.loginReporter.reportLoginFail(4, code, msg)
                    } else {
                        session.loginReporter.reportLoginFail(1, code, msg)
                    }
                    // 重定向错误, 有限次数内重新登录
                    if (code == 7019) {
                        redirectCount++
                        if(redirectCount < maxRedirectCount){
                            SdkSettings.isRedirectRouter = true
                            startLogin(chain)
                            return
                        } else {
                            SDKLog.i("LDIntercept", "redirect fail")
                        }
                    }
                    // For 7008 and 7009 the outcome is left to accountManager.showDialog;
                    // handleFailure is not called here.
                    if (code == 7008 || code == 7009) {
                        session.dialogProxy.dismissLoginLoadingDialog()
                        accountManager.showDialog(code)
                    } else {
                        handleRetryCode(chain, code)
                    }
                }
            }
        )
    }
    /**
     * Fails init with GAME_STATE_FAILED's code and a message such as "<message>,error code:7010";
     * a null code is printed as "null".
     */
    private fun reportLoginError(code: Int?) {
        with(ErrorCode.GAME_STATE_FAILED) {
            val errorMessage = "$message,error code:$code"
            session.initManager.handleFailure(this.code, errorMessage)
        }
    }

    /**
     * 重试登录数据
     */
    fun handleRetryCode(chain: Chain?, code: Int?) {
        SDKLog.i("sdkInit", "LDIntercept retryLoginData code -> $code")
        // 7001, 7002, 7003 and 501 go through the bounded reconnect. 7005 and 599 end init with
        // fixed errors. Every other code ends with the generic GAME_STATE_FAILED error. Each
        // ending path dismisses the loading dialog first.
        when (code) {
            7001, 7002, 7003, 501 -> {
                retryConnection(chain, code)
            }

            7005 -> {
                session.dialogProxy.dismissLoginLoadingDialog()
                with(ErrorCode.GAME_STATE_NOT_APPROVED) {
                    session.initManager.handleFailure(this.code, message)
                }
            }

            599 -> {
                session.dialogProxy.dismissLoginLoadingDialog()
                with(ErrorCode.SDK_STATE_NO_SUPPORT) {
                    session.initManager.handleFailure(this.code, message)
                }
            }

            else -> {
                session.dialogProxy.dismissLoginLoadingDialog()
                reportLoginError(code)
            }

        }
    }

    fun retryConnection(chain: Chain?, code: Int?) {
        loginTryCount++
        SDKLog.i("sdkInit", "LDIntercept doReconnection loginTryNum -> $loginTryCount,code -> $code")
        // Trace: the first three reconnect codes give counts 1 to 3 and call startLogin again; the
        // fourth gives count 4, which sets login state 1, closes the loading dialog and maps the
        // code to a final error.
        if (loginTryCount > maxLoginTries) {
            session.updateLoginState(1)
            session.dialogProxy.dismissLoginLoadingDialog()
            reportCallbackError(code)
        } else {
            startLogin(chain)
        }
    }

    /**
     * 上报回调错误
     */
    private fun reportCallbackError(code: Int?) {
        SDKLog.i("sdkInit", "LDIntercept callbackError code -> $code")
        // Converts the last reconnect code into an init failure: 7001 becomes token invalid, 7002
        // and 7003 become token expired, and 501 has no case of its own, so it ends through
        // reportLoginError.
        when (code) {
            7001 -> {
                with(ErrorCode.SDK_TOKEN_INVALID) {
                    session.initManager.handleFailure(this.code, message)
                }
            }

            7002, 7003 -> {
                with(ErrorCode.SDK_TOKEN_EXPIRED) {
                    session.initManager.handleFailure(this.code, message)
                }
            }

            7005 -> {
                with(ErrorCode.GAME_STATE_NOT_APPROVED) {
                    session.initManager.handleFailure(this.code, message)
                }
            }

            599 -> {
                with(ErrorCode.SDK_STATE_NO_SUPPORT) {
                    session.initManager.handleFailure(this.code, message)
                }
            }

            else -> {
                reportLoginError(code)
            }
        }
    }

}
