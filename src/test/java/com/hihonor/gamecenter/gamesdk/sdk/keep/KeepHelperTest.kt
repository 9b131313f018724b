/*
 * A game-center core is installed and set as the app context. A keep-version check, then the
 * game's activity going to the background, must send that core exactly three messages in this
 * order: version query, keep-live switch query, download finish. The main looper is drained after
 * each call so that queued core traffic has arrived before the next step.
 */
package com.hihonor.gamecenter.gamesdk.sdk.keep

import android.app.Activity
import android.os.Looper
import com.hihonor.gamecenter.gamesdk.core.service.GameService
import com.hihonor.gamecenter.gamesdk.core.service.installGameCenterCore
import com.hihonor.gamecenter.gamesdk.sdk.AppContextProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class KeepHelperTest {
    @Test
    fun aCoreThatSupportsKeepGetsTheKeepDownloadWhenTheGameGoesToTheBackground() {
        AppContextProvider.sAppContext = installGameCenterCore()
        KeepHelper.instance.checkKeepVersion()
        shadowOf(Looper.getMainLooper()).idle()
        KeepHelper.instance.onActivityBackground(Robolectric.buildActivity(Activity::class.java).setup().get())
        shadowOf(Looper.getMainLooper()).idle()
        // server_connect handshakes are filtered out, so only the keep messages and their order
        // are compared.
        assertEquals(
            listOf("server_get_version", "server_query_keep_live_switch", "server_download_finish"),
            GameService.received.map { it.messageType }.filter { it != "server_connect" }
        )
    }
}
