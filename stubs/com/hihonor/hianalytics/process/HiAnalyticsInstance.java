// Stand-in for the analytics (HiAnalytics) SDK: queues events per type (0 operation, 1 maintenance)
// and, on onReport, moves them to the reported list (the events "sent" to the collect URL).
package com.hihonor.hianalytics.process;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HiAnalyticsInstance {
    /** Events reported so far: "type eventId {fields}". */
    public static final List<String> REPORTED = Collections.synchronizedList(new ArrayList<>());

    private final HiAnalyticsConfig operConf;
    private final HiAnalyticsConfig maintConf;
    private final List<String> pending = new ArrayList<>();

    HiAnalyticsInstance(HiAnalyticsConfig operConf, HiAnalyticsConfig maintConf) {
        this.operConf = operConf;
        this.maintConf = maintConf;
    }

    public synchronized void onEvent(int type, String eventId, LinkedHashMap<String, String> values) {
        pending.add(type + " " + eventId + " " + new LinkedHashMap<Object, Object>((Map) values));
    }

    /**
     * Nothing goes over the network in this stub, unlike the analytics SDK, which uploads events
     * to the channel's collect URL; here matching events only move to REPORTED and are logged.
     */
    public synchronized void onReport(int type) {
        HiAnalyticsConfig conf = type == 0 ? operConf : maintConf;
        for (String event : new ArrayList<>(pending)) {
            if (event.startsWith(type + " ")) {
                pending.remove(event);
                REPORTED.add(event);
                Log.d("HiAnalytics", "report to " + (conf == null ? "" : conf.collectUrl) + ": " + event);
            }
        }
    }

    public static class Builder {
        private HiAnalyticsConfig operConf;
        private HiAnalyticsConfig maintConf;

        public Builder(Context context) {
        }

        public Builder setOperConf(HiAnalyticsConfig conf) {
            operConf = conf;
            return this;
        }

        public Builder setMaintConf(HiAnalyticsConfig conf) {
            maintConf = conf;
            return this;
        }

        public Builder setHansetBrandId(String brand) {
            return this;
        }

        public Builder setHandsetManufacturer(String manufacturer) {
            return this;
        }

        public Builder setAppId(String appId) {
            return this;
        }

        public HiAnalyticsInstance refresh(String tag) {
            return new HiAnalyticsInstance(operConf, maintConf);
        }
    }
}
