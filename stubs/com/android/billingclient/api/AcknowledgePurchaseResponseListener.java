/*
 * Stand-in for Play billing 2.x (com.android.billingclient:billing), which isn't served: told of an acknowledged purchase.
 */
package com.android.billingclient.api;


public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
