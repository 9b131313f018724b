package com.hihonor.gamecenter.gcjointsdk.sdk;

/**
 * What the game hands to GCJointSdk.init: its app id and cp id, whether the profile is wanted, and
 * what to run when anti-addiction ends the game.
 */
public final class AppParams {

    /**
     * Runs when the anti-addiction countdown has ended the game.
     */
    public interface AntiAddictionCallback {
        void onExit();
    }

    private final String appId;
    private final String cpId;
    private final boolean needProfile;
    private final AntiAddictionCallback antiAddictionCallback;

    private AppParams(Builder builder) {
        appId = builder.appId;
        cpId = builder.cpId;
        needProfile = builder.needProfile;
        antiAddictionCallback = builder.antiAddictionCallback;
    }

    public String getAppId() {
        return appId;
    }

    public String getCpId() {
        return cpId;
    }

    public boolean isNeedProfile() {
        return needProfile;
    }

    public AntiAddictionCallback getAntiAddictionCallback() {
        return antiAddictionCallback;
    }

    public static final class Builder {
        private String appId = "";
        private String cpId = "";
        private boolean needProfile;
        private AntiAddictionCallback antiAddictionCallback;

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setCpId(String cpId) {
            this.cpId = cpId;
            return this;
        }

        public Builder setNeedProfile(boolean needProfile) {
            this.needProfile = needProfile;
            return this;
        }

        public Builder setAntiAddictionCallback(AntiAddictionCallback callback) {
            this.antiAddictionCallback = callback;
            return this;
        }

        public AppParams build() {
            return new AppParams(this);
        }
    }
}
