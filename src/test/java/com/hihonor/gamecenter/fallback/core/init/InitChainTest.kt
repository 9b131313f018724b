package com.hihonor.gamecenter.fallback.core.init

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import com.hihonor.gamecenter.fallback.core.AppContextHolder
import com.hihonor.cloudservice.support.account.HonorIdSignInManager
import com.hihonor.gamecenter.fallback.core.dialog.DialogActivity
import com.hihonor.gamecenter.fallback.core.service.CoreServiceBinder
import com.hihonor.gamecenter.gamesdk.common.framework.ErrorCode
import com.hihonor.gamecenter.gamesdk.common.framework.data.Constants
import com.hihonor.gamecenter.gamesdk.sdk.activity.AuthorizeActivity
import com.hihonor.gamecenter.gamesdk.sdk.fallback.FallbackApiManager
import com.hihonor.gamecenter.gcjointsdk.APICallback
import com.hihonor.gamecenter.gcjointsdk.sdk.AppParams
import com.hihonor.gamecenter.gcjointsdk.sdk.GCJointSdk
import com.hihonor.gameunion.backend.GameUnionBackend
import android.view.View
import com.google.gson.JsonObject
import com.hihonor.gamecenter.gamesdk.sdk.aar.R
import org.json.JSONObject
import org.robolectric.shadows.ShadowDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.time.Duration

/**
 * server_init through the fallback core's init chain, against the backend and sign-in stand-ins. The SDK and its
 * core keep process-wide state, so each test runs in a sandbox of its own, as each game process starts fresh.
 */
@RunWith(RobolectricTestRunner::class)
class InitChainTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var backend: GameUnionBackend
    private lateinit var game: Activity

    @Before
    fun setUp() {
        GCJointSdk.setApplication(app)
        AppContextHolder.context = app
        backend = GameUnionBackend.start(0)
        System.setProperty("gamesdk.grs.url", backend.url())
        val cm = app.getSystemService(ConnectivityManager::class.java)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork,
            ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) })
        // The game-center app is absent: its services cannot be bound.
        shadowOf(app).declareActionUnbindable(Constants.MMS_BIND_SERVICE)
        game = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The account app is installed and signs in "player-1".
        System.setProperty("gamesdk.account.openid", "player-1")
        val signIn = ComponentName(HonorIdSignInManager.ACCOUNT_PACKAGE, "com.hihonor.id.SignInActivity")
        shadowOf(app.packageManager).addActivityIfNotPresent(signIn)
        shadowOf(app.packageManager).addIntentFilterForActivity(signIn,
            IntentFilter(HonorIdSignInManager.ACTION_SIGN_IN).apply { addCategory(Intent.CATEGORY_DEFAULT) })
        FallbackApiManager.registerBinder(Constants.FALLBACK_GCJOINT_BINDER_KEY, CoreServiceBinder())
    }

    @After
    fun tearDown() {
        backend.stop()
        System.clearProperty("gamesdk.account.openid")
    }

    /** Plays the system: starts the activities the SDK asks for and lets the account app answer. */
    private fun startRequestedActivities() {
        val intent = shadowOf(game).nextStartedActivity ?: shadowOf(app).nextStartedActivity ?: return
        when (intent.component?.className) {
            DialogActivity::class.java.name -> Robolectric.buildActivity(DialogActivity::class.java, intent).setup()
            AuthorizeActivity::class.java.name -> {
                val login = Robolectric.buildActivity(AuthorizeActivity::class.java, intent).create().get()
                val started = shadowOf(login).nextStartedActivityForResult
                shadowOf(login).receiveResult(started.intent, Activity.RESULT_OK, started.intent)
            }
        }
    }

    /** Runs GCJointSdk.init and returns "ok <json>" or "fail <code>". */
    private fun init(onExit: () -> Unit = {}): String? {
        var result: String? = null
        val params = AppParams.Builder().setAppId("10086").setCpId("cp").setAntiAddictionCallback(onExit).build()
        GCJointSdk.init(params, object : APICallback {
            override fun onSuccess(response: String?) { result = "ok $response" }
            override fun onFailure(errorCode: Int, message: String?) { result = "fail $errorCode" }
        })
        pump { result != null }
        return result
    }

    private fun pump(until: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!until() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            startRequestedActivities()
            Thread.sleep(10)
        }
    }

    @Test
    @Config(instrumentedPackages = ["com.misarel", "sandbox.initAnswersTheSignedInPlayer"])
    fun initAnswersTheSignedInPlayer() {
        val result = init()!!
        assertTrue(result, result.startsWith("ok "))
        val json = JSONObject(result.removePrefix("ok "))
        // The token comes from the backend's login answer, the openid from the account app.
        assertTrue(json.getString("token").startsWith("token-"))
        assertEquals("player-1", json.getString("openid"))
        assertEquals(true, json.getBoolean("isAdult"))
    }

    @Test
    @Config(instrumentedPackages = ["com.misarel", "sandbox.aGameNotApprovedFailsInit"])
    fun aGameNotApprovedFailsInit() {
        backend.route("/game/union/sdk/v1/aggregate/login") {
            GameUnionBackend.ok().apply { add("loginData", GameUnionBackend.error(7005, "not approved")) }
        }
        assertEquals("fail ${ErrorCode.GAME_STATE_NOT_APPROVED.code}", init())
    }

    @Test
    @Config(instrumentedPackages = ["com.misarel", "sandbox.aMinorsCountdownEndsInTheGameOverDialogAndTheGameExits"])
    fun aMinorsCountdownEndsInTheGameOverDialogAndTheGameExits() {
        // A minor with 60 seconds of play left (the login answer's antiAddictionData).
        backend.route("/game/union/sdk/v1/aggregate/login") {
            val token = JsonObject().apply {
                addProperty("openId", "openid-minor"); addProperty("token", "token-minor"); addProperty("unionId", "union-minor")
            }
            val login = JsonObject().apply {
                addProperty("country", "CN")
                add("unionToken", token)
                add("realInfo", JsonObject().apply { addProperty("hasRealName", true); addProperty("isAdult", false) })
            }
            val remain = JsonObject().apply { addProperty("remainSeconds", 60) }
            GameUnionBackend.ok().apply {
                add("loginData", GameUnionBackend.ok().apply { add("data", login) })
                add("antiAddictionData", GameUnionBackend.ok().apply { add("data", remain) })
            }
        }
        backend.route("/game/union/play/v1/heartbeat") { GameUnionBackend.ok() }
        var exited = false
        val result = init { exited = true }!!
        assertEquals(false, JSONObject(result.removePrefix("ok ")).getBoolean("isAdult"))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        pump { ShadowDialog.getLatestDialog()?.isShowing == true }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_confirm).performClick()
        pump { exited }
        assertTrue(exited)
    }
}
