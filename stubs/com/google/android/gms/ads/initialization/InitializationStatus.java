/*
 * Stand-in for AdMob (play-services-ads): the state of the ad adapters once initialised (none here).
 */
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
