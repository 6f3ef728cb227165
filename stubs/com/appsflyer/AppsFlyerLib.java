/*
 * Stand-in for the AppsFlyer SDK (4.x API), an attribution service that isn't rebuilt: what it is
 * given is logged under the tag "AppsFlyer", so a run shows it.
 */
package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.Map;

public class AppsFlyerLib {

    private static final AppsFlyerLib instance = new AppsFlyerLib();
    private String devKey;

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        this.devKey = devKey;
        Log.i("AppsFlyer", "init " + devKey);
        return this;
    }

    public void startTracking(Application application, String devKey) {
        Log.i("AppsFlyer", "tracking " + application.getPackageName() + " with " + devKey);
    }

    public void setDebugLog(boolean debug) {
        Log.i("AppsFlyer", "debug log " + debug);
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Log.i("AppsFlyer", "event " + eventName + " " + eventValues + " (" + devKey + ")");
    }
}
