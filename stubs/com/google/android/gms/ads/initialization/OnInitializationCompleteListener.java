/*
 * Stand-in for AdMob (play-services-ads): told when initialising is done.
 */
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
}
