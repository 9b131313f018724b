// Stand-in for the Honor billing service's purchase result bean.
package com.hihonor.iap.sdk.bean;

public class PurchaseResultInfo {
    private String purchaseData;
    private String signature;

    public String getPurchaseData() {
        return purchaseData;
    }

    public String getSignature() {
        return signature;
    }
}
