// Stand-in for the Honor billing service's purchased product bean.
package com.hihonor.iap.sdk.bean;

public class PurchaseProductInfo {
    private String productId;
    private String purchaseToken;
    private String developerPayload;

    public String getProductId() {
        return productId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }
}
