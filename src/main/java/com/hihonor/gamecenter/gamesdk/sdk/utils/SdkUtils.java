/*
 * Static holder for the login fields, with one setter per field and a synchronized clear. Every
 * string field starts empty rather than null, and the mode starts at 0.
 */
package com.hihonor.gamecenter.gamesdk.sdk.utils;

/**
 * The login info that an init result carries in account mode "1", kept until a failure or a
 * logout clears it.
 */
public final class SdkUtils {
    private static int bindMode;
    private static String loginSessionToken = "";
    private static String openId = "";
    private static String unionId = "";
    private static String loginTraceId = "";
    private static String displayName = "";
    private static String headPictureUrl = "";

    private SdkUtils() {
    }

    /**
     * Puts every field back to its starting value, so after clear the fields read the same as
     * before any setter ran.
     */
    public static synchronized void clear() {
        bindMode = 0;
        loginSessionToken = "";
        openId = "";
        unionId = "";
        loginTraceId = "";
        displayName = "";
        headPictureUrl = "";
    }

    public static void setBindMode(int value) {
        bindMode = value;
    }

    /**
     * Each setter stores the value exactly as passed, null included; only clear brings back the
     * empty-string default.
     */
    public static void setLoginSessionToken(String value) {
        loginSessionToken = value;
    }

    public static void setOpenId(String value) {
        openId = value;
    }

    public static void setUnionId(String value) {
        unionId = value;
    }

    public static void setLoginTraceId(String value) {
        loginTraceId = value;
    }

    public static void setDisplayName(String value) {
        displayName = value;
    }

    public static void setHeadPictureUrl(String value) {
        headPictureUrl = value;
    }
}
