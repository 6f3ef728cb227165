package com.google.android.gms.billing.bean;

import com.android.billingclient.api.Purchase;

import java.util.List;

/**
 * The outcome of a purchase: the billing response code, its message and the purchases made.
 */
public class GoogleBillingResult {

    private final int code;
    private final String msg;
    private final List<Purchase> purchases;

    public GoogleBillingResult(int code, String msg, List<Purchase> purchases) {
        this.code = code;
        this.msg = msg;
        this.purchases = purchases;
    }

    public int getCode() {
        return code;
    }

    public List<Purchase> getPurchases() {
        return purchases;
    }
}
