package com.hihonor.gamecenter.fallback.core.dialog.business

import android.os.Looper
import android.widget.Button
import android.widget.TextView
import com.hihonor.gamecenter.fallback.core.bean.ActivitiesConfig
import com.hihonor.gamecenter.fallback.core.bean.AnnouncementsConfig
import com.hihonor.gamecenter.fallback.core.bean.ConfigLoginResp
import com.hihonor.gamecenter.fallback.core.bean.GetActivitiesConfigResp
import com.hihonor.gamecenter.fallback.core.bean.GetAnnouncementConfigResp
import com.hihonor.gamecenter.fallback.core.bean.QuickPayVipHintResp
import com.hihonor.gamecenter.fallback.core.bean.UnionActivities
import com.hihonor.gamecenter.fallback.core.bean.UnionAnnouncements
import com.hihonor.gamecenter.fallback.core.dialog.FakeClient
import com.hihonor.gamecenter.fallback.core.dialog.listener.DialogListener2
import com.hihonor.gamecenter.fallback.core.init.intercept.InitInterceptor
import com.hihonor.gamecenter.fallback.core.init.step.NoticeInterceptStep
import com.hihonor.gamecenter.gamesdk.sdk.aar.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class NoticeDialogsTest {
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun anActivityWithinItsDailyLimitIsShownOnceADay() {
        val session = FakeClient.session()
        session.needRelogin = true // set by a successful sign-in
        val activity = UnionActivities(id = "a1", contentType = 1, shieldLogic = 1, dailyLimit = 1, totalLimit = 5, title = "Gift", content = "Log in for a gift")
        session.configManager.applyFullConfig(
            ConfigLoginResp(activity = GetActivitiesConfigResp(ActivitiesConfig(0, arrayListOf(activity))))
        )
        val shown = mutableListOf<Boolean>()
        val listener = object : DialogListener2 {
            override fun onNeedShow(flag: Boolean) { shown.add(flag) }
        }
        session.appManager.showFloatDialogIfEnabled(session, listener)
        idle()
        assertEquals("Log in for a gift", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_message).text.toString())
        session.appManager.showFloatDialogIfEnabled(session, listener)
        assertEquals(listOf(true, false), shown)
    }

    @Test
    fun couponAndUnionDialogsOpenWithTheirLayouts() {
        val session = FakeClient.session()
        session.appManager.showVipActivityDialog(arrayListOf(QuickPayVipHintResp.ActivityInfo("c1", "t1"))) {}
        idle()
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view_banner))
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.btn_cancel).performClick()

        session.appManager.showLoginLoadingDialog()
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400))
        val union = ShadowDialog.getLatestDialog()
        assertTrue(union.isShowing)
        assertNotNull(union.findViewById(R.id.toast_text))
    }
}
