/*
 * Tests the dialog task queue with sessions backed by FakeClient, which answers visibility checks
 * and builds DialogActivity for the queued key. Dialogs queued together show one at a time, in
 * order. The back key on an alert reaches onDismissCancel. A task marked for the system window
 * uses the application overlay window type. A dialog queued while the game was hidden shows after
 * postShowNext once it is visible again.
 */
package com.hihonor.gamecenter.fallback.core.dialog

import android.os.Looper
import android.view.KeyEvent
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import com.hihonor.gamecenter.fallback.core.AppContextHolder
import com.hihonor.gamecenter.fallback.core.dialog.business.base.BaseDialog2
import com.hihonor.gamecenter.fallback.core.dialog.listener.DialogActionListener
import com.hihonor.gamecenter.gamesdk.sdk.aar.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class DialogTaskQueueTest {
    /**
     * Reads the message of the latest dialog Robolectric recorded, that is, the one shown most
     * recently.
     */
    private fun shownMessage() = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_message).text.toString()

    @Test
    fun queuedDialogsShowOneAtATimeInDialogActivity() {
        val session = FakeClient.session()
        val closeOnConfirm = object : DialogActionListener {
            override fun onConfirm(dialog: BaseDialog2) = dialog.dismiss()
        }
        // Both dialogs are queued before the looper runs, so only the first should be showing
        // until it is dismissed.
        listOf("first", "second").forEach {
            BaseDialog2.Builder(AppContextHolder.context, session)
                .setMessage(it).setListener(closeOnConfirm).newDialog().show(session)
        }
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertEquals("first", shownMessage())

        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.btn_confirm).performClick()
        // The looper is advanced by 400 ms rather than only idled, so any delayed show of the next
        // task gets time to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        assertEquals("second", shownMessage())
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun theBackKeyOnAnAlertReachesOnDismissCancel() {
        val session = FakeClient.session()
        var notClickDismissed = 0
        session.dialogProxy.showAlertDialog("Verification failed", object : DialogActionListener {
            override fun onDismissCancel() { notClickDismissed++ }
        })
        shadowOf(Looper.getMainLooper()).idle()
        val alert = ShadowDialog.getLatestDialog()
        // Down and up are both sent, making a full back press.
        alert.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        alert.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        shadowOf(Looper.getMainLooper()).idle()
        // The back press counts once as a dismiss without a button click.
        assertEquals(1, notClickDismissed)
    }

    @Test
    fun aTaskForTheSystemWindowShowsAsAnOverlay() {
        val session = FakeClient.session()
        BaseDialog2.Builder(AppContextHolder.context, session).setMessage("overlay").newDialog()
            .apply { hostType = DialogTask.FOR_SYSTEM_WINDOW }.show(session)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, ShadowDialog.getLatestDialog()?.window?.attributes?.type)
    }

    @Test
    fun aDialogQueuedWhileTheGameWasHiddenShowsOnALaterCheck() {
        // With visible false, the client's visibility answer holds the dialog back when it is
        // first queued.
        val client = FakeClient().apply { visible = false }
        val session = FakeClient.session(client)
        BaseDialog2.Builder(AppContextHolder.context, session).setMessage("later").newDialog().show(session)
        shadowOf(Looper.getMainLooper()).idle()
        client.visible = true
        // Nothing here re-checks the queue by itself, so postShowNext is called after the game
        // becomes visible.
        session.taskTracker.postShowNext()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("later", ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.tv_message)?.text?.toString())
    }
}
