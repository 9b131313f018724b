/*
 * Logs each close-system-dialogs broadcast for one session with its package name and the
 * broadcast's reason; nothing else happens.
 */
package com.hihonor.gamecenter.fallback.core.session

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.hihonor.gamecenter.gamesdk.sdk.logger.SDKLog

/**
 * Receives ACTION_CLOSE_SYSTEM_DIALOGS (home / recent keys) for a session.
 */
class CloseDialogReceiver(private val session: Session) : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        // A null intent or a missing extra logs the reason as null.
        SDKLog.d("CloseDialogReceiver", "${session.packageName} reason: ${intent?.getStringExtra("reason")}")
    }
}
