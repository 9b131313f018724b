// Stand-in for the Honor billing service's priced order request bean.
package com.hihonor.iap.sdk.bean;

public class ProductOrderIntentWithPriceReq extends ProductOrderIntentReq {
    private String currency;
    private long price;
    private String productName;
    private String productDesc;

    public String getCurrency() {
        return currency;
    }

    public long getPrice() {
        return price;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductDesc() {
        return productDesc;
    }
}
