package com.hihonor.gamecenter.fallback.core

import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.hihonor.cloudservice.support.account.HonorIdSignInManager
import com.hihonor.gamecenter.fallback.core.dialog.DialogActivity
import com.hihonor.gamecenter.gamesdk.common.framework.data.Constants
import com.hihonor.gamecenter.gamesdk.sdk.activity.AccountLoginOutActivity
import com.hihonor.gamecenter.gamesdk.sdk.activity.AuthorizeActivity
import com.hihonor.gameunion.backend.GameUnionBackend
import android.os.Looper
import com.hihonor.gamecenter.gcjointsdk.sdk.GCJointSdk
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import java.time.Duration
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * The device of the fallback-core tests: no game-center app, so the SDK runs its fallback core against the game-union
 * backend stand-in on a free loopback port; the account app is installed and signs in "player-1"; the network is up.
 * As a rule it also starts the game's page, and stops the backend after the test.
 */
class FallbackDevice : ExternalResource() {
    val app: Application = RuntimeEnvironment.getApplication()
    lateinit var backend: GameUnionBackend
    lateinit var gamePage: ActivityController<Activity>
    val game: Activity get() = gamePage.get()
    /** Whether the SDK asked the account app to sign in. */
    var signInAsked = false

    override fun before() {
        GCJointSdk.setApplication(app)
        AppContextHolder.context = app
        backend = setUp(app)
        gamePage = Robolectric.buildActivity(Activity::class.java).setup()
    }

    override fun after() {
        backend.stop()
        System.clearProperty("gamesdk.account.openid")
    }

    /** Runs the main looper and plays the system until [until] holds or 30 s pass. */
    fun pump(answerSignIn: Boolean = true, until: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!until() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (startRequestedActivity(app, answerSignIn) == AuthorizeActivity::class.java.name) signInAsked = true
            Thread.sleep(10)
        }
    }

    companion object {
        private val dialogPages = mutableListOf<ActivityController<DialogActivity>>()

        /** Sets the device up; the caller stops the returned backend. */
        @JvmStatic
        fun setUp(app: Application): GameUnionBackend {
            shadowOf(app).declareActionUnbindable(Constants.MMS_BIND_SERVICE)
            val backend = GameUnionBackend.start(0)
            System.setProperty("gamesdk.grs.url", backend.url())
            System.setProperty("gamesdk.account.openid", "player-1")
            val signIn = ComponentName(HonorIdSignInManager.ACCOUNT_PACKAGE, "com.hihonor.id.SignInActivity")
            shadowOf(app.packageManager).addActivityIfNotPresent(signIn)
            shadowOf(app.packageManager).addIntentFilterForActivity(signIn,
                IntentFilter(HonorIdSignInManager.ACTION_SIGN_IN).apply { addCategory(Intent.CATEGORY_DEFAULT) })
            val settings = ComponentName(HonorIdSignInManager.ACCOUNT_PACKAGE, "com.hihonor.id.SettingsActivity")
            shadowOf(app.packageManager).addActivityIfNotPresent(settings)
            shadowOf(app.packageManager).addIntentFilterForActivity(settings, IntentFilter(AccountLoginOutActivity.ACCOUNT_LOGIN_OUT))
            val cm = app.getSystemService(ConnectivityManager::class.java)
            shadowOf(cm).setNetworkCapabilities(cm.activeNetwork,
                ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) })
            return backend
        }

        /**
         * Plays the system: starts the page the SDK asked for, and lets the account app answer its sign-in when
         * [answerSignIn]. Returns the class name of the page, or null when none was asked for.
         */
        @JvmStatic
        @JvmOverloads
        fun startRequestedActivity(app: Application, answerSignIn: Boolean = true): String? {
            // A dialog page that finished leaves the screen, as the system takes it down.
            dialogPages.removeAll { page -> page.get().isFinishing.also { if (it) page.pause().stop().destroy() } }
            val intent = shadowOf(app).nextStartedActivity ?: return null
            when (intent.component?.className) {
                DialogActivity::class.java.name -> dialogPages.add(Robolectric.buildActivity(DialogActivity::class.java, intent).setup())
                AuthorizeActivity::class.java.name -> if (answerSignIn) {
                    val login = Robolectric.buildActivity(AuthorizeActivity::class.java, intent).create().get()
                    val started = shadowOf(login).nextStartedActivityForResult
                    shadowOf(login).receiveResult(started.intent, Activity.RESULT_OK, started.intent)
                }
                // The account app's settings page comes back with whichever account is signed in by then.
                AccountLoginOutActivity::class.java.name -> {
                    val page = Robolectric.buildActivity(AccountLoginOutActivity::class.java, intent).create().get()
                    shadowOf(page).nextStartedActivityForResult?.let { shadowOf(page).receiveResult(it.intent, Activity.RESULT_OK, null) }
                }
            }
            return intent.component?.className
        }
    }
}
