package com.platform.device.feature.tools;

import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

/**
 * The safe insets of the display cutout, read from the given view's window when asked, since the
 * view is handed in before it is attached. Each is 0 where there is no cutout.
 */
public class BTDisplayCutout {

    private static View mView;

    public static void init(View view) {
        mView = view;
    }

    private static DisplayCutout getDisplayCutout() {
        if (mView == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return null;
        }
        WindowInsets insets = mView.getRootWindowInsets();
        return insets == null ? null : insets.getDisplayCutout();
    }

    public static int getSafeInsetTop() {
        DisplayCutout cutout = getDisplayCutout();
        return cutout == null ? 0 : cutout.getSafeInsetTop();
    }

    public static int getSafeInsetBottom() {
        DisplayCutout cutout = getDisplayCutout();
        return cutout == null ? 0 : cutout.getSafeInsetBottom();
    }

    public static int getSafeInsetLeft() {
        DisplayCutout cutout = getDisplayCutout();
        return cutout == null ? 0 : cutout.getSafeInsetLeft();
    }

    public static int getSafeInsetRight() {
        DisplayCutout cutout = getDisplayCutout();
        return cutout == null ? 0 : cutout.getSafeInsetRight();
    }
}
