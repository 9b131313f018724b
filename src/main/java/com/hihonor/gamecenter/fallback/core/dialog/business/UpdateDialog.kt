/*
 * Shows a non-cancellable update prompt for an app, filling in its version, size, name, icon and
 * update notes from an AppInfoBtoBean and passing button taps to a DialogListener. onCreate and
 * onScreenSizeChanged both run initView, which inflates the layout again, looks up the views again
 * and reattaches the click listeners. show and onScreenSizeChanged then apply the scroll height
 * limit. The confirm action depends on installState, which is worked out from which of two
 * packages are installed. The userClicked flag is shared between the click handlers and dismiss so
 * that a dismissal without a button tap still reports cancel.
 */
package com.hihonor.gamecenter.fallback.core.dialog.business

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.hihonor.gamecenter.fallback.core.AppContextHolder
import com.hihonor.gamecenter.fallback.core.bean.AppInfoBtoBean
import com.hihonor.gamecenter.fallback.core.dialog.DialogTask
import com.hihonor.gamecenter.fallback.core.dialog.business.base.BaseDialog
import com.hihonor.gamecenter.fallback.core.dialog.listener.DialogListener
import com.hihonor.gamecenter.fallback.core.net.utils.ImageConfig
import com.hihonor.gamecenter.fallback.core.net.utils.PackageUtils
import com.hihonor.gamecenter.fallback.core.picasso.ImageLoader
import com.hihonor.gamecenter.fallback.core.session.Session
import com.hihonor.gamecenter.fallback.core.utils.ConfigurationHelper
import com.hihonor.gamecenter.fallback.core.utils.DeviceUtils
import com.hihonor.gamecenter.fallback.core.widgets.MaxHeightScrollView
import com.hihonor.gamecenter.gamesdk.sdk.aar.R
import com.hihonor.gamecenter.gamesdk.sdk.logger.SDKLog
import com.hihonor.gamecenter.gamesdk.sdk.resource.ResourceUtil

/**
 * 更新弹窗
 *
 * @param context
 * @param appInfo
 * @param clickListener
 */
internal class UpdateDialog constructor(
    context: Context, // 应用上下文
    appInfo: AppInfoBtoBean?, // 应用信息
    clickListener: DialogListener // 更新弹窗监听
) : BaseDialog(context) {

    /**
     * These view references are set by initView and replaced each time it runs again after a
     * screen size change.
     */
    private var versionView: TextView? = null // 版本号
    private var sizeNowView: TextView? = null // 大小
    private var detailsView: TextView? = null // 详情
    private var updateDescView: TextView? = null // 更新说明

    private var detailsLayout: LinearLayout? = null // 详情布局
    private var cancelView: View? = null // 取消按钮
    private var confirmButton: Button? = null // 确定按钮
    private var updateCode: String? = null // 更新版本号
    private var forceShow: Boolean = false
    private var scrollView: MaxHeightScrollView? = null
    /**
     * Every button handler sets this before the dialog closes, so that dismiss can tell a button
     * close from any other close.
     */
    private var userClicked = false
    private var gradationView: View? = null
    /**
     * This value goes to MaxHeightScrollView.setMaxHeight together with the layout flag chosen in
     * updateScrollHeight.
     */
    private val maxHeight = 132
    /**
     * With both set to false, neither the back key nor a touch outside closes the dialog, so only
     * the buttons or a dismiss call from code can end it.
     */
    init {
        this.setCanceledOnTouchOutside(false)
        this.setCancelable(false)
    }

    private var appInfo: AppInfoBtoBean? = appInfo
    private var clickListener: DialogListener? = clickListener
    private var hostContext: Context = context

    companion object

    /**
     * This uses the same landscape or large/foldable test as the window gravity in initView, so
     * the scroll limit mode always matches the centered or bottom placement.
     */
    private fun updateScrollHeight() {
        if (isLandscape() || DeviceUtils.isLargeOrFoldable()) {
            scrollView?.setMaxHeight(true, maxHeight)
        } else {
            scrollView?.setMaxHeight(false, maxHeight)
        }
    }

    private fun initView() {
        // The gravity is checked again on every initView call, so after a rotation or fold change
        // the window moves between centered and bottom.
        this.window?.let {
            if (isLandscape() || DeviceUtils.isLargeOrFoldable()) {
                it.setGravity(Gravity.CENTER)
            } else {
                it.setGravity(Gravity.BOTTOM)
            }
        }

        this.setCanceledOnTouchOutside(false)
        this.setCancelable(false)
        val inflater = LayoutInflater.from(this.context)
        // The layout is inflated with no parent, hence the InflateParams suppression.
        // setContentView replaces any earlier content, so each rerun builds fresh views from the
        // current resources.
        @SuppressLint("InflateParams") val view = inflater.inflate(
            ResourceUtil.getLayoutId(context, "gcjoint_sdk_dialog_update",
            R.layout.gcjoint_sdk_dialog_update), null
        )
        setContentView(view)
        // Each id is looked up through ResourceUtil by its name together with the matching R
        // constant.
        val icon = findViewById<ImageView>(
            ResourceUtil.getIdId(context, "app_icon", R.id.app_icon))
        val appName = findViewById<TextView>(
            ResourceUtil.getIdId(context, "tv_app_name", R.id.tv_app_name))
        val titleVersion = findViewById<TextView>(
            ResourceUtil.getIdId(context, "title_version", R.id.title_version))
        val titleSize = findViewById<TextView>(
            ResourceUtil.getIdId(context, "title_size", R.id.title_size))
        updateDescView =
            findViewById(
                ResourceUtil.getIdId(context, "gcjoint_sdk_tv_update_desc",
                R.id.gcjoint_sdk_tv_update_desc))
        versionView = findViewById(
            ResourceUtil.getIdId(context, "title_code", R.id.title_code))
        sizeNowView =
            findViewById(
                ResourceUtil.getIdId(context, "title_size_now", R.id.title_size_now))

        detailsView =
            findViewById(
                ResourceUtil.getIdId(context, "title_details", R.id.title_details))
        detailsLayout =
            findViewById(ResourceUtil.getIdId(context, "ll", R.id.ll))

        cancelView =
            findViewById(ResourceUtil.getIdId(context, "cancel", R.id.cancel))

        confirmButton = findViewById(
            ResourceUtil.getIdId(context, "confirm", R.id.confirm))
        // This must follow setContentView, because initScrollView looks up the scroll and
        // gradation views in the layout that was just set.
        initScrollView()
        // Each label is the text of its string resource with ':' added to the end.
        titleVersion.text =
            context.getString(
                ResourceUtil.getStringId(context, "game_sdk_game_version",
                R.string.game_sdk_game_version)) + ":"
        titleSize.text =
            context.getString(
                ResourceUtil.getStringId(context, "game_sdk_game_size",
                R.string.game_sdk_game_size)) + ":"
        appInfo?.let {
            val apkName = it.apkName
            var drawable: Drawable? = null
            var appLabel: CharSequence? = null
            // If the package lookup fails, drawable and appLabel stay null, which can leave the
            // name and icon empty.
            try {
                // Fall back to the installed package's label and icon when name or icon URL is missing
                if (apkName.isNullOrEmpty() || it.iconUrl.isNullOrEmpty()) {
                    val packageInfo = this.context.packageManager
                        .getPackageInfo(it.packageName, 0)
                    appLabel = this.context.packageManager.getApplicationLabel(
                        packageInfo.applicationInfo)
                    drawable = this.context.packageManager.getApplicationIcon(
                        packageInfo.applicationInfo)
                }

            } catch (e: Throwable) {
                SDKLog.e("AD", "AutomaticDialog init get package exception msg =${e.message}")
            }
            // Here formatSize comes from the net.utils DeviceUtils, which is a different object
            // from the imported DeviceUtils used for the layout checks.
            sizeNowView?.text = com.hihonor.gamecenter.fallback.core.net.utils.DeviceUtils.formatSize(it.apkSize)
            versionView?.text = it.versionName
            // For example, if apkName is "" and the package lookup found a label, the label is
            // shown; if the lookup also failed, the field is left empty.
            appName.text = if (!apkName.isNullOrEmpty()) {
                it.apkName
            } else appLabel
            updateDescView?.text = it.updateDescription
            // When forceUpdate is set, confirm is the only button left, and since the dialog
            // cannot be cancelled the user cannot decline. The !! throws if the layout has no
            // cancel view.
            if (it.forceUpdate) cancelView!!.visibility = View.GONE
            else cancelView!!.visibility = View.VISIBLE

            // All three detail views are hidden or shown together, so empty or null notes collapse
            // the whole section.
            if (it.updateDescription.isNullOrEmpty()) {
                detailsView!!.visibility = View.GONE
                detailsLayout!!.visibility = View.GONE
                updateDescView!!.visibility = View.GONE
            } else {
                detailsView!!.visibility = View.VISIBLE
                detailsLayout!!.visibility = View.VISIBLE
                updateDescView!!.visibility = View.VISIBLE
            }
            // With no iconUrl, this shows the drawable from the package lookup, which may be null.
            // Otherwise ImageLoader fetches the URL and uses the same options for its placeholder
            // and its error image.
            icon?.let { icon ->
                if (it.iconUrl.isNullOrEmpty()) icon.setImageDrawable(drawable) else
                    ImageLoader.with(context)
                    .load(context, appInfo?.iconUrl)
                    .placeholder(ImageConfig.options())
                    .error(ImageConfig.options())
                    .into(icon)
            }
        }

        // userClicked is set before dismiss so the override does not also report cancel; cancel is
        // then called here once.
        cancelView?.setOnClickListener {
            userClicked = true
            this@UpdateDialog.dismiss()
            clickListener?.cancel()
        }

        confirmButton?.setOnClickListener {
            // installState is read at tap time, so a store app installed while the dialog is open
            // changes the result.
            when (installState) {
                // Case 0 reports onSelect before dismissing, while cases 1 and 2 dismiss first and
                // then report the jump.
                0 -> {
                    // In case 0 userClicked is set first, so the dismiss override does not report
                    // cancel after onSelect(0).
                    userClicked = true
                    clickListener?.onSelect(0)
                    this@UpdateDialog.dismiss()
                }
                1 -> {
                    userClicked = true
                    this@UpdateDialog.dismissFromUserClickToJumpToOtherApp()
                    clickListener?.onSelect(1)
                }
                2 -> {
                    userClicked = true
                    this@UpdateDialog.dismissFromUserClickToJumpToOtherApp()
                    clickListener?.onSelect(2)
                }
            }
        }
    }
    private fun updateGradationView(visible: Boolean) {
        if (visible) {
            gradationView?.visibility = View.VISIBLE
        } else {
            gradationView?.visibility = View.INVISIBLE
        }
    }
    /**
     * Any close without a button tap, for example a dismiss called from code, reports cancel after
     * the window closes.
     */
    override fun dismiss() {
        super.dismiss()
        if (!userClicked) {
            clickListener?.cancel()
        }
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    override
    fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    /**
     * The resources are applied before initView, so the new layout and strings use the current
     * configuration. Then the scroll limit is set for the new orientation.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    override fun onScreenSizeChanged() {
        super.onScreenSizeChanged()
        ConfigurationHelper.applyResources(context.resources)
        initView()
        updateScrollHeight()
    }

    /**
     * The limit is applied after super.show, because the first show runs onCreate, and that is
     * what creates scrollView. Before that point the call would find null and do nothing.
     */
    override fun show() {
        super.show()
        updateScrollHeight()
    }

    /**
     * The package manager is asked each time this is read. The result is 1 whenever the first
     * package is installed, even if the second is also installed. It is 2 only when the first is
     * missing, the second is installed and isVendorDevice is true. Otherwise it is 0, for example
     * when only the second package is present on a non-vendor device.
     */
    @get:SuppressLint("QueryPermissionsNeeded")
    private val installState: Int
        private get() {
            val gameCenterInfo =
                PackageUtils
                .getPackageInfo(AppContextHolder.getAppContext(),
                    "com.hihonor.gamecenter")
            val appMarketInfo =
                PackageUtils
                .getPackageInfo(AppContextHolder.getAppContext(),
                    "com.hihonor.appmarket")
            if (gameCenterInfo != null) return 1
            else if (appMarketInfo != null && com.hihonor.gamecenter.fallback.core.net.utils.DeviceUtils.isVendorDevice) return 2
            return 0
        }

    /**
     * Returns this so calls can be chained on the dialog.
     */
    fun setCode(code: String): UpdateDialog {
        this.updateCode = code
        return this
    }

    /**
     * Returns this so calls can be chained on the dialog.
     */
    fun setForceShow(forceShow: Boolean): UpdateDialog {
        this.forceShow = forceShow
        return this
    }

    /**
     * The listener's three onScroll overloads drive the bottom gradation: the no-argument one
     * hides it, the scrollY one shows it, and the Boolean one passes its flag through. Hiding uses
     * INVISIBLE, so the view keeps its space in the layout.
     */
    private fun initScrollView() {
        scrollView = findViewById(ResourceUtil.getIdId(context, "scrollview", R.id.scrollview))
        gradationView = findViewById(ResourceUtil.getIdId(context, "bottom_gradation",
            R.id.bottom_gradation))
        scrollView?.setMeasureMaxHeight(true)
        scrollView?.setOnScrollListener(object : MaxHeightScrollView.OnScrollListener {
            override fun onScroll() {
                updateGradationView(false)
            }

            override fun onScroll(scrollY: Int) {
                updateGradationView(true)
            }

            override fun onScroll(show: Boolean) {
                updateGradationView(show)
            }
        })
    }

    /**
     * 更新版本弹窗
     */
    class Builder(
        session: Session,
        private var appInfo: AppInfoBtoBean?,
        private var clickListener: DialogListener,
        initBlock: () -> Unit
    ) : DialogTask<UpdateDialog>(session, DialogTask.FOR_DIALOG_ACTIVITY, initBlock) {
        /**
         * This throws if the task's context is null when the dialog is created.
         */
        override fun newDialog(): UpdateDialog =
            UpdateDialog(context!!, appInfo, clickListener)
    }
}
