/*
 * Runs the init step that settles the user's privacy agreement before init goes on. An already
 * initialized session records the state and finishes at once. Otherwise
 * privacyManager.querySignState reports through PrivacyDialogCallback, which either proceeds,
 * shows the update or regular agreement dialog, or ends init with a failure. Dialogs are shown
 * from a task posted to TaskScheduler, and their listeners either finish through finishIntercept
 * or report PROTOCOL_INIT_FAILED. The callback reads retryLimit and isFirstInit from the session
 * to pick its branch.
 */
package com.hihonor.gamecenter.fallback.core.init.step

import com.hihonor.gamecenter.fallback.core.init.intercept.InitInterceptor
import com.hihonor.gamecenter.fallback.core.init.intercept.InitInterceptor.Chain
import com.hihonor.gamecenter.fallback.core.privacy.PrivacyAgreementListener
import com.hihonor.gamecenter.fallback.core.privacy.PrivacyCheckListener
import com.hihonor.gamecenter.fallback.core.privacy.PrivacyListener
import com.hihonor.gamecenter.fallback.core.session.Session
import com.hihonor.gamecenter.fallback.core.utils.TaskScheduler
import com.hihonor.gamecenter.gamesdk.common.framework.ErrorCode
import com.hihonor.gamecenter.gamesdk.sdk.logger.SDKLog
import java.io.IOException

/**
 * 游戏初始化拦截器，用于处理用户隐私授权相关操作
 *
 * @param session 会话信息，包含初始化所需的上下文
 */
internal class UserPrivacyIntercept(
    private val session: Session
) : InitInterceptor(session) {
    /**
     * Unlike the other steps' cancel, this one also dismisses the privacy dialogs before reporting
     * REMOVE_ACCOUNT.
     */
    override fun execute() {
        SDKLog.i(TAG_SDK_INIT, "UPIntercept cancel")
        session.isCancelled = true
        session.dialogProxy.dismissPrivacyDialogs()
        session.initManager.handleFailure(
            ErrorCode.REMOVE_ACCOUNT.code,
            ErrorCode.REMOVE_ACCOUNT.message
        )
    }

    /**
     * 拦截器方法，处理用户隐私逻辑
     *
     * @param chain 拦截器链，用于继续执行后续逻辑
     */
    @Throws(IOException::class)
    override fun intercept(chain: Chain?) {
        super.intercept(chain)
        // offline is reset to false at the start of every run of this step, before either branch.
        session.offline = false
        SDKLog.i(
            TAG_SDK_INIT,
            "UPIntercept start,click agree:" + session.initialized
        )
        // An initialized session skips the query and the dialogs. It records
        // updatePrivacyState(false, true), the same call the regular dialog's agree path makes.
        if (session.initialized) {
            session.reporter.updatePrivacyState(false, true)
            finishIntercept(chain)
            return
        }
        // The step does not proceed here. The chain moves on only when a callback path reaches
        // proceed.
        session.privacyManager.querySignState(PrivacyDialogCallback(chain, this))
    }

    /**
     * 显示隐私对话框
     *
     * @param chain 拦截器链，用于继续执行后续逻辑
     * @param title 对话框标题
     * @param content 对话框内容
     * @param isUpdate 是否为更新模式
     */
    private fun showPrivacyDialog(
        chain: Chain?,
        title: String,
        content: String,
        isUpdate: Boolean
    ) {
        // Showing is deferred to a posted task, so the dialog is built from TaskScheduler's posted
        // run rather than directly inside the query callback.
        TaskScheduler.post(object : Runnable {
            override fun run() {
                presentDialog(isUpdate, title, content, chain)
            }
        })
    }

    /**
     * 展示隐私弹窗，根据是否需要更新协议进行不同的处理
     *
     * @param isUpdate 是否需要显示更新协议弹窗
     * @param title 更新弹窗标题
     * @param content 更新弹窗内容
     * @param chain 拦截器链，用于继续执行后续操作
     */
    private fun presentDialog(
        isUpdate: Boolean,
        title: String,
        content: String,
        chain: Chain?
    ) {
        // The first updatePrivacyState argument is true on every update-dialog path and false on
        // every regular-dialog path.
        if (isUpdate) {
            // 显示协议更新弹窗
            session.dialogProxy.showPrivacyUpdateDialog(title,
                content,
                object : PrivacyAgreementListener {
                    override fun onAgree() {
                        SDKLog.i(TAG_SDK_INIT, "UPIntercept update dialog,agree")
                        session.reporter.updatePrivacyState(true, true)
                        finishIntercept(chain)
                    }

                    // "Got it" is handled exactly like agree: the state is recorded and the
                    // agreement is signed.
                    override fun onGotIt() {
                        SDKLog.i(TAG_SDK_INIT, "UPIntercept update dialog,got it")
                        session.reporter.updatePrivacyState(true, true)
                        finishIntercept(chain)
                    }

                    override fun onDisagree(result: Int) {
                        SDKLog.i(TAG_SDK_INIT, "UPIntercept update dialog,disagree")
                        // The state is recorded on disagree only when result is 1. Any other
                        // dismiss type skips that call, but init still fails with
                        // PROTOCOL_INIT_FAILED.
                        if (result == 1) {
                            session.reporter.updatePrivacyState(true, false)
                        }
                        session.initManager.handleFailure(
                            ErrorCode.PROTOCOL_INIT_FAILED.code,
                            "account privacy is onDisagree"
                        )
                    }
                })
        } else {
            // 显示常规隐私协议弹窗
            session.dialogProxy.showPrivacyAgreementDialog(object : PrivacyListener {
                override fun onAgree() {
                    SDKLog.i(TAG_SDK_INIT, "UPIntercept dialog,agree")
                    session.reporter.updatePrivacyState(false, true)
                    finishIntercept(chain)
                }

                override fun onDisagree(result: Int) {
                    SDKLog.i(
                        TAG_SDK_INIT,
                        "UPIntercept dialog,disagree,dismiss type:$result"
                    )
                    if (result == 1) {
                        session.reporter.updatePrivacyState(false, false)
                    }
                    session.initManager.handleFailure(
                        ErrorCode.PROTOCOL_INIT_FAILED.code,
                        "account privacy is onDisagree"
                    )
                }
            })
        }
    }

    /**
     * Holds the chain and the owning intercept so its callbacks can reach the session and the
     * private dialog method.
     */
    private class PrivacyDialogCallback internal constructor(
        private val chain: Chain?,
        private val intercept: UserPrivacyIntercept
    ) :
        PrivacyCheckListener {
        /**
         * 用户完成操作后的回调函数
         */
        override fun onFinished() {
            SDKLog.i(TAG_SDK_INIT, "UPIntercept finish")
            // This path proceeds directly, skipping the signAgreement() call that finishIntercept
            // makes.
            chain?.proceed()
        }

        /**
         * 当用户信息更新时调用的方法
         *
         * @param title 更新的标题
         * @param desc 更新的描述信息
         */
        override fun onUserUpdated(title: String, desc: String) {
            SDKLog.i(TAG_SDK_INIT, "UPIntercept user has update")
            // The title and description from the query are passed through as the update dialog's
            // text.
            intercept.showPrivacyDialog(chain, title, desc, true)
        }

        /**
         * 未同意时的提示
         *
         * 根据用户的协议签署限制，展示不同的提示信息
         */
        override fun onNotAgreed() {
            SDKLog.i(TAG_SDK_INIT, "UPIntercept no agreed")
            // retryLimit 1 proceeds only when isFirstInit. Otherwise this branch neither proceeds
            // nor reports a failure.
            if (intercept.session.retryLimit == 1) {
                if (intercept.session.isFirstInit) {
                    SDKLog.i(TAG_SDK_INIT, "UPIntercept user not agreed to sign")
                    intercept.session.privacyManager.signAgreement()
                    chain?.proceed()
                }
            } else if (intercept.session.retryLimit == 2) {
                // A retryLimit of 2 shows the regular agreement dialog. The empty title and
                // content are not used by presentDialog for that dialog.
                intercept.showPrivacyDialog(chain, "", "", false)
            } else {
                // Any retryLimit other than 1 or 2, including 0 or negative values, ends init as
                // GAME_STATE_NOT_LOGIN without showing a dialog.
                intercept.session.initManager.handleFailure(
                    ErrorCode.GAME_STATE_NOT_LOGIN.code,
                    ErrorCode.GAME_STATE_NOT_LOGIN.message
                )
            }
        }
    }

    /**
     * 完成拦截操作
     *
     * @param chain 当前的操作链对象，用于继续执行后续操作
     */
    private fun finishIntercept(chain: Chain?) {
        // Every agree path calls signAgreement() before advancing the chain.
        session.privacyManager.signAgreement()
        chain?.proceed()
    }

    private companion object {
        private const val TAG_SDK_INIT = "sdkInit"
    }

}
