/*
 * One-time setup for the download stack: installs a logger adapter, configures s_c_306gmc from the
 * given Context, calls s_c_gcgchn.a(2) and creates the DownloadManager task map. It must run
 * before DownloadManager.runDownloadTask.
 */
package com.hihonor.gamecenter.gamesdk.sdk.download;

import android.content.Context;

import com.hihonor.gamecenter.gamesdk.sdk.logger.SDKLog;
import com.hihonor.gamesdk.okdownload.core.dispatcher.s_c_gcgchn;
import com.hihonor.gamesdk.okdownload.core.s_c_gc52;
import com.hihonor.gamesdk.okdownload.s_c_306gmc;

public class OkDownloadHelper {
    private static final String TAG = "OkDownloadHelper";
    private static boolean isInit = false;
    private static boolean isLoggerInit = false;

    public static void init(Context context) {
        if (!isInit) {
            // Set before the setup steps, so any later call returns without repeating them, even
            // if a step threw.
            isInit = true;
            initOkDownloadLogger();
            s_c_306gmc.a(new s_c_306gmc.s_c_620hnr(context)
                    .a());
            s_c_gcgchn.a(2);
            DownloadManager.getInstance().init();
        }
    }

    private static void initOkDownloadLogger() {
        if (!isLoggerInit) {
            // Forwards each log level to SDKLog; e passes on only the tag and message, not
            // realCause.
            s_c_gc52.a(new s_c_gc52.s_c_gc52_2() {
                @Override
                public void d(String tag, String message) {
                    SDKLog.INSTANCE.d(tag, message);
                }

                @Override
                public void e(String tag, String message, Exception realCause) {
                    SDKLog.INSTANCE.e(tag, message);
                }

                @Override
                public void w(String tag, String message) {
                    SDKLog.INSTANCE.w(tag, message);
                }

                public void i(String tag, String message) {
                    SDKLog.INSTANCE.i(tag, message);
                }
            });
            isLoggerInit = true;
        }
    }
}
