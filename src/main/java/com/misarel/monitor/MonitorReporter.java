package com.misarel.monitor;

import android.text.TextUtils;

import com.misarel.bean.Message2;
import com.misarel.monitor.hotfix.HotfixMonitor;
import com.misarel.monitor.pay.PayMonitor;
import com.misarel.transport.ReportSender;
import com.misarel.utils.ConfigUtils;
import com.misarel.utils.JsonUtils;
import com.misarel.utils.Logger;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;

public class MonitorReporter {
    /**
     * There is a single worker thread, so report runs never overlap.
     */
    public ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);

    public BaseMonitor payMonitor = new PayMonitor();
    public BaseMonitor hotfixMonitor = new HotfixMonitor();

    public void startChecking() {
        // If hooks cannot be installed, nothing is scheduled.
        if (!new HookHandler().start()) {
            Logger.debug("Checker", "startHook false,do not check");
            return;
        }
        long reportIntervalSec = getReportIntervalSec();
        Logger.debug("Checker", "report interval is：" + reportIntervalSec);
        // The first run is after 1 second. Later runs start reportIntervalSec after the previous
        // one ends, so a slow send delays the next. Exceptions are caught inside the task because
        // an escaping exception would cancel all later runs.
        this.scheduler.scheduleWithFixedDelay(new Runnable() {
            public void run() {
                try {
                    String data = MonitorReporter.this.collectReport();
                    if (!TextUtils.isEmpty(data)) {
                        ReportSender.sendDefault(new Message2("monitor", data));
                    }
                } catch (Exception e) {
                    Logger.debug("Checker", "check error：" + e.getMessage());
                }
            }
        }, 1, reportIntervalSec, TimeUnit.SECONDS);
    }

    public final String collectReport() throws JSONException {
        // Each collect clears that monitor's records, so an event is reported at most once. If
        // JSON parsing below fails, the records already collected are dropped. Both strings must
        // be JSON arrays.
        String payRecords = payMonitor.collect();
        String hotfixRecords = hotfixMonitor.collect();

        // 都为空直接返回null
        if (TextUtils.isEmpty(payRecords) && TextUtils.isEmpty(hotfixRecords)) {
            return null;
        }

        // Pay records come first, then hotfix records, merged into one flat array.
        JSONArray dataArray = new JSONArray();
        if (!TextUtils.isEmpty(payRecords)) {
            JSONArray payDataArray = new JSONArray(payRecords);
            for (int index = 0; index < payDataArray.length(); index++) {
                dataArray.put(payDataArray.get(index));
            }
        }

        if (!TextUtils.isEmpty(hotfixRecords)) {
            JSONArray hotfixDataArray = new JSONArray(hotfixRecords);
            for (int index = 0; index < hotfixDataArray.length(); index++) {
                dataArray.put(hotfixDataArray.get(index));
            }
        }
        if (!JsonUtils.isEmpty(dataArray)) {
            return dataArray.toString();
        }


        return null;
    }

    public final long getReportIntervalSec() {
        long interval = ConfigUtils.getLong("report_interval_sec", 0L);
        // An unset, zero or negative setting falls back to 20 seconds.
        return interval > 0 ? interval : 20;
    }
}
