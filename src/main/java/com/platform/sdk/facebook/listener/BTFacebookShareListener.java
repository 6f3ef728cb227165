package com.platform.sdk.facebook.listener;

public interface BTFacebookShareListener {
    void onSuccess();

    void onCancel();

    void onFailed();

    /** The share can't be shown on this device. */
    void onUnSupport();
}
