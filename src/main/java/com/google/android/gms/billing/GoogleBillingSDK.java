/*
 * Wraps the Play Billing client for in-app products and subscriptions. init stores both SKU lists
 * and the listener for restored orders, then connects. When setup succeeds, it caches SKU details
 * for both lists and replays owned purchases through consumePurchase. pay requires a connected
 * client: it saves the order id for the SKU, gets that SKU's details (from the cache first) and
 * launches the purchase screen, whose outcome comes back in onPurchasesUpdated. The caller then
 * passes each purchase to consumePurchase, which consumes in-app items and acknowledges
 * subscriptions. mMapSkuDetails is a cache shared by setup, querySkuDetails and pay.
 */
package com.google.android.gms.billing;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.android.gms.billing.bean.GoogleBillingData;
import com.google.android.gms.billing.bean.GoogleBillingResult;
import com.google.android.gms.billing.bean.GoogleConsumeResult;
import com.google.android.gms.billing.bean.GoogleIssusResult;
import com.google.android.gms.billing.listener.GoogleBillingListener;
import com.google.android.gms.billing.listener.GoogleConsumeListener;
import com.google.android.gms.billing.listener.GoogleIssusListener;
import com.google.android.gms.billing.listener.GoogleQuerySkuDetailsListener;
import com.google.android.gms.billing.utils.HookUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Google Billing SDK接入
 */
public class GoogleBillingSDK implements PurchasesUpdatedListener {
    private String TAG = "GoogleBillingSDK";
    private Activity mActivity;

    private GoogleIssusListener mIssusListener;
    /**
     * This field is static, so it is shared by all instances. It holds the listener from the most
     * recent pay call and is read by onPurchasesUpdated.
     */
    private static GoogleBillingListener mBillingListener;
    /**
     * This is true only after a setup that returned OK, and false after a disconnect; pay checks
     * it before each purchase.
     */
    private boolean mIsServiceConnected;
    private BillingClient mBillingClient;
    private boolean isFeatureSupportedSUBS;
    //缓存商品信息；
    private Map<String, SkuDetails> mMapSkuDetails = new HashMap<>();
    //缓存开发者payload信息；
    private GoogleBillingData mGoogleBillingData;

    //传入的商品类型列表(inapp)；
    private List<String> mINAPPSkusList;
    //传入的商品类型列表(subs)；
    private List<String> mSUBSSkusList;

    /**
     * Looks up the SKU in the in-app list first, then in the subscription list. A SKU present in
     * both counts as INAPP. A SKU in neither returns "", and consumePurchase then does nothing.
     * For example, with inapp [gem] and subs [vip], "vip" gives SUBS and "coin" gives "".
     */
    private String getSkuType(String sku) {
        for (int k = 0; k < mINAPPSkusList.size(); k++) {
            if (sku.equals(mINAPPSkusList.get(k))) {
                return BillingClient.SkuType.INAPP;
            }
        }
        for (int k = 0; k < mSUBSSkusList.size(); k++) {
            if (sku.equals(mSUBSSkusList.get(k))) {
                return BillingClient.SkuType.SUBS;
            }
        }
        return "";
    }

    /**
     * Restores unfinished orders. It synchronously reads the purchases the client holds for each
     * type and passes each one to consumePurchase with no listener. Successful results therefore
     * go to the listener for restored orders.
     */
    private void issusPurchases() {
        //INAPP
        Purchase.PurchasesResult queryPurchases = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP);
        List<Purchase> purchases = queryPurchases.getPurchasesList();

        if (purchases != null) {
            Log.d(TAG, "IssusPurchases INAPP:" + purchases.size());
            for (Purchase purchase : purchases) {
                Log.d(TAG, "Purchase: " + purchase.toString());
                consumePurchase(purchase, null);
            }
        }

        //SUBS
        queryPurchases = mBillingClient.queryPurchases(BillingClient.SkuType.SUBS);
        purchases = queryPurchases.getPurchasesList();
        if (purchases != null) {
            Log.d(TAG, "IssusPurchases SUBS:" + purchases.size());
            for (Purchase purchase : purchases) {
                Log.d(TAG, "Purchase: " + purchase.toString());
                consumePurchase(purchase, null);
            }
        }
    }

    /**
     * Routes the result of a consume or acknowledge call. With a listener, OK plus a purchase
     * means onSuccess, and anything else means onFailed. Without a listener, only successes are
     * reported, to the listener for restored orders. Failures are dropped, and a null result is
     * ignored in both cases.
     */
    private void onConsumePurchases(BillingResult billingResult, final Purchase purchase, GoogleConsumeListener listener) {
        if (null == billingResult) {
            return;
        }
        int code = billingResult.getResponseCode();
        String msg = billingResult.getDebugMessage();
        if (listener == null) {
            //没有传入消耗监听时，就将回调消耗结果传递到补单事件中，方便调用方决定怎么处理
            if (mIssusListener == null) {
                return;
            }
            if (code == BillingClient.BillingResponseCode.OK && null != purchase) {
                mIssusListener.onSuccess(new GoogleIssusResult(code, msg, purchase));
            }
        } else {
            //传入消耗监听时，都回调消耗监听的成功失败事件
            if (code == BillingClient.BillingResponseCode.OK && null != purchase) {
                listener.onSuccess(new GoogleConsumeResult(code, msg, purchase));
            } else {
                listener.onFailed(new GoogleConsumeResult(code, msg));
            }
        }
    }

    /**
     * Each call registers a new state listener. Both pay and init rely on it to restore the
     * connection.
     */
    private void startConnection() {
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
                // The connection is restarted on the next pay() call.
                Log.d(TAG, "onBillingServiceDisconnected");
                mIsServiceConnected = false;
            }

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                Log.d(TAG, "onBillingSetupFinished");
                // The flag is cleared first, so any setup code other than OK leaves the service
                // marked as disconnected.
                mIsServiceConnected = false;
                int code = billingResult.getResponseCode();
                if (code == BillingClient.BillingResponseCode.OK) {
                    mIsServiceConnected = true;
                    // The cache is emptied after each successful setup. The two queries below
                    // refill it asynchronously and report to no one.
                    mMapSkuDetails.clear();
                    // The BillingClient is ready. You can query purchases here.
                    BillingResult result = mBillingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS);
                    if (null != result && result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        isFeatureSupportedSUBS = true;
                    }

                    querySkuDetails(mINAPPSkusList, BillingClient.SkuType.INAPP, null);
                    querySkuDetails(mSUBSSkusList, BillingClient.SkuType.SUBS, null);
                    // This runs right after the asynchronous detail queries start, so restored
                    // purchases are processed without waiting for the details.
                    issusPurchases();
                }
            }
        });
    }

    /**
     * The SKU type comes from the lists given to init, not from the purchase itself. In-app items
     * are consumed, which allows them to be bought again. Subscriptions are only acknowledged, and
     * only when not yet acknowledged. An acknowledged subscription or an unlisted SKU produces no
     * callback at all.
     */
    public void consumePurchase(final Purchase purchase, final GoogleConsumeListener listener) {
        Log.d(TAG, "ConsumePurchase Purchase:" + purchase.toString());
        final String purchaseToken = purchase.getPurchaseToken();
        final String productId = purchase.getSku();
        // The developer order id is looked up by product id, using the entry that pay saved for
        // this SKU.
        String devOrderId = mGoogleBillingData.read(mActivity, productId);
        String skuType = getSkuType(productId);
        if (skuType == BillingClient.SkuType.INAPP) {
            ConsumeParams consumeParams = ConsumeParams.newBuilder()
                    .setPurchaseToken(purchaseToken)
                    .setDeveloperPayload(devOrderId)
                    .build();
            ConsumeResponseListener consumeResponseListener = new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(BillingResult billingResult, String token) {
                    Log.d(TAG, "onConsumeResponse");
                    onConsumePurchases(billingResult, purchase, listener);
                }
            };
            mBillingClient.consumeAsync(consumeParams, consumeResponseListener);
        } else if (skuType == BillingClient.SkuType.SUBS) {
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams.Builder builder = AcknowledgePurchaseParams.newBuilder();
                builder.setPurchaseToken(purchaseToken);
                builder.setDeveloperPayload(devOrderId);
                AcknowledgePurchaseResponseListener acknowledgeListener = new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                        Log.d(TAG, "onAcknowledgePurchaseResponse");
                        onConsumePurchases(billingResult, purchase, listener);
                    }
                };
                mBillingClient.acknowledgePurchase(builder.build(), acknowledgeListener);
            }
        }
    }

    /**
     * Must be called before any other method. Both lists are read by getSkuType without null
     * checks, so pass empty lists instead of null.
     */
    public void init(Activity activity, List<String> INAPPSkulist, List<String> SUBSSkuslist, GoogleIssusListener issusListener) {
        mActivity = activity;
        mINAPPSkusList = INAPPSkulist;
        mSUBSSkusList = SUBSSkuslist;
        mIssusListener = issusListener;

        // This instance is the purchase listener, so every purchase-screen outcome arrives in
        // onPurchasesUpdated.
        mBillingClient = BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases().build();
        mGoogleBillingData = new GoogleBillingData();
        startConnection();
    }

    /**
     * An OK code with a null purchase list is still reported as a failure. Successful purchases
     * are not consumed here; the caller must pass them to consumePurchase.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        int code = billingResult.getResponseCode();
        String msg = billingResult.getDebugMessage();
        GoogleBillingResult result = new GoogleBillingResult(code, msg, purchases);
        if (code == BillingClient.BillingResponseCode.OK) {
            if (purchases != null) {
                mBillingListener.onSuccess(result);
            } else {
                mBillingListener.onFailed(result);
            }
        } else {
            mBillingListener.onFailed(result);
        }
    }

    /**
     * When the service is disconnected, pay starts a reconnection and fails at once with
     * SERVICE_DISCONNECTED; the caller has to retry later. The skuType argument is used only for
     * the detail query.
     */
    public void pay(final String sku, final String skuType, final String devOrderId, final GoogleBillingListener listener) {
        mBillingListener = listener;

        // Check if the billing service is connected
        if (!mIsServiceConnected) {
            // Start the setup process for Google Play Billing
            startConnection();
            listener.onFailed(new GoogleBillingResult(BillingClient.BillingResponseCode.SERVICE_DISCONNECTED,
                    "StartConnection failed", null));
        } else {
            // The order id is handed to HookUtil along with the client. It is also saved locally
            // under the SKU so that consumePurchase can send it as developer payload later.
            HookUtil.doSetPayloadToBillingClient(mBillingClient, devOrderId);
            mGoogleBillingData.save(mActivity, sku, devOrderId);

            List<String> skuList = new ArrayList<String>();
            skuList.add(sku);
            querySkuDetails(skuList, skuType, new GoogleQuerySkuDetailsListener() {
                @Override
                public void onSuccess(List<SkuDetails> details) {
                    // The flow uses the cached entry for the SKU, which querySkuDetails has
                    // already filled, either from the cache or from the put loop, before calling
                    // onSuccess.
                    if (details != null && details.size() > 0) {
                        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                .setSkuDetails(mMapSkuDetails.get(sku))
                                .build();
                        mBillingClient.launchBillingFlow(mActivity, billingFlowParams);
                    } else {
                        // -1 is a code from this class, not a BillingResponseCode; it covers both
                        // an empty detail result and a failed query.
                        GoogleBillingResult result = new GoogleBillingResult(-1,
                                "can not get sku details", null);
                        listener.onFailed(result);
                    }
                }

                @Override
                public void onFail() {
                    GoogleBillingResult result = new GoogleBillingResult(-1,
                            "can not get sku details", null);
                    listener.onFailed(result);
                }
            });
        }
    }

    /**
     * 查询商品信息；
     *
     * @param skuList  为空时不进行查询；
     * @param listener 为空时不会回调成功或失败事件；
     */
    public void querySkuDetails(List<String> skuList, final String type, final GoogleQuerySkuDetailsListener listener) {
        // A null list is ignored. A one-SKU request that is already cached is answered
        // synchronously from the cache. Every other request is queried asynchronously, and all
        // returned details are merged into the cache under their SKU.
        if (skuList != null) {
            //获取单个sku商品信息，如果已经有缓存就使用缓存，否则进行商品信息查询；
            if (skuList.size() == 1) {
                String sku = skuList.get(0);
                if (mMapSkuDetails.containsKey(sku)) {
                    if (listener != null) {
                        List<SkuDetails> skuDetails = new ArrayList<SkuDetails>();
                        skuDetails.add(mMapSkuDetails.get(sku));
                        listener.onSuccess(skuDetails);
                    }
                    // A cache hit returns here whether or not a listener was given, so no query is
                    // sent.
                    return;
                }
            }
            SkuDetailsParams.Builder skuDetailsParams = SkuDetailsParams.newBuilder();
            skuDetailsParams.setSkusList(skuList).setType(type);
            SkuDetailsResponseListener skuDetailsResponseListener = new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetails) {
                    int code = billingResult.getResponseCode();
                    if (code == BillingClient.BillingResponseCode.OK && skuDetails != null) {
                        Log.d(TAG, "查询[" + type + "]商品信息数量: " + skuDetails.size());
                        for (SkuDetails details : skuDetails) {
                            // Each insert locks the shared map, because the response may arrive on
                            // another thread while pay reads it.
                            synchronized (mMapSkuDetails) {
                                String skuId = details.getSku();
                                Log.d(TAG, "[" + type + "]商品信息: " + details.toString());
                                mMapSkuDetails.put(skuId, details);
                            }
                        }
                        if (listener != null) {
                            listener.onSuccess(skuDetails);
                        }
                    } else {
                        if (listener != null) {
                            listener.onFail();
                        }
                    }
                }
            };
            mBillingClient.querySkuDetailsAsync(skuDetailsParams.build(), skuDetailsResponseListener);
        }
    }

    /**
     * Deletes the developer order id saved through GoogleBillingData.
     */
    public void removeCacheDeveloperPayload(String devOrderId) {
        mGoogleBillingData.remove(mActivity, devOrderId);
    }
}
