package com.google.android.gms.billing.listener;

import com.google.android.gms.billing.bean.GoogleIssusResult;

/**
 * Told of each owned purchase that was restored (consumed or acknowledged) when billing connects.
 */
public interface GoogleIssusListener {
    void onSuccess(GoogleIssusResult result);
}
