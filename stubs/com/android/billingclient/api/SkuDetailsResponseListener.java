/*
 * Stand-in for Play billing 2.x (com.android.billingclient:billing), which isn't served: told of product details.
 */
package com.android.billingclient.api;


import java.util.List;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
