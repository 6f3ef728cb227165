package com.google.android.gms.billing.bean;

import com.android.billingclient.api.Purchase;

/**
 * The outcome of consuming (or acknowledging) a purchase: the billing response code, its
 * message and the purchase.
 */
public class GoogleConsumeResult {

    private final int code;
    private final String msg;
    private final Purchase purchase;

    public GoogleConsumeResult(int code, String msg, Purchase purchase) {
        this.code = code;
        this.msg = msg;
        this.purchase = purchase;
    }

    public GoogleConsumeResult(int code, String msg) {
        this(code, msg, null);
    }

    public int getCode() {
        return code;
    }

    public Purchase getPurchase() {
        return purchase;
    }
}
