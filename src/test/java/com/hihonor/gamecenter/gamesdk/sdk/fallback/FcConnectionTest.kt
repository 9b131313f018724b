/*
 * Checks that FcConnection holds a call enqueued before it is bound and answers it after binding
 * to an in-process CoreServiceBinder. The test checks that the pending count is 1 before bind and
 * 0 after, that onConnected fires, and that the version answer arrives. The package manager maps
 * the calling uid to the app's package before the call is queued. After each test,
 * releaseTheCoreSession drops the session the core holds for this package, uid and pid.
 */
package com.hihonor.gamecenter.gamesdk.sdk.fallback

import android.os.Binder
import android.os.Looper
import com.hihonor.gamecenter.fallback.core.service.CoreServiceBinder
import com.hihonor.gamecenter.fallback.core.session.Session
import com.hihonor.gamecenter.fallback.core.session.SessionKey
import com.hihonor.gamecenter.fallback.core.session.SessionManager
import com.hihonor.gamecenter.gamesdk.common.framework.ApiCall
import com.hihonor.gamecenter.gamesdk.common.framework.ConnectionCallbacks
import com.hihonor.gamecenter.gamesdk.common.framework.data.ApiException
import com.hihonor.gamecenter.gamesdk.common.framework.data.GetCoreVersionBean
import com.hihonor.gamecenter.gamesdk.common.framework.data.MessageStringBean
import com.hihonor.gamecenter.gamesdk.common.framework.utils.MessageUtil
import com.hihonor.gamecenter.gamesdk.sdk.AppContextProvider
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class FcConnectionTest {

    @After
    fun releaseTheCoreSession() {
        // The core keeps a session per client process; the next test class must not find this one.
        val app = RuntimeEnvironment.getApplication()
        // The key uses Binder's calling uid and pid, which in this in-process run are the test's
        // own. ?.let skips the release when no session was created.
        SessionManager.instance.getSession(SessionKey(app.packageName, Binder.getCallingUid(), Binder.getCallingPid()))
            ?.let { Session.releaseSession(it) }
    }

    @Test
    fun aCallQueuedBeforeTheCoreIsBoundIsAnsweredAfterTheHandshake() {
        val app = RuntimeEnvironment.getApplication()
        AppContextProvider.sAppContext = app
        shadowOf(app.packageManager).setPackagesForUid(Binder.getCallingUid(), app.packageName)
        val connected = CountDownLatch(1)
        val connection = FcConnection(object : ConnectionCallbacks {
            override fun onConnected() = connected.countDown()
            override fun onConnectionFailed(apiException: ApiException) {}
        })
        var version: GetCoreVersionBean? = null
        val answered = CountDownLatch(1)
        val message = MessageUtil.createSDKMessage(
            app, "server_get_version", MessageStringBean(""), "", "", "2.0.19.301", "20019301",
            false, false, false, false, false, "", "", "", channel = "0"
        )
        connection.enqueue(ApiCall<GetCoreVersionBean>(message) { version = it; answered.countDown() })
        // While no binder is attached, enqueue only keeps the call, so exactly one is pending.
        assertEquals(1, connection.getPendingCount())

        // Binding is what lets the queued call go out, so both latches can count down only after
        // this line.
        connection.bind(CoreServiceBinder())

        assertTrue(connected.await(5, TimeUnit.SECONDS))
        assertTrue(answered.await(5, TimeUnit.SECONDS))
        // Drains main-looper work queued during the exchange before the final checks on version
        // and on the pending count.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(80019301, version!!.versionCode)
        assertEquals(0, connection.getPendingCount())
    }
}
