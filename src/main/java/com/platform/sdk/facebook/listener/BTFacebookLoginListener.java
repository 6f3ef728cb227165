/*
 * Told whether a Facebook login succeeded with its token, failed or was cancelled.
 */
package com.platform.sdk.facebook.listener;

public interface BTFacebookLoginListener {
    void onSuccess(String token);

    void onFailed();

    void onCancel();
}
