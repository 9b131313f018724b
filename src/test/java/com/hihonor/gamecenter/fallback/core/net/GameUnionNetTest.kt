/*
 * Exercises the game-union login call through the program's own Retrofit client and through an
 * ECDH-encrypting XHttp client, both against a local backend reached through the gamesdk.grs.url
 * property. setUp resets the ECDH key provider and starts a fresh backend on a free port for every
 * test, and tearDown stops the backend and clears the property. login posts a LoginDataReq through
 * CallbackAdapter and idles the main looper until one of the two callbacks fills its slot or 30
 * seconds pass. The tests cover a plain parse, an encrypted round trip, a business error, a region
 * refusal in both modes and key renegotiation after the backend expires a key.
 */
package com.hihonor.gamecenter.fallback.core.net

import android.os.Looper
import com.google.gson.Gson
import com.hihonor.gamecenter.fallback.core.AppContextHolder
import com.hihonor.gamecenter.fallback.core.bean.ConfigLoginResp
import com.hihonor.gamecenter.fallback.core.bean.LoginDataReq
import com.hihonor.gamecenter.fallback.core.net.api.GameUnionApi
import com.hihonor.gamecenter.fallback.core.net.intercept.RequestHeaderInterceptor
import com.hihonor.gamecenter.fallback.core.net.utils.CallbackAdapter
import com.hihonor.gamecenter.fallback.core.net.utils.ResultCallback
import com.hihonor.gamecenter.fallback.core.net.utils.UrlConfig
import com.hihonor.gamecenter.fallback.core.net.xhttp.bean.ApiRequest
import com.hihonor.gamecenter.fallback.core.net.xhttp.ecdh.EcdhKeyProvider
import com.hihonor.gamecenter.gamesdk.sdk.AppContextProvider
import com.hihonor.gamecenter.gcjointoperationsdk.net.XHttp
import com.hihonor.gameunion.backend.GameUnionBackend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import retrofit2.converter.scalars.ScalarsConverterFactory

@RunWith(RobolectricTestRunner::class)
class GameUnionNetTest {

    private lateinit var backend: GameUnionBackend

    @Before
    fun setUp() {
        AppContextProvider.sAppContext = RuntimeEnvironment.getApplication()
        AppContextHolder.context = RuntimeEnvironment.getApplication()
        // Reset for every test, so each encrypted test starts without a key from an earlier test.
        EcdhKeyProvider.getInstance().reset()
        backend = GameUnionBackend.start(0)
        System.setProperty("gamesdk.grs.url", backend.url())
    }

    @After
    fun tearDown() {
        backend.stop()
        System.clearProperty("gamesdk.grs.url")
    }

    /** Plain: the program's own client; encrypted: one built as NetClientHolder does with SUPPORT_ECDH. */
    private fun api(encryptMode: Int): GameUnionApi = if (encryptMode == 0) GameUnionApi.HOLDER.api else
        XHttp.Builder(AppContextHolder.getContext())
            .setBaseUrl(UrlConfig.getBaseUrl())
            .setGrsRequest(ApiRequest("", "com.hihonor.gamecenter.gamesdk.main", "ROOT", CountryConfigProxy()))
            .setEncryptMode(encryptMode)
            .addInterceptor(RequestHeaderInterceptor())
            .addConverterFactory(ScalarsConverterFactory.create())
            .build().createRetrofit().create(GameUnionApi::class.java)

    /** Posts a login and waits for the callback, which Retrofit delivers on the main looper. */
    private fun login(encryptMode: Int, code: String): Pair<ConfigLoginResp?, Pair<Int, String>?> {
        var ok: ConfigLoginResp? = null
        var err: Pair<Int, String>? = null
        // The request body goes to Retrofit as a JSON string, which the scalars converter can send
        // as given.
        val body = Gson().toJson(LoginDataReq(appId = "app-1", oauthCode = code))
        CallbackAdapter(api(encryptMode).aggregateLogin(body, hashMapOf("x-ra-traceid" to "t1")))
            .enqueue(object : ResultCallback<ConfigLoginResp> {
                override fun onSuccess(result: ConfigLoginResp) { ok = result }
                override fun onError(code: Int, msg: String) { err = code to msg }
            })
        // A 30-second real-time deadline; if neither callback fires by then, both values in the
        // returned pair are null.
        val end = System.currentTimeMillis() + 30_000
        while (ok == null && err == null && System.currentTimeMillis() < end) {
            // Idling the main looper is what delivers the callback.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return ok to err
    }

    private fun assertLoggedIn(result: ConfigLoginResp?) {
        val data = result!!.loginData!!.data!!
        assertEquals("app-1", data.appId)
        assertTrue(data.unionToken!!.openId!!.startsWith("openid-"))
        assertTrue(data.unionToken!!.token!!.isNotEmpty())
        // The most recent request the backend received must carry this test's oauth code.
        assertEquals("code-1", backend.received.last().str("oauthCode"))
    }

    @Test
    fun plainLoginIsParsed() {
        val (ok, err) = login(0, "code-1")
        assertEquals(null, err)
        assertLoggedIn(ok)
        assertTrue(ok!!.touristAmsCheck!!.isSuccess)
        // The program's own client writes no token or body to the device log.
        assertTrue(ShadowLog.getLogs().none { it.msg.contains(ok.loginData!!.data!!.unionToken!!.token!!) })
    }

    @Test
    fun encryptedLoginRoundTrips() {
        // From now on the backend expects and returns encrypted bodies, so only the ECDH client
        // can talk to it.
        backend.setEncrypted(true)
        val (ok, err) = login(XHttp.ENCRYPT_MODE_ECDH, "code-1")
        assertEquals(null, err)
        assertLoggedIn(ok)
    }

    @Test
    fun businessErrorReachesErrorCallback() {
        backend.route(LOGIN) { GameUnionBackend.error(7005, "not approved") }
        // The error half of the pair keeps the backend's own code and message.
        assertEquals(7005 to "not approved", login(0, "code-1").second)
    }

    @Test
    fun regionRefusalFailsTheCallInBothModes() {
        backend.route(LOGIN) { GameUnionBackend.error(599, "region not supported") }
        // The backend's 599 reaches the callback as 107007, with the backend's message kept.
        assertEquals(107007 to "region not supported", login(0, "code-1").second)
        backend.setEncrypted(true)
        assertEquals(107007 to "region not supported", login(XHttp.ENCRYPT_MODE_ECDH, "code-1").second)
    }

    @Test
    fun expiredKeyIsRenegotiated() {
        backend.setEncrypted(true)
        assertLoggedIn(login(XHttp.ENCRYPT_MODE_ECDH, "code-1").first)
        // Expires the key used by the last request, identified by its uuid, so the next encrypted
        // login meets an expired key and must still succeed.
        backend.expireKey(backend.received.last().uuid)
        assertLoggedIn(login(XHttp.ENCRYPT_MODE_ECDH, "code-1").first)
        // A refusal on the resent request is still a failure.
        backend.expireKey(backend.received.last().uuid)
        // Both the key expiry and the 599 route apply to the next login, so the resent request is
        // refused too.
        backend.route(LOGIN) { GameUnionBackend.error(599, "region not supported") }
        assertEquals(107007 to "region not supported", login(XHttp.ENCRYPT_MODE_ECDH, "code-1").second)
    }

    companion object {
        const val LOGIN = "/game/union/sdk/v1/aggregate/login"
    }
}
