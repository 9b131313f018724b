/*
 * Drives the HonorAd plugin and checks the event strings that the host ad platform records.
 * startHost resets HonorAdCtrl's singleton by reflection and sets up an activity as the host's
 * main activity. It then calls onAppCreate and init, so each test starts from a freshly
 * initialized plugin. hostGot drains the main looper before reading, so posted callbacks are
 * counted. assertInOrder requires the given events to appear as one contiguous run, in that order,
 * somewhere in what the host got.
 */
package com.lt.sdk.ad.honor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.ViewGroup;

import com.hihonor.adsdk.base.HnAds;
import com.hihonor.adsdk.base.api.reward.RewardExpressAd;
import com.lt.sdk.base.app.ApplicationHolder;
import com.lt.sdk.base.model.AdInstType;
import com.lt.sdk.base.model.AdType;
import com.lt.sdk.base.pub.SDKAdPlatform;
import com.lt.sdk.base.pub.SDKPlatform;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HonorAdTest {
    private final HonorAd ad = new HonorAd();
    private Activity activity;
    private ViewGroup content;

    @Before
    public void startHost() throws Exception {
        // The private static instance is cleared so the controller built in one test does not
        // carry its state into the next.
        Field instance = HonorAdCtrl.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Application app = RuntimeEnvironment.getApplication();
        ApplicationHolder.setCurrApplication(app);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        content = activity.findViewById(android.R.id.content);
        SDKPlatform.getInstance().setMainActivity(activity);
        ad.onAppCreate(app);
        ad.init(activity);
    }

    private List<String> hostGot() {
        shadowOf(Looper.getMainLooper()).idle();
        return SDKAdPlatform.getInstance().getReceived();
    }

    private void assertInOrder(String... events) {
        List<String> got = hostGot();
        // indexOfSubList matches only adjacent entries in order, so other events may come before
        // or after the run but not between its elements. For example, got [a, b, c, d] matches (b,
        // c) but not (b, d).
        assertTrue(got.toString(), Collections.indexOfSubList(got, Arrays.asList(events)) >= 0);
    }

    @Test
    public void initReachesTheAdServiceWithTheSettings() {
        // The ad service's config must carry the app id and key the plugin was set up with.
        assertEquals("1001234", HnAds.get().getConfig().getAppId());
        assertEquals("example-ad-key", HnAds.get().getConfig().getAppKey());
        assertTrue(hostGot().contains("onInitSuccess"));
    }

    @Test
    public void rewardedVideoReportsRewardAndClose() {
        assertTrue(ad.getVideoFlag());
        ad.showVideo();
        // The looper clock is advanced by the video's full play time, so the ad runs to its end
        // and fires close, reward and hide.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(RewardExpressAd.VIDEO_MILLIS));
        assertInOrder("Video onShow(true, null)", "Video onClose", "Video onReward(true)", "Video onHide");
    }

    @Test
    public void interstitialAddsItsViewAndClosesOnClick() {
        int before = content.getChildCount();
        ad.showInters();
        hostGot();
        // The interstitial's container is expected as the first new child of the content view, at
        // index before, holding the single ad view.
        ViewGroup container = (ViewGroup) content.getChildAt(before);
        assertEquals(1, container.getChildCount());
        container.getChildAt(0).performClick();
        assertInOrder("Inters onShow(true, null)", "Inters onClick", "Inters onClose", "Inters onHide");
        // The click closes the ad and removes its container, so the child count is back to its
        // earlier value.
        assertEquals(before, content.getChildCount());
    }

    @Test
    public void bannerShows() {
        HonorAdCtrl.getInstance().ejectAd(AdType.Banner, AdInstType.TemplateBanner, false);
        assertTrue(hostGot().contains("TemplateBanner onShow(true, null)"));
    }

    @Test
    public void resumingWithTheSplashReasonStartsTheSplash() {
        // The host first sees an init result of 10 and a login before the pause and resume cycle.
        SDKPlatform.getInstance().onInitResult(10, "");
        SDKPlatform.getInstance().getChannelListener().onLoginResult("{\"openid\":\"o\"}", "ok");
        ad.onPause();
        ad.onResume();
        // 800 ms of looper time lets the delayed splash start run before the started intent is
        // read from the activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SplashAdActivity.class.getName(), started.getComponent().getClassName());
        // The default of true makes a missing extra fail, so the test needs isAppLaunch present
        // and false for a splash started by a resume.
        assertFalse(started.getBooleanExtra("isAppLaunch", true));
    }

    @Test
    public void aLoadErrorReportsTheFailedShow() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, showVideo must report a result 1004 with zero ecpm and revenue,
        // followed by a failed onShow carrying the network message.
        shadowOf(cm).setActiveNetworkInfo(null);
        ad.showVideo();
        assertInOrder("onResult(1004, Video honor ecpm=0 revenue=0.0)", "Video onShow(false, errorMsg:network is unavailable)");
    }
}
