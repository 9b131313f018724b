package com.hihonor.gamecenter.fallback.core.dialog.event

import android.content.Context
import com.hihonor.gamecenter.fallback.core.session.Session
import com.hihonor.gamecenter.gamesdk.sdk.logger.SDKLog

/** Reports a dialog event (e.g. "E15", "E25") through the session's reporter. */
class DialogEventReporter {
    fun report(context: Context, session: Session, eventId: String) {
        SDKLog.d("DialogEventReporter", "report $eventId")
        session.reporter.reportEvent(eventId)
    }
}
