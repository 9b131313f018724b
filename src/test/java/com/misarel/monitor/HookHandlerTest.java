/*
 * Once MisarelFacade.init has started protection against a local GameUnionBackend, a hooked call
 * that starts another app's activity must reach that backend as a monitor report. The test sets a
 * 1 s report interval in preferences and inits with a callback that records the status and
 * releases a latch. It then finds the hooked startActivity method of the activity task manager's
 * binder proxy and invokes it through XBridge with an Intent aimed at another package. Finally it
 * polls the backend's calls for the report path and checks the type, the first event's pay_sdk
 * flag and intent, and the appKey.
 */
package com.misarel.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;

import com.google.gson.JsonObject;
import com.hihonor.gameunion.backend.GameUnionBackend;
import com.misarel.MisarelFacade;
import com.misarel.ProtectionCore;
import com.misarel.hook.XBridge;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class HookHandlerTest {
    private GameUnionBackend backend;

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void hookedActivityStartToOtherAppIsReported() throws Throwable {
        backend = GameUnionBackend.start(0);
        // The report route answers ok to every call, and the backend keeps each call in received
        // for the poll below.
        backend.route("/misarel/report", call -> GameUnionBackend.ok());
        Context app = RuntimeEnvironment.getApplication();
        // commit writes the value synchronously, so the 1 s interval is stored before init is
        // called.
        app.getSharedPreferences("misarel_config", Context.MODE_PRIVATE).edit().putLong("report_interval_sec", 1).commit();
        ProtectionCore.initCount = 0;
        ProtectionCore.instance = null;
        CountDownLatch started = new CountDownLatch(1);
        int[] status = {-100};
        MisarelFacade.init(app, "appKey", "", backend.url() + "/misarel", -1, code -> {
            status[0] = code;
            started.countDown();
        });
        // The callback has up to 10 s to fire, and status 0 is the start result the test requires.
        assertTrue(started.await(10, TimeUnit.SECONDS));
        assertEquals(0, status[0]);

        // The app starts another app's activity through the hooked binder proxy method.
        Class<?> proxyClass = Class.forName("android.app.IActivityTaskManager$Stub$Proxy");
        Method startActivity = null;
        for (Method m : proxyClass.getMethods()) {
            // Only an overload with hooks registered is picked; if several match, the last one
            // found is used.
            if (m.getName().equals("startActivity") && !XBridge.getHooks(m).isEmpty()) {
                startActivity = m;
            }
        }
        Class<?>[] types = startActivity.getParameterTypes();
        Object[] args = new Object[types.length];
        // Intent parameters get a component in another package, int parameters get 0, and all
        // other parameters stay null.
        for (int i = 0; i < types.length; i++) {
            if (types[i] == Intent.class) {
                args[i] = new Intent().setComponent(new ComponentName("com.other.pay", "com.other.pay.PayActivity"));
            } else if (types[i] == int.class) {
                args[i] = 0;
            }
        }
        // The proxy's IBinder constructor is opened by reflection, and the proxy is built on a
        // plain Binder to serve as the receiver of the hooked call.
        Constructor<?> ctor = proxyClass.getDeclaredConstructor(android.os.IBinder.class);
        ctor.setAccessible(true);
        XBridge.handleHookedMethod(startActivity, ctor.newInstance(new Binder()), args);

        JsonObject report = null;
        // Polls up to 300 times at 100 ms, about 30 s. Within a round the last call on the report
        // path wins, and the loop stops once one is found.
        for (int i = 0; i < 300 && report == null; i++) {
            for (GameUnionBackend.Call call : backend.received) {
                if (call.path.equals("/misarel/report")) {
                    report = call.body;
                }
            }
            Thread.sleep(100);
        }
        assertEquals("monitor", report.get("type").getAsString());
        JsonObject event = report.getAsJsonArray("data").get(0).getAsJsonObject();
        assertTrue(event.get("pay_sdk").getAsBoolean());
        assertTrue(event.get("intent").getAsString().contains("com.other.pay/.PayActivity"));
        assertEquals("appKey", report.get("appKey").getAsString());
    }
}
