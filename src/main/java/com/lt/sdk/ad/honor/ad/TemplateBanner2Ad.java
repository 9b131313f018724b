package com.lt.sdk.ad.honor.ad;

/**
 *    desc:  荣耀  联盟SDK  TemplateBanner2 (图文广告, 与 Banner 相同)
 */
public class TemplateBanner2Ad extends BannerAd {
}
