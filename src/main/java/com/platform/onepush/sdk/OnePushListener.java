package com.platform.onepush.sdk;

/**
 * Told when OnePushSDK's binding to the push service is made or lost.
 */
public interface OnePushListener {

    void onServiceConnected();

    void onServiceDisconnected();
}
