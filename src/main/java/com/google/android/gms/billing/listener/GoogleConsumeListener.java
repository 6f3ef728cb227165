/*
 * Two callbacks, one for success and one for failure, each given a GoogleConsumeResult with a code
 * and a purchase.
 */
package com.google.android.gms.billing.listener;

import com.google.android.gms.billing.bean.GoogleConsumeResult;

public interface GoogleConsumeListener {
    void onSuccess(GoogleConsumeResult result);

    void onFailed(GoogleConsumeResult result);
}
