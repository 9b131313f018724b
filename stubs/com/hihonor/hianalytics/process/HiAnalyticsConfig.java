// Stand-in for the analytics (HiAnalytics) SDK: one channel's settings (the collect URL is kept; the
// other settings are taken and not used here).
package com.hihonor.hianalytics.process;

public class HiAnalyticsConfig {
    public final String collectUrl;

    HiAnalyticsConfig(Builder b) {
        collectUrl = b.collectUrl;
    }

    public static class Builder {
        private String collectUrl = "";

        public Builder setCollectURL(String url) {
            collectUrl = url;
            return this;
        }

        public Builder setEnableUUID(boolean enable) {
            return this;
        }

        public Builder setUdid(String udid) {
            return this;
        }

        public Builder setOAID(String oaid) {
            return this;
        }

        public Builder setOAIDTracking(boolean tracking) {
            return this;
        }

        public Builder setHonorOAID(String oaid) {
            return this;
        }

        public Builder setChannel(String channel) {
            return this;
        }

        public Builder setAutoReportThreshold(int threshold) {
            return this;
        }

        public HiAnalyticsConfig build() {
            return new HiAnalyticsConfig(this);
        }
    }
}
