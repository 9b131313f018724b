// Stand-in for the host platform's ad slots (one handler each).
package com.lt.sdk.base.model;

public enum AdInstType {
    Splash, Banner, SpecialTemplateBanner, TemplateBanner, TemplateBanner2, TemplateInters, Inters,
    Video, Video2, Video3, FloatBanner, FloatBanner2, SpecialTemplateTransparent, IntersVideo
}
