/*
 * Drives ExDownload against a GcDownloadInstallProvider built by Robolectric, whose service serves
 * APKs from its catalogue, and records callbacks in a Recorder. A served download should publish
 * WAITING first, then DOWNLOADING, and end at INSTALLING, with progress that never drops and
 * reaches 100. A package missing from the catalogue fails with 3001 and starts a gamecenter deep
 * link. Requests made before any provider exists are dropped until a later init finds one. The
 * static client field is cleared before each test, so each init starts unbound.
 */
package com.hihonor.gamecenter.exdownload

import android.content.pm.ProviderInfo
import com.hihonor.gamecenter.exdownload.listener.DownloadCallBack
import com.hihonor.gamecenter.exdownload.utils.ExDownloadStatus
import com.hihonor.gamecenter.externalservice.downloader.ExDownloadInfoTransfer
import com.hihonor.gamecenter.gcdownloadinstallservice.GcDownloadInstallProvider
import com.hihonor.gamecenter.gcdownloadinstallservice.GcDownloadInstallService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class ExDownloadTest {
    private val app = RuntimeEnvironment.getApplication()
    private val pkg = "com.example.game"

    /**
     * Copy-on-write lists let callbacks append from any thread. The latch opens on the first
     * failure or on an INSTALLING report, and each test waits up to 5 s for it.
     */
    private class Recorder : DownloadCallBack {
        val published = CopyOnWriteArrayList<ExDownloadInfoTransfer>()
        val failed = CopyOnWriteArrayList<Int>()
        val done = CountDownLatch(1)

        override fun onFail(pkgName: String?, statusCode: Int) {
            failed += statusCode
            done.countDown()
        }

        override fun onPublish(downloadInfoBean: ExDownloadInfoTransfer) {
            published += downloadInfoBean
            if (downloadInfoBean.state == ExDownloadStatus.INSTALLING.status) done.countDown()
        }
    }

    @Before
    fun noClientYet() {
        // Resets the static client by reflection. Otherwise a client bound in one test carries
        // over, and the third test's first request would not be dropped.
        ExDownload::class.java.getDeclaredField("client").apply { isAccessible = true }.set(null, null)
    }

    private fun gameCenter(): GcDownloadInstallService =
        Robolectric.buildContentProvider(GcDownloadInstallProvider::class.java)
            .create(ProviderInfo().apply { authority = "com.hihonor.gamecenter.gcdownloadinstallservice.aidl.provider" })
            .get().service

    @Test
    fun aDownloadPublishesProgressThenInstalling() {
        // A 40,000-byte temp file is served by file URL, so the download needs no network.
        val apk = File.createTempFile("game", ".apk").apply { writeBytes(ByteArray(40_000)) }
        gameCenter().catalogue[pkg] = apk.toURI().toURL()
        val recorder = Recorder()

        ExDownload.init(app).download(pkg).setCallback(recorder)

        assertTrue(recorder.done.await(5, TimeUnit.SECONDS))
        val states = recorder.published.map { it.state }
        assertEquals(ExDownloadStatus.WAITING.status, states.first())
        assertTrue(states.contains(ExDownloadStatus.DOWNLOADING.status))
        assertEquals(ExDownloadStatus.INSTALLING.status, states.last())
        val progress = recorder.published.map { it.progress }
        // Sorting and comparing shows that progress never goes backwards across reports.
        assertEquals(progress.sorted(), progress)
        assertEquals(100, progress.last())
        // Reports equal but for the bytes so far count once in a set.
        assertEquals(1, setOf(recorder.published.last(), recorder.published.last().copy(curSize = 1)).size)
    }

    @Test
    fun aFailureReachesOnFailAndCode3001OpensTheGameCenterPage() {
        // The provider exists, but pkg is not in its catalogue, which ends in failure code 3001.
        gameCenter()
        val recorder = Recorder()

        ExDownload.init(app).download(pkg).setCallback(recorder)

        assertTrue(recorder.done.await(5, TimeUnit.SECONDS))
        assertEquals(listOf(3001), recorder.failed)
        // The deep link names pkg as both apkname and thirdsourceid and sets autodownload=1.
        assertEquals("gamecenter://contents?pageid=1002&apkname=$pkg&thirdsourceid=$pkg&autodownload=1",
            shadowOf(app).nextStartedActivity.dataString)
    }

    @Test
    fun withoutTheGameCenterRequestsAreDroppedUntilInitFindsIt() {
        val recorder = Recorder()
        ExDownload.init(app).download(pkg).setCallback(recorder)
        // Nothing arrives at all, neither publish nor fail, because no provider is registered yet.
        assertTrue(recorder.published.isEmpty() && recorder.failed.isEmpty())

        gameCenter()
        // init runs again after the provider exists, and this request is served; it fails with
        // 3001 because the catalogue is empty.
        ExDownload.init(app).download(pkg).setCallback(recorder)
        assertTrue(recorder.done.await(5, TimeUnit.SECONDS))
        assertEquals(listOf(3001), recorder.failed)
    }
}
