// Stand-in for the routing service (GRS) SDK: the issue country, from the setting
// "gamesdk.grs.country" (default "CN").
package com.hihonor.framework.network.grs;

import android.content.Context;

public class GrsApp {
    private static final GrsApp INSTANCE = new GrsApp();

    public static GrsApp getInstance() {
        return INSTANCE;
    }

    public String getIssueCountryCode(Context context) {
        return System.getProperty("gamesdk.grs.country", "CN");
    }
}
