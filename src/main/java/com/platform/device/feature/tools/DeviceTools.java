package com.platform.device.feature.tools;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Point;

import com.platform.device.feature.BTDeviceSDK;

/**
 * Screen figures read from the system: the bar heights and the size the app is given.
 */
public class DeviceTools {

    public static int getStatusBarHeight(Activity activity) {
        return getAndroidDimen(activity, "status_bar_height");
    }

    public static int getNavigationBarHeight(Activity activity) {
        return getAndroidDimen(activity, "navigation_bar_height");
    }

    /**
     * The size of the screen as the app sees it (a screenshot's size), without the bars it lacks.
     */
    public static Point getScreenShotSize() {
        Point p = new Point();
        BTDeviceSDK.getInstance().getActivity().getWindowManager().getDefaultDisplay().getSize(p);
        return p;
    }

    /**
     * A dimension of the framework by name, in pixels; 0 where the system has none.
     */
    public static int getAndroidDimen(Activity activity, String name) {
        Resources resources = activity.getResources();
        int id = resources.getIdentifier(name, "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
