/*
 * Shows and tracks the SDK's dialogs for one Session. Most show methods cancel the task already
 * held for that dialog kind, build a new dialog task, store it in that kind's nullable field and
 * call show(session). The dismiss methods cancel the held task and clear its field, so these
 * fields are the state shared by the show, getter and dismiss calls. Plain message dialogs are
 * built with BaseDialog2.Builder from string resources, while richer ones come from their own
 * dialog classes. Some builds run inside TaskScheduler.execute, and several steps send codes to
 * session.reporter when a dialog appears or is acted on.
 */
package com.hihonor.gamecenter.fallback.core.manager

import com.hihonor.gamecenter.fallback.core.AppContextHolder
import com.hihonor.gamecenter.fallback.core.bean.AppInfoBtoBean
import com.hihonor.gamecenter.fallback.core.bean.QuickPayVipHintResp
import com.hihonor.gamecenter.fallback.core.dialog.DialogTask
import com.hihonor.gamecenter.fallback.core.dialog.business.AccountDialog
import com.hihonor.gamecenter.fallback.core.dialog.business.ActivityDialogHelper
import com.hihonor.gamecenter.fallback.core.dialog.business.AnnouncementDialogHelper
import com.hihonor.gamecenter.fallback.core.dialog.business.BusinessDialog
import com.hihonor.gamecenter.fallback.core.dialog.business.ChangeAccountDialog
import com.hihonor.gamecenter.fallback.core.dialog.business.CnPrivacyAgreementDialog
import com.hihonor.gamecenter.fallback.core.dialog.business.CnPrivacyUpdateDialog
import com.hihonor.gamecenter.fallback.core.dialog.business.ConfirmationLoginDialog
import com.hihonor.gamecenter.fallback.core.dialog.business.CouponDialog
import com.hihonor.gamecenter.fallback.core.dialog.business.ExitGameDialog
import com.hihonor.gamecenter.fallback.core.dialog.business.ProgressDialog
import com.hihonor.gamecenter.fallback.core.dialog.business.RealNameNotificationDialog
import com.hihonor.gamecenter.fallback.core.dialog.business.ServiceErrorDialog
import com.hihonor.gamecenter.fallback.core.dialog.business.SubmitDialog
import com.hihonor.gamecenter.fallback.core.dialog.business.UnionDialogHelper
import com.hihonor.gamecenter.fallback.core.dialog.business.UpdateDialog
import com.hihonor.gamecenter.fallback.core.dialog.business.base.BaseDialog2
import com.hihonor.gamecenter.fallback.core.dialog.listener.ConfirmListener
import com.hihonor.gamecenter.fallback.core.dialog.listener.DialogActionListener
import com.hihonor.gamecenter.fallback.core.dialog.listener.DialogListener
import com.hihonor.gamecenter.fallback.core.dialog.listener.DialogListener2
import com.hihonor.gamecenter.fallback.core.dialog.listener.LoginListener
import com.hihonor.gamecenter.fallback.core.dialog.listener.SubmitListener
import com.hihonor.gamecenter.fallback.core.dialog.listener.UnionDialogListener
import com.hihonor.gamecenter.fallback.core.interfaces.ExitCallback
import com.hihonor.gamecenter.fallback.core.privacy.PrivacyAgreementListener
import com.hihonor.gamecenter.fallback.core.privacy.PrivacyListener
import com.hihonor.gamecenter.fallback.core.session.Session
import com.hihonor.gamecenter.fallback.core.utils.TaskScheduler
import com.hihonor.gamecenter.gamesdk.sdk.aar.R
import com.hihonor.gamecenter.gamesdk.sdk.logger.SDKLog
import com.hihonor.gamecenter.gamesdk.sdk.resource.ResourceUtil

/**
 * Methods that take their own session parameter use that parameter, not this constructor session.
 */
class DialogProxy(private val session: Session) {

    /**
     * Each slot keeps the latest task of one dialog kind, so a later show can cancel it first and
     * a dismiss can close it. Null means nothing is held for that kind.
     */
    private var networkErrorDialog: DialogTask<BaseDialog2>? = null
    private var accountDialog: DialogTask<AccountDialog>? = null
    private var privacyAgreementDialog: DialogTask<CnPrivacyAgreementDialog>? = null
    private var privacyUpdateDialog: DialogTask<CnPrivacyUpdateDialog>? = null
    private var appUpdateDialog: DialogTask<UpdateDialog>? = null
    private var floatDialog: DialogTask<*>? = null
    private var changeAccountDialog: DialogTask<ChangeAccountDialog>? = null
    private var timeExpiredDialog: DialogTask<BaseDialog2>? = null
    private var refundNoticeDialog: DialogTask<BaseDialog2>? = null
    private var addictionDialog: DialogTask<BaseDialog2>? = null
    private var submitDialog: DialogTask<SubmitDialog>? = null
    private var progressDialog: DialogTask<ProgressDialog>? = null
    private var serviceErrorDialog: DialogTask<ServiceErrorDialog>? = null
    private var downloadGcDialog: DialogTask<BaseDialog2>? = null
    private var businessDialog: DialogTask<BusinessDialog>? = null
    private var realNameNotificationDialog: DialogTask<RealNameNotificationDialog>? = null
    private var confirmDialog: DialogTask<ConfirmationLoginDialog>? = null
    private var vipActivityDialog: DialogTask<CouponDialog>? = null
    private var retryDialog: DialogTask<BaseDialog2>? = null
    private var exitDialog: DialogTask<ExitGameDialog>? = null
    /**
     * Unlike the other slots, this holds a UnionDialogHelper. It shows the login loading view and
     * later the login-success view through showUnionDialog.
     */
    private var loginLoadingDialog: UnionDialogHelper? = null
    private var serviceUpdateDialog: DialogTask<BaseDialog2>? = null
    private var alertDialog: DialogTask<BaseDialog2>? = null
    private var tipDialog: DialogTask<BaseDialog2>? = null

    private val logTag = "DialogProxy"

    /**
     * Wraps a DialogListener so the update dialog gets its own object, which passes onSelect,
     * onProgress and cancel straight through to the wrapped listener.
     */
    class ForwardingListener(
        private val listener: DialogListener
    ) : DialogListener {
        override fun onSelect(which: Int) = listener.onSelect(which)
        override fun onProgress(progress: Int) = listener.onProgress(progress)
        override fun cancel() = listener.cancel()
    }

    /**
     * Cancelable dialog with the dear-user title and a quit-game button. It overwrites the slot
     * without cancelling a previous task first, unlike most show methods here.
     */
    fun showAddictionDialog(clickListener: DialogActionListener) {
        addictionDialog = BaseDialog2.Builder(AppContextHolder.context, session)
                .setCancelable(true)
                .setTitle(ResourceUtil.getStringId(AppContextHolder.context, "game_sdk_dear_user", R.string.game_sdk_dear_user))
                .setMessage(
                    ResourceUtil.getStringId(
                        AppContextHolder.context,
                        "game_sdk_game_addiction_prevention_hint",
                        R.string.game_sdk_game_addiction_prevention_hint
                    )
                )
                .setConfirmText(ResourceUtil.getStringId(AppContextHolder.context, "game_sdk_quit_game", R.string.game_sdk_quit_game))
                .setListener(clickListener)
                .newDialog()

        addictionDialog?.show(session)
    }

    /**
     * Inside the scheduled block, the listener is stored on the session before any open agreement
     * dialog is replaced. The non-null assertion holds because the field was assigned one line
     * earlier.
     */
    fun showPrivacyAgreementDialog(listener: PrivacyListener) {
        TaskScheduler.execute {
            session.listener = listener
            privacyAgreementDialog?.cancel()
            privacyAgreementDialog = CnPrivacyAgreementDialog.Impl(session, listener)
            privacyAgreementDialog!!.show(session)
        }
        // These reporter calls sit outside the scheduled block, so they do not depend on when that
        // block runs. They reset the reporter and tag it as privacy type "1" with no update.
        session.reporter.reset()
        session.reporter.setPrivacyType("1")
        session.reporter.setPrivacyUpdate(false)
    }

    /**
     * Both version strings may be null and are passed unchanged to the update dialog.
     */
    fun showPrivacyUpdateDialog(versionName: String?, versionDesc: String?, listener: PrivacyAgreementListener) {
        TaskScheduler.execute {
            privacyUpdateDialog?.cancel()
            privacyUpdateDialog = CnPrivacyUpdateDialog.Impl(
                session,
                versionName,
                versionDesc,
                listener
            )
            privacyUpdateDialog!!.show(session)
        }
        // As in showPrivacyAgreementDialog, the reporter is reset outside the block, but here it
        // is tagged as type "2" with the update flag true.
        session.reporter.reset()
        session.reporter.setPrivacyType("2")
        session.reporter.setPrivacyUpdate(true)
    }

    /**
     * With needUpdate true, the bean's forceUpdate value goes to the reporter. Otherwise, code
     * "45" is reported instead.
     */
    fun showAppUpdateDialog(needUpdate: Boolean, appInfoBtoBean: AppInfoBtoBean, clickListener: DialogListener) {
        appUpdateDialog?.cancel()
        // The lambda reads the appUpdateDialog field rather than a local, so it reaches whichever
        // task the field holds when it runs. That is the one assigned here, as long as it runs
        // after this assignment.
        appUpdateDialog = UpdateDialog.Builder(
            session,
            appInfoBtoBean,
            ForwardingListener(clickListener),
            {
                // The version code is passed to the dialog as text, so a versionCode of 120
                // becomes "120".
                appUpdateDialog?.dialog?.setCode(appInfoBtoBean.versionCode.toString())
                appUpdateDialog?.dialog?.setForceShow(true)
            }
        )
        // The field is assigned before show is called, so the lambda above finds the new task and
        // not the cancelled one.
        appUpdateDialog!!.show(session)

        if (needUpdate) {
            session.reporter.setForceUpdate(appInfoBtoBean.forceUpdate)
        } else {
            session.reporter.report("45")
        }
    }

    /**
     * Same layout as the addiction dialog, but the message is the raw string passed in rather than
     * a resource id.
     */
    fun showTipDialog(message: String, clickListener: DialogActionListener) {
        tipDialog = BaseDialog2.Builder(AppContextHolder.context, session)
            .setCancelable(true)
            .setTitle(ResourceUtil.getStringId(AppContextHolder.context, "game_sdk_dear_user", R.string.game_sdk_dear_user))
            .setMessage(message)
            .setConfirmText(ResourceUtil.getStringId(AppContextHolder.context, "game_sdk_quit_game", R.string.game_sdk_quit_game))
            .setListener(clickListener)
            .newDialog()
        tipDialog?.show(session)
    }

    fun showRealNameNotificationDialog(confirmListener: ConfirmListener) {
        realNameNotificationDialog?.cancel()
        realNameNotificationDialog = RealNameNotificationDialog.RealNameDialogBuilder(session, confirmListener)
        realNameNotificationDialog!!.show(session)
    }

    /**
     * This uses the session parameter for both the builder and show, not the constructor session.
     */
    fun showChangeAccountDialog(session: Session, listener: ConfirmListener) {
        changeAccountDialog?.cancel()
        changeAccountDialog = ChangeAccountDialog.Builder(session, listener)
        changeAccountDialog!!.show(session)
    }

    /**
     * Delegates wholly to AnnouncementDialogHelper. No slot here keeps that helper, so
     * dismissFloatDialog does not reach it.
     */
    fun showFloatDialog(session: Session, listener: DialogListener2) {
        AnnouncementDialogHelper(listener).loadAnnouncements(session)
    }

    /**
     * If no login-loading helper is held, for example after onUnionDialogClosed or
     * dismissLoginLoadingDialog, the listener gets onError instead. The avatar and account name
     * come from the session parameter.
     */
    fun showUnionDialog(session: Session, listener: UnionDialogListener) {
        loginLoadingDialog?.showLoginSuccess(session.avatarUrl, session.accountName, listener)
            ?: listener.onError()
    }

    /**
     * Activities load only while the game center allows dialogs. Otherwise the listener gets
     * onNeedShow(false) at once and nothing is shown.
     */
    fun showFloatDialogIfEnabled(session: Session, listener: DialogListener2) {
        floatDialog?.cancel()
        val helper = ActivityDialogHelper(listener)
        // The check and the loading both use the session parameter's own aidlManager.
        if (session.aidlManager.shouldShow()) {
            helper.loadActivities(session)
        } else {
            listener.onNeedShow(false)
        }
    }

    /**
     * Any coupon dialog already open is cancelled first. The finish callback is handed to the new
     * dialog unchanged.
     */
    fun showVipActivityDialog(activityInfoList: ArrayList<QuickPayVipHintResp.ActivityInfo>, dialogFinishCallback: () -> Unit) {
        vipActivityDialog?.cancel()
        vipActivityDialog = CouponDialog.CouponDialogBuilder(
            session,
            activityInfoList,
            dialogFinishCallback
        )
        vipActivityDialog!!.show(session)
    }

    fun showProgressDialog(hideCancel: Boolean, showTitle: Boolean, clickListener: DialogActionListener) {
        progressDialog?.cancel()
        // The lambda sets the cancel listener on the dialog held in the progressDialog field,
        // which the assignment on this line fills before show is called. So the new dialog
        // receives the listener.
        progressDialog = ProgressDialog.ProgressDialogBuilder(
            session, hideCancel, showTitle,
            {
                progressDialog?.dialog?.setCancelListener(clickListener)
                SDKLog.i(logTag, "showProgressDialog is cancelListener =$clickListener")
            })
        progressDialog!!.show(session)
    }

    /**
     * Returns null in two cases: when no task is held, which is logged, and when a task is held
     * but its dialog is null, which is not logged.
     */
    fun getProgressDialog(): ProgressDialog? {
        return if (progressDialog != null) {
            progressDialog!!.dialog
        } else {
            SDKLog.i(logTag, "ProgressDialog is null")
            null
        }
    }

    fun showDownloadGcTipDialog(listener: DialogActionListener, onShowDialog: ((Boolean) -> Unit)) {
        SDKLog.i(logTag, "showDownloadGCTipDialog")
        // The callback fires with true before the dialog is built, so the caller learns of it even
        // though the build is scheduled.
        onShowDialog(true)
        TaskScheduler.execute {
            downloadGcDialog?.cancel()
            downloadGcDialog = BaseDialog2.Builder(AppContextHolder.context, session)
                .setTitle(ResourceUtil.getStringId(AppContextHolder.context, "game_sdk_dear_user", R.string.game_sdk_dear_user))
                .setMessage(
                    ResourceUtil.getStringId(
                        AppContextHolder.context,
                        "game_sdk_download_gc_content",
                        R.string.game_sdk_download_gc_content
                    )
                )
                .setConfirmText(ResourceUtil.getStringId(AppContextHolder.context, "game_sdk_download", R.string.game_sdk_download))
                .setListener(listener)
                .newDialog()
            // This is the only dialog here shown through showOnActivity rather than show, and no
            // setCancelable call is made for it.
            downloadGcDialog?.showOnActivity(session)
            SDKLog.i(logTag, "showDownloadGCTipDialog  is show ")
        }
    }

    /**
     * The old task is cancelled at once, but the new one is built only in the preference callback.
     * The stored flag defaults to false, which selects the install wording.
     */
    fun showServiceUpdateDialog(isForced: Boolean, clickListener: DialogActionListener) {
        serviceUpdateDialog?.cancel()
        session.coreController.getPreference("sp_key_is_exist_honor_service", false) { isServiceInstalled ->
            val strId = if (isServiceInstalled) {
                ResourceUtil.getStringId(
                    AppContextHolder.context,
                    "game_sdk_service_apk_download_update_hint",
                    R.string.game_sdk_service_apk_download_update_hint
                )
            } else {
                ResourceUtil.getStringId(
                    AppContextHolder.context,
                    "game_sdk_download_install_forcibly_hint",
                    R.string.game_sdk_download_install_forcibly_hint
                )
            }

            serviceUpdateDialog = BaseDialog2.Builder(AppContextHolder.context, session)
                .setCancelable(!isForced)
                .setTitle(
                    if (isServiceInstalled) {
                        ResourceUtil.getStringId(AppContextHolder.context, "game_sdk_service_apk_update", R.string.game_sdk_service_apk_update)
                    } else {
                        ResourceUtil.getStringId(
                            AppContextHolder.context,
                            "game_sdk_service_apk_install",
                            R.string.game_sdk_service_apk_install
                        )
                    }
                )
                .setMessage(strId)
                .setConfirmText(
                    if (isServiceInstalled) {
                        ResourceUtil.getStringId(AppContextHolder.context, "game_sdk_update", R.string.game_sdk_update)
                    } else {
                        ResourceUtil.getStringId(AppContextHolder.context, "game_sdk_install", R.string.game_sdk_install)
                    }
                )
                .setListener(clickListener)
                .newDialog()
            serviceUpdateDialog?.show(session)
            session.reporter.setForced(isForced)
        }
    }

    /**
     * Does nothing when no submit task or dialog is held, so it is safe to call before
     * showSubmitDialog.
     */
    fun updateSubmitContent(content: String) {
        submitDialog?.dialog?.let {
            it.updateContent(content)
        }
    }

    /**
     * The previous exit task is not cancelled here. getExitDialog and clearExitDialog work on the
     * task stored in this slot.
     */
    fun showExitDialog(exitCallback: ExitCallback) {
        exitDialog = ExitGameDialog.ExitGameDialogCreator(session, exitCallback)
        exitDialog!!.show(session)
    }

    fun showSubmitDialog(submitCallback: SubmitListener) {
        submitDialog?.cancel()
        submitDialog = SubmitDialog.Impl(session, submitCallback)
        submitDialog!!.show(session)
    }

    /**
     * The old business dialog is flagged with setReplaced(true) before it is cancelled, so the
     * flag is already set when its cancel runs. The slot is nulled before the new dialog is built.
     */
    fun showBusinessDialog(listener: DialogListener) {
        businessDialog?.let {
            businessDialog!!.dialog?.setReplaced(true)
            businessDialog?.cancel()
            businessDialog = null
        }
        businessDialog = BusinessDialog.BusinessDialogImpl(session, listener)
        businessDialog!!.show(session)
    }

    fun showConfirmDialog(confirmListener: ConfirmListener) {
        confirmDialog?.cancel()
        confirmDialog = ConfirmationLoginDialog.Builder(session, confirmListener)
        confirmDialog!!.show(session)
    }

    fun showAccountDialog(listener: LoginListener) {
        // The account dialog is built, shown and reported with code "38" all inside the scheduled
        // block, so the report follows the show.
        TaskScheduler.execute {
            accountDialog?.cancel()
            accountDialog = AccountDialog.Impl(session, listener)
            accountDialog!!.show(session)
            session.reporter.report("38")
        }
    }

    /**
     * A second call while the current helper is still loading is ignored. Otherwise a new helper
     * replaces the stored one and starts loading.
     */
    fun showLoginLoadingDialog() {
        if (loginLoadingDialog?.isLoading() == true) {
            SDKLog.i(logTag, "showLoginLoadingDialog isDoShowing is true")
            return
        }
        loginLoadingDialog = UnionDialogHelper(session)
        loginLoadingDialog!!.showLoading()
    }

    fun showNetworkErrorDialog(clickListener: DialogActionListener) {
        SDKLog.d(logTag, "showNetworkErrorDialog enter")
        TaskScheduler.execute {
            // Clears any previous network dialog inside the same block, just before the new one is
            // built.
            dismissNetworkErrorDialog()
            networkErrorDialog = BaseDialog2.Builder(AppContextHolder.context, session)
                .setTitle(
                    ResourceUtil.getStringId(
                        AppContextHolder.context,
                        "game_sdk_set_up_network_title",
                        R.string.game_sdk_set_up_network_title
                    )
                )
                .setMessage(
                    ResourceUtil.getStringId(
                        AppContextHolder.context,
                        "game_sdk_download_apk_net_error_hint",
                        R.string.game_sdk_download_apk_net_error_hint
                    )
                )
                .setConfirmText(ResourceUtil.getStringId(AppContextHolder.context, "game_sdk_go_setting", R.string.game_sdk_go_setting))
                .setListener(object : DialogActionListener {
                    override fun onConfirm(dialog: BaseDialog2) {
                        session.reporter.report("39", "1")
                        clickListener.onConfirm(dialog)
                    }
                    override fun onCancel() {
                        session.reporter.report("39", "3")
                        clickListener.onCancel()
                    }
                    override fun onQuit() {
                        session.reporter.report("39", "4")
                        clickListener.onQuit()
                    }
                })
                .newDialog()
            networkErrorDialog?.show(session)
            // The plain "39" report marks the dialog being shown, separate from the action reports
            // above.
            session.reporter.report("39")
        }
    }

    fun showServiceErrorDialog() {
        // Takes no listener. The whole replace-and-show step runs in the scheduled block.
        TaskScheduler.execute {
            serviceErrorDialog?.cancel()
            serviceErrorDialog = ServiceErrorDialog.Impl(session)
            serviceErrorDialog!!.show(session)
        }
    }

    fun showRetryDialog(clickListener: DialogActionListener) {
        // Goes through dismissRetryDialog, so the old task is cancelled and its slot is cleared
        // before rebuilding.
        dismissRetryDialog()
        retryDialog = BaseDialog2.Builder(AppContextHolder.context, session)
            .setTitle(ResourceUtil.getStringId(AppContextHolder.context, "game_sdk_dear_user", R.string.game_sdk_dear_user))
            .setMessage(
                ResourceUtil.getStringId(
                    AppContextHolder.context,
                    "game_sdk_service_apk_install_error_hint",
                    R.string.game_sdk_service_apk_install_error_hint
                )
            )
            .setConfirmText(ResourceUtil.getStringId(AppContextHolder.context, "game_sdk_retry", R.string.game_sdk_retry))
            .setListener(clickListener)
            .newDialog()
        retryDialog?.show(session)
    }

    /**
     * Returns the stored task as it is. It is null before showExitDialog and after
     * clearExitDialog.
     */
    fun getExitDialog(): DialogTask<ExitGameDialog>? {
        return exitDialog
    }

    /** The welcome banner closed by itself (timeout or dismissal): the helper is done. */
    fun onUnionDialogClosed() {
        // The helper is dropped without release, because it has already closed on its own.
        loginLoadingDialog = null
    }

    /**
     * Releases the helper and then drops it, so the next showLoginLoadingDialog builds a fresh one
     * and showUnionDialog falls back to onError.
     */
    fun dismissLoginLoadingDialog() {
        loginLoadingDialog?.release()
        loginLoadingDialog = null
    }

    /**
     * Safe to call with nothing held. showNetworkErrorDialog also calls it before each rebuild.
     */
    fun dismissNetworkErrorDialog() {
        networkErrorDialog?.cancel()
        networkErrorDialog = null
    }

    fun dismissAccountDialog() {
        accountDialog?.cancel()
        accountDialog = null
    }

    fun dismissProgressDialog() {
        progressDialog?.cancel()
        progressDialog = null
    }

    fun dismissSubmitDialog() {
        submitDialog?.cancel()
        submitDialog = null
    }

    /**
     * Drops the reference without cancelling, unlike the dismiss methods. Any dialog on screen is
     * left as it is.
     */
    fun clearExitDialog() {
        exitDialog = null
    }

    /**
     * Cancels only what this slot holds. No code shown here assigns the slot.
     */
    fun dismissFloatDialog() {
        floatDialog?.cancel()
        floatDialog = null
    }

    fun dismissChangeAccountDialog() {
        changeAccountDialog?.cancel()
        changeAccountDialog = null
    }

    /**
     * Closes both privacy dialogs in one call, the agreement first and then the update, and clears
     * both slots.
     */
    fun dismissPrivacyDialogs() {
        privacyAgreementDialog?.cancel()
        privacyAgreementDialog = null
        privacyUpdateDialog?.cancel()
        privacyUpdateDialog = null
    }

    fun dismissRetryDialog() {
        retryDialog?.cancel()
        retryDialog = null
    }

    fun dismissAppUpdateDialog() {
        appUpdateDialog?.cancel()
        appUpdateDialog = null
    }

    /**
     * Same quit-game layout as the addiction dialog, with the time-expired message. The slot is
     * overwritten without a prior cancel.
     */
    fun showTimeExpiredDialog(clickListener: DialogActionListener) {
        timeExpiredDialog = BaseDialog2.Builder(AppContextHolder.context, session)
            .setCancelable(true)
            .setTitle(ResourceUtil.getStringId(AppContextHolder.context, "game_sdk_dear_user", R.string.game_sdk_dear_user))
            .setMessage(
                ResourceUtil.getStringId(
                    AppContextHolder.context,
                    "game_sdk_time_has_expired",
                    R.string.game_sdk_time_has_expired
                )
            )
            .setConfirmText(ResourceUtil.getStringId(AppContextHolder.context, "game_sdk_quit_game", R.string.game_sdk_quit_game))
            .setListener(clickListener)
            .newDialog()
        timeExpiredDialog?.show(session)
    }

    fun showRefundNoticeDialog(code: Int, clickListener: DialogActionListener) {
        refundNoticeDialog?.cancel()
        // Code 7009 selects the temporary-ban text, and any other code selects the general refund
        // text.
        val noticeTextId = if (code == 7009) {
            ResourceUtil.getStringId(
                AppContextHolder.context,
                "game_sdk_game_refund_notice_temporary_ban",
                R.string.game_sdk_game_refund_notice_temporary_ban
            )
        } else {
            ResourceUtil.getStringId(
                AppContextHolder.context,
                "game_sdk_game_refund_notice",
                R.string.game_sdk_game_refund_notice
            )
        }

        refundNoticeDialog = BaseDialog2.Builder(AppContextHolder.context, session)
            .setCancelable(true)
            .setTitle(ResourceUtil.getStringId(AppContextHolder.context, "game_sdk_dear_user", R.string.game_sdk_dear_user))
            .setMessage(noticeTextId)
            .setConfirmText(ResourceUtil.getStringId(AppContextHolder.context, "game_sdk_quit_game", R.string.game_sdk_quit_game))
            .setListener(clickListener)
            .newDialog()
        refundNoticeDialog?.show(session)
        // The reported code follows the same test. For example, 7009 reports "6", and 7000 shows
        // the general notice and reports "5".
        val reportCode = if (code == 7009) "6" else "5"
        session.reporter.report(reportCode)
    }

    /**
     * Identical in layout to showTipDialog but stored in its own slot, so the two can be held at
     * the same time.
     */
    fun showAlertDialog(message: String, clickListener: DialogActionListener) {
        alertDialog = BaseDialog2.Builder(AppContextHolder.context, session)
            .setCancelable(true)
            .setTitle(ResourceUtil.getStringId(AppContextHolder.context, "game_sdk_dear_user", R.string.game_sdk_dear_user))
            .setMessage(message)
            .setConfirmText(ResourceUtil.getStringId(AppContextHolder.context, "game_sdk_quit_game", R.string.game_sdk_quit_game))
            .setListener(clickListener)
            .newDialog()
        alertDialog?.show(session)
    }
}
