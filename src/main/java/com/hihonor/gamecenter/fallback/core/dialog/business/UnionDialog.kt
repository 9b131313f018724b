/*
 * Shows a full-width, non-modal banner at the top of the screen. It first displays a toast line
 * next to the user's avatar, then widens a tip strip that holds a nickname and a change-account
 * button. The init block sets up the window, caches view references and base sizes, and registers
 * a layout listener. showToast, bindUserInfo, animateTipWidth and fadeInViews drive the reveal,
 * while computeContentWidth and positionNicknameAndButton size and place the strip. expandState
 * and pendingExpand are shared between the width animation and the layout listener, so a landscape
 * resize during or after expansion re-sizes the strip; dismiss tears down once and reports through
 * onDialogDismiss.
 */
package com.hihonor.gamecenter.fallback.core.dialog.business

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.MarginLayoutParams
import android.view.ViewTreeObserver
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.hihonor.gamecenter.fallback.core.base.animation.SpringInterpolator
import com.hihonor.gamecenter.fallback.core.dialog.DialogTask
import com.hihonor.gamecenter.fallback.core.dialog.business.base.BaseDialog
import com.hihonor.gamecenter.fallback.core.dialog.listener.UnionDialogListener
import com.hihonor.gamecenter.fallback.core.interfaces.DismissListener
import com.hihonor.gamecenter.fallback.core.net.utils.DeviceUtils
import com.hihonor.gamecenter.fallback.core.picasso.ImageLoader
import com.hihonor.gamecenter.fallback.core.session.Session
import com.hihonor.gamecenter.gamesdk.sdk.aar.R
import com.hihonor.gamecenter.gamesdk.sdk.logger.SDKLog
import com.hihonor.gamecenter.gamesdk.sdk.resource.ResourceUtil

/**
 * onDialogShow is invoked after each real show, and a true result closes the dialog at once;
 * onDialogDismiss is invoked only from the first dismiss call.
 */
class UnionDialog(context: Context,
                  private val session: Session,
                  private val onDialogShow:()->Boolean,
                  private val onDialogDismiss:()->Unit
)
    : BaseDialog(context) {
    private var unionDialogListener: UnionDialogListener? = null
    /**
     * Set by the first dismiss, so later calls skip listener removal, super.dismiss and the
     * onDialogDismiss callback.
     */
    private var dismissing = false
    private var showTime = 0L
    /**
     * These four sizes come from dimension resources; the first three stand in for a view's
     * measured width only when that view reference is null, and spacing is the gap unit in all
     * width and position math.
     */
    private var iconSize = 0 // 头像大小
    private var buttonWidth = 0 // 按钮原始宽度
    private var nicknameWidth = 0 // 昵称原始宽度
    private var spacing = 0 // 元素间距
    /**
     * Content width seen on the previous global layout pass; a different value is what marks a
     * resize.
     */
    private var lastContentWidth = 0 //上一次的窗口宽度
    /**
     * Only states 1 and 2 are acted on by GlobalLayoutListener, and animateTipWidth moves the
     * state to 2 when its animation ends.
     */
    internal var expandState = 0 //当前扩展的状态 0=初始状态 1=展开中 2=展开完成
    /**
     * Defers a resize that arrives mid-expansion until the width animation ends, instead of
     * changing layout params the animator is also writing.
     */
    private var pendingExpand = false //等待展开滑块
    private var avatarView: ImageView? = null // 用户头像相关
    private var welcomeView: TextView? = null
    private var nicknameView: TextView? = null
    private var toastView: TextView? = null
    private var changeAccountButton: Button? = null
    private var tipLayout: View? = null
    private var nicknameLayout: View? = null
    private var contentView: View? = null
    private var globalLayoutListener: GlobalLayoutListener? = null

    /**
     * 是否自定义窗口宽度。
     */
    override var useCustomWidth: Boolean = true

    /**
     * 是否使用自定义动画。
     */
    override val useCustomAnimation: Boolean = true

    private var dialogContext: Context = context

    /**
     * Window setup runs before setContentView because requestFeature must be called before content
     * is set.
     */
    init {
        val window = window
        if (window != null) {
            // In portrait the banner starts below the status bar; in landscape it starts at the
            // top edge.
            window.attributes.y =
                if (isLandscape()) {
                    0
                } else {
                    DeviceUtils.getStatusBarHeight(context)
                }
            // With no dim and FLAG_NOT_TOUCH_MODAL, touches outside the banner pass to the windows
            // behind it.
            window.setDimAmount(0.0f)
            window.requestFeature(Window.FEATURE_NO_TITLE)
            window.decorView.setPadding(0, 0, 0, 0)
            window.setGravity(Gravity.CENTER_HORIZONTAL or Gravity.TOP)
            // The window spans the full width, so computeContentWidth can center the strip inside
            // the content view's width.
            window.setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT
            )
            window.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
            )

            // 允许内容延伸到刘海区域
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                window.attributes.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            }
        }

        setContentView(
            ResourceUtil.getLayoutId(
                context,
                "gcjoint_sdk_union_layout",
                R.layout.gcjoint_sdk_union_layout
            )
        )
        initViews()
    }

    override fun dismiss() {
        SDKLog.i("UnionDialog", "dismiss is $dismissing")
        // 只处理一次关闭
        if (!dismissing) {
            // The listener is removed before super.dismiss, so later layout passes cannot call
            // setTipWidth on a closed dialog.
            removeGlobalLayoutListener()
            dismissing = true
            super.dismiss()
            onDialogDismiss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val attributes = window?.attributes

        if (attributes != null) {
            // The enter/exit animation style is looked up by name, with the compiled R id as
            // fallback.
            attributes.windowAnimations =
                ResourceUtil.getStyleId(
                    context,
                    "GameSdkDialogAnimation",
                    R.style.GameSdkDialogAnimation
                )
        }
    }

    override fun onScreenSizeChanged() {
        super.onScreenSizeChanged()

        // Posted so the width is recomputed after the new size has been measured; measuring here
        // would still see the old width.
        contentView?.post {
            computeContentWidth()
        }

        val window = window
        val layoutParams = window?.attributes

        if(layoutParams!=null){
            // The vertical offset and the landscape top margin are recalculated for the new
            // orientation, matching the rule used in init.
            val y:Int = if (isLandscape()) {
                0
            } else {
                DeviceUtils.getStatusBarHeight(context)

            }
            layoutParams.y = y
        }
        window?.attributes = layoutParams
        updateTipMargin()
    }


    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        SDKLog.i("UnionDialog", "UnionDialog onWindowFocusChanged hasFocus=$hasFocus")
    }

    override fun show() {
        // Repeated show calls on a visible dialog do nothing, so onDialogShow runs once per
        // showing.
        if (!isShowing) {
            // 显示期间暂不获取焦点
            window?.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            )
            // The window is still non-focusable while it is shown and the system UI is hidden; the
            // flag is cleared afterwards so the dialog can take focus later.
            super.show()
            DeviceUtils.hideSystemUi(window?.decorView)
            window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)

            val isDismiss = onDialogShow.invoke()
            SDKLog.i("UnionDialog", "UnionDialog show isDismiss=$isDismiss")
            // A true return from onDialogShow closes the dialog right after it appeared.
            if (isDismiss) {
                dismiss()
            }
        }
    }

    /**
     * 设置tip宽度
     */
    internal fun setTipWidth() {
        // computeContentWidth also re-positions the nickname and button, and its Float result is
        // truncated to Int for the layout width.
        val realWidth = computeContentWidth()
        if (tipLayout != null) {
            val params: ViewGroup.LayoutParams = tipLayout!!.getLayoutParams()
            params.width = realWidth.toInt()
            tipLayout!!.setLayoutParams(params)
        }
    }

    /**
     * 横屏时设置tip的上外边距
     */
    private fun updateTipMargin() {
        if (this.tipLayout != null) {
            val marginLayoutParam =
                this.tipLayout!!.getLayoutParams() as MarginLayoutParams
            // Reset to 0 first, so returning to portrait clears the landscape margin.
            marginLayoutParam.topMargin = 0
            if (isLandscape()) {
                marginLayoutParam.topMargin = DeviceUtils.dpToPx(
                    context,
                    24.0f
                )
            }
            tipLayout!!.setLayoutParams(marginLayoutParam)
        }
    }

    /**
     * Fades in the nickname and change-account button after 200 ms; this also enables the button,
     * because its click handler ignores taps while its alpha is 0.
     */
    internal fun fadeInViews() {
        val nicknameFadeIn =
            ObjectAnimator.ofFloat(nicknameLayout, View.ALPHA, 0f, 1f)
        val changeAccFadeIn =
            ObjectAnimator.ofFloat(changeAccountButton, View.ALPHA, 0f, 1f)

        val fadeInSet = AnimatorSet().apply {
            playTogether(nicknameFadeIn, changeAccFadeIn)
            startDelay = 200
        }
        fadeInSet.start()
    }

    private fun initViews() {
        // 初始化控件
        avatarView = findViewById(
            ResourceUtil.getIdId(
                context,
                "user_icon", R.id.user_icon
            )
        )
        tipLayout = findViewById(
            ResourceUtil.getIdId(
                context,
                "tip_layout", R.id.tip_layout
            )
        )
        toastView = findViewById(
            ResourceUtil.getIdId(
                context,
                "toast_text", R.id.toast_text
            )
        )
        nicknameView = findViewById(
            ResourceUtil.getIdId(
                context,
                "nickname_tv", R.id.nickname_tv
            )
        )
        nicknameLayout = findViewById(
            ResourceUtil.getIdId(
                context,
                "nickname_layout", R.id.nickname_layout
            )
        )
        changeAccountButton = findViewById(
            ResourceUtil.getIdId(
                context,
                "change_account", R.id.change_account
            )
        )
        welcomeView = findViewById(
            ResourceUtil.getIdId(
                context,
                "tv_welcome", R.id.tv_welcome
            )
        )
        // The content view's measured width is the reference for the width cap, the centering and
        // the resize detection.
        contentView = findViewById(android.R.id.content)

        // 聚焦toast
        toastView?.requestFocus()

        updateTipMargin()

        // 提前保存初始尺寸
        iconSize =
            context.getResources().getDimensionPixelSize(
                ResourceUtil.getDimenId(
                    context,
                    "game_sdk_dp_36", R.dimen.game_sdk_dp_36
                )
            )
        // buttonWidth and nicknameWidth are read once here; computeContentWidth shrinks the
        // nickname layout's params but never changes these cached values.
        buttonWidth =
            context.getResources().getDimensionPixelSize(
                ResourceUtil.getDimenId(
                    context,
                    "game_sdk_dp_70", R.dimen.game_sdk_dp_70
                )
            )
        nicknameWidth =
            context.getResources().getDimensionPixelSize(
                ResourceUtil.getDimenId(
                    context,
                    "game_sdk_dp_150", R.dimen.game_sdk_dp_150
                )
            )
        spacing =
            context.getResources().getDimensionPixelSize(
                ResourceUtil.getDimenId(
                    context,
                    "game_sdk_dp_12", R.dimen.game_sdk_dp_12
                )
            )

        // If registration throws, the field is set to null, so removeGlobalLayoutListener skips
        // removal and no resize handling takes place.
        if (globalLayoutListener == null) {
            globalLayoutListener = GlobalLayoutListener()
        }
        try {
            contentView?.viewTreeObserver?.addOnGlobalLayoutListener(globalLayoutListener)
        }catch (e:Exception){
            globalLayoutListener=null
            SDKLog.e("UnionDialog", "add global layout exception msg ${e.message}")
        }
    }

    /**
     * 移除全局布局监听器
     */
    private fun removeGlobalLayoutListener() {
       if(globalLayoutListener!=null){
           try {
               SDKLog.i("UnionDialog", "remove listener")
               contentView?.viewTreeObserver?.removeOnGlobalLayoutListener(globalLayoutListener)
           } catch (e:java.lang.Exception) {
               SDKLog.e("UnionDialog", "remove listener msg=${e.message}")
           }
       }
    }

    /**
     * 展示toast， 同时用户信息也可展示
     */
    fun showToast(text: String?, avatarUrl: String?) {
        // Timestamp in milliseconds of the latest toast.
        showTime = System.currentTimeMillis()

        // 提前加载头像
        loadAvatar(avatarUrl)
        // 显示toast
        toastView?.let {
            it.visibility = View.VISIBLE
            it.text = text
        }

        // 用户信息初始透明
        changeAccountButton?.alpha  = 0f
        nicknameLayout?.alpha = 0f
    }

    /**
     * 绑定用户信息
     */
    fun bindUserInfo(nickname: String?,
                     avatarUrl: String?,
                     unionDialogListener: UnionDialogListener,
                     dismissListener: DismissListener
    ) {
        this.unionDialogListener = unionDialogListener
        // 加载头像
        loadAvatar(avatarUrl)

        // 显示用户信息
        val welcomeText = String.format(
            context.getResources().getString(
                ResourceUtil.getStringId(
                    context,
                    "game_sdk_union_welcome", R.string.game_sdk_union_welcome
                )
            ), nickname ?: ""
        )
        // When the formatted welcome text is numeric, the nickname layout is forced to
        // left-to-right text direction.
        if (DeviceUtils.isNumeric(welcomeText)) {
            nicknameLayout?.setTextDirection(View.TEXT_DIRECTION_LTR)
        }

        nicknameView?.let {
            it.setText(
                DeviceUtils.formatTextForRtl(
                    context,
                    nickname
                )
            )

            val textLayoutListener =
                TextLayoutListener(it,this)

            it.viewTreeObserver.addOnGlobalLayoutListener(textLayoutListener)
        }

        //切换账号按钮
        changeAccountButton?.setOnClickListener {
            // 按钮未显示时忽略点击
            if (it.alpha == 0f) return@setOnClickListener
            // Order: switch account, notify the dismiss listener, close, then report
            // onChangeAccount and clear the listener, so that callback fires at most once.
            session.accountHelper().switchAccount()
            dismissListener.onDismiss()
            dismiss()
            this.unionDialogListener?.onChangeAccount()
            this.unionDialogListener = null
        }
    }

    internal fun computeContentWidth(): Float {
        // The fallbacks apply only when a view reference is null; an existing view that has not
        // been measured reports 0.
        val contentWidth = contentView?.measuredWidth ?: 0
        val currentIconWidth = avatarView?.measuredWidth ?: iconSize
        val currentButtonWidth =
            changeAccountButton?.measuredWidth ?: buttonWidth
        val currentNicknameWidth = nicknameLayout?.measuredWidth ?: nicknameWidth
        val welcomeWidth = welcomeView?.measuredWidth ?: 0

        // 计算总宽度
        val totalWidth = currentIconWidth +
                currentButtonWidth + currentNicknameWidth + spacing * 3 + spacing

        // 宽度上限为窗口宽度的90%
        var realWidth = totalWidth.toFloat()
        val maxContentWidth = contentWidth * 0.9f
        SDKLog.i("UnionDialog", "realWidth=$totalWidth maxWidth=$maxContentWidth")
        // Example: with a 300 px content width the cap is 270, so diff = 34 is taken off the
        // nickname layout's measured width and 270 is returned.
        if (realWidth >= maxContentWidth) {
            val diff = realWidth - maxContentWidth
            realWidth = maxContentWidth
             val welcomeSpace = DeviceUtils.dpToPx(4)
            // 缩小昵称宽度
            nicknameLayout?.let { layout ->
                val params = layout.layoutParams

                params.width = (layout.measuredWidth - diff).toInt()
                layout.layoutParams = params
                //昵称宽度不足以容纳欢迎语时，缩小欢迎语宽度
                if (welcomeWidth + welcomeSpace >= params.width) {
                    val welcomeParams = welcomeView!!.layoutParams
                    welcomeParams.width = params.width - welcomeSpace
                    welcomeView?.layoutParams = welcomeParams
                }
            }

        }
        //定位昵称和按钮横向坐标
        positionNicknameAndButton(contentWidth, realWidth.toInt())
        // The returned width is capped but never raised, so a narrow total leaves equal empty
        // space on both sides.
        return realWidth
    }

    private fun positionNicknameAndButton(contentWidth: Int, realWidth: Int) {
        // The strip is centered, so half of emptyWidth is the gutter on each side; example:
        // content 400 and real 304 give a gutter of 48.
        val emptyWidth = contentWidth - realWidth

        val iconWidth = avatarView?.measuredWidth ?: iconSize
        // Nickname offset = icon + gutter + two spacings; in the example, 36 + 48 + 24 = 108.
        var nickNameLeftX = iconWidth + emptyWidth / 2.0f + spacing * 2

        val buttonWidth = changeAccountButton?.measuredWidth ?: this.buttonWidth
        // Button offset = content − gutter − spacing − button width; in the example, 400 − 48 − 12
        // − 70 = 270.
        var changeAccountLeftX = contentWidth - emptyWidth / 2.0f - spacing - buttonWidth

        // In RTL layouts both offsets are negated, so the views move toward the start side.
        if (DeviceUtils.isRtl(context)) {
            nickNameLeftX = -nickNameLeftX
            changeAccountLeftX = -changeAccountLeftX
        }

        nicknameLayout?.translationX = nickNameLeftX
        changeAccountButton?.translationX = changeAccountLeftX
        SDKLog.d(
            "UnionDialog",
            "nickNameLeftX=" + nickNameLeftX + " changeAccountRightX=" + changeAccountLeftX
        )
    }

    /**
     * 展开tip宽度，同时渐隐toast
     */
    internal fun animateTipWidth(targetWidth: Int) {
        // The animation starts at the tip's current measured width, so a second call continues
        // from wherever the previous one left off.
        val sizeAnim = ValueAnimator.ofInt(
            tipLayout?.measuredWidth?:0,
            targetWidth
        )
        sizeAnim.addUpdateListener { animation ->
            tipLayout?.let {
                val params = it.layoutParams
                params.width = animation.animatedValue as Int
                it.layoutParams = params
            }
        }
        // Both child animations use the 400 ms set on the AnimatorSet, which overrides each
        // child's own duration.
        sizeAnim.interpolator = SpringInterpolator(400f, 25f)

        // toast渐隐
        val toastFadeOut =
            ObjectAnimator.ofFloat(toastView, View.ALPHA, 1f, 0f)

        // 组合动画
        AnimatorSet().apply {
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    // Marks the expansion as finished and applies any resize that
                    // GlobalLayoutListener queued during the animation.
                    expandState = 2
                    SDKLog.i("UnionDialog", "exit animator is reset $pendingExpand")
                    if (pendingExpand) {
                        setTipWidth()
                        pendingExpand = false
                    }
                }
            })
            playTogether(sizeAnim, toastFadeOut)
            duration = 400
            start()
        }
    }

    /**
     * The local icon is used both while loading and on failure; the resource id is resolved with
     * the dialog's context, while the loader uses the ImageView's context.
     */
    private fun loadAvatar(url: String?) {
        avatarView?.apply {
            val resId = ResourceUtil.getDrawableId(
                this@UnionDialog.context,
                "game_sdk_user_local_icon", R.drawable.game_sdk_user_local_icon
            )
            ImageLoader.with(context)
                .load(context, url)
                .placeholder(resId)
                .error(resId)
                .into(this)
        }
    }

    /**
     * Reacts only in landscape, and only to a real change to a non-zero width; before expansion
     * (state 0) nothing is resized.
     */
    inner class GlobalLayoutListener : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            val currentWidth = contentView?.measuredWidth?:0
            SDKLog.d(
                "UnionDialog", "onGlobalLayout width=" + currentWidth +
                        " lastContentWidth=" + lastContentWidth +
                        " isExpandAnimatorState=" + expandState + " "
            )
            if (isLandscape() && currentWidth > 0 && lastContentWidth != currentWidth) {
                when (expandState) {
                    1 -> {
                        pendingExpand = true
                    }

                    2 -> {
                        setTipWidth()
                    }
                    else -> {
                        //为0时说明未展开
                    }
                }
            }
            // Updated on every pass, portrait included, so the first landscape pass after a
            // rotation registers as a change.
            lastContentWidth = currentWidth
        }
    }

    /**
     * @param session session
     * @param onDialogDismiss onDialogDismiss
     */
    class Builder(session: Session,private val onDialogShow:()->Boolean,private val onDialogDismiss:()->Unit,initBlock: () -> Unit ) : DialogTask<UnionDialog>(session,DialogTask.FOR_DIALOG_ACTIVITY, initBlock = initBlock) {
        override fun newDialog(): UnionDialog {
            return UnionDialog(context!!, session,onDialogShow, onDialogDismiss )
        }
    }

    companion object
}
