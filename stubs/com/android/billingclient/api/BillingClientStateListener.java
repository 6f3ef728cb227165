/*
 * Stand-in for Play billing 2.x (com.android.billingclient:billing), which isn't served: told of the connection to the store.
 */
package com.android.billingclient.api;


public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
