package com.google.android.gms.billing.bean;

import android.content.Context;

/**
 * The developer payload (the game's order id) of each product being bought, kept in
 * SharedPreferences by sku until the purchase is confirmed.
 */
public class GoogleBillingData {

    private static final String PREFS_NAME = "GoogleBillingData";

    public String read(Context context, String sku) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(sku, "");
    }

    public void save(Context context, String sku, String payload) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(sku, payload).apply();
    }

    public void remove(Context context, String sku) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().remove(sku).apply();
    }
}
