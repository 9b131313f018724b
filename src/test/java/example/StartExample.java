/*
 * Walks the channel and ad plugins through a host's whole session in one test and prints, after
 * each step, the new events the host's channel and ad platforms received. It assumes nothing about
 * results and asserts nothing. The device is prepared by FallbackDevice.setUp, and one owned,
 * unconsumed purchase is added. Both plugins then get onAppCreate, a main activity and init. The
 * steps are: login; a pay, a pending-order query, a consume and a second pay; exit and its dialog;
 * a rewarded video; an interstitial and its click; a banner; and a splash after pause and resume.
 * step drives the main looper, and startRequestedActivities builds the activities the SDK starts.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hihonor.adsdk.base.HnAds;
import com.hihonor.gamecenter.fallback.core.dialog.DialogActivity;
import com.hihonor.gamecenter.gamesdk.sdk.activity.AuthorizeActivity;
import com.hihonor.gamecenter.fallback.core.FallbackDevice;
import com.hihonor.gameunion.backend.GameUnionBackend;
import com.hihonor.iap.sdk.IapClient;
import com.lt.sdk.ad.honor.HonorAd;
import com.lt.sdk.ad.honor.HonorAdCtrl;
import com.lt.sdk.ad.honor.SplashAdActivity;
import com.lt.sdk.base.app.ApplicationHolder;
import com.lt.sdk.base.model.AdInstType;
import com.lt.sdk.base.model.AdType;
import com.lt.sdk.base.model.PayParams;
import com.lt.sdk.base.pub.SDKAdPlatform;
import com.lt.sdk.base.pub.SDKPlatform;
import com.lt.sdk.channel.honor.HonorSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/**
 * The host's part: starts the plugins in the host platform's order under Robolectric and prints what the host
 * platform stand-in received after each step. Run: mvn -B test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    /**
     * Counts of channel and ad events already printed, so each step prints only the events it
     * produced.
     */
    private int channelSeen;
    private int adSeen;

    @Test
    public void start() throws Exception {
        // The plugins keep singletons; a host process starts them fresh.
        for (Class<?> plugin : new Class<?>[]{HonorSDK.class, HonorAdCtrl.class}) {
            Field instance = plugin.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // The device: no game-center app, so the SDK runs its fallback core against the game-union backend stand-in;
        // the account app is installed and signs in "player-1"; the network is up.
        Application app = RuntimeEnvironment.getApplication();
        GameUnionBackend backend = FallbackDevice.setUp(app);
        // A test's own purchase that was paid but not delivered (the billing stand-in never sells one itself).
        IapClient.getInstance().addOwnedPurchase("{\"developerPayload\":\"order-0\",\"purchaseToken\":\"token-0\",\"productId\":\"coin-60\"}", "sig-0");

        ApplicationHolder.setCurrApplication(app);
        SDKPlatform host = SDKPlatform.getInstance();
        HonorSDK channel = HonorSDK.getInstance();
        // The channel reports to the host through this listener, whose events fill the host's
        // received list that step prints.
        channel.setChannelListener(host.getChannelListener());
        HonorAd ad = new HonorAd();
        channel.onAppCreate(app);
        ad.onAppCreate(app);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        host.setMainActivity(activity);
        // Both inits run inside the step, so its 1.5 s of looper time covers the init result the
        // channel posts at 1500 ms.
        step("onAppCreate + init (channel and ad), 1.5 s later", 1500, () -> {
            channel.init(activity);
            ad.init(activity);
        });
        System.out.println("   ad service got appId=" + HnAds.get().getConfig().getAppId() + " appKey=" + HnAds.get().getConfig().getAppKey());

        // 15 s is only an upper bound: step cuts the wait to one more second once the host
        // receives a channel event.
        step("channel login (through the fallback core)", 15000, channel::login);
        AlertDialog replenish = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("   dialog shown: " + (replenish == null ? "none" : shadowOf(replenish).getTitle()));

        // order-0 is still owned and unconsumed here, as the step name notes.
        step("channel pay order-1 (an undelivered purchase is pending)", 1000,
                () -> channel.pay(new PayParams("order-1", "coin-60")));
        step("channel queryChannelNotCompleteOrder", 1000, () -> channel.queryChannelNotCompleteOrder(
                ids -> System.out.println("   order query answered: " + Arrays.toString(ids))));
        // The second pay below is run after order-0 is consumed, when nothing is left pending.
        step("channel honorCompleteOrder order-0", 0,
                () -> channel.honorCompleteOrder("order-0", ok -> System.out.println("   consume answered: " + ok)));
        step("channel pay order-2 (nothing pending)", 0, () -> channel.pay(new PayParams("order-2", "coin-60")));
        step("channel exit: the exit dialog shows", 1000, channel::exit);
        // Any Dialog is taken here, not only an AlertDialog, and its class name is printed.
        android.app.Dialog exitDialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        System.out.println("   dialog shown: " + (exitDialog == null ? "none" : exitDialog.getClass().getSimpleName()));
        // Clicking the dialog's cancel view answers exit with code 0, and the next line prints
        // whether the activity is finishing.
        step("the player closes the exit dialog (code 0: the game goes on)", 1000, () -> {
            if (exitDialog != null) {
                exitDialog.findViewById(com.hihonor.gamecenter.gamesdk.sdk.aar.R.id.iv_cancel).performClick();
            }
        });
        System.out.println("   game activity finishing: " + activity.isFinishing());

        System.out.println("   ad getVideoFlag=" + ad.getVideoFlag() + " getIntersFlag=" + ad.getIntersFlag());
        // step shortens its wait only on new channel events, and the video reports to the ad
        // platform, so this step normally runs its full 15 s.
        step("ad showVideo (played to its end)", 15000, ad::showVideo);

        ViewGroup content = activity.findViewById(android.R.id.content);
        int before = content.getChildCount();
        step("ad showInters", 0, ad::showInters);
        // The interstitial's container is the child added after the existing ones, at index
        // before.
        ViewGroup container = (ViewGroup) content.getChildAt(before);
        System.out.println("   interstitial container holds " + container.getChildCount() + " ad view");
        step("interstitial clicked", 0, () -> container.getChildAt(0).performClick());

        step("host shows a template banner", 0,
                () -> HonorAdCtrl.getInstance().ejectAd(AdType.Banner, AdInstType.TemplateBanner, false));
        // 800 ms of looper time lets the delayed splash start run before the started intent is
        // read.
        step("ad onPause + onResume (inout popup: splash)", 800, () -> {
            ad.onPause();
            ad.onResume();
        });
        // getNextStartedActivity removes the intent from the activity's queue, so it is read only
        // once.
        Intent splash = shadowOf(activity).getNextStartedActivity();
        System.out.println("   started: " + (splash == null ? "nothing" : splash.getComponent().getClassName()
                + " isAppLaunch=" + splash.getBooleanExtra("isAppLaunch", true)));
        if (splash != null) {
            // Building the splash from the started intent passes on its extras. Draining the
            // looper then lets the splash fill its ad container.
            Activity splashActivity = Robolectric.buildActivity(SplashAdActivity.class, splash).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            ViewGroup splashAd = splashActivity.findViewById(com.hihonor.gamecenter.gamesdk.sdk.aar.R.id.honor_ad_splash_container);
            TextView name = splashActivity.findViewById(com.hihonor.gamecenter.gamesdk.sdk.aar.R.id.honor_ad_splash_app_name);
            System.out.println("   splash shows \"" + name.getText() + "\" with " + splashAd.getChildCount() + " ad view");
            // Five seconds of looper time are given to the splash's timeout, then whether the
            // splash is finishing is printed.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            System.out.println("   splash finished after its timeout: " + splashActivity.isFinishing());
        }
    }

    /** Plays the system: starts the activities the SDK asks for, and lets the account app answer its sign-in. */
    private void startRequestedActivities() {
        // peek leaves the intent queued. Only dialog and authorize intents are taken out below,
        // and others stay for whoever reads the queue.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        if (intent == null || intent.getComponent() == null) {
            return;
        }
        String name = intent.getComponent().getClassName();
        if (name.equals(DialogActivity.class.getName()) || name.equals(AuthorizeActivity.class.getName())) {
            // The intent is removed before the activity is built, so the next round does not build
            // it a second time.
            shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        if (name.equals(DialogActivity.class.getName())) {
            Robolectric.buildActivity(DialogActivity.class, intent).setup();
        } else if (name.equals(AuthorizeActivity.class.getName())) {
            // Only create is run. The authorize activity's own started-for-result intent is
            // answered with RESULT_OK and that same intent as data.
            Activity login = Robolectric.buildActivity(AuthorizeActivity.class, intent).create().get();
            ShadowActivity.IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
            shadowOf(login).receiveResult(started.intent, Activity.RESULT_OK, started.intent);
        }
    }

    /** Runs the host's call, lets the main thread run for the given time, then prints what the host received. */
    private void step(String name, long millis, Runnable call) {
        System.out.println("== " + name);
        call.run();
        // before is taken after the call, so events the call produced synchronously do not count
        // as an answer.
        int before = SDKPlatform.getInstance().getReceived().size();
        // At least one 100 ms round runs, so a step given 0 still drains posted work once. For
        // example, 1500 gives 15 rounds.
        for (long waited = 0; waited < Math.max(millis, 100); waited += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            startRequestedActivities();
            // For waits over 5 s, the first new channel event sets millis to the elapsed time plus
            // 1000, and before becomes MAX_VALUE so this fires only once. For example, an answer
            // seen at waited 2300 sets millis to 3300, and the last round runs at 3200.
            if (millis > 5000 && SDKPlatform.getInstance().getReceived().size() > before) {
                millis = waited + 1000; // answered: one more second for what follows the answer
                before = Integer.MAX_VALUE;
            }
            try {
                // The real sleep lets other threads run between rounds. An interrupt ends the step
                // early without printing or updating the seen counts.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
        List<String> channel = SDKPlatform.getInstance().getReceived();
        List<String> ads = SDKAdPlatform.getInstance().getReceived();
        for (String event : channel.subList(channelSeen, channel.size())) {
            System.out.println("   host received: " + event);
        }
        for (String event : ads.subList(adSeen, ads.size())) {
            System.out.println("   host (ads) received: " + event);
        }
        // The seen counts move to the current sizes so the next step starts printing where this
        // one stopped.
        channelSeen = channel.size();
        adSeen = ads.size();
    }
}
