/*
 * Stand-in for Play billing 2.x (com.android.billingclient:billing), which isn't served: the
 * store's client. It connects, describes any product asked for (priced in the device's currency),
 * and keeps the purchases owned until they are consumed. Its payment sheet is not rebuilt: every
 * purchase goes unpaid (USER_CANCELED). Only code among the tests, in this package, may set
 * "paid", for a purchase to be made. Answers come on the main thread, as the store's do.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import org.json.JSONObject;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class BillingClient {

    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    public static final class FeatureType {
        public static final String SUBSCRIPTIONS = "subscriptions";
    }

    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ITEM_NOT_OWNED = 8;
    }

    /** Set by tests alone: whether the payment sheet is paid. */
    static volatile boolean paid;

    /** What the store holds for this device: the purchases not yet consumed. */
    private static final List<Purchase> owned = new CopyOnWriteArrayList<>();

    private final Context context;
    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean connected;
    /** The developer payload of the next purchase, handed in by reflection. */
    private String developerPayload;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * Builds with no checks; Play billing's build() throws IllegalArgumentException when no
         * listener is set or enablePendingPurchases() wasn't called.
         */
        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }

    private static BillingResult result(int code, String message) {
        return new BillingResult(code, message);
    }

    /**
     * Always connects, answering OK on a later turn of the main looper;
     * onBillingServiceDisconnected is never called.
     */
    public void startConnection(final BillingClientStateListener stateListener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                connected = true;
                stateListener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
            }
        });
    }

    /**
     * Answers without checking the connection, which Play billing checks first.
     */
    public BillingResult isFeatureSupported(String feature) {
        return result(FeatureType.SUBSCRIPTIONS.equals(feature) ? BillingResponseCode.OK : BillingResponseCode.DEVELOPER_ERROR, feature);
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!connected) {
            return new Purchase.PurchasesResult(result(BillingResponseCode.SERVICE_DISCONNECTED, "not connected"), null);
        }
        List<Purchase> ofType = new ArrayList<>();
        for (Purchase purchase : owned) {
            if (purchase.skuType.equals(skuType)) {
                ofType.add(purchase);
            }
        }
        return new Purchase.PurchasesResult(result(BillingResponseCode.OK, ""), ofType);
    }

    /**
     * Describes every SKU asked for, whether it exists or not, with no price, and without checking
     * the connection.
     */
    public void querySkuDetailsAsync(final SkuDetailsParams params, final SkuDetailsResponseListener detailsListener) {
        final String currency = Currency.getInstance(Locale.getDefault()).getCurrencyCode();
        main.post(new Runnable() {
            @Override
            public void run() {
                List<SkuDetails> details = new ArrayList<>();
                for (String sku : params.getSkusList()) {
                    details.add(new SkuDetails(sku, params.getSkuType(), currency));
                }
                detailsListener.onSkuDetailsResponse(result(BillingResponseCode.OK, ""), details);
            }
        });
    }

    /**
     * Ignores the activity and opens no payment sheet: it returns OK at once, and only later tells
     * the listener, with USER_CANCELED unless paid is set.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final SkuDetails details = params.getSkuDetails();
        final String payload = developerPayload;
        developerPayload = null;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!paid) {
                    listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED, "not paid"), null);
                    return;
                }
                try {
                    Purchase purchase = makePurchase(details, payload);
                    owned.add(purchase);
                    List<Purchase> made = new ArrayList<>();
                    made.add(purchase);
                    listener.onPurchasesUpdated(result(BillingResponseCode.OK, ""), made);
                } catch (Exception e) {
                    listener.onPurchasesUpdated(result(BillingResponseCode.DEVELOPER_ERROR, e.toString()), null);
                }
            }
        });
        return result(BillingResponseCode.OK, "");
    }

    /** The purchase's data as the store gives it, signed with the SHA-256 of that data. */
    private Purchase makePurchase(SkuDetails details, String payload) throws Exception {
        String token = UUID.randomUUID().toString();
        JSONObject json = new JSONObject()
                .put("orderId", "GPA." + token.substring(0, 8))
                .put("packageName", context.getPackageName())
                .put("productId", details.getSku())
                .put("purchaseTime", System.currentTimeMillis())
                .put("purchaseState", 0)
                .put("developerPayload", payload == null ? "" : payload)
                .put("purchaseToken", token);
        String data = json.toString();
        // A Base64 SHA-256 digest, not Play's RSA signature, so checking it with the app's public
        // key fails.
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(data.getBytes("UTF-8"));
        return new Purchase(data, Base64.encodeToString(digest, Base64.NO_WRAP), details.getType());
    }

    private static Purchase ownedByToken(String token) {
        for (Purchase purchase : owned) {
            if (purchase.getPurchaseToken().equals(token)) {
                return purchase;
            }
        }
        return null;
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener consumeListener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                Purchase purchase = ownedByToken(params.getPurchaseToken());
                if (purchase == null) {
                    consumeListener.onConsumeResponse(result(BillingResponseCode.ITEM_NOT_OWNED, "not owned"), params.getPurchaseToken());
                    return;
                }
                owned.remove(purchase);
                consumeListener.onConsumeResponse(result(BillingResponseCode.OK, ""), params.getPurchaseToken());
            }
        });
    }

    public void acknowledgePurchase(final AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener ackListener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                Purchase purchase = ownedByToken(params.getPurchaseToken());
                if (purchase == null) {
                    ackListener.onAcknowledgePurchaseResponse(result(BillingResponseCode.ITEM_NOT_OWNED, "not owned"));
                    return;
                }
                purchase.acknowledge();
                ackListener.onAcknowledgePurchaseResponse(result(BillingResponseCode.OK, ""));
            }
        });
    }
}
