// Stand-in for the analytics (HiAnalytics) SDK: its log switch (logs nothing here).
package com.hihonor.hianalytics.util;

import android.content.Context;

public final class HiAnalyticTools {
    private HiAnalyticTools() {
    }

    public static void enableLog(Context context, int level) {
    }
}
