/*
 * Shows a real-name authentication reminder dialog that cannot be cancelled by touch or back key,
 * laid out at the bottom for portrait on ordinary phones and centered for landscape, large or
 * foldable screens. onCreate and onScreenSizeChanged both run initView, which picks the layout,
 * binds views and click handlers, then fills an optional tip and image from the session's
 * real-name activity config. adjustImageHeight then sizes that image. The confirmed flag is shared
 * by both click handlers and the dismiss override: a button handles the listener call itself,
 * while any other dismissal falls back to onConfirm.
 */
package com.hihonor.gamecenter.fallback.core.dialog.business

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.hihonor.gamecenter.fallback.core.bean.LoginRealNameActivityConfig
import com.hihonor.gamecenter.fallback.core.config.ConfigCallback2
import com.hihonor.gamecenter.fallback.core.dialog.DialogTask
import com.hihonor.gamecenter.fallback.core.dialog.business.base.BaseDialog
import com.hihonor.gamecenter.fallback.core.dialog.event.DialogEventReporter
import com.hihonor.gamecenter.fallback.core.dialog.listener.ConfirmListener
import com.hihonor.gamecenter.fallback.core.net.utils.ImageConfig
import com.hihonor.gamecenter.fallback.core.picasso.ImageLoader
import com.hihonor.gamecenter.fallback.core.session.Session
import com.hihonor.gamecenter.fallback.core.utils.ConfigurationHelper
import com.hihonor.gamecenter.fallback.core.utils.DeviceUtils
import com.hihonor.gamecenter.fallback.core.widgets.MaxHeightScrollView
import com.hihonor.gamecenter.gamesdk.sdk.aar.R
import com.hihonor.gamecenter.gamesdk.sdk.logger.SDKLog
import com.hihonor.gamecenter.gamesdk.sdk.resource.ResourceUtil

/**
 * 实名认证提醒弹窗
 *
 */
class RealNameNotificationDialog(
    context: Context,
    private var session: Session,
    private val confirmListener: ConfirmListener,
) : BaseDialog(context) {

    private var closeButton: Button? = null

    private var backRealNameText: TextView? = null

    private var contentScrollView: MaxHeightScrollView? = null

    private var subContentText: TextView? = null

    private var activityPicView: ImageView? = null

    /**
     * Set by initView. It selects the horizon image URL and disables adjustImageHeight's sizing.
     */
    private var isCenterLayout = false

    /**
     * Set by either button before it dismisses, so the dismiss override does not add a second
     * onConfirm call.
     */
    private var confirmed = false

    /**
     * Backed by horizontalWidth, which starts at 484 until setHorizontalWidth changes it.
     */
    override fun getHorizontalWidth(): Int {
        return horizontalWidth
    }

    override fun setHorizontalWidth(width: Int) {
        horizontalWidth = width
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A transparent window background leaves only the inflated layout visible.
        window?.setBackgroundDrawable(context.resources.getDrawable(ResourceUtil.getColorId(
            context,
            "game_sdk_transparent", R.color.game_sdk_transparent
        )))
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT)
        // 设置dialog不可触摸外部取消
        setCanceledOnTouchOutside(false)
        // Together with the line above, the dialog closes only through its two buttons or an
        // explicit dismiss.
        setCancelable(false)

        // initView must run first, because adjustImageHeight reads isCenterLayout and
        // activityPicView.
        initView()
        adjustImageHeight()
        // activityCode is filled by bindActivityConfig inside initView, so show type "1" means the
        // config supplied a non-empty code, and "2" is reported with an empty code.
        if (activityCode.isNotEmpty()) {
            session.reporter.reportShow("1", activityCode)
        } else {
            session.reporter.reportShow("2", activityCode)
        }
    }

    private fun adjustImageHeight() {
        // Only the bottom layout is resized, and a non-positive screen width leaves the layout's
        // own height.
        if (!isCenterLayout) {
            val screenWidth = getScreenWidth()
            if (screenWidth > 0) {
                // Integer math: with a 1080 px screen and dpToPx(72) = 216, the height is (1080 -
                // 216) / 4 = 216 px.
                val imageHeight: Int =
                    (screenWidth - com.hihonor.gamecenter.fallback.core.net.utils.DeviceUtils.dpToPx(72)) * 1 / 4
                val layoutParams = activityPicView?.layoutParams
                if (layoutParams != null) {
                    layoutParams.height = imageHeight
                }
                activityPicView?.layoutParams = layoutParams
            }
        }
    }

    /**
     * 初始化界面元素
     */
    private fun initView() {
        // Without a window manager no content view is set, and isCenterLayout keeps its previous
        // value.
        if (window?.windowManager != null) {
            // Portrait on a regular device gives the bottom sheet; every other case gives the
            // centered layout.
            if (!isLandscape() && !DeviceUtils.isLargeOrFoldable()) {
                this.isCenterLayout = false
                setContentView(ResourceUtil.getLayoutId(
                    context,
                    "gcjoint_sdk_dialog_realname_notification", R.layout
                        .gcjoint_sdk_dialog_realname_notification
                ))
                SDKLog.i(tag, "bottom")
                window?.setGravity(Gravity.BOTTOM)
            } else {
                this.isCenterLayout = true
                setContentView(ResourceUtil.getLayoutId(context,
                    "gcjoint_sdk_dialog_realname_notification_center", R.layout.gcjoint_sdk_dialog_realname_notification_center))
                SDKLog.i(tag, "center")
                window?.setGravity(Gravity.CENTER)
            }
        }
        closeButton = findViewById(ResourceUtil.getIdId(context, "btn_close", R.id.btn_close))
        backRealNameText =
            findViewById(ResourceUtil.getIdId(context, "btn_back_real_name", R.id.btn_back_real_name))
        contentScrollView =
            findViewById(ResourceUtil.getIdId(context, "content_scroll_layout", R.id.content_scroll_layout))
        // Tells the scroll view which layout is active so it can apply the matching maximum
        // height.
        contentScrollView?.setCenterLayout(isCenterLayout)
        subContentText = findViewById(ResourceUtil.getIdId(context, "notification_sub_content_tv"
            , R.id.notification_sub_content_tv))
        activityPicView =
            findViewById(ResourceUtil.getIdId(context, "iv_activity_pic", R.id.iv_activity_pic))


        // The close button runs onCloseClicked (click "1", cancel) and the back-to-real-name text
        // runs onBackToRealNameClicked (click "2", onConfirm).
        closeButton?.setOnClickListener { onCloseClicked(it) }
        backRealNameText?.setOnClickListener { onBackToRealNameClicked(it) }
        // Runs on every initView call, so a screen size change fetches the config again and
        // reloads the image.
        bindActivityConfig()
    }

    override fun onScreenSizeChanged() {
        super.onScreenSizeChanged()
        ConfigurationHelper.updateResources(context.resources)
        // Re-inflates the layout for the new orientation and rebinds all views and listeners
        // before the image is resized.
        initView()
        adjustImageHeight()
    }

    /**
     * 关闭弹窗并返回实名认证
     *
     * @param view View
     */
    private fun onBackToRealNameClicked(view: View) {
        session.reporter.reportClick("2", activityCode)

        // Set before dismiss so the override skips its fallback onConfirm; onConfirm is then
        // called once, explicitly.
        confirmed = true
        this.dismiss()
        confirmListener.onConfirm()
    }

    /**
     * 立即关闭弹窗并通知取消
     *
     * @param view View
     */
    private fun onCloseClicked(view: View) {
        session.reporter.reportClick("1", activityCode)

        // Marks the dialog confirmed, so the close path reports cancel instead of onConfirm.
        confirmed = true
        this.dismissImmediately()
        confirmListener.cancel()
    }

    override fun dismiss() {
        super.dismiss()
        // Any dismissal not started by a button, including an external dismiss call, still
        // notifies onConfirm.
        if (!confirmed) {
            confirmListener.onConfirm()
        }
    }

    class RealNameDialogBuilder(session: Session,
                                private val confirmListener: ConfirmListener) : DialogTask<RealNameNotificationDialog>(
        session, DialogTask.FOR_DIALOG_ACTIVITY
    ) {

        override fun newDialog(): RealNameNotificationDialog {
            // Throws if the task has no context when the dialog is created.
            return RealNameNotificationDialog(context!!,
                session, confirmListener)
        }
    }

    /**
     * Initialised at construction, before onCreate, so it stays empty unless a config with a code
     * arrives.
     */
    private var activityCode = ""
    private fun bindActivityConfig() {
        val activityConfig = fetchActivityConfig()
        // With no config or no configContent, the tip and image keep the layout's default
        // visibility, and E25 is not reported.
        if (activityConfig != null) {
            activityCode = activityConfig.activityCode ?: ""
            val configContent = activityConfig.configContent
            if (configContent != null) {
                subContentText?.visibility = View.VISIBLE
                subContentText?.text = configContent.cancelRealauthTips

                activityPicView?.let { picView ->
                    picView.visibility = View.VISIBLE
                    // The center layout uses the horizon image, and the bottom layout uses the
                    // regular one.
                    val activityImageUrl = if (isCenterLayout) {
                        configContent.horizonImageURL
                    } else {
                        configContent.imageUrl
                    }
                    ImageLoader.with(picView.context)
                        .load(context,
                            activityImageUrl)
                        .placeholder(ImageConfig.options())
                        .error(ImageConfig.options())
                        .into(
                            picView)
                }
                // Reported only after the tip and image have been filled from the config.
                DialogEventReporter().report(this.context, session, "E25")
            }
        }
    }

    private fun fetchActivityConfig(): LoginRealNameActivityConfig? {
        var activityConfig: LoginRealNameActivityConfig? = null
        session.configManager.fetchRealNameConfig(object : ConfigCallback2<LoginRealNameActivityConfig> {

            override fun onSuccess(data: LoginRealNameActivityConfig) {
                activityConfig = data
                SDKLog.i(tag, "getActivityConfigData onSuccess")
            }

            override fun onError(code: Int, message: String) {
                SDKLog.i(tag, "getActivityConfigData onFail " +
                        "code=$code message=$message")
            }
        })
        // Returns a config only if fetchRealNameConfig calls onSuccess before it returns;
        // otherwise, including on onError, the result is null.
        return activityConfig
    }

    private val tag = "RealNameNotificationDialog"
    /**
     * Default value returned by getHorizontalWidth.
     */
    private var horizontalWidth: Int = 484

}
