// Stand-in for the routing service (GRS) SDK: every service's URL is this machine's game-union
// backend stand-in, from the setting "gamesdk.grs.url" (default http://127.0.0.1:8480); a
// "gamesdk.grs.url.<service>" setting overrides it for one service. An empty setting means no URL.
package com.hihonor.framework.network.grs;

import android.content.Context;
import android.text.TextUtils;

public class GrsClient {
    public static final int NO_URL = -1;
    private final GrsBaseInfo info;

    public GrsClient(Context context, GrsBaseInfo info) {
        this.info = info;
    }

    public String synGetGrsUrl(String serviceName, String key) {
        return System.getProperty("gamesdk.grs.url." + serviceName,
                System.getProperty("gamesdk.grs.url", "http://127.0.0.1:8480"));
    }

    public void ayncGetGrsUrl(String serviceName, String key, IQueryUrlCallBack callBack) {
        String url = synGetGrsUrl(serviceName, key);
        if (TextUtils.isEmpty(url)) {
            callBack.onCallBackFail(NO_URL);
        } else {
            callBack.onCallBackSuccess(url);
        }
    }
}
