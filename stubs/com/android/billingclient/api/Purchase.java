/*
 * Stand-in for Play billing 2.x (com.android.billingclient:billing), which isn't served: a purchase the store made, owned until it is consumed.
 */
package com.android.billingclient.api;


import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {

    private final String originalJson;
    private final String signature;
    private final String sku;
    private final String purchaseToken;
    /** The product's type: the store keeps it, the 2.x API doesn't show it. */
    final String skuType;
    private boolean acknowledged;

    Purchase(String originalJson, String signature, String skuType) throws JSONException {
        this.skuType = skuType;
        this.originalJson = originalJson;
        this.signature = signature;
        JSONObject json = new JSONObject(originalJson);
        this.sku = json.getString("productId");
        this.purchaseToken = json.getString("purchaseToken");
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    public String getSku() {
        return sku;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    void acknowledge() {
        acknowledged = true;
    }

    @Override
    public String toString() {
        return "Purchase. Json: " + originalJson;
    }

    /** The purchases owned of one type. */
    public static class PurchasesResult {

        private final BillingResult billingResult;
        private final java.util.List<Purchase> purchases;

        PurchasesResult(BillingResult billingResult, java.util.List<Purchase> purchases) {
            this.billingResult = billingResult;
            this.purchases = purchases;
        }

        public int getResponseCode() {
            return billingResult.getResponseCode();
        }

        public java.util.List<Purchase> getPurchasesList() {
            return purchases;
        }
    }
}
