/*
 * Base class over TaskDialog for the SDK's dialogs. It removes the title bar and window background
 * and sizes the window to a centred width. It registers a configuration callback on the
 * application context in show and unregisters it in dismiss. While the dialog is showing, a
 * configuration change re-applies the width through onScreenSizeChanged. setCommonContent fills a
 * shared layout for subclasses. The two extra dismiss methods set dismissMode before closing.
 */
package com.hihonor.gamecenter.fallback.core.dialog.business.base

import android.content.ComponentCallbacks
import android.content.Context
import android.content.res.Configuration
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import com.hihonor.gamecenter.fallback.core.dialog.TaskDialog
import com.hihonor.gamecenter.fallback.core.net.utils.DeviceUtils
import com.hihonor.gamecenter.gamesdk.sdk.aar.R
import com.hihonor.gamecenter.gamesdk.sdk.resource.ResourceUtil

/**
 * Base of the SDK's dialogs: transparent window, centred width (unless the dialog sizes itself),
 * screen helpers and a screen-size hook; dismissal modes tell the queue how soon to show the next
 * dialog (0 normal, 1 after a jump to another app, 2 at once).
 */
open class BaseDialog(context: Context) : TaskDialog(context) {
    /**
     * When true, applyWidth returns at once and leaves the window size to the subclass.
     */
    open var useCustomWidth: Boolean = false
    open val useCustomAnimation: Boolean = false
    /**
     * Zero or less means no fixed width, so applyWidth falls back to the screen-based width.
     */
    private var horizontalWidth = 0

    init {
        // Before any content: subclasses set their layout in their constructors.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
    }

    /**
     * This callback is active only from show to dismiss. It also checks isShowing, so a change
     * that arrives after hiding does nothing.
     */
    private val configCallbacks = object : ComponentCallbacks {
        override fun onConfigurationChanged(newConfig: Configuration) {
            if (isShowing) onScreenSizeChanged()
        }

        override fun onLowMemory() {}
    }

    open fun getHorizontalWidth(): Int = horizontalWidth

    open fun setHorizontalWidth(width: Int) {
        horizontalWidth = width
    }

    /**
     * Subclasses that override this should call super, or the width will not be recomputed on
     * rotation.
     */
    open fun onScreenSizeChanged() {
        applyWidth()
    }

    fun isLandscape(): Boolean =
        context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

    fun getScreenWidth(): Int = context.resources.displayMetrics.widthPixels

    fun getScreenHeight(): Int = context.resources.displayMetrics.heightPixels

    fun dismissImmediately() {
        // dismissMode is set before dismiss() runs, so the dismissal already sees mode 2.
        dismissMode = 2
        dismiss()
    }

    fun dismissFromUserClickToJumpToOtherApp() {
        dismissMode = 1
        dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Colour 0 is fully transparent, so only the layout's own background is visible.
        window?.setBackgroundDrawable(ColorDrawable(0))
        applyWidth()
    }

    private fun applyWidth() {
        if (useCustomWidth) return
        val window = window ?: return
        val params = window.attributes
        // Uses the smaller screen side, so the width is the same in both orientations. Example: on
        // a 1080x2340 screen with no fixed width, where dpToPx(48) gives 144, the width is 1080 -
        // 144 = 936 px.
        params.width = getHorizontalWidth().takeIf { it > 0 }
            ?: (minOf(getScreenWidth(), getScreenHeight()) - DeviceUtils.dpToPx(48))
        params.height = WindowManager.LayoutParams.WRAP_CONTENT
        params.gravity = Gravity.CENTER
        window.attributes = params
    }

    /**
     * Shows the common layout: title (hidden when empty), message, confirm button and a cancel
     * button (hidden when [onCancel] is null). Returns the message view.
     */
    protected fun setCommonContent(
        title: CharSequence?, message: CharSequence?, confirmText: CharSequence?,
        cancelText: CharSequence?, onConfirm: () -> Unit, onCancel: (() -> Unit)?
    ): TextView = ResourceUtil.run {
        // Each call sets the layout anew and replaces any content the dialog already had.
        setContentView(getLayoutId(context, "gcjoint_sdk_dialog_base", R.layout.gcjoint_sdk_dialog_base))
        val titleView: TextView = findViewById(getIdId(context, "tv_title", R.id.tv_title))
        val messageView: TextView = findViewById(getIdId(context, "tv_message", R.id.tv_message))
        val confirm: Button = findViewById(getIdId(context, "btn_confirm", R.id.btn_confirm))
        val cancel: Button = findViewById(getIdId(context, "btn_cancel", R.id.btn_cancel))
        titleView.text = title
        // A null or empty title hides the title row entirely rather than leaving a blank line.
        titleView.visibility = if (title.isNullOrEmpty()) View.GONE else View.VISIBLE
        messageView.text = message
        // A null text keeps the label defined in the layout.
        confirmText?.let { confirm.text = it }
        cancelText?.let { cancel.text = it }
        confirm.setOnClickListener { onConfirm() }
        // The cancel button is shown only when an onCancel action is given; it is hidden
        // otherwise.
        cancel.visibility = if (onCancel == null) View.GONE else View.VISIBLE
        cancel.setOnClickListener { onCancel?.invoke() }
        messageView
    }

    override fun show() {
        super.show()
        // Registered after super.show(), so the callback cannot fire before the window exists.
        context.applicationContext.registerComponentCallbacks(configCallbacks)
    }

    override fun dismiss() {
        // Unregistered before the base dismiss runs, which keeps registration paired with show.
        context.applicationContext.unregisterComponentCallbacks(configCallbacks)
        super.dismiss()
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
    }
}
