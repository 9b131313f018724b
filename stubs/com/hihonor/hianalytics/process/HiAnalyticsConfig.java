// Stand-in for the analytics (HiAnalytics) SDK: one channel's settings (collect URL, ids, channel).
package com.hihonor.hianalytics.process;

public class HiAnalyticsConfig {
    public final String collectUrl;
    public final String udid;
    public final String honorOaid;
    public final String channel;
    public final int autoReportThreshold;

    HiAnalyticsConfig(Builder b) {
        collectUrl = b.collectUrl;
        udid = b.udid;
        honorOaid = b.honorOaid;
        channel = b.channel;
        autoReportThreshold = b.autoReportThreshold;
    }

    public static class Builder {
        private String collectUrl = "";
        private String udid = "";
        private String honorOaid = "";
        private String channel = "";
        private int autoReportThreshold = 1;

        public Builder setCollectURL(String url) {
            collectUrl = url;
            return this;
        }

        public Builder setEnableUUID(boolean enable) {
            return this;
        }

        public Builder setUdid(String udid) {
            this.udid = udid;
            return this;
        }

        public Builder setOAID(String oaid) {
            return this;
        }

        public Builder setOAIDTracking(boolean tracking) {
            return this;
        }

        public Builder setHonorOAID(String oaid) {
            honorOaid = oaid;
            return this;
        }

        public Builder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public Builder setAutoReportThreshold(int threshold) {
            autoReportThreshold = threshold;
            return this;
        }

        public HiAnalyticsConfig build() {
            return new HiAnalyticsConfig(this);
        }
    }
}
