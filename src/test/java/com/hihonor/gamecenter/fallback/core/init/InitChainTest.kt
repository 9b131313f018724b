/*
 * Drives GCJointSdk.init and GCJointSdk.exit end to end on a FallbackDevice rule. Each test shapes
 * the backend's routed and published answers, then reads back what the game's callback, the
 * dialogs on screen, shared preferences and the backend's received requests show. start registers
 * a callback that fills a local result and hands back a getter, so a test can work the dialogs
 * that hold init open and only then wait for the answer. init waits on that getter until it is
 * non-null. Every wait goes through device.pump with a stop condition, so the order of a test's
 * steps is the order of the conditions it waits on.
 */
package com.hihonor.gamecenter.fallback.core.init

import android.os.Looper
import com.hihonor.gamecenter.fallback.core.FallbackDevice
import com.hihonor.gamecenter.gamesdk.common.framework.ErrorCode
import com.hihonor.gamecenter.gamesdk.common.framework.data.Constants
import com.hihonor.gamecenter.gcjointsdk.APICallback
import com.hihonor.gamecenter.gcjointsdk.sdk.AppParams
import com.hihonor.gamecenter.gcjointsdk.sdk.GCJointSdk
import com.hihonor.gameunion.backend.GameUnionBackend
import android.view.View
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import android.widget.EditText
import android.widget.TextView
import com.hihonor.gamecenter.gamesdk.sdk.aar.R
import org.json.JSONObject
import org.robolectric.shadows.ShadowDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * server_init through the fallback core's init chain, against the backend and sign-in stand-ins. The SDK and its
 * core keep process-wide state, so each test runs in a sandbox of its own, as each game process starts fresh.
 */
@RunWith(RobolectricTestRunner::class)
class InitChainTest {
    @get:Rule
    val device = FallbackDevice()
    private val app get() = device.app
    private val backend get() = device.backend
    private val game get() = device.game
    private fun pump(until: () -> Boolean) = device.pump(until = until)

    /** Starts GCJointSdk.init; the returned getter gives "ok <json>" or "fail <code>" once it answers. */
    private fun start(onExit: () -> Unit = {}): () -> String? {
        // Captured by both callback methods and by the returned lambda; null means init has not
        // answered yet, so the getter also serves as a wait condition.
        var result: String? = null
        // The anti-addiction callback is the caller's onExit, which is how the minor test sees the
        // game being told to exit.
        val params = AppParams.Builder().setAppId("10086").setCpId("cp").setAntiAddictionCallback(onExit).build()
        GCJointSdk.init(params, object : APICallback {
            override fun onSuccess(response: String?) { result = "ok $response" }
            override fun onFailure(errorCode: Int, message: String?) { result = "fail $errorCode" }
        })
        // Returned before any answer arrives, so callers can click through the dialogs that block
        // init and wait on the getter afterwards.
        return { result }
    }

    /** Runs GCJointSdk.init and returns "ok <json>" or "fail <code>". */
    private fun init(onExit: () -> Unit = {}): String? {
        val result = start(onExit)
        pump { result() != null }
        return result()
    }

    @Test
    @Config(instrumentedPackages = ["com.misarel", "sandbox.aGameNotApprovedFailsInit"])
    fun aGameNotApprovedFailsInit() {
        // The top-level answer is ok, but its loginData carries a 7005 error, so the failure comes
        // from the nested result; init reports it through onFailure as GAME_STATE_NOT_APPROVED.
        backend.route("/game/union/sdk/v1/aggregate/login") {
            GameUnionBackend.ok().apply { add("loginData", GameUnionBackend.error(7005, "not approved")) }
        }
        assertEquals("fail ${ErrorCode.GAME_STATE_NOT_APPROVED.code}", init())
    }

    @Test
    @Config(instrumentedPackages = ["com.misarel", "sandbox.aMinorVerifiedThroughTheRealNameFormPlaysOutTheCountdownAndTheGameExits"])
    fun aMinorVerifiedThroughTheRealNameFormPlaysOutTheCountdownAndTheGameExits() {
        // An account with no real name yet: the real-name form shows during init.
        backend.route("/game/union/sdk/v1/aggregate/login") {
            val token = JsonObject().apply {
                addProperty("openId", "openid-minor"); addProperty("token", "token-minor"); addProperty("unionId", "union-minor")
            }
            val login = JsonObject().apply {
                addProperty("country", "CN")
                add("unionToken", token)
                // hasRealName false is the case in which the chain shows the real-name form during
                // init.
                add("realInfo", JsonObject().apply { addProperty("hasRealName", false); addProperty("isAdult", false) })
            }
            // The login sits two ok layers deep: loginData is its own ok object, and that object's
            // data holds the login.
            GameUnionBackend.ok().apply { add("loginData", GameUnionBackend.ok().apply { add("data", login) }) }
        }
        backend.route("/game/union/play/v1/heartbeat") { GameUnionBackend.ok() }
        var exited = false
        // onExit only sets exited, so exited turns true only if the SDK calls the anti-addiction
        // callback.
        val result = start { exited = true }
        // The ID-number field marks the real-name form among any other dialogs, so the wait ends
        // only once that form is up.
        pump { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.et_id_number) != null }
        val form = ShadowDialog.getLatestDialog()
        // An empty submission: the backend refuses, the form shows why and stays open.
        form.findViewById<View>(R.id.btn_confirm).performClick()
        val message = form.findViewById<TextView>(R.id.tv_content)
        // The refusal text arrives asynchronously after the click, so the test waits for it before
        // asserting that the form stays open.
        pump { message.text.toString() == "real name check failed" }
        assertEquals("real name check failed", message.text.toString())
        assertTrue(form.isShowing)
        // A minor's name and ID number (born 2012): verified, with an hour of play left.
        form.findViewById<EditText>(R.id.et_real_name).setText("Li Lei")
        form.findViewById<EditText>(R.id.et_id_number).setText("110101201205051234")
        form.findViewById<View>(R.id.btn_confirm).performClick()
        pump { result() != null }
        assertFalse(form.isShowing)
        // The success JSON follows the "ok " prefix, which is stripped before parsing; isAdult
        // false shows that the verified account counts as a minor.
        assertEquals(false, JSONObject(result()!!.removePrefix("ok ")).getBoolean("isAdult"))
        // Advances the main looper's clock by 3601 seconds, one second past the hour of play, so
        // the countdown's end-of-play dialog is due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3601))
        pump { ShadowDialog.getLatestDialog()?.isShowing == true }
        // Confirming that dialog is what leads to the anti-addiction callback, so the next wait is
        // for exited.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_confirm).performClick()
        pump { exited }
        assertTrue(exited)
    }

    @Test
    @Config(instrumentedPackages = ["com.misarel", "sandbox.switchOnTheWelcomeBannerSignsInTheAccountTheAccountAppAnswers"])
    fun switchOnTheWelcomeBannerSignsInTheAccountTheAccountAppAnswers() {
        // The oauthCode of each login the backend received, in order: its size counts sign-ins and
        // its distinct values count different accounts.
        fun logins() = backend.received.filter { it.path == "/game/union/sdk/v1/aggregate/login" }.map { it.str("oauthCode") }
        fun pressSwitch() {
            // Waits until the switch button is fully opaque, at alpha 1, and not merely present,
            // so the click comes only after the banner has fully appeared.
            pump { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<View>(R.id.change_account)?.alpha == 1f }
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.change_account).performClick()
        }
        val result = start()
        // Account A ("player-1") is signed in; in the account app the player changes to B.
        pressSwitch()
        // This property sets the openid the account app answers with, so the switch leads to a
        // second login, this time as player-2.
        System.setProperty("gamesdk.account.openid", "player-2")
        pump { logins().size == 2 }
        // Init is still pending after the switch, because the chain shows B's welcome banner
        // before it finishes.
        assertEquals(null, result())
        // B's welcome banner: this time the player backs out of the account app, and B stays.
        pressSwitch()
        // Cleared after the second press, so the account app gives no new account and init
        // completes as player-2.
        System.clearProperty("gamesdk.account.openid")
        pump { result() != null }
        assertEquals("player-2", JSONObject(result()!!.removePrefix("ok ")).getString("openid"))
        // Exactly two distinct oauth codes across all the logins, one for each account.
        assertEquals(2, logins().distinct().size)
    }

    @Test
    @Config(instrumentedPackages = ["com.misarel", "sandbox.theNoticeStepShowsTheBackendsAnnouncementAndInitGoesOnWhenItIsClosed"])
    fun theNoticeStepShowsTheBackendsAnnouncementAndInitGoesOnWhenItIsClosed() {
        // The announcement that the notice step shows; its content is the text the test waits for
        // in tv_message.
        backend.publish("announcement", JsonParser.parseString("""{"errorCode":0,"data":{"shieldLogic":0,"announcements":
            [{"id":7,"contentType":3,"subTitle":"Notice","content":"Servers restart at 2:00"}]}}"""))
        backend.publish("activity", JsonParser.parseString("""{"errorCode":0,"data":{"shieldLogic":0,"unionActivities":
            [{"id":"a1","contentType":1,"shieldLogic":1,"dailyLimit":1,"totalLimit":5,"title":"Gift",
              "content":"Log in for a gift","buttonText":"Get","linkURL":"https://example.com/gift"}]}}"""))
        val result = start()
        // True only when the latest dialog is showing and its tv_message has exactly this text;
        // the notice and the activity dialog both use tv_message.
        fun shown(text: String) = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
            ?.findViewById<TextView>(R.id.tv_message)?.text?.toString() == text
        pump { shown("Servers restart at 2:00") }
        val notice = ShadowDialog.getLatestDialog()
        assertTrue(shown("Servers restart at 2:00"))
        // Init is still pending while the notice is open, so the chain is waiting on this dialog.
        assertEquals(null, result())
        notice.findViewById<View>(R.id.btn_confirm).performClick()
        // Checked right after the click with no pump in between, so the notice must close
        // synchronously on confirm.
        assertFalse(notice.isShowing)
        // The chain goes on to the activity step, which shows the backend's activity.
        pump { shown("Log in for a gift") }
        assertTrue(shown("Log in for a gift"))
        // Cancelling the activity dialog is enough for init to go on and answer ok.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_cancel).performClick()
        pump { result() != null }
        // The result itself is the assertion message, so a failure shows the code that init gave.
        assertTrue(result()!!, result()!!.startsWith("ok "))
    }

    @Test
    @Config(instrumentedPackages = ["com.misarel", "sandbox.theHeartbeatKeepsItsFrequencyAndAnInvalidAccountClearsTheToken"])
    fun theHeartbeatKeepsItsFrequencyAndAnInvalidAccountClearsTheToken() {
        fun beats() = backend.received.count { it.path == "/game/union/play/v1/heartbeat" }
        // Reads union_token from the SDK's shared preferences file, with an empty string when it
        // is absent.
        fun token() = app.getSharedPreferences(Constants.SP_FILE_NAME, 0).getString("union_token", "")
        // A heartbeat_frequency of 300 in sysConfig, which the assertions below treat as the
        // number of seconds between beats.
        val frequency = JsonObject().apply { addProperty("name", "heartbeat_frequency"); addProperty("value", "300") }
        backend.publish("sysConfig", GameUnionBackend.ok().apply { add("data", JsonArray().apply { add(frequency) }) })
        assertTrue(init()!!.startsWith("ok "))
        // The first beat follows a successful init without any clock advance.
        pump { beats() == 1 }
        assertTrue(token()!!.isNotEmpty())
        // 299 seconds of looper time, one short of the interval, plus half a real second for
        // background threads, must bring no second beat.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(299))
        Thread.sleep(500)
        assertEquals(1, beats())
        // From here on, every heartbeat is answered with error 7001.
        backend.route("/game/union/play/v1/heartbeat") { GameUnionBackend.error(7001, "token invalid") }
        // One more second reaches 300 seconds, so the second beat goes out and meets the 7001
        // error, which brings up a dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        pump { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertEquals(2, beats())
        // Confirming the dialog is what clears the stored token, so the test waits until the token
        // is empty.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_confirm).performClick()
        pump { token()!!.isEmpty() }
        assertEquals("", token())
    }

    @Test
    @Config(instrumentedPackages = ["com.misarel", "sandbox.theHeartbeatPausesWhileTheGameIsInTheBackground"])
    fun theHeartbeatPausesWhileTheGameIsInTheBackground() {
        // Counts the backend calls under /game/union/play/v1/ with the given last path segment.
        fun calls(path: String) = backend.received.count { it.path == "/game/union/play/v1/$path" }
        assertTrue(init()!!.startsWith("ok "))
        pump { calls("heartbeat") == 1 }
        // The game's page goes to the background: play time ends with its closing beat.
        device.gamePage.pause().stop()
        // One call to the invalid path is the closing beat that ends the play time.
        pump { calls("invalid") == 1 }
        // Ten minutes of looper time in the background, plus half a real second, must bring no new
        // heartbeat.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(600))
        Thread.sleep(500)
        assertEquals(1, calls("heartbeat"))
        // Start and then resume bring the page back, and heartbeats restart with no further clock
        // advance.
        device.gamePage.start().resume()
        pump { calls("heartbeat") == 2 }
        assertEquals(2, calls("heartbeat"))
    }

    @Test
    @Config(instrumentedPackages = ["com.misarel", "sandbox.eachExitDialogButtonHandsItsCodeToTheGame"])
    fun eachExitDialogButtonHandsItsCodeToTheGame() {
        // The exit dialog's material comes with the backend's sysConfig; the core hands it to the SDK.
        val exit = JsonObject().apply {
            // The value is itself a JSON string, embedded as text inside the config entry.
            addProperty("name", "exit_config_v2")
            addProperty("value", """{"materials":[{"id":"e1","link":"https://example.com/more"}]}""")
        }
        backend.publish("sysConfig", GameUnionBackend.ok().apply { add("data", JsonArray().apply { add(exit) }) })
        assertTrue(init()!!.startsWith("ok "))
        val codes = mutableListOf<Int>()
        // One round for each button; the index i lets each round wait until it has added its own
        // code.
        listOf(R.id.btn_quit, R.id.iv_cancel, R.id.btn_more).forEachIndexed { i, button ->
            val before = ShadowDialog.getLatestDialog()
            GCJointSdk.exit(game) { codes.add(it) }
            pump { ShadowDialog.getLatestDialog().let { it !== before && it?.isShowing == true } }
            ShadowDialog.getLatestDialog().findViewById<View>(button).performClick()
            pump { codes.size > i }
        }
        // Quit gives 1, the close icon gives 0 and the more button gives 2, in the order the
        // buttons were pressed.
        assertEquals(listOf(1, 0, 2), codes)
    }
}
