/*
 * Stand-in for the Adjust SDK (4.x API), an attribution service that isn't rebuilt: what it is
 * given is logged under the tag "Adjust", so a run shows it.
 */
package com.adjust.sdk;

import android.content.Context;
import android.util.Log;

public class Adjust {

    public static void setPushToken(String token, Context context) {
        Log.i("Adjust", "push token " + token);
    }

    public static void trackEvent(AdjustEvent event) {
        Log.i("Adjust", event.toString());
    }
}
