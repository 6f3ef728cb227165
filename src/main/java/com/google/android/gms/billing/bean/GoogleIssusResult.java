package com.google.android.gms.billing.bean;

import com.android.billingclient.api.Purchase;

/**
 * The outcome of restoring an owned purchase: the billing response code, its
 * message and the purchase.
 */
public class GoogleIssusResult {

    private final int code;
    private final String msg;
    private final Purchase purchase;

    public GoogleIssusResult(int code, String msg, Purchase purchase) {
        this.code = code;
        this.msg = msg;
        this.purchase = purchase;
    }

    public int getCode() {
        return code;
    }

    public Purchase getPurchase() {
        return purchase;
    }
}
