// Stand-in for the host platform's pay parameters bean.
package com.lt.sdk.base.model;

public class PayParams {
    private String orderID;
    private String productId;

    public PayParams(String orderID, String productId) {
        this.orderID = orderID;
        this.productId = productId;
    }

    public String getOrderID() {
        return orderID;
    }

    public String getProductId() {
        return productId;
    }
}
