package com.hihonor.gamecenter.fallback.core.base.animation

import android.os.Looper
import com.hihonor.gamecenter.gamesdk.sdk.AppContextProvider
import com.hihonor.gamecenter.fallback.core.dialog.business.ActivityH5DialogHelper
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class XWebViewTest {
    @Test
    fun aPageCallForDeviceInfoIsAnsweredInThePage() {
        AppContextProvider.sAppContext = RuntimeEnvironment.getApplication()
        val web = XWebView(RuntimeEnvironment.getApplication())
        web.registerHandler("get_device_info") { data, callback -> ActivityH5DialogHelper().handleJsCall(data, callback, true) }

        web.handleMessage("get_device_info", """{"requestMethod":"get_device_info"}""", "cb_7")
        shadowOf(Looper.getMainLooper()).idle()

        val js = shadowOf(web).lastEvaluatedJavascript
        assertTrue(js, js.startsWith("window.HonorJsBridge&&HonorJsBridge._onResponse(\"cb_7\"") && js.contains("orientation"))
    }
}
