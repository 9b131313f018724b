// Stand-in for the Honor billing service's owned-purchases request bean.
package com.hihonor.iap.sdk.bean;

public class OwnedPurchasesReq {
    private int productType;

    public int getProductType() {
        return productType;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }
}
