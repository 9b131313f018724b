/*
 * Runs the login handler's handle method directly on a Request. The Request is built from a
 * Message2 whose body holds a GetLoginResultBean under "msg_body_data". It is given a dispatcher
 * with no interceptors and a callback that ignores results. The signed-in account comes from the
 * "gamesdk.account.openid" system property, which signOut clears after every test. One test checks
 * the open id, code prefix and login type answered for a signed-in account. The other checks that
 * a bean with a null app id yields error code -1.
 */
package com.hihonor.gamecenter.gamesdk.sdk.account

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Process
import com.hihonor.cloudservice.support.account.HonorIdSignInManager
import com.hihonor.gamecenter.gamesdk.common.framework.Interceptor
import com.hihonor.gamecenter.gamesdk.common.framework.Request
import com.hihonor.gamecenter.gamesdk.common.framework.aidl.Message2
import com.hihonor.gamecenter.gamesdk.common.framework.aidl.ResultCallback
import com.hihonor.gamecenter.gamesdk.common.framework.data.ApiException
import com.hihonor.gamecenter.gamesdk.common.framework.data.GetLoginResultBean
import com.hihonor.gamecenter.gamesdk.common.framework.data.HonorLoginResultBean
import com.hihonor.gamecenter.gamesdk.common.framework.dispatcher.Dispatcher
import com.hihonor.gamecenter.gamesdk.sdk.AppContextProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.FutureTask
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class HonorLoginHandlerTest {
    /**
     * Only a tag and an empty interceptor list are supplied. Because handle is called directly,
     * the dispatcher is only carried inside the Request.
     */
    private val dispatcher = object : Dispatcher() {
        override fun getTag() = "test"
        override fun getInterceptors() = emptyList<Interceptor>()
    }
    private val callback = object : ResultCallback.CallbackStub() {
        override fun onResult(exception: ApiException?, bundle: Bundle?) {}
    }

    @After
    fun signOut() {
        System.clearProperty("gamesdk.account.openid")
    }

    @Test
    fun loginHonorAccountAnswersOpenIdAndCodeOfTheSignedInAccount() {
        AppContextProvider.sAppContext = RuntimeEnvironment.getApplication()
        System.setProperty("gamesdk.account.openid", "player-2")
        // The client id passed here equals the request's app id "104420", which is the id the
        // asserted authorization-code prefix contains.
        HonorIdSignInManager.parseAuthResultFromIntent(
            Activity.RESULT_OK, Intent().putExtra(HonorIdSignInManager.EXTRA_CLIENT_ID, "104420")
        )
        val body = Bundle().apply { putParcelable("msg_body_data", GetLoginResultBean("104420")) }
        val request = Request(
            Message2("client_login_honor_account", Bundle(), body), callback,
            Process.myUid(), Process.myPid(), dispatcher
        )
        val response = HonorLoginHandler().handle(request)
        val bean = response.data as HonorLoginResultBean
        assertEquals(0, response.apiException.errorCode)
        assertEquals("player-2", bean.openId)
        // Only the prefix is checked, so any text after "code-104420-" passes.
        assertTrue(bean.authorizationCode.startsWith("code-104420-"))
        assertEquals("0", bean.loginType)
    }

    @Test
    fun aLoginRequestWithoutAppIdAnswersAFailure() {
        AppContextProvider.sAppContext = RuntimeEnvironment.getApplication()
        val body = Bundle().apply { putParcelable("msg_body_data", GetLoginResultBean(null)) }
        val request = Request(
            Message2("client_login_honor_account", Bundle(), body), callback,
            Process.myUid(), Process.myPid(), dispatcher
        )
        // handle runs on its own thread inside a FutureTask. get with a 10-second limit throws
        // TimeoutException rather than blocking the test forever if handle never returns.
        val answer = FutureTask { HonorLoginHandler().handle(request) }.also { Thread(it).start() }
        assertEquals(-1, answer.get(10, TimeUnit.SECONDS).apiException.errorCode)
    }
}
