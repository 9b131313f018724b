package com.lt.sdk.ad.honor.ad;

/**
 *    desc:  荣耀  联盟SDK  FloatBanner (图文广告, 与 Banner 相同)
 */
public class FloatBannerAd extends BannerAd {
}
