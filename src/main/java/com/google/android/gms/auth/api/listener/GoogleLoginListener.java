/*
 * Two callbacks, one for success and one for failure, each given a GoogleLoginResult.
 */
package com.google.android.gms.auth.api.listener;

import com.google.android.gms.auth.api.bean.GoogleLoginResult;

public interface GoogleLoginListener {
    void onSuccess(GoogleLoginResult result);

    void onFailed(GoogleLoginResult result);
}
