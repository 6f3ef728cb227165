package com.android.billingclient.api;

/** For tests alone: answers the billing stand-in's payment sheet as paid or not. */
public final class PaymentSheet {

    private PaymentSheet() {
    }

    public static void pay(boolean paid) {
        BillingClient.paid = paid;
    }
}
