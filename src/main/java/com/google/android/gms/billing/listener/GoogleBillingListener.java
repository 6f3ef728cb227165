/*
 * Two callbacks, one for success and one for failure, each given a GoogleBillingResult with a code
 * and purchases.
 */
package com.google.android.gms.billing.listener;

import com.google.android.gms.billing.bean.GoogleBillingResult;

public interface GoogleBillingListener {
    void onSuccess(GoogleBillingResult result);

    void onFailed(GoogleBillingResult result);
}
