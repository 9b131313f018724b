package com.lt.sdk.ad.honor.ad;

/**
 *    desc:  荣耀  联盟SDK  TemplateBanner (图文广告, 与 Banner 相同)
 */
public class TemplateBannerAd extends BannerAd {
}
