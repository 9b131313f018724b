/*
 * Drives the fallback core's update paths: the game's own update check with its dialog, cancel and
 * confirmed download followed by a digest check and install, then the account app's update and its
 * forced dialog, and finally the browser page for a download. setUp points the SDK at a fresh
 * local backend, serves 4096 zero bytes at /game.apk from a second local HTTP server, gives the
 * active network internet capability and registers a CoreServiceBinder as the fallback binder. The
 * core asks the client SDK to start DialogActivity, and showQueuedDialog catches that intent and
 * creates the activity. tearDown makes the game invisible and waits for the session's taskTracker
 * to be replaced, so no queued dialog carries over to the next test.
 */
package com.hihonor.gamecenter.fallback.core.update

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.os.Process
import android.widget.TextView
import com.google.gson.Gson
import com.hihonor.gamecenter.fallback.core.AppContextHolder
import com.hihonor.gamecenter.fallback.core.bean.ApkDownloadInfoBean
import com.hihonor.gamecenter.fallback.core.bean.AppInfoBtoBean
import com.hihonor.gamecenter.fallback.core.bean.NewApkInfoBean
import com.hihonor.gamecenter.fallback.core.update.listener.ApkDownloadListener
import com.hihonor.gamecenter.fallback.core.bean.ConfigLoginResp
import com.hihonor.gamecenter.fallback.core.bean.GetAppsUpdateResp
import com.hihonor.gamecenter.fallback.core.dialog.DialogActivity
import com.hihonor.gamecenter.fallback.core.service.CoreServiceBinder
import com.hihonor.gamecenter.fallback.core.session.Session
import com.hihonor.gamecenter.fallback.core.session.SessionKey
import com.hihonor.gamecenter.fallback.core.session.SessionManager
import com.hihonor.gamecenter.fallback.core.update.listener.UpdateCheckListener
import com.hihonor.gamecenter.gamesdk.common.framework.ErrorCode
import com.hihonor.gamecenter.gamesdk.common.framework.data.Constants
import com.hihonor.gamecenter.gamesdk.common.framework.data.RunInvisibleBean
import com.hihonor.gamecenter.gamesdk.sdk.aar.R
import com.hihonor.gamecenter.gamesdk.sdk.download.OkDownloadHelper
import com.hihonor.gamecenter.gamesdk.sdk.fallback.FallbackApiManager
import com.hihonor.gamecenter.gcjointsdk.APICallback
import com.hihonor.gamecenter.gcjointsdk.sdk.GCJointSdk
import com.hihonor.gameunion.backend.GameUnionBackend
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.io.File
import java.net.InetSocketAddress
import java.security.MessageDigest
import java.time.Duration

/** Update check, update dialog, self download and install, through the fallback core and the client SDK. */
@RunWith(RobolectricTestRunner::class)
class SelfUpdateTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var backend: GameUnionBackend
    private lateinit var apkServer: HttpServer
    private lateinit var game: org.robolectric.android.controller.ActivityController<Activity>
    /**
     * Bytes 0 to 63; the same signature is given to the downloaded archive below, and its SHA-256
     * is what the update's md5 field holds.
     */
    private val signature = Signature(ByteArray(64) { it.toByte() })
    /**
     * 2_621_440 bytes is 2.5 × 1_048_576, which the dialog shows as "2.5 MB".
     */
    private val update = AppInfoBtoBean(apkName = "Game", packageName = app.packageName, versionCode = 200,
        versionName = "2.0.0", apkSize = 2_621_440, md5 = sha256(signature.toByteArray()))

    @Before
    fun setUp() {
        GCJointSdk.setApplication(app)
        AppContextHolder.context = app
        OkDownloadHelper.init(app)
        backend = GameUnionBackend.start(0)
        System.setProperty("gamesdk.grs.url", backend.url())
        apkServer = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            // Every request gets a 200 with exactly 4096 zero bytes, whose SHA-256 the account-app
            // update publishes.
            createContext("/game.apk") { it.sendResponseHeaders(200, 4096); it.responseBody.use { o -> o.write(ByteArray(4096)) } }
            start()
        }
        val cm = app.getSystemService(ConnectivityManager::class.java)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork,
            ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) })
        game = Robolectric.buildActivity(Activity::class.java).setup()
        // The core binder is registered for each test, so the SDK's calls reach a fresh core.
        FallbackApiManager.registerBinder(Constants.FALLBACK_GCJOINT_BINDER_KEY, CoreServiceBinder())
    }

    @After
    fun tearDown() {
        // The game finishes all its pages, so the core drops its dialog queue before the next test.
        SessionManager.instance.getSession(SessionKey(app.packageName, Process.myUid(), Process.myPid()))?.let { session ->
            val queue = session.taskTracker
            // Sends the background-invisible signal, then waits until the session has swapped its
            // taskTracker for a new object.
            FallbackApiManager.runBackground2Invisible(RunInvisibleBean(true))
            pump { session.taskTracker !== queue }
        }
        // Five seconds of looper time let any delayed work finish before the activity and servers
        // go away.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        game.destroy()
        backend.stop()
        apkServer.stop(0)
    }

    /**
     * Advances the looper clock 100 ms per round with a short real sleep, until the condition
     * holds or 30 real seconds pass.
     */
    private fun pump(until: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!until() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(10)
        }
    }

    private fun checkUpdate(): () -> String? {
        var result: String? = null
        FallbackApiManager.checkUpdate(object : APICallback {
            // A success keeps the raw response, while a failure is written as "failure <code>", so
            // the two cannot be confused.
            override fun onSuccess(response: String?) { result = response }
            override fun onFailure(errorCode: Int, message: String?) { result = "failure $errorCode" }
        })
        return { result }
    }

    private fun publishUpdate() = backend.route("/game/union/app/v1/check/update") {
        // The APK URL is built when a request arrives, from the port the APK server was given at
        // start.
        GameUnionBackend.ok().apply { add("data", Gson().toJsonTree(update.copy(apkUrl = apkUrl()))) }
    }

    private fun publishAccountAppUpdate(forced: Boolean) = backend.route("/game/union/sysconfig/v1/account/upgrade") {
        GameUnionBackend.ok().apply {
            // The digest is that of the served file, so the download passes its check; forced
            // comes from the caller.
            add("data", Gson().toJsonTree(NewApkInfoBean(apkUrl(), sha256(ByteArray(4096)), "9.0", 90000000L, forced)))
        }
    }

    private fun apkUrl() = "http://127.0.0.1:${apkServer.address.port}/game.apk"

    /** The client SDK starts the dialog activity; the test plays the system and creates it. */
    private fun showQueuedDialog(): android.app.Dialog {
        var started: Intent? = null
        // Keeps the first started activity as the dialog intent, since the test plays the system's
        // part in launching it.
        pump { shadowOf(app).nextStartedActivity?.also { started = it } != null }
        Robolectric.buildActivity(DialogActivity::class.java, started).setup()
        pump { ShadowDialog.getLatestDialog()?.isShowing == true }
        return ShadowDialog.getLatestDialog()
    }

    /** The fallback core's session of this game, opened by a first check. */
    private fun session(): Session {
        // Even with no update published, a first check opens the session that is looked up here.
        checkUpdate().let { r -> pump { r() != null } }
        return SessionManager.instance.getSession(SessionKey(app.packageName, Process.myUid(), Process.myPid()))!!
    }

    private fun sha256(bytes: ByteArray) =
        MessageDigest.getInstance("SHA-256").digest(bytes).joinToString("") { "%02x".format(it) }

    @Test
    fun noUpdateAnswersNoUpdate() {
        val result = checkUpdate()
        pump { result() != null }
        // The no-update answer is a JSON object whose result is "3".
        assertEquals("{\"result\":\"3\"}", result())
    }

    @Test
    fun theUpdateDialogShowsTheVersionAndSizeSent() {
        publishUpdate()
        checkUpdate()
        val dialog = showQueuedDialog()
        assertEquals("2.0.0", dialog.findViewById<TextView>(R.id.title_code).text.toString())
        // Formatted with the default locale, as the dialog's own text is.
        assertEquals(String.format("%.1f MB", 2.5f), dialog.findViewById<TextView>(R.id.title_size_now).text.toString())
    }

    @Test
    fun cancellingTheDialogAnswersCancelled() {
        publishUpdate()
        val result = checkUpdate()
        showQueuedDialog().findViewById<android.view.View>(R.id.cancel).performClick()
        pump { result() != null }
        // Cancelling the update dialog answers with UPDATE_ERROR.
        assertEquals("failure ${ErrorCode.UPDATE_ERROR.code}", result())
    }

    @Test
    fun confirmingDownloadsChecksTheDigestAndInstalls() {
        val session = session()
        // The update info goes straight into the session's config instead of through a backend
        // route.
        session.configManager.applyPartialConfig(ConfigLoginResp(appUpdate = GetAppsUpdateResp(update.copy(apkUrl = apkUrl()))))
        // The download engine keeps the folder of the first test's application.
        val folder = Class.forName("com.hihonor.gamesdk.okdownload.s_c_306gmc").getDeclaredMethod("downloadFolder")
            .apply { isAccessible = true }.invoke(null) as File
        // Any file left from an earlier run is deleted, so the length check below measures this
        // download.
        val apk = File(folder, "game.apk").apply { delete() }
        // The archive reports the same signature whose SHA-256 is in update.md5, so the digest
        // check succeeds.
        shadowOf(app.packageManager).setPackageArchiveInfo(apk.path, PackageInfo().apply { signatures = arrayOf(signature) })
        var failure: Int? = null
        session.updateChecker.checkCpSelfUpdate(object : UpdateCheckListener {
            override fun onCheckResult(isUpdate: Boolean) {}
            override fun onCancel() {}
            override fun onFailure(errorCode: Int, errorMessage: String) { failure = errorCode }
        })
        showQueuedDialog().findViewById<android.view.View>(R.id.confirm).performClick()
        var install: Intent? = null
        // Waits for the ACTION_VIEW intent that hands the APK to the installer.
        pump { shadowOf(app).nextStartedActivity?.takeIf { it.action == Intent.ACTION_VIEW }?.also { install = it } != null }
        assertEquals(null, failure)
        assertEquals("application/vnd.android.package-archive", install!!.type)
        // The whole served file, 4096 bytes, was written to disk.
        assertEquals(4096L, apk.length())
        // The installer reads the APK through the game's file provider.
        assertEquals(4096, app.contentResolver.openInputStream(install!!.data!!)!!.use { it.readBytes().size })
    }

    @Test
    fun anAccountAppUpdateIsDownloadedCheckedAndInstalled() {
        val session = session()
        publishAccountAppUpdate(forced = false)
        var finished: Boolean? = null
        session.updateChecker.checkHonorService(object : ApkDownloadListener {
            override fun onStart() {}
            override fun onFinished(success: Boolean, apkDownloadInfoBean: ApkDownloadInfoBean?) { finished = success }
            override fun onFailure(errorCode: Int, msg: String?) {}
        })
        showQueuedDialog().findViewById<android.view.View>(R.id.btn_confirm).performClick()
        var start: Intent? = null
        // Waits for the intent that starts the install activity, which the test then creates
        // itself.
        pump { shadowOf(app).nextStartedActivity?.takeIf { it.component?.className == InstallHonorIdActivity::class.java.name }?.also { start = it } != null }
        val installer = Robolectric.buildActivity(InstallHonorIdActivity::class.java, start).setup().get()
        val installIntent = shadowOf(installer).nextStartedActivityForResult
        assertEquals("application/vnd.android.package-archive", installIntent.intent.type)
        // Installs com.hihonor.id at 90000000, the version code in the published update, before
        // returning RESULT_OK to the installer.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.hihonor.id"; longVersionCode = 90000000L })
        shadowOf(installer).receiveResult(installIntent.intent, Activity.RESULT_OK, null)
        pump { finished != null }
        assertEquals(false, finished)
    }

    @Test
    fun aForcedAccountAppUpdateStaysOnTheBackKey() {
        val session = session()
        publishAccountAppUpdate(forced = true)
        session.updateChecker.checkHonorService(object : ApkDownloadListener {
            override fun onStart() {}
            override fun onFinished(success: Boolean, apkDownloadInfoBean: ApkDownloadInfoBean?) {}
            override fun onFailure(errorCode: Int, msg: String?) {}
        })
        val dialog = showQueuedDialog()
        // A forced update's dialog must ignore the back key and stay on screen.
        dialog.onBackPressed()
        assertEquals(true, dialog.isShowing)
    }

    @Test
    fun withoutTheMarketTheDownloadPageOpensInTheBrowser() {
        // No market app is installed, so the download page has to open as a plain ACTION_VIEW for
        // its URL.
        session().updateChecker.jumpToDownload("https://example.com/gc.apk")
        var page: Intent? = null
        pump { shadowOf(app).nextStartedActivity?.takeIf { it.action == Intent.ACTION_VIEW }?.also { page = it } != null }
        assertEquals("https://example.com/gc.apk", page!!.dataString)
    }
}
