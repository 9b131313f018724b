// Stand-in for the Honor billing service's client. No purchase ever succeeds here: launchPayFlow answers UNPAID.
// Owned purchases are only what a test's own code adds with addOwnedPurchase; consuming one removes it.
package com.hihonor.iap.sdk;

import android.app.Activity;

import com.hihonor.iap.framework.data.ApiException;
import com.hihonor.iap.sdk.bean.ConsumeReq;
import com.hihonor.iap.sdk.bean.ConsumeResult;
import com.hihonor.iap.sdk.bean.OwnedPurchasesReq;
import com.hihonor.iap.sdk.bean.OwnedPurchasesResult;
import com.hihonor.iap.sdk.bean.ProductOrderIntentReq;
import com.hihonor.iap.sdk.bean.PurchaseProductInfo;
import com.hihonor.iap.sdk.bean.PurchaseResultInfo;
import com.hihonor.iap.sdk.tasks.Task;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class IapClient {
    public static final int ORDER_STATE_UNPAID = 60051;
    public static final int ORDER_NOT_OWNED = 60052;
    private static final IapClient INSTANCE = new IapClient();
    private final List<String> purchases = new ArrayList<>();
    private final List<String> signatures = new ArrayList<>();

    public interface QuickPayCallback {
        void onSuccess(PurchaseResultInfo purchaseResultInfo, PurchaseProductInfo purchaseProductInfo);

        void onFail(ApiException e);
    }

    public static IapClient getInstance() {
        return INSTANCE;
    }

    /** For test code only: a purchase the user owns (purchase data JSON with purchaseToken, developerPayload). */
    public synchronized void addOwnedPurchase(String purchaseData, String signature) {
        purchases.add(purchaseData);
        signatures.add(signature);
    }

    /**
     * The activity is ignored and no payment page is shown in this stub, unlike the billing
     * service, which starts its pay flow on that activity; the callback fails at once with
     * ORDER_STATE_UNPAID.
     */
    public void launchPayFlow(Activity activity, ProductOrderIntentReq req, QuickPayCallback callback) {
        callback.onFail(new ApiException(ORDER_STATE_UNPAID, "order " + req.getBizOrderNo() + " is unpaid"));
    }

    /**
     * The billing service is not queried in this stub: only locally added purchases are filtered
     * by productType, and a missing field counts as 0.
     */
    public synchronized Task<OwnedPurchasesResult> obtainOwnedPurchases(OwnedPurchasesReq req) {
        List<String> data = new ArrayList<>();
        List<String> sigs = new ArrayList<>();
        for (int i = 0; i < purchases.size(); i++) {
            if (parse(purchases.get(i)).optInt("productType", 0) == req.getProductType()) {
                data.add(purchases.get(i));
                sigs.add(signatures.get(i));
            }
        }
        return Task.forResult(new OwnedPurchasesResult(data, sigs));
    }

    public synchronized Task<ConsumeResult> consumeProduct(ConsumeReq req) {
        for (int i = 0; i < purchases.size(); i++) {
            if (parse(purchases.get(i)).optString("purchaseToken").equals(req.getPurchaseToken())) {
                signatures.remove(i);
                return Task.forResult(new ConsumeResult(purchases.remove(i)));
            }
        }
        return Task.forError(new ApiException(ORDER_NOT_OWNED, "no owned purchase with token " + req.getPurchaseToken()));
    }

    private static JSONObject parse(String purchaseData) {
        try {
            return new JSONObject(purchaseData);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }
}
