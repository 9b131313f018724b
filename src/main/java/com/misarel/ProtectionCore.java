/*
 * Holds the SDK's settings in a process-wide singleton and starts the SDK. init checks its
 * arguments, lets only the first valid call through and stores the application context and keys. A
 * background thread then decides from persisted state whether to start, runs the startup steps and
 * reports a status code. The init_status and init_fail_count values kept through ConfigUtils
 * record whether the previous start finished, so launches after one that died mid-startup can be
 * skipped.
 */
package com.misarel;

import android.content.Context;
import android.text.TextUtils;

import com.misarel.config.AppConfig;
import com.misarel.monitor.MonitorReporter;
import com.misarel.transport.flowcontrol.FlowControlManager;
import com.misarel.utils.ConfigUtils;
import com.misarel.utils.Logger;
import com.misarel.utils.ProcessUtils;
import com.misarel.utils.reflection.ReflectionUtils;

/**
 * @description:核心调用类，获取或者设置必要信息
 */
public class ProtectionCore {

    static {
        // Loads the native library when the class is first used. If the library cannot be found,
        // that first use throws UnsatisfiedLinkError.
        System.loadLibrary("bg_hihonor_core");
    }

    /**
     * Counts the calls to init that passed the argument check. Only the call that makes it 1
     * continues; every later call gets -4.
     */
    public static volatile int initCount = 0;
    public String appKey;

    public String userId;

    public Context context;
    public String channel;
    public String userToken;
    public String reportHost;
    public static ProtectionCore instance;

    public static ProtectionCore getInstance() {
        if (instance == null) {
            synchronized (ProtectionCore.class) {
                if (instance == null) {
                    instance = new ProtectionCore();
                }
            }
        }
        return instance;
    }

    public interface InitCallback {
        void onResult(int status);
    }

    /**
     * Status codes are -2 for bad arguments, -4 for a repeated call, 0 for not the main process or
     * a finished start, 1 when flow control is on, -3 when skipped after an unfinished earlier
     * start, and -1 when startup threw. The first three codes are delivered on the calling thread;
     * the rest come on the new background thread.
     */
    public void init(final Context ctx, String appKey, String channel, String reportHost, final int reInitCount, final InitCallback callback) {
        if (ctx == null || TextUtils.isEmpty(appKey) || TextUtils.isEmpty(reportHost)) {
            if (callback != null)
                callback.onResult(-2);
            return;
        }
        int count;
        synchronized (ProtectionCore.class) {
            // The count is bumped before the process check, so a call from a non-main process
            // still uses up the single allowed init. Later calls in that process get -4.
            count = ++initCount;
        }
        if (count != 1) {
            Logger.log("MisarelCore", "initMultipleTimes #" + count);
            if (callback != null)
                callback.onResult(-4);
            return;
        }
        if (!ProcessUtils.isMainProcess(ctx.getApplicationContext())) {
            Logger.log("MisarelCore", "not main process,ignore");
            if (callback != null)
                callback.onResult(0);
            return;
        }
        // These fields are set before the thread starts, so the thread sees them through
        // getContext.
        this.context = ctx.getApplicationContext();
        this.channel = channel;
        this.appKey = appKey;
        this.reportHost = reportHost;
        new Thread() {
            @Override
            public void run() {
                try {
                    String initStatus = ConfigUtils.getString("init_status", "");
                    int currentInitFailCount = ConfigUtils.getInt("init_fail_count", 0);
                    currentInitFailCount++;

                    // With flow control on, nothing starts, but an unfinished previous start still
                    // counts as a failure. The counter therefore keeps growing across launches.
                    if (FlowControlManager.getInstance().isEnabled()) {
                        Logger.log("MisarelCore", "flowcontrol enable,don't start monitor ");
                        if (TextUtils.equals("process", initStatus)) {
                            ConfigUtils.putInt("init_fail_count", currentInitFailCount);
                            Logger.log("MisarelCore", "FlowControl save preInitFailCount =" + currentInitFailCount);
                        }
                        if (callback != null) {
                            callback.onResult(1);
                        }
                        return;
                    }
                    // 上次初始化未完成时，失败次数未达到reInitCount则放弃启动，达到后清零并重新启动
                    if (TextUtils.equals("process", initStatus) && reInitCount != -1) {
                        ConfigUtils.putInt("init_fail_count", currentInitFailCount);
                        Logger.log("MisarelCore", "CurrentInitFailCount =" + currentInitFailCount + " >>>reInitCount =" + reInitCount);
                        if (currentInitFailCount < reInitCount) {
                            if (callback != null) {
                                callback.onResult(-3);
                            }
                            return;
                        } else {
                            ConfigUtils.putInt("init_fail_count", 0);
                        }
                    }
                    // Written before the startup steps, so if the process dies during them the
                    // next launch sees process and counts a failure.
                    ConfigUtils.putString("init_status", "process");
                    //启动
                    ReflectionUtils.init(ProtectionCore.this.getContext());
                    AppConfig.getInstance().init();
                    new MonitorReporter().startChecking();
                    ConfigUtils.putString("init_status", "success");
                    ConfigUtils.putInt("init_fail_count", 0);
                    if (callback != null)
                        callback.onResult(0);
                } catch (Throwable e) {
                    Logger.log("MisarelCore", "sdk run error：" + e);
                    // Storing fail rather than leaving process means a caught exception does not
                    // count toward skipping later launches.
                    ConfigUtils.putString("init_status", "fail");
                    if (callback != null)
                        callback.onResult(-1);
                }
            }
        }.start();
    }

    public String getReportHost() {
        return reportHost;
    }

    public String getChannel() {
        return channel;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserToken() {
        return userToken;
    }

    /**
     * Plain field writes with no lock; the getters read these values back.
     */
    public void setUserInfo(String userId, String userToken) {
        this.userId = userId;
        this.userToken = userToken;
    }


    public Context getContext() {
        return context;
    }

}
