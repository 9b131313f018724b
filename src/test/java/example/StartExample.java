package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hihonor.adsdk.base.HnAds;
import com.lt.sdk.ad.honor.HonorAd;
import com.lt.sdk.ad.honor.HonorAdCtrl;
import com.lt.sdk.ad.honor.SplashAdActivity;
import com.lt.sdk.base.app.ApplicationHolder;
import com.lt.sdk.base.model.AdInstType;
import com.lt.sdk.base.model.AdType;
import com.lt.sdk.base.pub.SDKAdPlatform;
import com.lt.sdk.base.pub.SDKPlatform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

/**
 * The host's part: starts the plugins in the host platform's order under Robolectric and prints what the host
 * platform stand-in received after each step. Run: mvn -B test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    private int channelSeen;
    private int adSeen;

    @Test
    public void start() throws Exception {
        // The plugins keep singletons; a host process starts them fresh.
        Field ctrl = HonorAdCtrl.class.getDeclaredField("instance");
        ctrl.setAccessible(true);
        ctrl.set(null, null);

        Application app = RuntimeEnvironment.getApplication();
        ApplicationHolder.setCurrApplication(app);
        HonorAd ad = new HonorAd();
        ad.onAppCreate(app);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SDKPlatform.getInstance().setMainActivity(activity);
        ad.init(activity);
        step("ad onAppCreate + init", 0);
        System.out.println("   ad service got appId=" + HnAds.get().getConfig().getAppId() + " appKey=" + HnAds.get().getConfig().getAppKey());

        System.out.println("   ad getVideoFlag=" + ad.getVideoFlag() + " getIntersFlag=" + ad.getIntersFlag());
        ad.showVideo();
        step("ad showVideo (played to its end)", 15000);

        ViewGroup content = activity.findViewById(android.R.id.content);
        int before = content.getChildCount();
        ad.showInters();
        step("ad showInters", 0);
        ViewGroup container = (ViewGroup) content.getChildAt(before);
        System.out.println("   interstitial container holds " + container.getChildCount() + " ad view; clicking it");
        container.getChildAt(0).performClick();
        step("interstitial clicked", 0);

        HonorAdCtrl.getInstance().ejectAd(AdType.Banner, AdInstType.TemplateBanner, false);
        step("host shows a template banner", 0);

        ad.onPause();
        ad.onResume();
        step("ad onPause + onResume (inout popup: splash)", 800);
        Intent splash = shadowOf(activity).getNextStartedActivity();
        System.out.println("   started: " + (splash == null ? "nothing" : splash.getComponent().getClassName()
                + " isAppLaunch=" + splash.getBooleanExtra("isAppLaunch", true)));
        if (splash != null) {
            Activity splashActivity = Robolectric.buildActivity(SplashAdActivity.class, splash).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            ViewGroup splashAd = splashActivity.findViewById(com.hihonor.gamecenter.gamesdk.sdk.aar.R.id.honor_ad_splash_container);
            TextView name = splashActivity.findViewById(com.hihonor.gamecenter.gamesdk.sdk.aar.R.id.honor_ad_splash_app_name);
            System.out.println("   splash shows \"" + name.getText() + "\" with " + splashAd.getChildCount() + " ad view");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            System.out.println("   splash finished after its timeout: " + splashActivity.isFinishing());
        }
    }

    /** Lets the main thread run for the given time, then prints what the host received since the last step. */
    private void step(String name, long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        System.out.println("== " + name);
        List<String> channel = SDKPlatform.getInstance().getReceived();
        List<String> ads = SDKAdPlatform.getInstance().getReceived();
        for (String event : channel.subList(channelSeen, channel.size())) {
            System.out.println("   host received: " + event);
        }
        for (String event : ads.subList(adSeen, ads.size())) {
            System.out.println("   host (ads) received: " + event);
        }
        channelSeen = channel.size();
        adSeen = ads.size();
    }
}
