/*
 * Exercises AuthorizeLoginActivity under Robolectric. Before each test it sets the open id
 * property to "player-1" and registers a sign-in activity in the account package that answers
 * ACTION_SIGN_IN. launch builds the page with app id "104417" and registers the recording listener
 * under the given key. The tests expect the following reports: an OK result gives one onMessage
 * entry with the open id and a code carrying the app id. A cancelled result passes
 * STATUS_CANCELLED to onCode. Closing without a result, or starting without an app id, reports
 * 207013.
 */
package com.hihonor.gamecenter.gamesdk.sdk.activity

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import com.hihonor.cloudservice.support.account.HonorIdSignInManager
import com.hihonor.gamecenter.gamesdk.sdk.AppContextProvider
import com.hihonor.gamecenter.gamesdk.sdk.interfaces.StatusCallback
import com.hihonor.gamecenter.gamesdk.sdk.util.CallbackRegistry
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AuthorizeLoginActivityTest {
    private val results = mutableListOf<String>()
    private val listener = object : StatusCallback {
        override fun onCode(code: Int, msg: String?) {
            results.add("code $code")
        }

        override fun onMessage(openId: String, code: String) {
            results.add("$openId $code")
        }
    }

    @Before
    fun installAccountApp() {
        val app = RuntimeEnvironment.getApplication()
        AppContextProvider.sAppContext = app
        System.setProperty("gamesdk.account.openid", "player-1")
        val signIn = ComponentName(HonorIdSignInManager.ACCOUNT_PACKAGE, "com.hihonor.id.SignInActivity")
        shadowOf(app.packageManager).apply {
            addActivityIfNotPresent(signIn)
            // Android resolves implicit activity intents only to filters that include
            // CATEGORY_DEFAULT, so the filter declares it next to the action.
            addIntentFilterForActivity(signIn, IntentFilter(HonorIdSignInManager.ACTION_SIGN_IN).apply {
                addCategory(Intent.CATEGORY_DEFAULT)
            })
        }
    }

    @After
    fun signOut() {
        System.clearProperty("gamesdk.account.openid")
    }

    /**
     * The listener is registered as soon as the controller is built, before callers run create, so
     * the page can find it under the key when it starts.
     */
    private fun launch(key: String) = Robolectric.buildActivity(
        AuthorizeLoginActivity::class.java,
        Intent().putExtra("callback_key", key).putExtra("app_id", "104417")
    ).also { CallbackRegistry.getInstance().putCallback(key, listener) }

    @Test
    fun signInAnswersTheAccountsOpenIdAndACode() {
        val activity = launch("k1").create().get()
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(HonorIdSignInManager.ACTION_SIGN_IN, started.intent.action)
        // The sign-in intent itself is handed back as the result data together with RESULT_OK.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, started.intent)
        assertEquals(1, results.size)
        // The entry is passed as the failure message so a mismatch shows the actual text.
        // "code-104417-" ties the code to the app id given in launch.
        assertTrue(results[0], results[0].startsWith("player-1 code-104417-"))
    }

    @Test
    fun cancelledSignInPassesTheAccountStatus() {
        val activity = launch("k2").create().get()
        val started = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, Intent())
        // A cancelled result must produce exactly one onCode entry carrying the cancel status
        // constant, with no onMessage entry.
        assertEquals(listOf("code ${HonorIdSignInManager.STATUS_CANCELLED}"), results)
    }

    @Test
    fun closingWithoutAResultReportsNotLoggedIn() {
        // Here nothing is started or answered before destroy, so the only report comes from
        // closing.
        launch("k3").create().destroy()
        assertEquals(listOf("code 207013"), results)
    }

    @Test
    fun aPageWithoutAppIdClosesAndReportsNotLoggedIn() {
        // launch is not used here because it always adds "app_id", so this test registers the
        // callback itself.
        CallbackRegistry.getInstance().putCallback("k4", listener)
        val page = Robolectric.buildActivity(AuthorizeLoginActivity::class.java, Intent().putExtra("callback_key", "k4"))
        // The page is already finishing right after create when no app id is given. The report is
        // checked only after destroy.
        assertTrue(page.create().get().isFinishing)
        page.destroy()
        assertEquals(listOf("code 207013"), results)
    }
}
