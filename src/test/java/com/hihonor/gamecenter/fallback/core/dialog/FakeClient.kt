/*
 * Answers the core's client-side messages in tests: a visibility flag, DialogActivity built for
 * the requested queue key, and activity-start intents that are recorded. Every other message type
 * gets an empty string. session builds a Session bound to such a client, after putting the
 * application into both context holders.
 */
package com.hihonor.gamecenter.fallback.core.dialog

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import com.hihonor.gamecenter.fallback.core.AppContextHolder
import com.hihonor.gamecenter.gamesdk.sdk.AppContextProvider
import com.hihonor.gamecenter.fallback.core.session.Session
import com.hihonor.gamecenter.gamesdk.common.framework.aidl.Caller
import com.hihonor.gamecenter.gamesdk.common.framework.aidl.Message2
import com.hihonor.gamecenter.gamesdk.common.framework.aidl.ResultCallback
import com.hihonor.gamecenter.gamesdk.common.framework.data.ApiException
import com.hihonor.gamecenter.gamesdk.common.framework.data.DialogActivityBean
import com.hihonor.gamecenter.gamesdk.common.framework.data.MessageBooleanBean
import com.hihonor.gamecenter.gamesdk.common.framework.data.MessageStringBean
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

/** The game's client side for core tests: visible unless told, starts DialogActivity and records intents. */
class FakeClient : Caller.CallerStub() {
    val startedIntents = mutableListOf<Intent>()
    var visible = true

    override fun call(msg: Message2, callback: ResultCallback) {
        // The body's class loader is set before parcelables are read, so bean classes load from
        // the test's loader.
        val body = msg.body.also { it.classLoader = javaClass.classLoader }
        val answer: Parcelable = when (msg.messageType) {
            "client_run_on_visible" -> MessageBooleanBean(visible)
            "client_start_dialog_activity" -> {
                val bean = body.getParcelable<DialogActivityBean>("msg_body_data")!!
                // setup takes DialogActivity through create, start and resume, so queued dialogs
                // have a live host.
                Robolectric.buildActivity(
                    DialogActivity::class.java,
                    Intent().putExtra("taskQueueKey", bean.taskQueueKey)
                ).setup()
                MessageStringBean("ok")
            }
            "client_intent_start_activity" -> {
                // Intents are only recorded, not started; tests build the activity from
                // startedIntents themselves.
                startedIntents.add(body.getParcelable<Intent>("msg_body_data")!!)
                MessageStringBean("ok")
            }
            else -> MessageStringBean("")
        }
        // Every message succeeds, and the answer goes under msg_body_data, the key the requests
        // also use.
        callback.onResult(ApiException.SUCCESS_RESULT, Bundle().apply { putParcelable("msg_body_data", answer) })
    }

    companion object {
        fun session(client: FakeClient = FakeClient()): Session {
            // Both holders are set, so core code reaching either one finds the application.
            AppContextProvider.sAppContext = RuntimeEnvironment.getApplication()
            AppContextHolder.context = RuntimeEnvironment.getApplication()
            return Session("com.example.game", 10001, 1234, client, "honor").apply {
                // The client package is the test application's own, so client-side intents target
                // this app.
                clientPackageName = RuntimeEnvironment.getApplication().packageName
            }
        }
    }
}
