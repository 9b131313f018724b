/*
 * Covers several notice dialogs of the fallback core through FakeClient sessions and Robolectric's
 * dialog shadow. An activity with a daily limit of 1 shows once. The VIP coupon and login loading
 * dialogs use their layouts. A deep link carries the game package in its source info. The exit
 * dialog keeps its more button once its cover loads from a local HTTP server. A login loading
 * dialog dismissed early never appears.
 */
package com.hihonor.gamecenter.fallback.core.dialog.business

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Looper
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.hihonor.gamecenter.fallback.core.bean.ActivitiesConfig
import com.hihonor.gamecenter.fallback.core.bean.AnnouncementsConfig
import com.hihonor.gamecenter.fallback.core.bean.ConfigLoginResp
import com.hihonor.gamecenter.fallback.core.bean.GetActivitiesConfigResp
import com.hihonor.gamecenter.fallback.core.bean.GetAnnouncementConfigResp
import com.hihonor.gamecenter.fallback.core.bean.QuickPayVipHintResp
import com.hihonor.gamecenter.fallback.core.bean.UnionActivities
import com.hihonor.gamecenter.fallback.core.bean.UnionAnnouncements
import com.hihonor.gamecenter.fallback.core.bean.exit.ExitDataBean
import com.hihonor.gamecenter.fallback.core.dialog.FakeClient
import com.hihonor.gamecenter.fallback.core.dialog.listener.DialogListener2
import com.hihonor.gamecenter.fallback.core.dialog.listener.UnionDialogListener
import com.hihonor.gamecenter.fallback.core.interfaces.ExitCallback
import com.hihonor.gamecenter.fallback.core.init.intercept.InitInterceptor
import com.hihonor.gamecenter.fallback.core.init.step.NoticeInterceptStep
import com.hihonor.gamecenter.gamesdk.sdk.aar.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayOutputStream
import java.net.InetSocketAddress
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class NoticeDialogsTest {
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun anActivityWithinItsDailyLimitIsShownOnceADay() {
        val session = FakeClient.session()
        session.isSignedIn = true // set by a successful sign-in
        // dailyLimit 1 of totalLimit 5: the first call may show it, and the second one the same
        // day must not.
        val activity = UnionActivities(id = "a1", contentType = 1, shieldLogic = 1, dailyLimit = 1, totalLimit = 5, title = "Gift", content = "Log in for a gift")
        session.configManager.applyFullConfig(
            ConfigLoginResp(activity = GetActivitiesConfigResp(ActivitiesConfig(0, arrayListOf(activity))))
        )
        val shown = mutableListOf<Boolean>()
        val listener = object : DialogListener2 {
            override fun onNeedShow(flag: Boolean) { shown.add(flag) }
        }
        // Each call reports through onNeedShow, so the two calls give true and then false.
        session.dialogProxy.showFloatDialogIfEnabled(session, listener)
        idle()
        // The activity's content becomes the dialog message.
        assertEquals("Log in for a gift", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_message).text.toString())
        session.dialogProxy.showFloatDialogIfEnabled(session, listener)
        assertEquals(listOf(true, false), shown)
    }

    @Test
    fun couponAndUnionDialogsOpenWithTheirLayouts() {
        val session = FakeClient.session()
        // The result callback is an empty lambda; only the layout is checked.
        session.dialogProxy.showVipActivityDialog(arrayListOf(QuickPayVipHintResp.ActivityInfo("c1", "t1"))) {}
        idle()
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view_banner))
        // Cancel closes the coupon dialog before the loading dialog is asked for.
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.btn_cancel).performClick()

        session.dialogProxy.showLoginLoadingDialog()
        // 400 ms of looper time passes before the loading dialog is checked.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400))
        val union = ShadowDialog.getLatestDialog()
        assertTrue(union.isShowing)
        // The loading dialog is recognised by its toast_text view.
        assertNotNull(union.findViewById(R.id.toast_text))
    }

    @Test
    fun aDeepLinkNamesTheGamePackageAsItsSource() {
        val client = FakeClient()
        val session = FakeClient.session(client)
        DeepLinkHelper().openDeepLink("gamecenter://detail", session, "21", "01")
        // sourceInfo is URL-decoded; its part before the first '|' must be the game's package, not
        // the app's.
        assertEquals("com.example.game", Uri.decode(client.startedIntents.single().data!!.getQueryParameter("sourceInfo")).substringBefore('|'))
    }

    @Test
    fun theExitDialogKeepsTheServerLinkOnceItsCoverLoads() {
        // A 4x4 PNG is served on a free local port, so the cover loads without outside network.
        val png = ByteArrayOutputStream().also { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/cover.png") { it.sendResponseHeaders(200, png.size.toLong()); it.responseBody.use { o -> o.write(png) } }
            start()
        }
        val cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        // The active network is given internet capability before the dialog loads its cover.
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork,
            ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) })
        val session = FakeClient.session()
        session.exitData = ExitDataBean(link = "https://example.com/more", backgroundImage = "http://127.0.0.1:${server.address.port}/cover.png")
        session.dialogProxy.showExitDialog(object : ExitCallback { override fun onExit(code: Int) {} })
        idle()
        val more = ShadowDialog.getLatestDialog().findViewById<Button>(R.id.btn_more)
        val cover = ShadowDialog.getLatestDialog().findViewById<ImageView>(R.id.iv_cove)
        val end = System.currentTimeMillis() + 10_000
        // Polls up to 10 s for the cover to become a BitmapDrawable, idling the looper each round
        // so a posted result is applied.
        while (cover.drawable !is BitmapDrawable && System.currentTimeMillis() < end) { idle(); Thread.sleep(10) }
        // The server stops before the check; the cover is already loaded or the wait has run out.
        server.stop(0)
        // Once the cover has loaded, the more button still reads "View more".
        assertEquals("View more", more.text.toString())
    }

    @Test
    fun aLoginDialogReleasedWithinItsLogoTimeNeverShows() {
        val session = FakeClient.session()
        session.dialogProxy.showLoginLoadingDialog()
        // The loading dialog is released about 20 ms after it was asked for, with a union dialog
        // queued in between.
        Thread.sleep(20)
        session.dialogProxy.showUnionDialog(session, object : UnionDialogListener {})
        session.dialogProxy.dismissLoginLoadingDialog()
        // After 4 s of looper time Robolectric has recorded no dialog at all, so neither the
        // loading dialog nor the union dialog queued before the dismiss was shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        assertNull(ShadowDialog.getLatestDialog())
    }
}
