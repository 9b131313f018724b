/*
 * Shows a full-screen announcement with an image, a close button and an optional "hide for a
 * while" checkbox, and sends image taps to a web view, a game center deep link, a download prompt
 * or a browser. The constructor binds the layout and listeners and reports the show. show() then
 * sets up the window and sizes the image to the screen, and this sizing runs again when the screen
 * size changes. Closing stores the checkbox choice through ShieldDao and reports a close action.
 * dismissListener fires at most once, and only when notifyOnDismiss is set and no web view has
 * taken it over.
 */
package com.hihonor.gamecenter.fallback.core.dialog.business

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.ImageView
import com.hihonor.android.app.ActivityManagerEx
import com.hihonor.gamecenter.fallback.core.AppContextHolder
import com.hihonor.gamecenter.fallback.core.activity.WebViewActivity
import com.hihonor.gamecenter.fallback.core.bean.UnionAnnouncements
import com.hihonor.gamecenter.fallback.core.database.ShieldDao
import com.hihonor.gamecenter.fallback.core.dialog.DialogTask
import com.hihonor.gamecenter.fallback.core.dialog.business.base.BaseDialog
import com.hihonor.gamecenter.fallback.core.dialog.business.base.BaseDialog2
import com.hihonor.gamecenter.fallback.core.dialog.listener.DialogActionListener
import com.hihonor.gamecenter.fallback.core.dialog.listener.DialogListener2
import com.hihonor.gamecenter.fallback.core.net.utils.DeviceUtils
import com.hihonor.gamecenter.fallback.core.net.utils.ImageConfig
import com.hihonor.gamecenter.fallback.core.picasso.ImageLoader
import com.hihonor.gamecenter.fallback.core.session.Session
import com.hihonor.gamecenter.fallback.core.utils.ConfigurationHelper
import com.hihonor.gamecenter.fallback.core.utils.cookie.CookieLoginChecker
import com.hihonor.gamecenter.gamesdk.common.framework.data.Constants
import com.hihonor.gamecenter.gamesdk.sdk.aar.R
import com.hihonor.gamecenter.gamesdk.sdk.logger.SDKLog
import com.hihonor.gamecenter.gamesdk.sdk.resource.ResourceUtil

/**
 * notifyOnDismiss decides whether closing this dialog calls onFinish on dismissListener. Builder
 * fills it from its last flag.
 */
class AnnouncementDialog(
    context: Context,
    session: Session,
    notifyOnDismiss: Boolean,
    mUnionAnnouncement: UnionAnnouncements,
    dismissListener: DialogListener2?
) : BaseDialog(context) {

    private val session: Session = session
    private val notifyOnDismiss: Boolean = notifyOnDismiss
    /**
     * Its isCheck field is written by the checkbox listener and read by saveShieldChoice, so it
     * holds the user's current choice.
     */
    private var announcement: UnionAnnouncements = mUnionAnnouncement
    private var announcementImage: ImageView? = null
    private var fullScreenCheckBox: CheckBox? = null
    private var dismissListener: DialogListener2? = dismissListener
    private val jumpHandler: DeepLinkHelper = DeepLinkHelper()
    /**
     * Set only when the system-window web view is started with the listener handed to it. It makes
     * notifyDismissListener skip the call here.
     */
    private var hasOpenedWebView: Boolean = false
    override var useCustomWidth: Boolean = true

    init {
        val window: Window? = window
        if (window != null) {
            val resources = context.resources
            window.setBackgroundDrawable(
                resources
                    .getDrawable(ResourceUtil.getColorId(context, "game_sdk_transparent", R.color.game_sdk_transparent)))
        }
        // Touches outside do nothing. The dialog closes only through the close button, back, or a
        // link action.
        setCanceledOnTouchOutside(false)
        bindAnnouncement(announcement)
    }

    private fun bindAnnouncement(mUnionAnnouncement: UnionAnnouncements) {
        ConfigurationHelper.updateResources(context.resources)
        setContentView(
            ResourceUtil.getLayoutId(context, "gcjoint_sdk_dialog_full_screen_announcement", R.layout.gcjoint_sdk_dialog_full_screen_announcement))
        announcementImage = findViewById(ResourceUtil.getIdId(context, "iv_dialog_announcement", R.id.iv_dialog_announcement))
        val imageClose: ImageView = findViewById(ResourceUtil.getIdId(context, "iv_dialog_close", R.id.iv_dialog_close))
        fullScreenCheckBox = findViewById(ResourceUtil.getIdId(context, "full_screen_show", R.id.full_screen_show))
        // A shieldLogic of 1 shows the "today" text. Above 1, the value is both the plural
        // quantity and the format argument, so 3 picks the plural form for 3 and shows 3. A value
        // of 0 or less makes the box INVISIBLE, which keeps its space, but applyImageSize then
        // reserves no extra height for it.
        if (announcement.shieldLogic == 1) {
            fullScreenCheckBox?.visibility = View.VISIBLE
            fullScreenCheckBox?.text = context.resources.getText(
                ResourceUtil.getStringId(context, "game_sdk_honor_sdk_activity_hide_today", R.string.game_sdk_honor_sdk_activity_hide_today))
        } else if (announcement.shieldLogic > 1) {
            fullScreenCheckBox?.visibility = View.VISIBLE
            fullScreenCheckBox?.text = context.resources.getQuantityString(
                ResourceUtil.getPluralsId(context, "game_sdk_honor_sdk_activity_hide_someday", R.plurals.game_sdk_honor_sdk_activity_hide_someday),
                announcement.shieldLogic, announcement.shieldLogic)
        } else {
            fullScreenCheckBox?.visibility = View.INVISIBLE
        }
        // The saved state is restored before the listener is attached, so restoring it does not
        // send a check report.
        fullScreenCheckBox?.isChecked = announcement.isCheck
        // Only checking is reported; unchecking just updates isCheck.
        fullScreenCheckBox?.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                session.reporter.reportAction(announcement.id.toString(), "3", "1")
            }
            announcement.isCheck = isChecked
        }
        // saveShieldChoice must run before the box is cleared. Unchecking sets
        // announcement.isCheck to false through the listener, which would otherwise drop the
        // choice.
        imageClose.setOnClickListener {
            saveShieldChoice()
            dismiss()
            fullScreenCheckBox?.isChecked = false
            reportCloseClick()
        }
        announcementImage?.setOnClickListener {
            val url = mUnionAnnouncement.linkURL
            if (url != null) {
                // Login URLs open in WebViewActivity. For a system-window host, the listener and
                // notifyOnDismiss go to the web view and the dialog closes. For any other host,
                // the simple web view starts and the dialog stays open.
                if (CookieLoginChecker.isLoginUrl(url)) {
                    // A null dialogTask counts as not being a system-window host.
                    val dialogHostType: Int? = dialogTask?.hostType
                    SDKLog.d(TAG, "setOnClickListener startAct dialogHostType -> $dialogHostType")
                    if (dialogHostType != null && dialogHostType == DialogTask.FOR_SYSTEM_WINDOW) {
                        WebViewActivity.startWebView(Constants.START_WEB_SOURCE_ANFC, url, mUnionAnnouncement.subTitle,
                            false, session, dismissListener, notifyOnDismiss, DialogTask.FOR_SYSTEM_WINDOW)
                        // This must be set before dismiss(), or notifyDismissListener would call
                        // the listener that now belongs to the web view.
                        hasOpenedWebView = true
                        session.taskTracker.autoShow = false
                        dismiss()
                    } else {
                        WebViewActivity.startWebViewSimple(Constants.START_WEB_SOURCE_ANFC, url, mUnionAnnouncement.subTitle, session, DialogTask.FOR_DIALOG_ACTIVITY)
                    }
                } else {
                    handleLinkClick(url, mUnionAnnouncement.jumpType)
                }
                // The click is reported for every non-null link, whichever branch handled it.
                session.reporter.reportAction(announcement.id.toString(), "4", "1")
            } else {
                SDKLog.d(TAG, "onClick  linkURL is empty")
            }
        }
        // The show is reported once per construction, at bind time, not on each show() call.
        session.reporter.reportShow(announcement.id.toString(), "1")
    }

    /**
     * Saves only when the box is left checked and shieldLogic is positive; shieldLogic is passed
     * to ShieldDao unchanged.
     */
    private fun saveShieldChoice() {
        if (announcement.isCheck && announcement.shieldLogic > 0) {
            ShieldDao().saveShield(announcement.shieldLogic, announcement, session)
        }
    }

    private fun reportCloseClick() {
        session.reporter.reportAction(announcement.id.toString(), "2", "1")
    }
    /**
     * If one-step jumping is allowed, dismiss() runs first, which also notifies the listener.
     * Source info is then added to the link, and the link is started through ActivityManagerEx. A
     * start failure is only logged, and result 0 is reported after the attempt either way.
     * Otherwise the link opens in the browser and result 1 is reported.
     */
    private fun openDeepLink(link: String, jumpType: Int) {
        if (jumpHandler.canUseOneStep(jumpType)) {
            dismiss()
            val intent = Intent(Intent.ACTION_VIEW)
            val finalLink = jumpHandler.addSourceInfoToUrl(link,
                session.packageName, "12", "02")
            intent.data = Uri.parse(finalLink)
            // NEW_TASK is needed because the activity is started from the application context, not
            // from an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            runCatching {
                ActivityManagerEx.startActivityOneStep(AppContextHolder.appContext(), intent, 102)
            }.onFailure { e ->
                SDKLog.e(TAG, "error:" + e.message)
            }
            session.reporter.reportJumpResult(0, 7)
        } else {
            dismissFromUserClickToJumpToOtherApp()
            openInBrowser(link)
            // The listener is notified explicitly here. notifyDismissListener clears it
            // afterwards, so a second call does nothing.
            notifyDismissListener()
            session.reporter.reportJumpResult(1, 7)
        }
    }

    private fun openInBrowser(deepLink: String) {
        jumpHandler.openDeepLink(deepLink,
            session, "12", "02")
    }

    private fun handleLinkClick(linkURL: String, type: Int) {
        // The match is case-sensitive. If game center is installed, the link goes to openDeepLink.
        // If not, a download tip is shown: agreeing closes both dialogs and jumps to the download,
        // while disagreeing or cancelling only sends a report and leaves the announcement open.
        if (linkURL.contains("gamecenter://contents", false)) {
            if (DeviceUtils.isGameCenterInstalled()) {
                openDeepLink(linkURL, type)
            } else {
                session.dialogProxy.showDownloadGcTipDialog(object : DialogActionListener {
                    override fun onAgree(dialog: BaseDialog2) {
                        dialog.dismiss()
                        dismissFromUserClickToJumpToOtherApp()
                        session.updateChecker.jumpToDownload(session.gameCenterDownloadUrl)
                        notifyDismissListener()
                        session.reporter.reportEvent("32", "1")
                    }

                    override fun onDisagree() {
                        session.reporter.reportEvent("32", "3")
                    }

                    override fun onCancel() {
                        session.reporter.reportEvent("32", "4")
                    }
                }) { }
                // Event "32" with no result marks that the tip was shown; the listener reports the
                // user's answer with results 1, 3 or 4.
                session.reporter.reportEvent("32")
            }
        } else {
            // Any other URL closes the dialog and opens in the browser. Here the listener is
            // notified before the browser opens, the reverse of the order in openDeepLink.
            dismissFromUserClickToJumpToOtherApp()
            notifyDismissListener()
            openInBrowser(linkURL)
        }
    }

    /**
     * After the call the listener is set to null, so it fires at most once across dismiss() and
     * the explicit calls.
     */
    private fun notifyDismissListener() {
        if (notifyOnDismiss && !hasOpenedWebView) {
            SDKLog.i("sdkInit", "AFD dismiss ")
            this.dismissListener?.onFinish()
            this.dismissListener = null
        }
    }

    /**
     * Every close path that goes through dismiss() also runs the listener check.
     */
    override fun dismiss() {
        super.dismiss()
        notifyDismissListener()
    }

    /**
     * The image fits into the screen minus 48dp of width and 72dp of height, and 40dp more when
     * the checkbox shows. If the expected px size fits, it is used as is. Otherwise it is scaled
     * with the dp aspect ratio. Example: with 600x500 px available and 280x375 expected, the
     * expected ratio 0.747 is below the available 1.2, so height is 500 and width is 500/375*280 =
     * 373.
     */
    private fun applyImageSize(expectedWidthDp: Int, expectedHeightDp: Int) {
        val availableWidth = getScreenWidth() - DeviceUtils.dpToPx(48)
        var availableHeight = getScreenHeight() - DeviceUtils.dpToPx(72)
        if (fullScreenCheckBox?.visibility == View.VISIBLE) {
            availableHeight -= DeviceUtils.dpToPx(40)
        }
        val targetWidth: Int
        val targetHeight: Int
        if (availableWidth >= DeviceUtils.dpToPx(expectedWidthDp) &&
            availableHeight >= DeviceUtils.dpToPx(expectedHeightDp)) {
            // Original size can be used
            targetWidth = DeviceUtils.dpToPx(expectedWidthDp)
            targetHeight = DeviceUtils.dpToPx(expectedHeightDp)
        } else {
            // Scale to fit while maintaining aspect ratio
            val expectedRatio = expectedWidthDp.toFloat() / expectedHeightDp
            val availableRatio = availableWidth.toFloat() / availableHeight
            when {
                expectedRatio > availableRatio -> {
                    // Width limited
                    targetWidth = availableWidth
                    targetHeight = (availableWidth / expectedWidthDp.toFloat() * expectedHeightDp).toInt()
                }
                expectedRatio < availableRatio -> {
                    // Height limited
                    targetHeight = availableHeight
                    targetWidth = (availableHeight / expectedHeightDp.toFloat() * expectedWidthDp).toInt()
                }
                else -> {
                    // Exact fit
                    targetWidth = DeviceUtils.dpToPx(expectedWidthDp).coerceAtMost(availableWidth)
                    targetHeight = DeviceUtils.dpToPx(expectedHeightDp).coerceAtMost(availableHeight)
                }
            }
        }
        // Landscape uses horizonImageURL, so a rotation also swaps the image that is loaded.
        val imageUrl = if (isLandscape()) announcement.horizonImageURL else announcement.imageURL
        // Apply the calculated size
        announcementImage?.let { imageView ->
            val params: ViewGroup.LayoutParams? = imageView.layoutParams
            params?.width = targetWidth
            params?.height = targetHeight
            imageView.layoutParams = params

            ImageLoader.with(imageView.context)
                .load(imageView.context, imageUrl)
                .placeholder(ImageConfig.options())
                .error(ImageConfig.options())
                .into(imageView)
        }
    }

    /**
     * Expected sizes in dp are 445x226 in landscape and 280x375 in portrait.
     */
    private fun updateLayoutSize() {
        if (isLandscape()) {
            applyImageSize(445, 226)
        } else {
            applyImageSize(280, 375)
        }
    }

    /**
     * Runs the sizing again, so the image fits the new dimensions and orientation.
     */
    override fun onScreenSizeChanged() {
        super.onScreenSizeChanged()
        ConfigurationHelper.updateResources(context.resources)
        updateLayoutSize()
    }

    /**
     * Nothing is changed if the window has no window manager. Otherwise the window fills the
     * screen, and on API 28 and later it extends into short-edge cutouts.
     */
    private fun setupWindow() {
        ConfigurationHelper.updateResources(context.resources)
        if (window?.windowManager == null) return

        window?.setGravity(Gravity.CENTER)
        window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            window?.getAttributes()?.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            // The attributes object changed in place above is set back so that the window applies
            // the cutout mode.
            window?.setAttributes(window?.getAttributes())
            window?.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN)
        }

        window?.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        val params = window?.attributes

        params?.width = WindowManager.LayoutParams.MATCH_PARENT
        params?.height = WindowManager.LayoutParams.MATCH_PARENT
        params?.gravity = Gravity.CENTER

        window?.setAttributes(params)
    }

    /**
     * Window setup and image sizing run after super.show() and again on each show, so the size
     * follows the current screen.
     */
    override fun show() {
        super.show()
        setupWindow()
        updateLayoutSize()
    }

    /**
     * Back does what the close button does, except that it does not clear the checkbox.
     */
    override fun onBackPressed() {
        SDKLog.d(TAG, "back pressed")
        saveShieldChoice()
        dismiss()
        reportCloseClick()
    }

    /**
     * Registers the dialog as a FOR_DIALOG_ACTIVITY task. The last flag becomes notifyOnDismiss.
     */
    class Builder(
        session: Session,
        private var last: Boolean,
        private var announcement: UnionAnnouncements,
        private var dismissListener: DialogListener2?
    ) : DialogTask<AnnouncementDialog>(session, DialogTask.FOR_DIALOG_ACTIVITY) {
        override fun newDialog(): AnnouncementDialog {
            return AnnouncementDialog(
                context = context!!,
                session = session,
                notifyOnDismiss = last,
                mUnionAnnouncement = announcement,
                dismissListener = dismissListener
            )
        }
    }

    companion object {
        private const val TAG = "AFD"
    }
}
