// Stand-in for the Honor ad service's dislike reason (type only).
package com.hihonor.adsdk.base.bean;

public class DislikeInfo {
}
