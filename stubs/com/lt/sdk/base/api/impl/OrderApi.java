// Stand-in for the host platform's order server: verifying an order delivers it once; an order that was
// already delivered answers code 1 (consume it).
package com.lt.sdk.base.api.impl;

import com.lt.sdk.base.api.IApiListener;
import com.lt.sdk.base.pub.SDKPlatform;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderApi {
    public static void honorPayVerify(String orderId, String purchaseToken, IApiListener<JSONObject> listener) {
        SDKPlatform host = SDKPlatform.getInstance();
        host.record("honorPayVerify(" + orderId + ")");
        if (host.isDelivered(orderId)) {
            listener.onFailed(1, "order " + orderId + " already delivered");
            return;
        }
        host.deliver(orderId);
        try {
            listener.onSuccess(new JSONObject().put("orderId", orderId).put("purchaseToken", purchaseToken));
        } catch (JSONException e) {
            listener.onFailed(2, e.getMessage());
        }
    }
}
