/*
 * Stand-in for Play billing 2.x (com.android.billingclient:billing), which isn't served: a product as the store describes it.
 */
package com.android.billingclient.api;


public class SkuDetails {

    private final String sku;
    private final String type;
    private final String priceCurrencyCode;

    SkuDetails(String sku, String type, String priceCurrencyCode) {
        this.sku = sku;
        this.type = type;
        this.priceCurrencyCode = priceCurrencyCode;
    }

    public String getSku() {
        return sku;
    }

    public String getType() {
        return type;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    @Override
    public String toString() {
        return "SkuDetails{" + sku + ", " + type + ", " + priceCurrencyCode + "}";
    }
}
