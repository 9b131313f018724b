/*
 * Tests the HonorSDK channel plugin's init, login, pay, order query and consume, and exit against
 * an installed game-center core, checking what the host platform records. startHost clears the
 * plugin's singleton, installs the core, and makes the account app's bind action unbindable. It
 * then wires the host listener before onAppCreate and init, so every test begins from a fresh
 * init. hostGot drains the main looper before reading. awaitHost repeats that for up to 600 rounds
 * with 50 ms real sleeps, about 30 s, because a core may answer after the looper is idle. login
 * waits for the login result, so later calls run on a signed-in plugin.
 */
package com.lt.sdk.channel.honor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.hihonor.gamecenter.gamesdk.common.framework.data.Constants;
import com.hihonor.gamecenter.gamesdk.core.service.CoreInstallKt;
import com.hihonor.gamecenter.gamesdk.core.service.GameService;
import com.hihonor.gamecenter.gamesdk.sdk.aar.R;
import com.hihonor.iap.sdk.IapClient;
import com.lt.sdk.base.app.ApplicationHolder;
import com.lt.sdk.base.model.PayParams;
import com.lt.sdk.base.pub.SDKPlatform;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HonorSDKTest {
    private HonorSDK sdk;
    private Activity activity;

    @Before
    public void startHost() throws Exception {
        Field instance = HonorSDK.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Application app = CoreInstallKt.installGameCenterCore();
        ApplicationHolder.setCurrApplication(app);
        shadowOf(app).declareActionUnbindable(Constants.MMS_BIND_SERVICE);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SDKPlatform.getInstance().setMainActivity(activity);
        sdk = HonorSDK.getInstance();
        sdk.setChannelListener(SDKPlatform.getInstance().getChannelListener());
        sdk.onAppCreate(app);
        sdk.init(activity);
    }

    private List<String> hostGot() {
        shadowOf(Looper.getMainLooper()).idle();
        return SDKPlatform.getInstance().getReceived();
    }

    /** Runs the main thread until the host got an event starting with the prefix (a core may answer later). */
    private String awaitHost(String prefix) throws InterruptedException {
        for (int i = 0; i < 600; i++) {
            // The whole received list is scanned each round, so an event that arrived earlier
            // still counts and the first match is returned.
            for (String event : hostGot()) {
                if (event.startsWith(prefix)) {
                    return event;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("host never got " + prefix + ": " + hostGot());
    }

    private void login() throws InterruptedException {
        sdk.login();
        awaitHost("onLoginResult(");
    }

    @Test
    public void initReportsCode10After1500Ms() {
        // The init result must appear exactly at 1500 ms: after 1499 ms of looper time it is
        // absent, and one more millisecond makes it appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1499));
        assertFalse(hostGot().contains("onInitResult(10, )"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertTrue(hostGot().contains("onInitResult(10, )"));
    }

    @Test
    public void loginGivesTheHostTheFacadeJson() throws Exception {
        sdk.login();
        String event = awaitHost("onLoginResult(");
        assertTrue(event, event.startsWith("onLoginResult({") && event.contains("openid")
                && event.endsWith(", honor channel login success)"));
    }

    @Test
    public void payGivesTheUnpaidResult() throws Exception {
        login();
        // No purchase is made through billing in this test, and pay must report the fail text for
        // order-1.
        sdk.pay(new PayParams("order-1", "coin-60"));
        assertTrue(hostGot().contains("onPayResult(order-1, The pay result is fail)"));
    }

    @Test
    public void offlineLoginShowsTheTip() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without an active network, login must show the login-fail tip as the latest alert
        // dialog's message.
        shadowOf(cm).setActiveNetworkInfo(null);
        sdk.login();
        assertEquals(activity.getString(R.string.honor_channel_tip_login_fail),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void ownedPurchasesAreQueriedAndConsumed() throws Exception {
        // The purchase's developerPayload comes back as the pending order id o1, and
        // honorCompleteOrder consumes by that id.
        IapClient.getInstance().addOwnedPurchase("{\"developerPayload\":\"o1\",\"purchaseToken\":\"t1\",\"productId\":\"coin-60\"}", "sig1");
        login();
        // One-element arrays let the lambdas store their answers for the assertions that follow.
        String[][] orderIds = new String[1][];
        sdk.queryChannelNotCompleteOrder(ids -> orderIds[0] = ids);
        // One second of looper time lets the asynchronous query answer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertArrayEquals(new String[]{"o1"}, orderIds[0]);
        boolean[] consumed = new boolean[1];
        sdk.honorCompleteOrder("o1", flag -> consumed[0] = flag);
        assertTrue(consumed[0]);
    }

    @Test
    public void exitWithTheCancelCodeKeepsTheGameRunning() throws Exception {
        login();
        // The core's exit choice is set to 0 before exit. The exit dialog message must reach the
        // core while the activity keeps running.
        GameService.setExitChoice(0);
        sdk.exit();
        hostGot();
        assertTrue(GameService.getReceived().stream().anyMatch(m -> m.getMessageType().equals("server_show_game_exit_dialog")));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aConsumedOrderIsNoLongerPending() throws Exception {
        // o2 is consumed before o3 is added, so the query must list only o3.
        IapClient.getInstance().addOwnedPurchase("{\"developerPayload\":\"o2\",\"purchaseToken\":\"t2\"}", "sig2");
        login();
        sdk.honorCompleteOrder("o2", flag -> { });
        IapClient.getInstance().addOwnedPurchase("{\"developerPayload\":\"o3\",\"purchaseToken\":\"t3\"}", "sig3");
        String[][] orderIds = new String[1][];
        sdk.queryChannelNotCompleteOrder(ids -> orderIds[0] = ids);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertArrayEquals(new String[]{"o3"}, orderIds[0]);
        sdk.honorCompleteOrder("o3", flag -> { });
    }
}
