// Stand-in for the host platform's ad kinds.
package com.lt.sdk.base.model;

public enum AdType {
    Splash, Banner, Inters, Video
}
