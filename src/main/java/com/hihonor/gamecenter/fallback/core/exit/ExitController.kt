package com.hihonor.gamecenter.fallback.core.exit

import com.hihonor.gamecenter.fallback.core.bean.exit.ExitDataBean
import com.hihonor.gamecenter.fallback.core.handler.SyncRequestHandler.ResponseCallback
import com.hihonor.gamecenter.fallback.core.interfaces.ExitCallback
import com.hihonor.gamecenter.fallback.core.session.RequestWithSession
import com.hihonor.gamecenter.fallback.core.session.Session
import com.hihonor.gamecenter.gamesdk.common.framework.Response
import com.hihonor.gamecenter.gamesdk.common.framework.data.ApiException
import com.hihonor.gamecenter.gamesdk.common.framework.data.ExitResultBean
import com.hihonor.gamecenter.gamesdk.sdk.logger.SDKLog
import org.json.JSONArray

/**
 * The exit dialog: hands the configured material to the client (which sends it back when the game
 * exits), shows the dialog and answers the exit request with the user's choice.
 */
class ExitController {
    private var todayReminder = false

    /** When the dialog was last shown, and when "don't remind today" was last ticked (0 = not). */
    var lastShownTime = 0L
        private set
    var notRemindTime = 0L
        private set

    fun setTodayReminder(todayReminder: Boolean) {
        this.todayReminder = todayReminder
    }

    /** Sends the first material of exit_config_v2 to the client, with the reminder switch. */
    fun loadMaterials(session: Session, materials: String) {
        val material = JSONArray(materials).optJSONObject(0) ?: return
        material.put("todayReminderIsOpen", todayReminder)
        session.coreController.saveExitData(material.toString())
    }

    fun show(request: RequestWithSession, callback: ResponseCallback) {
        request.session.dialogProxy.showExitDialog(object : ExitCallback {
            override fun onExit(code: Int) {
                SDKLog.i("ExitController", "exit code:$code")
                callback.onResponse(Response(request, ApiException.SUCCESS_RESULT, ExitResultBean(code)))
            }
        })
    }

    fun onDialogShown(session: Session, exitData: ExitDataBean, shown: Boolean, notRemind: Boolean, time: Long) {
        if (shown) lastShownTime = time
        notRemindTime = if (notRemind) time else 0L
        SDKLog.d("ExitController", "${session.packageName} exit ${exitData.id} shown:$shown notRemind:$notRemind")
    }
}
