/*
 * Stand-in for Google Play services (play-services-base): told the result of a call.
 */
package com.google.android.gms.common.api;

public interface ResultCallback<R> {
    void onResult(R result);
}
