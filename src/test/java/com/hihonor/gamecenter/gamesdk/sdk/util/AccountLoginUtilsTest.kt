/*
 * Tests AccountLoginUtils.silentSignIn, where the signed-in account comes from the
 * gamesdk.account.openid system property. signIn sets the app context and an openid before each
 * test, and signOut clears the property after it, so no account leaks into other tests. The
 * listener turns every callback into one string in results, so a single list comparison checks
 * which callback fired, how often, and with what values.
 */
package com.hihonor.gamecenter.gamesdk.sdk.util

import android.app.Activity
import android.content.Intent
import com.hihonor.cloudservice.support.account.HonorIdSignInManager
import com.hihonor.gamecenter.gamesdk.sdk.AppContextProvider
import com.hihonor.gamecenter.gamesdk.sdk.interfaces.ResultCallback
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AccountLoginUtilsTest {
    private val results = mutableListOf<String>()
    private val listener = object : ResultCallback {
        override fun onResult(openId: String, code: String, from: String) {
            // Only whether the code starts with "code-" is recorded, so the check holds for any
            // suffix.
            results.add("$openId ${code.startsWith("code-")} $from")
        }

        override fun onError(code: Int, message: String?) {
            results.add("error $code")
        }
    }

    @Before
    fun signIn() {
        AppContextProvider.sAppContext = RuntimeEnvironment.getApplication()
        System.setProperty("gamesdk.account.openid", "player-1")
    }

    @After
    fun signOut() {
        System.clearProperty("gamesdk.account.openid")
    }

    @Test
    fun silentSignInWithoutAnAccountFailsWithSignInAuth() {
        // This test removes the account that signIn set, so the call must end in exactly one
        // onError and no onResult.
        System.clearProperty("gamesdk.account.openid")
        AccountLoginUtils().silentSignIn("104419", false, listener)
        assertEquals(listOf("error 202002"), results)
    }
}
