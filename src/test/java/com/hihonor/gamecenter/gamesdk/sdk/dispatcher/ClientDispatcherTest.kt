/*
 * Sends core messages into the SDK through a CoreConnection, which is wired to a ServiceBinder
 * over an FcConnection. Every connection callback is ignored. The first test sends
 * "client_show_toast" and expects the toast text to be shown once the main looper runs. The second
 * sends "client_run_on_visible" and expects no answer until an Activity has been set up and the
 * looper advanced, and then an answer of true. Both tests wait on a CountDownLatch with a
 * five-second limit rather than assuming the answer arrives during send.
 */
package com.hihonor.gamecenter.gamesdk.sdk.dispatcher

import android.app.Activity
import android.os.Looper
import com.hihonor.gamecenter.fallback.core.service.CoreConnection
import com.hihonor.gamecenter.fallback.core.service.ServiceCallback
import com.hihonor.gamecenter.gamesdk.common.framework.ApiCall
import com.hihonor.gamecenter.gamesdk.common.framework.ConnectionCallbacks
import com.hihonor.gamecenter.gamesdk.common.framework.data.ApiException
import com.hihonor.gamecenter.gamesdk.common.framework.data.MessageBooleanBean
import com.hihonor.gamecenter.gamesdk.common.framework.data.MessageStringBean
import com.hihonor.gamecenter.gamesdk.common.framework.data.ToastBean
import com.hihonor.gamecenter.gamesdk.common.framework.utils.MessageUtil
import com.hihonor.gamecenter.gamesdk.sdk.fallback.FcConnection
import com.hihonor.gamecenter.gamesdk.sdk.service.ServiceBinder
import com.hihonor.gamecenter.gcjointsdk.sdk.GCJointSdk
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class ClientDispatcherTest {

    /**
     * Property initializers run in order, so GCJointSdk.setApplication has run before core below
     * is constructed.
     */
    private val app = RuntimeEnvironment.getApplication().also { GCJointSdk.setApplication(it) }

    /**
     * None of the service callbacks do anything. The tests observe results only through each
     * ApiCall's answer.
     */
    private val core = CoreConnection(object : ServiceCallback {
        override fun onConnected() {}
        override fun onConnectFailed(apiException: ApiException) {}
        override fun onDisconnected() {}
        override fun onCallFailed(apiException: ApiException) {}
    }, ServiceBinder(FcConnection(object : ConnectionCallbacks {
        override fun onConnected() {}
        override fun onConnectionFailed(apiException: ApiException) {}
    })))

    @Test
    fun aToastSentByTheCoreIsShown() {
        val answered = CountDownLatch(1)
        core.send(ApiCall<MessageStringBean>(
            MessageUtil.createCoreMessage(app, "client_show_toast", ToastBean(0, "hello"))
        ) { answered.countDown() })

        assertTrue(answered.await(5, TimeUnit.SECONDS))
        // The latch only shows that an answer came back. Idling runs main-looper work so that the
        // toast has been shown before its text is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("hello", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun runOnVisibleAnswersTrueOnceAnActivityIsVisible() {
        var visible: Boolean? = null
        val answered = CountDownLatch(1)
        core.send(ApiCall<MessageBooleanBean>(
            MessageUtil.createCoreMessage(app, "client_run_on_visible", MessageStringBean(""))
        ) { visible = it.message; answered.countDown() })
        // The count is still 1 right after send, which shows no answer is given while no activity
        // has been set up.
        assertEquals(1L, answered.count)

        val game = Robolectric.buildActivity(Activity::class.java).setup()
        // idleFor moves the main looper's clock forward two seconds and runs any work scheduled up
        // to that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

        assertTrue(answered.await(5, TimeUnit.SECONDS))
        assertEquals(true, visible)
        // Destroying the activity ends the lifecycle that setup started in this test.
        game.destroy()
    }
}
