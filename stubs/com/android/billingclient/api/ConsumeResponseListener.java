/*
 * Stand-in for Play billing 2.x (com.android.billingclient:billing), which isn't served: told of a consumed purchase.
 */
package com.android.billingclient.api;


public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
