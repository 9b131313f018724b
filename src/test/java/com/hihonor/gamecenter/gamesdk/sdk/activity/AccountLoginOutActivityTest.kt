/*
 * Checks what AccountLoginOutActivity reports to the StatusCallback stored in CallbackRegistry
 * under the key given as the "callback_key" extra. In the first test an activity with an
 * ACCOUNT_LOGIN_OUT intent filter exists. The page must start it for a result, and an OK result
 * must then produce exactly one onCode with 207010. In the second test no such activity exists,
 * and a create followed by destroy must produce 207015 exactly once.
 */
package com.hihonor.gamecenter.gamesdk.sdk.activity

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import com.hihonor.gamecenter.gamesdk.sdk.AppContextProvider
import com.hihonor.gamecenter.gamesdk.sdk.interfaces.StatusCallback
import com.hihonor.gamecenter.gamesdk.sdk.util.CallbackRegistry
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AccountLoginOutActivityTest {
    /**
     * Each callback becomes one string, so comparing the whole list checks both which callbacks
     * ran and how many times.
     */
    private val results = mutableListOf<String>()
    private val listener = object : StatusCallback {
        override fun onCode(code: Int, msg: String?) {
            results.add("code $code")
        }

        override fun onMessage(openId: String, code: String) {
            results.add("still signed in")
        }
    }

    @After
    fun signOut() {
        System.clearProperty("gamesdk.account.openid")
    }

    @Test
    fun signingOutInTheAccountSettingsReportsTheRemovedAccount() {
        val app = RuntimeEnvironment.getApplication()
        AppContextProvider.sAppContext = app
        System.setProperty("gamesdk.account.openid", "player-3")
        val settings = ComponentName("com.hihonor.id", "com.hihonor.id.SettingsActivity")
        shadowOf(app.packageManager).apply {
            addActivityIfNotPresent(settings)
            // The filter carries only the action, and the page's intent must resolve to this
            // component for the assertion on started.intent.component to pass.
            addIntentFilterForActivity(settings, IntentFilter(AccountLoginOutActivity.ACCOUNT_LOGIN_OUT))
        }
        CallbackRegistry.getInstance().putCallback("k", listener)
        val activity = Robolectric.buildActivity(
            AccountLoginOutActivity::class.java, Intent().putExtra("callback_key", "k")
        ).create().get()
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(settings, started.intent.component)
        // The account property is removed before the result is delivered. The expected list then
        // holds only the code, with no "still signed in" entry from onMessage.
        System.clearProperty("gamesdk.account.openid")
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, Intent())
        assertEquals(listOf("code 207010"), results)
    }

    @Test
    fun aMissingSettingsPageIsReportedOnce() {
        AppContextProvider.sAppContext = RuntimeEnvironment.getApplication()
        CallbackRegistry.getInstance().putCallback("k2", listener)
        Robolectric.buildActivity(
            AccountLoginOutActivity::class.java, Intent().putExtra("callback_key", "k2")
        ).create().destroy()
        assertEquals(listOf("code 207015"), results)
    }
}
