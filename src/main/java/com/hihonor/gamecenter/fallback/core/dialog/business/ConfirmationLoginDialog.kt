/*
 * Shows a non-cancelable login confirmation dialog where the user either quits the game or
 * continues logging in. It can show a promotional image and text from the real-name activity
 * config at the top. Landscape or large/foldable screens get a centered layout, and other screens
 * get a bottom layout whose header image height follows the screen width; both are rebuilt when
 * the screen size changes. Button clicks report an event, set confirmed and call the
 * ConfirmListener, and any other dismissal counts as a confirm. activityCode, filled from the
 * config, selects the codes sent with the show and click events.
 */
package com.hihonor.gamecenter.fallback.core.dialog.business

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.hihonor.gamecenter.fallback.core.bean.LoginRealNameActivityConfig
import com.hihonor.gamecenter.fallback.core.config.ConfigCallback2
import com.hihonor.gamecenter.fallback.core.dialog.DialogTask
import com.hihonor.gamecenter.fallback.core.dialog.business.base.BaseDialog
import com.hihonor.gamecenter.fallback.core.dialog.event.DialogEventReporter
import com.hihonor.gamecenter.fallback.core.dialog.listener.ConfirmListener
import com.hihonor.gamecenter.fallback.core.net.utils.DeviceUtils
import com.hihonor.gamecenter.fallback.core.net.utils.ImageConfig
import com.hihonor.gamecenter.fallback.core.picasso.ImageLoader
import com.hihonor.gamecenter.fallback.core.session.Session
import com.hihonor.gamecenter.fallback.core.utils.ConfigurationHelper
import com.hihonor.gamecenter.fallback.core.widgets.MaxHeightScrollView
import com.hihonor.gamecenter.gamesdk.sdk.aar.R
import com.hihonor.gamecenter.gamesdk.sdk.logger.SDKLog
import com.hihonor.gamecenter.gamesdk.sdk.resource.ResourceUtil

class ConfirmationLoginDialog(
    context: Context,
    private var session: Session,
    private val confirmListener: ConfirmListener
) : BaseDialog(context) {
    private var quitGameView: TextView? = null //退出游戏
    private var continueLoginView: TextView? = null //继续
    private var titleLoginView: TextView? = null // 免登陆通知栏文字
    private var titleCoverView: ImageView? = null // 免登陆通知栏图片
    /**
     * Set by either button before it closes the dialog; while this is false, dismiss falls back to
     * onConfirm.
     */
    private var confirmed = false // 是否点击了按钮
    private val logTag = "ConfirmationLoginDialog"
    /**
     * Empty until bindConfigContent binds a config. A later rebuild that finds no config does not
     * clear it, so the previous code stays.
     */
    private var activityCode = ""
    private var contentScrollView: MaxHeightScrollView? = null
    private var centerLayout = false  //横屏居中布局，其余底部布局
    /**
     * Width handed back to BaseDialog through the getter and setter below; it starts at 484.
     */
    private var horizontalWidth = 484

    override fun getHorizontalWidth(): Int {
        return horizontalWidth
    }

    override fun setHorizontalWidth(width: Int) {
        horizontalWidth = width
    }

    override fun dismiss() {
        super.dismiss()
        // Fallback: unlike in a quit click, an external dismiss counts as continuing the login.
        if (!confirmed) {
            confirmListener.onConfirm()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The transparent background, full width and content height let the inflated layout and
        // its gravity decide how the dialog looks.
        this.window?.setBackgroundDrawable(context.resources.getDrawable(ResourceUtil.getColorId(context, "game_sdk_transparent", R.color.game_sdk_transparent)))
        this.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        initView()
        adjustImageHeight()
        // This runs after initView, so activityCode already reflects the config: "1" is sent when
        // an activity is bound, "2" for the default dialog.
        if (activityCode.isNotEmpty()) {
            session.eventReporter.reportLoginShow("1", activityCode) //登录时免登（活动）
        } else {
            session.eventReporter.reportLoginShow("2", activityCode) //登陆时免登（默认）
        }
    }

    override fun onScreenSizeChanged() {
        super.onScreenSizeChanged()
        // Resources are refreshed before initView so the orientation check and layout lookup see
        // the new configuration. The content view is then inflated again, and views, listeners and
        // config are rebound.
        ConfigurationHelper.updateResources(context.resources)
        initView()
        adjustImageHeight()
    }

    private fun initView() {
        // Layout choice and gravity are applied only when the window has a window manager, but the
        // view lookups below run either way.
        if (window?.windowManager != null) {
            if (isLandscape() || com.hihonor.gamecenter.fallback.core.utils.DeviceUtils.isLargeOrFoldable()) {
                //平板横屏从center进入
                centerLayout = true
                setContentView(ResourceUtil.getLayoutId(context, "gcjoint_sdk_dialog_login_confirm_center",
                    R.layout.gcjoint_sdk_dialog_login_confirm_center
                ))
                SDKLog.i(logTag, "center")
                this.window?.setGravity(Gravity.CENTER)
            } else {
                //手机竖屏
                centerLayout = false
                setContentView(
                    ResourceUtil.getLayoutId(context, "gcjoint_sdk_dialog_login_confirm",
                        R.layout.gcjoint_sdk_dialog_login_confirm
                    ))
                SDKLog.i(logTag, "bottom")
                this.window?.setGravity(Gravity.BOTTOM)
            }
        }
        quitGameView = findViewById(ResourceUtil.getIdId(context, "btn_quit_game", R.id.btn_quit_game))
        contentScrollView = findViewById(ResourceUtil.getIdId(context, "content_scroll_layout", R.id.content_scroll_layout))
        // Tells the scroll view which layout is active so it can use the matching height limit.
        contentScrollView?.setCenterLayout(centerLayout)
        continueLoginView = findViewById(ResourceUtil.getIdId(context, "btn_continue_login", R.id.btn_continue_login))
        titleLoginView = findViewById(ResourceUtil.getIdId(context, "title_login_tv", R.id.title_login_tv))
        titleCoverView = findViewById(ResourceUtil.getIdId(context, "title_cover_iv", R.id.title_cover_iv))

        quitGameView?.setOnClickListener { reportLoginClick("1") }
        continueLoginView?.setOnClickListener { reportLoginClick("2") }

        bindConfigContent()
    }

    private fun adjustImageHeight() {
        //居中布局不调整图片高度
        if (centerLayout) return
        // The header height is a quarter of the screen width minus 72dp. On a 1080 px screen where
        // 72dp converts to 216 px, the height is (1080 - 216) / 4 = 216 px. A width of zero or
        // less leaves the height unchanged.
        var width: Int = getScreenWidth()
        if (width <= 0) return
        //头部图片高度为可用宽度的1/4
        width -= DeviceUtils.dpToPx(72)
        val height: Int = width * 1 / 4

        val lp = titleCoverView?.layoutParams
        lp?.height = height
        titleCoverView?.layoutParams = lp
    }

    private fun bindConfigContent() {
        val config: LoginRealNameActivityConfig? = fetchConfig()
        // If the config, its imageUrl or its cancelLoginTips is missing or empty, this returns
        // early and leaves the title views and activityCode untouched.
        val content = config?.configContent ?: return
        if (content.imageUrl.isNullOrEmpty() || content.cancelLoginTips.isNullOrEmpty()) return
        titleCoverView?.visibility = View.VISIBLE
        titleLoginView?.visibility = View.VISIBLE
        titleLoginView?.text = content.cancelLoginTips
        // The centered layout loads horizonImageURL and the bottom layout loads imageUrl; the same
        // placeholder options cover loading and failure.
        val imageUrl = if (centerLayout) content.horizonImageURL else content.imageUrl
        titleCoverView?.let {
            ImageLoader.with(context)
                .load(context, imageUrl)
                .placeholder(ImageConfig.options())
                .error(ImageConfig.options())
                .into(it)
        }
        activityCode = config.activityCode ?: ""
        // E15 is reported each time the config binds, which includes every rebuild after a screen
        // size change.
        DialogEventReporter().report(context, session, "E15")
    }

    private fun fetchConfig(): LoginRealNameActivityConfig? {
        // The value is read right after fetchRealNameConfig returns. A config comes back only if
        // onSuccess ran before that point; otherwise, and on onError, this returns null.
        var cacheConfig: LoginRealNameActivityConfig? = null
        session.configManager.fetchRealNameConfig(object :
            ConfigCallback2<LoginRealNameActivityConfig> {
            override fun onSuccess(config: LoginRealNameActivityConfig) {
                cacheConfig = config
                SDKLog.i(logTag, "getActivityConfigData onSuccess")
            }

            override fun onError(code: Int, message: String) {
                SDKLog.i(logTag, "getActivityConfigData onFail code=$code message=$message")
            }
        })
        return cacheConfig
    }

    private fun reportLoginClick(action: String) {
        // The third argument is "1" when an activity is bound and "2" for the default dialog.
        if (activityCode.isNotEmpty()) {
            session.eventReporter.reportLoginClick(action, activityCode, "1")
        } else {
            session.eventReporter.reportLoginClick(action, activityCode, "2")
        }
        // Action "1" is quit, so the dialog closes at once and cancel is called. Action "2"
        // continues: confirmed is set before dismiss so the override does not call onConfirm a
        // second time.
        if (action == "1") {
            confirmed = true
            dismissImmediately()
            confirmListener.cancel()
        } else {
            confirmed = true
            this.dismiss()
            confirmListener.onConfirm()
        }
    }

    internal class Builder(session: Session, private val confirmListener: ConfirmListener) : DialogTask<ConfirmationLoginDialog>(session, DialogTask.FOR_DIALOG_ACTIVITY) {
        override fun newDialog(): ConfirmationLoginDialog {
            // context comes from DialogTask and must be set before newDialog is called, or the
            // assertion throws.
            return ConfirmationLoginDialog(context!!, session, confirmListener)
        }
    }
}
