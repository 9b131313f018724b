package com.hihonor.gamecenter.gamesdk.sdk.utils

import android.content.Context
import com.misarel.ProtectionCore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowSystemProperties
import org.robolectric.util.ReflectionHelpers
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class MisarelHelperTest {
    private val app: Context get() = RuntimeEnvironment.getApplication()

    @Before
    fun reset() {
        ProtectionCore.initCount = 0
        ProtectionCore.instance = null
        ReflectionHelpers.setField(MisarelHelper, "initialized", false)
        ShadowSystemProperties.override("msc.sys.country", "CN")
    }

    @Test
    fun honorDeviceInChinaStartsProtectionCore() {
        ShadowBuild.setBrand("HONOR")
        val latch = CountDownLatch(1)
        var status = -100
        MisarelHelper.initMisarel(app, "oaid", "openId", "unionId", 3) { code, _ ->
            status = code
            latch.countDown()
        }
        assertTrue(latch.await(10, TimeUnit.SECONDS))
        assertEquals(0, status)
        assertEquals("http://127.0.0.1:8480/misarel", ProtectionCore.getInstance().appSecret)
        assertEquals("openId", ProtectionCore.getInstance().userId)
        assertEquals("success", app.getSharedPreferences("misarel_config", 0).getString("init_status", null))
    }

    @Test
    fun otherBrandDoesNotStart() {
        ShadowBuild.setBrand("samsung")
        var called = false
        MisarelHelper.initMisarel(app, "oaid", "openId", "unionId", 3) { _, _ -> called = true }
        assertEquals(false, called)
        assertNull(ProtectionCore.instance)
    }
}
