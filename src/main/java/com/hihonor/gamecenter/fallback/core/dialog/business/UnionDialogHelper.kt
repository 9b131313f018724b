/*
 * Runs the union dialog around login: first a loading dialog, then a login-success toast with
 * avatar and nickname that closes after 3000 ms. A main-looper handler holds the pending timeout
 * message. The timeout path and the dismiss path both cancel or clear the dialog task, call
 * doTimeoutCallBack and tell session.dialogProxy that the dialog closed. doTimeoutCallBack calls
 * the listener's onTimeout at most once and skips it when the change-account button was used. The
 * expected order is showLoading, then showLoginSuccess, with release clearing pending messages,
 * the dialog and the listener.
 */
package com.hihonor.gamecenter.fallback.core.dialog.business

import android.os.Handler
import android.os.Looper
import android.os.Message
import com.hihonor.gamecenter.fallback.core.AppContextHolder
import com.hihonor.gamecenter.fallback.core.dialog.DialogTask
import com.hihonor.gamecenter.fallback.core.dialog.listener.UnionDialogListener
import com.hihonor.gamecenter.fallback.core.interfaces.DismissListener
import com.hihonor.gamecenter.fallback.core.session.Session
import com.hihonor.gamecenter.gamesdk.sdk.aar.R
import com.hihonor.gamecenter.gamesdk.sdk.logger.SDKLog
import com.hihonor.gamecenter.gamesdk.sdk.resource.ResourceUtil

/**
 * UnionDialog管理类
 */
internal class UnionDialogHelper (
    private val session: Session
) {
    /**
     * The dialog currently shown, whether loading or login. loginSuccess reuses it when it is
     * non-null, and null means no dialog is up.
     */
    private var toastDialogTask: DialogTask<UnionDialog>? = null
    /**
     * 是否点击了切换账号按钮
     */
    private var changeAccountBtnClick = false
    /**
     * Set by loginSuccess, and the only receiver of onTimeout.
     */
    private var unionDialogListener: UnionDialogListener? = null
    /**
     * 事务是否终止
     */
    private var transactionFinished = false
    // loading开始时间，计算后保存loading已持续的时长
    private var loadingStartTime: Long = 0
    /**
     * Set true by showLoading. Only release sets it back to false.
     */
    private var loading = false // 是否处于loading中

    /**
     * 是否正在loading中
     *
     * @return true 正在loading中 反之不是
     */
    fun isLoading(): Boolean {
        return loading
    }

    /**
     * Main looper, so timeout messages and postDelayed login calls run on the UI thread. A timeout
     * does nothing when no dialog task exists.
     */
    private val handler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            SDKLog.i(
                TAG, "handleMessage timeout what "
                        + msg.what + " listener=" + (unionDialogListener == null) +
                        " dialog=" + (toastDialogTask == null)
            )
            when (msg.what) {
                MSG_WHAT_TIMEOUT -> if (toastDialogTask != null) {
                    toastDialogTask?.cancel()
                    doTimeoutCallBack()
                    toastDialogTask = null
                    session.dialogProxy.onUnionDialogClosed()
                }
            }
        }
    }

    /**
     * Removes the pending timeout first, so the handler cannot run a second close for a dialog
     * that is already dismissed.
     */
    private fun onDialogDismiss() {
        SDKLog.i(TAG, "onDialogDismiss")
        handler.removeMessages(MSG_WHAT_TIMEOUT)
        doTimeoutCallBack()
        toastDialogTask = null
        session.dialogProxy.onUnionDialogClosed()
    }

    /**
     * Cancels any pending timeout, then builds the dialog with three hooks: a show check, a
     * dismiss handler, and a third lambda that shows the localized loading text as the dialog's
     * toast.
     */
    fun showLoading() {
        // 记录loading开始时间
        SDKLog.i(TAG, "showLoading")
        loadingStartTime = System.currentTimeMillis()
        handler.removeMessages(MSG_WHAT_TIMEOUT)
        toastDialogTask = UnionDialog.Builder(
            session, { onDialogShow(TYPE_BUSINESS_LOADING) },
            { onDialogDismiss() },
            {
                toastDialogTask?.dialog?.showToast(
                    AppContextHolder.context.resources
                        .getString(ResourceUtil.getStringId(AppContextHolder.context,
                            "game_sdk_login_loading", R.string.game_sdk_login_loading)), null
                )
            }
        )
        toastDialogTask?.show(session)
        loading = true
    }

    fun showLoginSuccess(
        avatar: String?,
        nickName: String?,
        unionDialogListener: UnionDialogListener
    ) {
        // Elapsed time since showLoading. For example, 200 ms elapsed delays loginSuccess by 300
        // ms, while 800 ms calls it at once. An elapsed time of zero or less shows nothing.
        val endTime = System.currentTimeMillis()
        val loadingTime = endTime - loadingStartTime
        // After this line, loadingStartTime holds the elapsed duration, which is what the
        // else-branch log prints.
        loadingStartTime = loadingTime
        if (loadingTime > 0) {
            // 如果500ms以内隐藏loading，模拟loading显示至500ms以便显示完整LOGO
            if (loadingTime < LOGO_DISPLAY_TIME.toLong()) {//补差值
                val delayTime = LOGO_DISPLAY_TIME - loadingTime
                SDKLog.d(TAG, "showLoginSuccess delayTime=$delayTime")
                handler.postDelayed({
                    loginSuccess(
                        avatar,
                        nickName,
                        unionDialogListener
                    )
                }, delayTime)

            } else {
                loginSuccess(avatar, nickName, unionDialogListener)
            }
        } else {
            SDKLog.i(TAG, "showLoginSuccess loading time=$loadingStartTime")
        }
    }

    /**
     * 通用展示Toast
     *
     * @param avatar       头像
     * @param nickName     用户名
     * @param listener     回调
     */
    private fun showToast(
        avatar: String?,
        nickName: String?,
        listener: UnionDialogListener
    ) {
        // Fills the existing dialog with the user details. If that dialog reports a dismiss
        // through this listener, changeAccountBtnClick becomes true, which stops a later
        // onTimeout, and the task reference is cleared.
        toastDialogTask?.dialog?.bindUserInfo(
            nickName,
            avatar,
            listener,
            object : DismissListener {
                override fun onDismiss() {
                    changeAccountBtnClick = true
                    toastDialogTask = null
                }
            }
        )
    }

    /**
     * Returns true only for the loading type, and only when the welcome step has finished and no
     * dialog task exists. The login type instead re-arms the 3000 ms timeout.
     */
    private fun onDialogShow(type: Int): Boolean {
        SDKLog.i(TAG, "onDialogShow type=$type welComeHasFinished=${session.welcomeHasFinished}")
        when (type) {
            TYPE_BUSINESS_LOADING -> {
                if (session.welcomeHasFinished && toastDialogTask == null) {
                    SDKLog.i(TAG, "onDialogShow toastDialogTask is null")
                    return true
                }
            }
            TYPE_BUSINESS_LOGIN -> {
                // 弹窗展示3000ms后超时关闭
                handler.removeMessages(MSG_WHAT_TIMEOUT)
                handler.sendEmptyMessageDelayed(
                    MSG_WHAT_TIMEOUT,
                    TIME_DELAY_CLOSE_UNION.toLong()
                )
            }
            else -> {}
        }
        return false
    }

    private fun doTimeoutCallBack() {
        SDKLog.i(
            TAG, "doTimeoutCallBack transactionFinished=" + transactionFinished +
                    " changeAccountBtnClick=" + changeAccountBtnClick
        )
        // transactionFinished is never reset in this class, so one helper reports onTimeout at
        // most once even if the timeout and the dismiss both run.
        if (!transactionFinished) {
            transactionFinished = true // 防止连续调用 Close
            if (!changeAccountBtnClick) {
                unionDialogListener?.onTimeout()
            }
        }
    }

    /**
     * There are three cases. With no dialog, it builds a login dialog that binds the user details.
     * With a dialog that is not on an activity, it posts an immediate timeout so the handler
     * closes it, and returns. Otherwise it reuses the dialog and binds the user details.
     */
    private fun loginSuccess(
        avatar: String?,
        nickName: String?,
        listener: UnionDialogListener
    ) {
        handler.removeMessages(MSG_WHAT_TIMEOUT)
        unionDialogListener = listener
        SDKLog.d(TAG, "loginSuccess toastDialogTask=${toastDialogTask == null}")
        when {
            toastDialogTask == null -> {
                toastDialogTask =
                    UnionDialog.Builder(session, { onDialogShow(TYPE_BUSINESS_LOGIN) },
                        { onDialogDismiss() },
                        { showToast(avatar, nickName, listener) })
                toastDialogTask?.show(session)
            }
            // The null case is handled by the branch above, so the elvis only guards the safe
            // call.
            !(toastDialogTask?.isOnActivity() ?: false) -> {
                handler.removeMessages(MSG_WHAT_TIMEOUT)
                handler.sendEmptyMessage(MSG_WHAT_TIMEOUT)
                return
            }
            else -> {
                showToast(avatar, nickName, listener)
            }
        }

        // Reached by the build and reuse paths. Unless the dialog is dismissed first, the handler
        // closes it 3000 ms later.
        handler.sendEmptyMessageDelayed(MSG_WHAT_TIMEOUT, TIME_DELAY_CLOSE_UNION.toLong())
    }

    fun release() {
        // Timer and a delayed loginSuccess removed first, and the listener dropped, so no later
        // timeout or login dialog reaches it.
        handler.removeCallbacksAndMessages(null)
        toastDialogTask?.cancel()
        loading = false
        toastDialogTask = null
        unionDialogListener = null
    }

    /**
     * MSG_WHAT_TIMEOUT and TYPE_BUSINESS_LOADING share the value 1, but one is a handler message
     * code and the other a dialog type passed to onDialogShow.
     */
    companion object {
        private const val TAG = "UnionDialogHelper"
        private const val TYPE_BUSINESS_LOADING = 1
        private const val TYPE_BUSINESS_LOGIN = 2
        private const val MSG_WHAT_TIMEOUT = 1
        private const val TIME_DELAY_CLOSE_UNION = 3000 // 弹窗超时关闭时间
        private const val LOGO_DISPLAY_TIME = 500 // loading最少展示时间
    }
}
