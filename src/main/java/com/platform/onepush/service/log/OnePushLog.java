/*
 * Writes debug lines to logcat under the single tag OnePush.
 */
package com.platform.onepush.service.log;

import android.util.Log;

/**
 * The push log.
 */
public class OnePushLog {

    private static final String TAG = "OnePush";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}
