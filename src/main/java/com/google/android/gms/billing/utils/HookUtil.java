package com.google.android.gms.billing.utils;

import android.util.Log;

import com.android.billingclient.api.BillingClient;

import java.lang.reflect.Field;

/**
 * Hands the developer payload to the billing client, which has no public way to take it, through
 * its "developerPayload" field; the client puts it on the purchase it makes next.
 */
public class HookUtil {

    private static final String TAG = "HookUtil";

    public static void doSetPayloadToBillingClient(BillingClient client, String payload) {
        try {
            Field field = client.getClass().getDeclaredField("developerPayload");
            field.setAccessible(true);
            field.set(client, payload);
        } catch (Exception e) {
            Log.e(TAG, "developer payload not set: " + e);
        }
    }
}
