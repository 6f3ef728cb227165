/*
 * Stand-in for the engine's web view helper (engine side, not here): it keeps the activity the
 * engine's web views would be shown in.
 */
package org.go3k.utilities;

import android.app.Activity;

public class ZYWebView {

    private static Activity activity;

    public static void setActivity(Activity activity) {
        ZYWebView.activity = activity;
    }
}
