/*
 * Success gets the list of SkuDetails; failure gets no arguments at all, not even a code.
 */
package com.google.android.gms.billing.listener;

import com.android.billingclient.api.SkuDetails;

import java.util.List;

public interface GoogleQuerySkuDetailsListener {
    void onSuccess(List<SkuDetails> details);

    void onFail();
}
