/*
 * Tests WebViewActivity through FakeClient: the start methods hand their intent to the client, and
 * each test builds the activity from the one recorded intent. Cases: a URL loaded with a query
 * appended, and a bridge call answered with device info. An empty URL shows only the title. A
 * second page built from an already used intent finishes without being counted or reporting
 * onFinish. A help URL in the sys config leaves the started intent on the app's own package.
 */
package com.hihonor.gamecenter.fallback.core.activity

import android.os.Looper
import android.widget.TextView
import com.hihonor.gamecenter.fallback.core.base.animation.XWebView
import com.hihonor.gamecenter.fallback.core.bean.ConfigLoginResp
import com.hihonor.gamecenter.fallback.core.bean.SysConfigResp
import com.hihonor.gamecenter.fallback.core.dialog.FakeClient
import com.hihonor.gamecenter.fallback.core.dialog.listener.DialogListener2
import com.hihonor.gamecenter.gamesdk.sdk.aar.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class WebViewActivityTest {
    /**
     * The looper is idled so posted work has delivered the intent; start must produce exactly one,
     * or single throws.
     */
    private fun open(start: (FakeClient) -> Unit): WebViewActivity {
        val client = FakeClient()
        start(client)
        shadowOf(Looper.getMainLooper()).idle()
        return Robolectric.buildActivity(WebViewActivity::class.java, client.startedIntents.single()).setup().get()
    }

    @Test
    fun loadsThePageAndAnswersABridgeCallWithDeviceInfo() {
        val url = "http://127.0.0.1:8080/h5/activity"
        val activity = open { WebViewActivity.startWebView(4, url, "Activity", true, FakeClient.session(it), null, false, 1) }
        val web = activity.findViewById<XWebView>(R.id.web_view)
        // The page loads the given URL followed by a query string the activity adds.
        assertTrue(shadowOf(web).lastLoadedUrl.startsWith("$url?"))

        // The bridge call passes an action, JSON params and a callback id. The answer comes back
        // as evaluated JavaScript, so the last script is checked for the id and a deviceType
        // field.
        activity.invoke("request_activities_config", """{"requestMethod":"get_device_info"}""", "cb_1")
        shadowOf(Looper.getMainLooper()).idle()
        val js = shadowOf(web).lastEvaluatedJavascript
        assertTrue(js, js.contains("_onResponse(\"cb_1\"") && js.contains("deviceType"))
    }

    @Test
    fun anEmptyUrlLoadsNothingButShowsTheTitle() {
        val activity = open { WebViewActivity.startWebViewSimple(3, "", "Notice", FakeClient.session(it), 0) }
        assertFalse(activity.isFinishing)
        assertEquals("Notice", activity.findViewById<TextView>(R.id.tv_title).text.toString())
        // An empty URL leaves lastLoadedUrl empty, while the page stays open and shows its title.
        assertEquals("", shadowOf(activity.findViewById<XWebView>(R.id.web_view)).lastLoadedUrl)
    }

    @Test
    @Config(instrumentedPackages = ["sandbox.aSecondPageFromAUsedIntentFinishesAndLeavesTheOpenPageCounted"])
    fun aSecondPageFromAUsedIntentFinishesAndLeavesTheOpenPageCounted() {
        var finished = 0
        val client = FakeClient()
        val session = FakeClient.session(client)
        val listener = object : DialogListener2 { override fun onFinish() { finished++ } }
        WebViewActivity.startWebView(4, "http://127.0.0.1:8080/h5", "Activity", true, session, listener, true, 1)
        shadowOf(Looper.getMainLooper()).idle()
        // The first page built from the intent is counted in WebViewRegistry under the session's
        // package.
        Robolectric.buildActivity(WebViewActivity::class.java, client.startedIntents.single()).setup()
        // The same intent is used again. This page finishes at once, and destroying it must
        // neither call onFinish nor change the count of 1.
        val second = Robolectric.buildActivity(WebViewActivity::class.java, client.startedIntents.single()).setup()
        assertTrue(second.get().isFinishing)
        second.pause().stop().destroy()
        assertEquals(0, finished)
        assertEquals(1, WebViewRegistry.getBean(session.packageName)?.startCount)
    }

    @Test
    fun aHelpUrlInTheSysConfigLeavesThePagesPackageAlone() {
        val client = FakeClient()
        val session = FakeClient.session(client)
        val helper = SysConfigResp.SysConfigValue("real_auth_helper_url", "https://example.com/help")
        // Only the sys config entry is merged in; the intent started afterwards must still target
        // the test application's package.
        session.configManager.applyPartialConfig(ConfigLoginResp(sysConfig = SysConfigResp(arrayListOf(helper))))
        WebViewActivity.startWebViewSimple(3, "", "Notice", session, 0)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(RuntimeEnvironment.getApplication().packageName, client.startedIntents.single().component?.packageName)
    }
}
