/*
 * Shows the exit-game dialog for a session and turns each way of leaving it into one
 * ExitCallback.onExit code plus reporter events. The init block reads session.exitData, inflates
 * the layout and applies server-supplied texts and colors. It then either loads the cover from the
 * network or, when offline, calls applyStyles to restyle the dialog and rewire the more button
 * toward Game Center. Click handlers report a code, pick a navigation path (web view, deep link,
 * Game Center launch or download prompt) and set dismissReason to DISMISS_BY_VIEW before
 * dismissing. Only a dismissal that leaves dismissReason at DISMISS_BY_SYSTEM makes dismiss()
 * report code "8" and call onExit(0) itself.
 */
package com.hihonor.gamecenter.fallback.core.dialog.business

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.net.Uri
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import com.hihonor.android.app.ActivityManagerEx
import com.hihonor.gamecenter.fallback.core.AppContextHolder
import com.hihonor.gamecenter.fallback.core.activity.WebViewActivity
import com.hihonor.gamecenter.fallback.core.bean.exit.ExitDataBean
import com.hihonor.gamecenter.fallback.core.dialog.DialogTask
import com.hihonor.gamecenter.fallback.core.dialog.business.base.BaseDialog
import com.hihonor.gamecenter.fallback.core.dialog.business.base.BaseDialog2
import com.hihonor.gamecenter.fallback.core.dialog.listener.DialogActionListener
import com.hihonor.gamecenter.fallback.core.interfaces.ExitCallback
import com.hihonor.gamecenter.fallback.core.net.utils.DeviceUtils
import com.hihonor.gamecenter.fallback.core.net.utils.ImageConfig
import com.hihonor.gamecenter.fallback.core.picasso.ImageLoadCallback
import com.hihonor.gamecenter.fallback.core.picasso.ImageLoader
import com.hihonor.gamecenter.fallback.core.report.ReportUtils
import com.hihonor.gamecenter.fallback.core.session.Session
import com.hihonor.gamecenter.fallback.core.utils.NetworkState
import com.hihonor.gamecenter.fallback.core.utils.cookie.CookieLoginChecker
import com.hihonor.gamecenter.fallback.core.widgets.RadiusImageView
import com.hihonor.gamecenter.gamesdk.common.framework.data.Constants
import com.hihonor.gamecenter.gamesdk.sdk.aar.R
import com.hihonor.gamecenter.gamesdk.sdk.logger.SDKLog
import com.hihonor.gamecenter.gamesdk.sdk.resource.ResourceUtil

/**
 * 退出游戏提示框
 */
class ExitGameDialog(
    context: Context,
    private val session: Session,
    private val exitCallback: ExitCallback
) : BaseDialog(context) {

    /**
     * Decides whether a link can be started in one step and otherwise opens it as a deep link;
     * used only by jumpToUrl.
     */
    private val urlHelper: DeepLinkHelper = DeepLinkHelper()
    /**
     * Holds an empty bean only until init replaces it with session.exitData, so every later read
     * sees the session's data.
     */
    private var exitData: ExitDataBean = ExitDataBean()
    private lateinit var coverImage: RadiusImageView
    private lateinit var quitButton: Button
    private lateinit var moreButton: Button
    private lateinit var cancelImage: ImageView
    /**
     * Default width returned by getHorizontalWidth until setHorizontalWidth replaces it.
     */
    private var horizontalWidth = 336 // 横屏时使用的宽度
    /**
     * Starts as DISMISS_BY_SYSTEM. Each click path sets DISMISS_BY_VIEW before dismissing, which
     * keeps dismiss() from reporting "8" and calling onExit(0) a second time.
     */
    private var dismissReason = DISMISS_BY_SYSTEM
    /**
     * Nullable because the lookup result is treated as optional; getRemindState falls back to "1"
     * when it is null.
     */
    private var notShowCheckBox: CheckBox? = null

    //查看更多
    private val viewMoreListener =
        View.OnClickListener { v -> onCoverClick(context, v) }

    //退出游戏
    private val quitListener =
        View.OnClickListener { onQuitClick(it) }

    //关闭对话框
    private val cancelListener =
        View.OnClickListener { onCloseClick(it) }

    /**
     * Kotlin runs initializers in declaration order, so the three listener properties above are
     * already set here. Moving this block above them would hand null listeners to
     * setOnClickListener.
     */
    init {
        exitData = session.exitData
        window?.setBackgroundDrawable(
            context.resources.getDrawable(
                ResourceUtil.getColorId(
                    context, "game_sdk_transparent", R.color.game_sdk_transparent
                )
            )
        )
        // The window spans the full width and wraps its content height; resizeCoverImage later
        // derives the cover height from the window width.
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        setContentView(
            ResourceUtil.getLayoutId(
                context, "gcjoint_sdk_dialog_quit_game", R.layout.gcjoint_sdk_dialog_quit_game
            )
        )
        // Back presses and outside touches cannot cancel the dialog, so it closes through its
        // buttons or through a direct dismiss() call.
        setCancelable(false)

        // 初始化控件
        moreButton = findViewById(
            ResourceUtil.getIdId(
                context, "btn_more", R.id.btn_more
            )
        )
        quitButton = findViewById(
            ResourceUtil.getIdId(
                context, "btn_quit", R.id.btn_quit
            )
        )
        coverImage = findViewById(
            ResourceUtil.getIdId(
                context, "iv_cove", R.id.iv_cove
            )
        )
        cancelImage = findViewById(
            ResourceUtil.getIdId(
                context, "iv_cancel", R.id.iv_cancel
            )
        )
        notShowCheckBox = findViewById<CheckBox>(
            ResourceUtil.getIdId(
                context, "cb_not_show", R.id.cb_not_show
            )
        )
        notShowCheckBox?.setText(
            context.resources.getText(
                R.string.game_sdk_honor_sdk_activity_hide_today
            )
        )
        // The "not today" checkbox shows only when the server enables the today-reminder option;
        // otherwise it stays in the layout but is hidden.
        if (exitData.todayReminderIsOpen) notShowCheckBox?.visibility = View.VISIBLE
        else notShowCheckBox?.visibility = View.GONE
        // getRemindState is read after the check state has already changed, so checking an enabled
        // box reports "7" with state "2" and unchecking reports "6" with state "1".
        notShowCheckBox?.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                session.reporter.reportClick(
                    "7", exitData.id, getRemindState()
                )
            } else {
                session.reporter.reportClick(
                    "6", exitData.id, getRemindState()
                )
            }
            SDKLog.d("QGD", "checkBox click")
            // Makes the same exitManager call as show(), but passes false where show passes true
            // and passes the new check state where show passes false.
            session.exitManager
                .onDialogShown(session, exitData, false, isChecked, System.currentTimeMillis());
        }
        quitButton.text = context.resources.getString(
            ResourceUtil.getStringId(
                context, "game_sdk_quit_game", R.string.game_sdk_quit_game
            )
        )
        // With no link, the second button reads "continue game" and only closes the dialog. With a
        // link, both the button and the cover open it through onCoverClick.
        val link = exitData.link
        if (link.isNullOrEmpty()) {
            moreButton.text = context.resources.getText(
                ResourceUtil.getStringId(
                    context,
                    "game_sdk_continue_game",
                    R.string.game_sdk_continue_game
                )
            )
            moreButton.setOnClickListener(cancelListener)
        } else {
            moreButton.text = context.resources.getText(
                ResourceUtil.getStringId(
                    context, "game_sdk_view_more", R.string.game_sdk_view_more
                )
            )
            moreButton.setOnClickListener(viewMoreListener)
            coverImage.setOnClickListener(viewMoreListener)
        }

        // Server styling applies only when exactly two buttons are sent; any other count keeps the
        // default texts and backgrounds.
        val buttonItems = exitData.buttons
        if (buttonItems != null) {
            try {
                // Color.parseColor throws on a malformed color string, and the catch below stops
                // the loop there. Buttons styled before the failure keep their new look and the
                // rest keep their defaults.
                if (buttonItems.size == 2) {
                    for (button in buttonItems) {
                        if (button.code == "EXIT_GAME") {
                            quitButton.text = button.text
                            quitButton.setTextColor(Color.parseColor(button.textColor))
                            quitButton.background = createButtonBackground(
                                Color.parseColor(button.buttonColor),
                                R.drawable.game_sdk_dialog_btn_bg_normal
                            )
                        } else if (button.code == "SEEK_MORE") {
                            // The SEEK_MORE text is applied only when a link exists, so a dialog
                            // without a link keeps its "continue game" label but still takes the
                            // server colors.
                            if (!exitData.link.isNullOrEmpty()) {
                                moreButton.text = button.text
                            }
                            moreButton.setTextColor(Color.parseColor(button.textColor))
                            moreButton.background = createButtonBackground(
                                Color.parseColor(button.buttonColor),
                                R.drawable.game_sdk_dialog_btn_bg_emphasize
                            )
                        }
                    }
                }
            } catch (e: Exception) {
                SDKLog.e("QGD", "set button error:" + e.message)
            }
        }
        // Every path wires the quit button and the X icon, while the more button's listener
        // depends on the link branch above.
        quitButton.setOnClickListener(quitListener)
        cancelImage.setOnClickListener(cancelListener)
        // Runs after the server styling above, so when offline applyStyles overwrites those texts,
        // colors and backgrounds. A null image URL becomes an empty string.
        loadCover(exitData.backgroundImage.orEmpty(), coverImage)
        // Reports the show with "1" when the today-reminder option is on and "0" when it is off.
        session.reporter.reportShow(exitData.id, getReminderFlag())
    }

    /**
     * 提醒开关状态码
     */
    private fun getReminderFlag(): String {
        // Reflects only whether the server enabled the option, not whether the user ticked the
        // box.
        return if (exitData.todayReminderIsOpen) HONOR_REMINDERS_BUTTON_ON
        else HONOR_REMINDERS_BUTTON_OFF
    }


    /**
     * 今日不提醒选项状态
     */
    private fun getRemindState(): String {
        // Traces: option off gives "0"; option on and box checked gives "2"; option on and
        // unchecked gives "1"; no checkbox found gives "1".
        return if (notShowCheckBox != null) {
            if (!exitData.todayReminderIsOpen) {
                HONOR_REMINDERS_BUTTON_OFF
            } else if (notShowCheckBox!!.isChecked) {
                HONOR_DOES_NOT_REMINDED_TODAY_BUTTON_ON
            } else {
                HONOR_DOES_NOT_REMINDED_TODAY_BUTTON_OFF
            }
        } else {
            HONOR_DOES_NOT_REMINDED_TODAY_BUTTON_OFF
        }
    }

    /**
     * 应用样式
     */
    private fun applyStyles() {
        // Offline fallback that replaces the network cover with a bundled image and resets both
        // buttons to local default texts and colors.
        coverImage.setImageResource(
            ResourceUtil.getDrawableId(
                context,
                "game_sdk_go_to_gamecenter",
                R.drawable.game_sdk_go_to_gamecenter
            )
        )
        quitButton.text = context.resources.getString(
            ResourceUtil.getStringId(
                context, "game_sdk_quit_game", R.string.game_sdk_quit_game
            )
        )
        quitButton.setTextColor(
            context.resources.getColor(
                ResourceUtil.getColorId(
                    context,
                    "game_sdk_color_dialog_btn_normal_txt",
                    R.color.game_sdk_color_dialog_btn_normal_txt
                )
            )
        )
        moreButton.setTextColor(
            context.resources.getColor(
                ResourceUtil.getColorId(
                    context,
                    "game_sdk_color_btn_txt_emphasize",
                    R.color.game_sdk_color_btn_txt_emphasize
                )
            )
        )
        // createButtonBackground casts to LayerDrawable, so a drawable of another type throws here
        // and is only logged, leaving the earlier backgrounds in place.
        try {
            val color =
                context.resources.getColor(R.color.game_sdk_color_dialog_btn_normal_enable)
            quitButton.background = createButtonBackground(
                color,
                ResourceUtil.getDrawableId(
                    context, "game_sdk_dialog_btn_bg_normal", R.drawable.game_sdk_dialog_btn_bg_normal
                )
            )
            val colorEmphasize =
                context.resources.getColor(R.color.game_sdk_color_dialog_btn_emphasize_enable)
            moreButton.background = createButtonBackground(
                colorEmphasize,
                ResourceUtil.getDrawableId(
                    context,
                    "game_sdk_dialog_btn_bg_emphasize",
                    R.drawable.game_sdk_dialog_btn_bg_emphasize
                )
            )
        } catch (e: Exception) {
            SDKLog.i("QGD", "layerDrawable fail")
        }
        // With a link, the offline dialog sends the more button and the cover to onMoreClick,
        // which targets Game Center instead of the link. Without a link, the cancel listener from
        // init stays on the more button.
        val moreClickListener = View.OnClickListener { v -> onMoreClick(v) }
        val link = exitData.link
        // Without a link the cover keeps no click listener, because init only attaches one when a
        // link exists.
        if (link.isNullOrEmpty()) {
            moreButton.text = context.resources
                .getText(
                    ResourceUtil.getStringId(
                        context,
                        "game_sdk_continue_game",
                        R.string.game_sdk_continue_game
                    )
                )
        } else {
            moreButton.text = context.getString(
                ResourceUtil.getStringId(
                    context,
                    "game_sdk_jump_to_gamecenter",
                    R.string.game_sdk_jump_to_gamecenter
                )
            )
            moreButton.setOnClickListener(moreClickListener)
            coverImage.setOnClickListener(moreClickListener)
        }
    }

    /**
     * 加载封面
     */
    private fun loadCover(url: String, coverImage: ImageView) {
        // The network check runs once at construction; a connection that comes back later does not
        // reload the cover.
        if (NetworkState.isNetworkAvailable()) {
            ImageLoader.with(coverImage.context)
                .load(context, url)
                .placeholder(ImageConfig.options())
                .error(ImageConfig.options())
                .into(coverImage, object : ImageLoadCallback() {
                    // applyStyles runs only when offline. After a load, successful or not, the
                    // texts, colors and listeners set in init stay.
                    override fun onSuccess() {
                    }

                    override fun onError() {
                    }
                })
        } else {
            applyStyles()
        }
    }


    /**
     * 设置背景
     */
    private fun createButtonBackground(
        color: Int,
        backgroundDrawableId: Int
    ): LayerDrawable {
        // mutate() gives this button its own drawable state, so recoloring it leaves other users
        // of the same resource unchanged.
        val layerDrawable =
            context.resources.getDrawable(backgroundDrawableId).mutate() as LayerDrawable
        // Only the first layer is recolored, and only when it is a GradientDrawable; any other
        // layer type keeps its resource color.
        val shapeDrawable = layerDrawable.getDrawable(0)
        if (shapeDrawable is GradientDrawable) {
            shapeDrawable.setColor(color)
        }
        return layerDrawable
    }

    /**
     * 打开链接
     */
    private fun jumpToUrl(url: String, jumpType: Int) {
        // One-step path: appends source info "09"/"01" and starts the view intent from the
        // application context, which Android requires to carry FLAG_ACTIVITY_NEW_TASK.
        if (urlHelper.canUseOneStep(jumpType)) {
            val intent = Intent(
                Intent.ACTION_VIEW, Uri.parse(
                    urlHelper.addSourceInfoToUrl(
                        url, session.packageName, "09", "01"
                    )
                )
            )
            intent.addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            )
            try {
                ActivityManagerEx.startActivityOneStep(AppContextHolder.getContext(), intent, 102)
            } catch (t: Throwable) {
                SDKLog.e("QGD", "error:" + t.message)
            }
            // Reported even when the start above threw, since the exception is only logged.
            session.reporter.reportResult(0, 5)
        } else {
            // Fallback path passes "21"/"01" to the helper and reports result 1 instead of 0.
            urlHelper.openDeepLink(
                url, session, "21", "01"
            )
            session.reporter.reportResult(1, 5)
        }
    }

    /**
     * 打开链接
     */
    private fun openLink(url: String, jumpType: Int) {
        if (url.contains("gamecenter://contents")) {
            if (DeviceUtils.isGameCenterInstalled()) {
                jumpToUrl(url, jumpType)
                exitCallback.onExit(2)
            } else {
                // In this branch onExit is not called here; the download dialog's button callbacks
                // call it instead.
                showGameCenterDialog()
            }
        } else {
            jumpToUrl(url, jumpType)
            exitCallback.onExit(2)
        }
    }

    /**
     * 跳转到游戏中心
     */
    private fun openGameCenter() {
        // The intent is null when the package is not installed or has no launcher activity, and
        // nothing is started then.
        val localIntent = context.packageManager
            .getLaunchIntentForPackage("com.hihonor.gamecenter")
        localIntent?.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        if (localIntent != null) {
            session.coreController.startIntentActivity(localIntent)
        }
    }

    /**
     * 显示下载游戏中心对话框
     */
    private fun showGameCenterDialog() {
        // Reports "35" once the dialog is requested, then "1", "3" or "4" for positive, negative
        // and abnormal. Only the positive path starts the download and calls onExit(2); the other
        // two call onExit(0).
        session.dialogProxy.showDownloadGcTipDialog(object : DialogActionListener {
            override fun onPositive(dialog: BaseDialog2) {
                dialog.dismiss()
                session.updateChecker.jumpToDownload(exitData.gameCenterDownloadUrl.orEmpty())
                ReportUtils.report(session.reporter, "35", "1")
                exitCallback.onExit(2)
            }

            override fun onNegative() {
                ReportUtils.report(session.reporter, "35", "3")
                exitCallback.onExit(0)
            }

            override fun onAbnormal() {
                ReportUtils.report(session.reporter, "35", "4")
                exitCallback.onExit(0)
            }
        }, {})
        ReportUtils.report(session.reporter, "35")
    }


    /**
     * 显示请打开手机网络对话框
     */
    private fun showNetworkErrorDialog() {
        // All three outcomes call onExit(2); only the positive one also tries to open system
        // settings, and a missing settings activity is only logged.
        session.dialogProxy.showNetworkErrorDialog(object : DialogActionListener {
            override fun onPositive(dialog: BaseDialog2) {
                SDKLog.i("QGD", "showNetworkErrorDialog positive")
                val mIntent = Intent(Settings.ACTION_SETTINGS)
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                try {
                    session.coreController.startIntentActivity(mIntent)
                } catch (e: ActivityNotFoundException) {
                    SDKLog.e("QGD", "showNetworkErrorDialog intentStartActivity error:" + e.message)
                }
                exitCallback.onExit(2)
                dismissReason = DISMISS_BY_VIEW
                dialog.dismiss()
            }

            override fun onNegative() {
                exitCallback.onExit(2)
                SDKLog.i("QGD", "showNetworkErrorDialog negative")
            }

            override fun onAbnormal() {
                exitCallback.onExit(2)
                SDKLog.i("QGD", "showNetworkErrorDialog abnormal")
            }
        })
    }

    /**
     * 横竖屏时图片适配
     */
    private fun resizeCoverImage() {
        val attrParams = window?.attributes
        val dialogWidth = attrParams?.width ?: 0
        // Keeps a 3:2 cover ratio; a 900-pixel window width gives 900 * 2 / 3 = 600. A null window
        // gives a height of 0.
        val coverHeight = dialogWidth * 2 / 3
        val imageViewParams = coverImage.layoutParams
        imageViewParams.height = coverHeight
        coverImage.layoutParams = imageViewParams

    }

    /**
     * Runs for every dismissal, including the handlers' own calls, so the reason check below is
     * what separates system dismissals from view-driven ones.
     */
    override fun dismiss() {
        super.dismiss()
        // Only a dismissal that no handler marked reports click "8" with the current remind state
        // and calls onExit(0).
        if (dismissReason == DISMISS_BY_SYSTEM) {
            SDKLog.d("QGD", "dismiss by system")
            session.reporter.reportClick(
                "8",
                exitData.id,
                getRemindState()
            )
            exitCallback.onExit(0)
        }
    }

    /**
     * 横屏时宽度适配
     */
    override fun setHorizontalWidth(width: Int) {
        horizontalWidth = width
    }

    override fun getHorizontalWidth(): Int {
        return horizontalWidth
    }

    /**
     * The cover is resized after super.show(), which is when the window attributes used by
     * resizeCoverImage are read.
     */
    override fun show() {
        super.show()
        resizeCoverImage()
        session.exitManager.onDialogShown(session, exitData, true, false, System.currentTimeMillis())
    }

    /**
     * The cover height is recomputed whenever the base class reports a screen size change, so the
     * 3:2 ratio follows the new window width.
     */
    override fun onScreenSizeChanged() {
        super.onScreenSizeChanged()
        resizeCoverImage()
    }

    //封面或查看更多按钮点击
    private fun onCoverClick(context: Context, v: View) {
        // code "1": 图片  "2": 退出游戏  "3" : 按钮1  ，”4“： 按钮2  "5": X按钮
        var code = "1"
        // Compares against the cover's resolved id: a cover tap reports "1" and any other view,
        // such as the more button, reports "3".
        if (v.id != ResourceUtil.getIdId(context, "iv_cove", R.id.iv_cove)) {
            code = "3"
        }
        session.reporter.reportClick(code, exitData.id, getRemindState())
        val link = exitData.link

        // This listener is attached only when the link is non-empty, and the check here also skips
        // the dismiss when the link is empty.
        if (!link.isNullOrEmpty()) {
            // Login links open in the SDK web view and call onExit(2) right away; other links go
            // through openLink, whose onExit timing depends on the URL and on whether Game Center
            // is installed.
            if (CookieLoginChecker.isLoginUrl(link)) {
                WebViewActivity.startWebViewSimple(
                    Constants.START_WEB_SOURCE_QG,
                    link,
                    "",
                    session,
                    DialogTask.FOR_DIALOG_ACTIVITY
                )
                exitCallback.onExit(2)
            } else {
                openLink(link, exitData.jumpType)
            }
            dismissReason = DISMISS_BY_VIEW
            dismiss()
        }
    }

    //退出游戏
    private fun onQuitClick(v: View) {
        session.reporter.reportClick(
            "2",
            exitData.id,
            getRemindState()
        )
        // Exit code 1 is used only by this handler; it then closes the dialog through
        // dismissImmediately rather than dismiss().
        exitCallback.onExit(1)
        dismissReason = DISMISS_BY_VIEW
        dismissImmediately()
    }

    //关闭对话框
    private fun onCloseClick(v: View) {
        session.reporter.reportClick(
            "5",
            exitData.id,
            getRemindState()
        )
        // The close path reports "5" and gives onExit(0), the same code a system dismissal
        // produces, but it sets DISMISS_BY_VIEW so the "8" report is skipped.
        exitCallback.onExit(0)
        dismissReason = DISMISS_BY_VIEW
        dismiss()
    }

    //跳转去游戏中心
    private fun onMoreClick(v: View) {
        // Reached only from the offline restyle: a cover tap reports "1" and the more button
        // reports "4".
        val code = if (v.id == ResourceUtil.getIdId(
                context,
                "iv_cove",
                R.id.iv_cove
            )
        ) {
            "1"
        } else {
            "4"
        }
        session.reporter.reportClick(
            code,
            exitData.id,
            getRemindState()
        )
        // Installed Game Center is launched directly with onExit(2). Otherwise, without a network
        // the settings prompt is shown, and with one the download prompt is shown, each calling
        // onExit from its own buttons.
        if (DeviceUtils.isGameCenterInstalled()) {
            openGameCenter()
            exitCallback.onExit(2)
        } else if (!NetworkState.isNetworkAvailable()) {
            showNetworkErrorDialog()
        } else {
            showGameCenterDialog()
        }
        // The dialog closes on every branch, including when a follow-up dialog is just being
        // shown.
        dismissReason = DISMISS_BY_VIEW
        dismiss()
    }

    /**
     * Builds the dialog through DialogTask with FOR_DIALOG_ACTIVITY, forwarding the session and
     * callback it was created with.
     */
    internal class ExitGameDialogCreator(
        session: Session,
        private val exitCallback: ExitCallback
    ) : DialogTask<ExitGameDialog>(session, DialogTask.FOR_DIALOG_ACTIVITY) {

        /**
         * The non-null assertion throws if DialogTask has no context when the dialog is created.
         */
        override fun newDialog(): ExitGameDialog {
            return ExitGameDialog(context!!, session, exitCallback)
        }
    }

    /**
     * Dismiss reason codes and the remind-state strings sent to the reporter.
     */
    companion object {

        //系统关闭的原因码
        private const val DISMISS_BY_SYSTEM = 2

        //自行关闭的原因码
        private const val DISMISS_BY_VIEW = 1

        /**
         * Returned by getRemindState when the option is enabled, distinguishing a checked box
         * ("2") from an unchecked one ("1").
         */
        private const val HONOR_DOES_NOT_REMINDED_TODAY_BUTTON_ON = "2"
        private const val HONOR_DOES_NOT_REMINDED_TODAY_BUTTON_OFF = "1"
        /**
         * Share the string "1" with the unchecked-box value above, so a reported "1" alone does
         * not show which constant produced it.
         */
        private const val HONOR_REMINDERS_BUTTON_ON = "1"
        private const val HONOR_REMINDERS_BUTTON_OFF = "0"
    }
}
