// Stand-in for the Honor billing service's purchased product bean (its fields are not read here).
package com.hihonor.iap.sdk.bean;

public class PurchaseProductInfo {
}
