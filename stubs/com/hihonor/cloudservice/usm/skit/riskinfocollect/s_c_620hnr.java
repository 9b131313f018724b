// Stand-in for the account kit's risk-info collector: a(...) starts it for a client package and
// collects the device's risk info for a client as JSON (client package, version, app name, device).
package com.hihonor.cloudservice.usm.skit.riskinfocollect;

import android.content.Context;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

public final class s_c_620hnr {
    private static volatile String clientPackage = "";

    private s_c_620hnr() {
    }

    public static void a(Context context) {
        a(context, context.getPackageName());
    }

    public static void a(Context context, String packageName) {
        clientPackage = packageName;
    }

    public static String a(Context context, String versionCode, String versionName, String appName,
            String packageName) {
        try {
            return new JSONObject()
                    .put("packageName", packageName)
                    .put("initPackageName", clientPackage)
                    .put("versionCode", versionCode)
                    .put("versionName", versionName)
                    .put("appName", appName)
                    .put("brand", Build.BRAND)
                    .put("model", Build.MODEL)
                    .put("sdkInt", Build.VERSION.SDK_INT)
                    .toString();
        } catch (JSONException e) {
            return null;
        }
    }
}
