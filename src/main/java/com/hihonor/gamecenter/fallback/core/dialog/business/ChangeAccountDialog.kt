/*
 * Shows a non-cancelable dialog with the session's avatar and account name, and passes the user's
 * choice of cancel or login to a ConfirmListener. onCreate inflates the layout, binds the views
 * and click handlers, then reports the dialog as shown. Each button reports its choice code, sets
 * btnClose and then calls the listener. Any other dismissal leaves btnClose false, so the dismiss
 * override reports a cancel instead. Builder creates the dialog through DialogTask.
 */
package com.hihonor.gamecenter.fallback.core.dialog.business

import android.content.Context
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import com.hihonor.gamecenter.fallback.core.dialog.DialogTask
import com.hihonor.gamecenter.fallback.core.dialog.business.base.BaseDialog
import com.hihonor.gamecenter.fallback.core.dialog.listener.ConfirmListener
import com.hihonor.gamecenter.fallback.core.net.utils.DeviceUtils
import com.hihonor.gamecenter.fallback.core.picasso.ImageLoader
import com.hihonor.gamecenter.fallback.core.session.Session
import com.hihonor.gamecenter.fallback.core.widgets.RadiusImageView
import com.hihonor.gamecenter.gamesdk.sdk.aar.R
import com.hihonor.gamecenter.gamesdk.sdk.resource.ResourceUtil

class ChangeAccountDialog(
    private val session: Session,
    private var context: Context,
    listener: ConfirmListener
) : BaseDialog(context) {
    private var titleView: TextView? = null
    private var userIconView: RadiusImageView? = null
    private var nicknameView: TextView? = null
    private var cancelBtnView: Button? = null
    private var loginBtnView: Button? = null
    /**
     * Set by either button before it closes the dialog, so the dismiss override does not add its
     * cancel fallback on top of the button's own callback.
     */
    private var btnClose = false
    private var listener: ConfirmListener? = listener

    init {
        // Touch-outside and back-key cancellation are both off, so the dialog closes only through
        // its buttons or a direct dismiss call; onCreate sets both again after inflating.
        setCanceledOnTouchOutside(false)
        setCancelable(false)
    }

    override fun dismiss() {
        super.dismiss()
        // Fallback: a dismiss that no button triggered counts as a cancel.
        if (!btnClose) {
            listener?.cancel()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 资源与视图均使用 Dialog 的 getContext()，而非构造参数中的 context
        val layoutId = ResourceUtil.getLayoutId(getContext(), "gcjoint_sdk_dialog_change_account",
            R.layout.gcjoint_sdk_dialog_change_account
        )
        setContentView(layoutId)
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        titleView = findViewById(ResourceUtil.getIdId(getContext(), "title_dialog", R.id.title_dialog))
        userIconView = findViewById(ResourceUtil.getIdId(getContext(), "user_icon", R.id.user_icon))
        nicknameView = findViewById(ResourceUtil.getIdId(getContext(), "user_nickname", R.id.user_nickname))
        cancelBtnView = findViewById(ResourceUtil.getIdId(getContext(), "cancel", R.id.cancel))
        loginBtnView = findViewById(ResourceUtil.getIdId(getContext(), "confirm", R.id.confirm))

        val localIconId = ResourceUtil.getDrawableId(getContext(), "game_sdk_user_local_icon",
            R.drawable.game_sdk_user_local_icon
        )
        // The local drawable shows while the avatar loads and stays if the avatarUrl load fails.
        userIconView?.let { view ->
            ImageLoader.with(getContext())
                .load(getContext(), session.avatarUrl)
                .placeholder(localIconId)
                .error(localIconId)
                .into(view)
        }
        // The non-null assertion means the layout must contain the user_nickname view, or onCreate
        // throws.
        nicknameView!!.text = DeviceUtils.formatTextForRtl(getContext(), session.accountName)
        cancelBtnView?.setOnClickListener {
            // Choice code "2" is reported for cancel, and "1" for login below.
            session.eventReporter.reportChoice("2")
            btnClose = true
            dismissImmediately()
            listener?.cancel()
        }
        loginBtnView?.setOnClickListener {
            session.eventReporter.reportChoice("1")
            btnClose = true
            // btnClose is already true, so the dismiss override skips cancel and only onConfirm
            // reaches the listener.
            dismiss()
            listener?.onConfirm()
        }
        session.eventReporter.reportDialogShown()
    }

    internal class Builder(session: Session, private val listener: ConfirmListener) : DialogTask<ChangeAccountDialog>(session, DialogTask.FOR_DIALOG_ACTIVITY) {
        override fun newDialog(): ChangeAccountDialog {
            // context comes from DialogTask and must be set before newDialog is called, or the
            // assertion throws.
            return ChangeAccountDialog(session, context!!, listener)
        }
    }
}
