package cn.belnoro.android.analytics;

/**
 * Kinds of values an analytics store keeps. AnalyticsStore serves the first nine, TaggedAnalyticsStore
 * LOGIN_ID and the per-tag ones.
 */
public enum StoreType {
    LOGIN_ID, RANDOM_ID, LAST_INSTALL, DEVICE_ID, USER_TOKEN, CLIENT_ID, DEVICE_INFO_UPLOAD_SUCCESS, IMEI, OAID,
    IDENTIFY, SUPER_PROPERTIES, OPT_OUT, ENABLE, PAUSE_POST, PROFILE_SET_ONCE_PROCEED
}
