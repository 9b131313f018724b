// Stand-in for the Honor ad service's init config.
package com.hihonor.adsdk.base.init;

import android.os.Bundle;

public class HnAdConfig {
    private String appId;
    private String appKey;

    public interface RewardListener {
        void onReward(Bundle bundle);
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public static class Builder {
        private final HnAdConfig config = new HnAdConfig();

        public Builder setAppId(String appId) {
            config.appId = appId;
            return this;
        }

        public Builder setAppKey(String appKey) {
            config.appKey = appKey;
            return this;
        }

        public Builder setCustomController(HnCustomController controller) {
            return this;
        }

        public Builder setRewardListener(RewardListener listener) {
            return this;
        }

        public HnAdConfig build() {
            return config;
        }
    }
}
