package com.hihonor.gamecenter.fallback.core.dialog.business

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.hihonor.gamecenter.fallback.core.dialog.DialogTask
import com.hihonor.gamecenter.fallback.core.dialog.business.base.BaseDialog
import com.hihonor.gamecenter.fallback.core.dialog.listener.SubmitListener
import com.hihonor.gamecenter.fallback.core.session.Session
import com.hihonor.gamecenter.gamesdk.sdk.aar.R
import com.hihonor.gamecenter.gamesdk.sdk.resource.ResourceUtil

/**
 * Real-name form: submit hands name and ID number to the listener, and the answer comes back through
 * [updateContent]; cancel closes it and reports how many times the form was cancelled in this session.
 */
class SubmitDialog(context: Context, private val listener: SubmitListener) : BaseDialog(context) {
    private var contentView: TextView? = null

    /** "success" closes the form; any other content is the server's message, shown under the fields. */
    fun updateContent(content: String) {
        if (content == "success") {
            dismissImmediately()
            return
        }
        contentView?.text = content
        contentView?.visibility = View.VISIBLE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ResourceUtil.run {
            setContentView(getLayoutId(context, "gcjoint_sdk_dialog_submit", R.layout.gcjoint_sdk_dialog_submit))
            contentView = findViewById(getIdId(context, "tv_content", R.id.tv_content))
            val name: EditText = findViewById(getIdId(context, "et_real_name", R.id.et_real_name))
            val idNumber: EditText = findViewById(getIdId(context, "et_id_number", R.id.et_id_number))
            findViewById<Button>(getIdId(context, "btn_confirm", R.id.btn_confirm)).setOnClickListener {
                listener.onSubmit(name.text.toString().trim(), idNumber.text.toString().trim(), null)
            }
            findViewById<Button>(getIdId(context, "btn_cancel", R.id.btn_cancel)).setOnClickListener { cancel() }
        }
        setCanceledOnTouchOutside(false)
        setOnCancelListener { listener.onCancel(++cancelCount) }
    }

    class Impl(session: Session, private val listener: SubmitListener) : DialogTask<SubmitDialog>(session) {
        override fun newDialog() = SubmitDialog(context!!, listener)
    }

    companion object {
        private var cancelCount = 0
    }
}
