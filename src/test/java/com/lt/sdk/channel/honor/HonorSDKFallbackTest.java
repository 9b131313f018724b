/*
 * Runs the channel plugin's login end to end on a device prepared by FallbackDevice.setUp, which
 * returns the backend the fallback core talks to. The host's channel listener is wired in before
 * onAppCreate, and the main activity is set before init. After login the test polls for up to 30 s
 * of wall time. Each round advances the main looper by 100 ms, starts any activity the SDK
 * requested, and looks for the first onLoginResult event. The backend is stopped before the
 * assertions, whether or not the event arrived.
 */
package com.lt.sdk.channel.honor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.hihonor.gamecenter.fallback.core.FallbackDevice;
import com.hihonor.gameunion.backend.GameUnionBackend;
import com.lt.sdk.base.app.ApplicationHolder;
import com.lt.sdk.base.pub.SDKPlatform;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The channel plugin's login on a device without the game-center app: the SDK's fallback core answers. */
@RunWith(RobolectricTestRunner.class)
public class HonorSDKFallbackTest {

    @Test
    public void loginThroughTheFallbackCoreGivesTheHostTheFacadeJson() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        GameUnionBackend backend = FallbackDevice.setUp(app);

        ApplicationHolder.setCurrApplication(app);
        HonorSDK sdk = HonorSDK.getInstance();
        sdk.setChannelListener(SDKPlatform.getInstance().getChannelListener());
        sdk.onAppCreate(app);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SDKPlatform.getInstance().setMainActivity(activity);
        sdk.init(activity);
        sdk.login();
        String event = null;
        for (long end = System.currentTimeMillis() + 30_000; event == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            FallbackDevice.startRequestedActivity(app);
            event = SDKPlatform.getInstance().getReceived().stream()
                    .filter(e -> e.startsWith("onLoginResult(")).findFirst().orElse(null);
            // The short real sleep lets other threads run between rounds.
            Thread.sleep(10);
        }
        backend.stop();
        assertTrue(String.valueOf(event), event != null && event.endsWith(", honor channel login success)"));
        // The facade's init JSON: the openid of the account app's player, the token of the backend's login answer.
        JSONObject json = new JSONObject(event.substring("onLoginResult(".length(), event.lastIndexOf(", honor channel")));
        assertEquals("player-1", json.getString("openid"));
        assertTrue(json.getString("token").startsWith("token-"));
    }
}
