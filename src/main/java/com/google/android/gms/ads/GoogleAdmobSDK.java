/*
 * Starts the Mobile Ads SDK for the given activity and ignores the initialization status it
 * reports.
 */
package com.google.android.gms.ads;

import android.app.Activity;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/**
 * Google Admob SDK接入
 */
public class GoogleAdmobSDK {
    public void init(Activity activity) {
        // The completion callback is empty, so nothing waits for initialization to finish.
        MobileAds.initialize(activity, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });
    }
}
