// Stand-in for the routing service (GRS) SDK: the country a URL lookup is made for.
package com.hihonor.framework.network.grs;

import android.content.Context;

public class GrsBaseInfo {
    private final Context context;

    public GrsBaseInfo(Context context) {
        this.context = context;
    }

    public void setSerCountry(String serCountry) {
    }

    public String getIssueCountry() {
        return GrsApp.getInstance().getIssueCountryCode(context);
    }
}
