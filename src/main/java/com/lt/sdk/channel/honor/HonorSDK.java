/*
 * Connects the host SDK to the Honor game-center and in-app-purchase SDK for login, payment,
 * completing unfinished orders, and exit. onAppCreate reads the app and CP ids that login needs. A
 * successful login sets isLogin, which pay and queryChannelNotCompleteOrder require. Before every
 * payment and query, checkPurchase asks the billing service for owned purchases and keys them by
 * the developer payload that tryPay set to the order ID. Pending orders are then verified through
 * the server and consumed, and results return through the shared IChannelListener, which must be
 * set before login or pay.
 */
package com.lt.sdk.channel.honor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.hihonor.gamecenter.gcjointsdk.APICallback;
import com.hihonor.gamecenter.gcjointsdk.sdk.AppParams;
import com.hihonor.gamecenter.gcjointsdk.sdk.GCJointSdk;
import com.hihonor.iap.framework.data.ApiException;
import com.hihonor.iap.framework.utils.JsonUtil;
import com.hihonor.iap.sdk.IapClient;
import com.hihonor.iap.sdk.bean.ConsumeReq;
import com.hihonor.iap.sdk.bean.ConsumeResult;
import com.hihonor.iap.sdk.bean.OwnedPurchasesReq;
import com.hihonor.iap.sdk.bean.OwnedPurchasesResult;
import com.hihonor.iap.sdk.bean.ProductOrderIntentReq;
import com.hihonor.iap.sdk.bean.PurchaseProductInfo;
import com.hihonor.iap.sdk.bean.PurchaseResultInfo;
import com.hihonor.iap.sdk.tasks.Task;
import com.lt.sdk.base.api.IApiListener;
import com.lt.sdk.base.api.impl.OrderApi;
import com.lt.sdk.base.app.ApplicationHolder;
import com.lt.sdk.base.common.log.Log;
import com.lt.sdk.base.common.utils.SDKTools;
import com.lt.sdk.base.control.ctrl.AdSwitchCtrl;
import com.lt.sdk.base.model.PayParams;
import com.lt.sdk.base.model.SDKParams;
import com.lt.sdk.base.plugin.channel.IChannelListener;
import com.lt.sdk.base.plugin.channel.IOrderConsumeListener;
import com.lt.sdk.base.plugin.channel.IQueryChannelNotCompleteOrder;
import com.lt.sdk.base.pub.SDKPlatform;
import com.lt.sdk.base.server.ServerManager;
import com.lt.sdk.channel.honor.utils.MessageDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HonorSDK {

    private final String TAG = "LTSDK-HonorSDK";

    /**
     * Created on the first getInstance call and reused after that, so all state below is shared by
     * every caller.
     */
    private static HonorSDK instance;

    private Activity activity;

    /**
     * Set only after a successful GCJointSdk init; pay and queryChannelNotCompleteOrder stop early
     * while it is false.
     */
    private boolean isLogin = false;

    private String appId;

    private String cpId;

    private IChannelListener channelListener;

    // 需要补单的订单
    private Map<String, String> needPurchaseOrderDataMap = new HashMap<>();
    /**
     * Both need-maps are cleared and refilled on each checkPurchase, so they hold only the latest
     * query's unfinished orders, keyed by order ID.
     */
    private Map<String, String> needPurchaseOrderSignMap = new HashMap<>();

    /**
     * Unlike the need-maps these are never cleared, so honorCompleteOrder and honorPayVerify can
     * still find the purchase data and token of an order seen in any earlier check.
     */
    private Map<String, String> purchaseOrderDataMap = new HashMap<>();
    private Map<String, String> purchaseOrderSignMap = new HashMap<>();

    /**
     * Default reminder text shown after login when unfinished orders exist; the HonorReplenishText
     * channel parameter can replace it.
     */
    private String replenishText = "检测到您有未下发道具的订单，请您重新点击该商品的钱币按钮，无需支付即可为你补发道具。";

    public static HonorSDK getInstance() {
        if (instance == null) {
            instance = new HonorSDK();
        }
        return instance;
    }

    public void setChannelListener(IChannelListener channelListener) {
        Log.e(TAG, "setChannelListener");
        this.channelListener = channelListener;
    }

    /**
     * 读取渠道参数并设置荣耀SDK的Application
     * @param context 上下文
     */
    public void onAppCreate(Context context) {
        // Keys missing from the channel parameters leave appId and cpId null, and login then only
        // logs an error.
        SDKParams sdkParams = ServerManager.getInstance().getSDKParams();
        if (sdkParams.contains("HONOR_APPID")) {
            this.appId = sdkParams.getString("HONOR_APPID");
        }
        if (sdkParams.contains("HONOR_CPID")) {
            this.cpId = sdkParams.getString("HONOR_CPID");
        }
        if (sdkParams.contains("HonorReplenishText")) {
            // An empty configured value is ignored so the default reminder text stays.
            String replenishText = sdkParams.getString("HonorReplenishText");
            if (!TextUtils.isEmpty(replenishText)) {
                this.replenishText = replenishText;
            }
        }
        GCJointSdk.setApplication(ApplicationHolder.getCurrApplication());
    }

    public void init(Activity activity) {
        Log.d(TAG, "init");
        this.activity = activity;
        // The no-argument Handler binds to the calling thread's Looper, so init must run on a
        // thread that has one, such as the UI thread; the result is reported 1.5 seconds later.
        new Handler().postDelayed(() -> SDKPlatform.getInstance().onInitResult(10, ""), 1500);
    }

    public void login() {
        Log.d(TAG, "login");
        // When the real-name switch is disabled, login reports a result with empty data and skips
        // the Honor SDK entirely.
        if (AdSwitchCtrl.getInstance().isDisableRealNameSwitch()) {
            Log.e("disable real name");
            channelListener.onLoginResult("", "disable real name");
            return;
        }
        if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(cpId)) {
            if(!SDKTools.isNetworkAvailable(activity)) {
                // Without a network the user sees a tip dialog but channelListener gets no login
                // result.
                MessageDialog.showTip(activity, MessageDialog.HrEventType.LOGIN_FAIL);
                return;
            }
            AppParams appParams = new AppParams.Builder()
                    .setAppId(appId)
                    .setCpId(cpId)
                    .setNeedProfile(true)
                    .setAntiAddictionCallback(() -> {
                        activity.finish();
                        System.exit(0);
                    }).build();
            GCJointSdk.init(appParams, new APICallback() {
                @Override
                public void onSuccess(String result) {
                    Log.d(TAG, "GCJointSdk.init onSuccess result:" + result);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // The host is notified before isLogin is set and before the purchase
                        // check, so the reminder dialog may appear after the host has already
                        // reacted to the login.
                        channelListener.onLoginResult(jsonObject.toString(), "honor channel login success");
                        isLogin = true;

                        checkPurchase(flag -> {
                            if (flag) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                builder.setTitle("补单提醒");
                                builder.setMessage(replenishText);
                                builder.setPositiveButton("确定", (dialog, which) -> dialog.dismiss());
                                builder.create().show();
                            }
                        });
                    } catch (JSONException e) {
                        Log.e(TAG, "GCJointSdk.init onSuccess JSONException: " + e.getMessage());
                        channelListener.onLoginResult("", "honor channel login fail");
                    }
                }

                @Override
                public void onFailure(int errorCode, String message) {
                    Log.e(TAG, "GCJointSdk.init onFailure errorCode:" + errorCode + ", message:" + message);
                    if (errorCode == 10008) {
                        // On error code 10008 login is called again from the start, re-running the
                        // switch, id and network checks; there is no retry count.
                        login();
                    } else {
                        channelListener.onLoginResult("", "honor channel login fail");
                    }
                }
            });
        } else {
            Log.e(TAG, "appId or cpId is null");
        }
    }


    public void queryChannelNotCompleteOrder(IQueryChannelNotCompleteOrder listener) {
        if (!isLogin) {
            listener.onResult(null);
            return;
        }
        if (!SDKTools.isNetworkAvailable(activity)) {
            listener.onResult(null);
            return;
        }
        // Order IDs are copied from the need-map keys, so they are the developer payloads of
        // purchases the billing service still owns; the one-second delay lets the toast show
        // before the listener runs.
        checkPurchase(flag -> {
            if (flag) {
                showToast("检测到您有未下发道具的订单，正在为您进行补单操作");
                String[] orderIds = needPurchaseOrderSignMap.keySet().toArray(new String[0]);
                new Handler().postDelayed(() -> listener.onResult(orderIds), 1000);
            } else {
                listener.onResult(null);
            }
        });
    }

    /**
     * Checks for unfinished orders first; if any exist, the new purchase is not started and the
     * player has to tap again after the replenishment.
     */
    public void pay(PayParams payParams) {
        if (!isLogin) {
            channelListener.onPayResult(payParams, "The sdk is not login");
            return;
        }
        if (!SDKTools.isNetworkAvailable(activity)) {
            channelListener.onPayResult(payParams, "The network is unavailable");
            return;
        }
        checkPurchase(flag -> {
            if (flag) {
                showToast("检测到您有未下发道具的订单，正在为您进行补单操作");
                // The host gets a pay result tagged as a replenishment, and a second later
                // replenishOrders verifies and consumes the pending orders.
                channelListener.onPayResult(payParams, "补单操作");
                new Handler().postDelayed(HonorSDK.this::replenishOrders, 1000);
            } else {
                tryPay(payParams);
            }
        });
    }

    private void tryPay(PayParams payParams) {
        ProductOrderIntentReq productOrderIntentReq = new ProductOrderIntentReq();
        // The order ID is sent both as business order number and as developer payload;
        // checkPurchase and parsePurchaseData later read the payload back to map a purchase to its
        // order.
        productOrderIntentReq.setProductType(0);
        productOrderIntentReq.setBizOrderNo(payParams.getOrderID());
        productOrderIntentReq.setProductId(payParams.getProductId());
        productOrderIntentReq.setDeveloperPayload(payParams.getOrderID());
        GCJointSdk.launchPayFlow(activity, productOrderIntentReq, new IapClient.QuickPayCallback() {
            @Override
            public void onSuccess(PurchaseResultInfo purchaseResultInfo, PurchaseProductInfo purchaseProductInfo) {
                // Success only means Honor reports the purchase; the purchase is not consumed
                // here, so it stays owned until honorCompleteOrder runs for the same order ID.
                channelListener.onPayResult(payParams, "pay success");
            }

            @Override
            public void onFail(ApiException e) {
                Log.e(TAG, "pay fail, e:" + e.toString());
                channelListener.onPayResult(payParams, "The pay result is fail");
            }
        });
    }


    /**
     * Passes true to the listener only when at least one owned purchase with both data and
     * signature was stored in the need-maps; a failed query or an error passes false.
     */
    private void checkPurchase(ICallbackListener listener) {
        OwnedPurchasesReq ownedPurchasesReq = new OwnedPurchasesReq();
        ownedPurchasesReq.setProductType(0);
        Task<OwnedPurchasesResult> ownedPurchasesResultTask = GCJointSdk.obtainOwnedPurchases(ownedPurchasesReq);
        ownedPurchasesResultTask.addOnSuccessListener(ownedPurchasesResult -> {
            List<String> sigList = ownedPurchasesResult.getSigList();
            List<String> purchaseDataList = ownedPurchasesResult.getPurchaseList();
            Log.d(TAG, ownedPurchasesResult.toString());
            // Pending orders are what the billing service owns now; consumed ones are no longer pending.
            needPurchaseOrderDataMap.clear();
            needPurchaseOrderSignMap.clear();
            if (purchaseDataList != null && purchaseDataList.size() > 0) {
                try {
                    for (int i = 0; i < purchaseDataList.size(); i++) {
                        String needPurchaseOrderData = purchaseDataList.get(i);
                        // Signatures are paired with purchase data by index, so a shorter or null
                        // signature list throws inside the try and the whole check reports false.
                        String needPurchaseOrderSign = sigList.get(i);
                        Log.e("needPurchaseOrderData:" + needPurchaseOrderData);
                        Log.e("needPurchaseOrderSign:" + needPurchaseOrderSign);
                        // An entry whose data or signature is null is skipped; if every entry is
                        // skipped the map stays empty and the result is false.
                        if (needPurchaseOrderData != null && needPurchaseOrderSign != null) {
                            parsePurchaseData(needPurchaseOrderData, needPurchaseOrderSign);
                        }
                    }
                    listener.onResult(this.needPurchaseOrderDataMap.size() > 0);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, "checkPurchase exception:" + e.getMessage());
                    listener.onResult(false);
                }
            } else {
                listener.onResult(false);
            }
        }).addOnFailureListener(e -> {
            Log.e(TAG, "checkPurchase exception:" + e.getMessage() + " errorCode:" + e.getErrorCode());
            listener.onResult(false);
        });
    }

    private void parsePurchaseData(String needPurchaseOrderData, String needPurchaseOrderSign) {
        try {
            JSONObject jsonData = new JSONObject(needPurchaseOrderData);
            // optString yields an empty string when the payload is absent, so all such purchases
            // share one key and the last one wins.
            String orderId = jsonData.optString("developerPayload");
            this.purchaseOrderDataMap.put(orderId, needPurchaseOrderData);
            this.purchaseOrderSignMap.put(orderId, needPurchaseOrderSign);
            // A JSON parse failure is only logged, so one bad entry does not stop the loop; it
            // simply adds nothing to the maps.
            this.needPurchaseOrderDataMap.put(orderId, needPurchaseOrderData);
            this.needPurchaseOrderSignMap.put(orderId, needPurchaseOrderSign);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "parsePurchaseData exception:" + e.getMessage());
        }
    }

    /**
     * An order with no stored purchase data is reported as consumed, so the host can treat it as
     * finished and stop retrying.
     */
    public void honorCompleteOrder(String orderId, IOrderConsumeListener listener) {
        if (TextUtils.isEmpty(purchaseOrderDataMap.get(orderId))) {
            Log.e("inAppPurchaseData is null");
            listener.onResult(true);
            return;
        }
        doHonorCompleteOrder(orderId, listener);
    }

    private void doHonorCompleteOrder(String orderId, IOrderConsumeListener listener) {
        try {
            String purchaseOrderData = purchaseOrderDataMap.get(orderId);
            if (TextUtils.isEmpty(purchaseOrderData)) {
                Log.e(TAG, String.format("order %s purchaseOrderData is null", orderId));
                listener.onResult(false);
                return;
            }
            JSONObject jsonData = new JSONObject(purchaseOrderData);
            // Consumption needs only the purchase token from the stored purchase JSON; a missing
            // token becomes an empty string and is sent as is.
            String purchaseToken = jsonData.optString("purchaseToken");
            ConsumeReq consumeReq = new ConsumeReq();
            consumeReq.setPurchaseToken(purchaseToken);
            Task<ConsumeResult> consumeResultTask = GCJointSdk.consumeProduct(consumeReq);
            consumeResultTask.addOnSuccessListener(consumeResult -> {
                // Success is decided by whether the returned consume data parses into a
                // PurchaseProductInfo, not only by the task succeeding.
                PurchaseProductInfo purchase = JsonUtil.parse(consumeResult.getConsumeData(), PurchaseProductInfo.class);
                Log.d(TAG, "consumeProduct consumeResult:" + consumeResult);
                if (purchase == null) {
                    Log.e(TAG, "消耗失败");
                } else {
                    Log.e(TAG, "消耗成功");
                }
                listener.onResult(purchase != null);
            }).addOnFailureListener(e -> {
                Log.e(TAG, "consumeProduct addOnFailureListener:ErrorCode:"+ e.getErrorCode() + " message:" + e.getMessage());
                listener.onResult(false);
            });
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "doHuaweiCompleteOrder exception:" + e.getMessage());
            listener.onResult(false);
        }
    }


    /**
     * Each pending order is verified with the server first, and only an onFailed with code 1 leads
     * to consuming it; success and other codes do nothing here, and the consume result is ignored.
     */
    private void replenishOrders() {
        for (String orderId : needPurchaseOrderSignMap.keySet()) {
            honorPayVerify(orderId, new IApiListener<JSONObject>() {
                @Override
                public void onSuccess(JSONObject data) {

                }

                @Override
                public void onFailed(int code, String msg) {
                    if (code == 1) {
                        honorCompleteOrder(orderId, flag -> {

                        });
                    }
                }
            });
        }
    }

    public void exit() {
        // The activity is finished and the process ended only for exit codes 1 and 3; any other
        // code leaves the game running.
        GCJointSdk.exit(activity, code -> {
            if (code == 1 || code == 3) {
                activity.finish();
                System.exit(0);
            }
        });
    }

    /**
     * Reports whether checkPurchase found unfinished orders.
     */
    public interface ICallbackListener {
        void onResult(boolean flag);
    }

    private void honorPayVerify(String orderId, IApiListener<JSONObject> listener) {
        // Reads from the persistent map, so orders from earlier checks can still be verified.
        String purchaseOrderData = purchaseOrderDataMap.get(orderId);
        String purchaseToken = "";
        try {
            if (TextUtils.isEmpty(purchaseOrderData)) {
                Log.e(TAG, String.format("order %s purchaseOrderData is null", orderId));
                // With no stored data the method returns without calling the listener and without
                // contacting the server.
                return;
            }
            JSONObject jsonData = new JSONObject(purchaseOrderData);
            purchaseToken = jsonData.optString("purchaseToken");
        } catch (Exception e) {
            Log.e("honorPayVerify exception:" + e.getMessage());
            e.printStackTrace();
        }
        // If the stored JSON fails to parse, the request is still sent with purchaseToken left at
        // its empty initial value.
        OrderApi.honorPayVerify(orderId, purchaseToken, listener);
    }

    /**
     * 展示 Toast
     * @param tip 提示文案
     */
    private void showToast(String tip) {
        // Uses the activity from init, so init must have run before any toast is shown.
        Toast.makeText(this.activity, tip, Toast.LENGTH_LONG).show();
    }

}
