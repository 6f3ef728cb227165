/*
 * Stand-in for Play billing 2.x (com.android.billingclient:billing), which isn't served: told of purchases made.
 */
package com.android.billingclient.api;


import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
