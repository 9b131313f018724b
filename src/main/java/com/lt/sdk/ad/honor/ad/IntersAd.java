package com.lt.sdk.ad.honor.ad;

/**
 *    desc:  荣耀  联盟SDK  插屏 (与模板插屏相同的图文广告)
 */
public class IntersAd extends TemplateIntersAd {
}
