package com.lt.sdk.ad.honor.ad;

import com.lt.sdk.base.model.AdInstType;

/**
 *    desc:  荣耀  联盟SDK   视频2 (后置连播的第二个视频, 之后是视频3)
 */
public class Video2Ad extends VideoAd {

    @Override
    protected AdInstType successionNext() {
        return AdInstType.Video3;
    }
}
