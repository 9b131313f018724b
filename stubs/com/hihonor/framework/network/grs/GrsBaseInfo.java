// Stand-in for the routing service (GRS) SDK: the country a URL lookup is made for.
package com.hihonor.framework.network.grs;

import android.content.Context;

public class GrsBaseInfo {
    private final Context context;
    private String serCountry;

    public GrsBaseInfo(Context context) {
        this.context = context;
    }

    public void setSerCountry(String serCountry) {
        this.serCountry = serCountry;
    }

    public String getSerCountry() {
        return serCountry;
    }

    public String getIssueCountry() {
        return GrsApp.getInstance().getIssueCountryCode(context);
    }
}
