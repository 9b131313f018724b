// Stand-in for the Honor billing service's purchase result bean (its fields are not read here).
package com.hihonor.iap.sdk.bean;

public class PurchaseResultInfo {
}
