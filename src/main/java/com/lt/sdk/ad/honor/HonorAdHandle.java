/*
 * Extends AdHandler for Honor. It tags ad params with the plugin name and revenue derived from
 * eCPM, records the ad id, reports each load as successful at once, and sends a per-type result
 * code when a show fails.
 */
package com.lt.sdk.ad.honor;

import com.lt.sdk.base.common.log.Log;
import com.lt.sdk.base.model.AdParams;
import com.lt.sdk.base.model.AdType;
import com.lt.sdk.base.plugin.ad.AdHandler;
import com.lt.sdk.base.pub.SDKAdPlatform;

/** 荣耀广告处理 */
public class HonorAdHandle extends AdHandler {
    protected String adId;

    @Override
    protected AdParams genAdParams() {
        AdParams adParams = super.genAdParams().setAdPlugName("honor");
        if(ecpm != 0){
            // Revenue is ecpm/1000; for example, an ecpm of 2500 gives revenue 2.5.
            adParams.setRevenue(ecpm/1000.0).setEcpm(ecpm);
        }else{
            adParams.setRevenue(0).setEcpm(0);
        }
        return adParams;
    }

    @Override
    protected void doLoad(String adId) {
        this.adId = adId;
        // Load success is reported before the base doLoad runs.
        onLoad(true, "not preload");
        super.doLoad(adId);
    }

    @Override
    protected void onShow(boolean isSuccess, String errorMsg) {
        if(!isSuccess){
            Log.e("loadSuccess2show but load fail");
            if(type == AdType.Inters){
                SDKAdPlatform.getInstance().onResult(1002, genAdParams());
            }
            if(type == AdType.Video){
                SDKAdPlatform.getInstance().onResult(1004, genAdParams());
            }
        }
        super.onShow(isSuccess, errorMsg);
    }
}
