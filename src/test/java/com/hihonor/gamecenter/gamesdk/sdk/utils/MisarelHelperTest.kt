/*
 * With the country property set to CN and the brand set to samsung, initMisarel must neither call
 * its callback nor create a ProtectionCore instance.
 */
package com.hihonor.gamecenter.gamesdk.sdk.utils

import com.misarel.ProtectionCore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowSystemProperties
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class MisarelHelperTest {
    @Test
    fun otherBrandDoesNotStart() {
        // ProtectionCore's static fields and MisarelHelper's private initialized flag are reset
        // first, so state left by an earlier test cannot decide the result.
        ProtectionCore.initCount = 0
        ProtectionCore.instance = null
        ReflectionHelpers.setField(MisarelHelper, "initialized", false)
        ShadowSystemProperties.override("msc.sys.country", "CN")
        ShadowBuild.setBrand("samsung")
        var called = false
        MisarelHelper.initMisarel(RuntimeEnvironment.getApplication(), "oaid", "openId", "unionId", 3) { _, _ -> called = true }
        assertEquals(false, called)
        assertNull(ProtectionCore.instance)
    }
}
