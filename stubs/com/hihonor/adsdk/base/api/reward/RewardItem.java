// Stand-in for the Honor ad service's reward (type only).
package com.hihonor.adsdk.base.api.reward;

public class RewardItem {
}
