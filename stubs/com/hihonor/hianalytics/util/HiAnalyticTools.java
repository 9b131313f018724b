// Stand-in for the analytics (HiAnalytics) SDK: its log switch.
package com.hihonor.hianalytics.util;

import android.content.Context;

public final class HiAnalyticTools {
    public static volatile int logLevel = 0;

    private HiAnalyticTools() {
    }

    public static void enableLog(Context context, int level) {
        logLevel = level;
    }
}
